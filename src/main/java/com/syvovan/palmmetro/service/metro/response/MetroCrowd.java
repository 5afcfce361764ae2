/*
 * Holds three integer crowd statuses for left, middle and right, and maps each one through shared
 * private lookups to a label, a text color and a background color. The STATUS_ constants are
 * compared against the stored ints, and any value other than 1, 2 or 3 gets each lookup's default.
 * Instances move between Android components as a Parcelable, which writes and reads the three ints
 * in the same order.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class MetroCrowd implements Parcelable {

    /**
     * These are the status codes the lookups below match. STATUS_STOP has no branch of its own, so
     * it gets each lookup's default, as does any value outside 0 to 3.
     */
    public final static int STATUS_STOP    = 0;
    public final static int STATUS_LEISURE = 1;
    public final static int STATUS_BUSY    = 2;
    public final static int STATUS_CROWD   = 3;

    private int left;
    private int middle;
    private int right;

    /**
     * Returns a fixed label for each matched status. STATUS_STOP and unknown codes return an empty
     * label, so with left = 0, getLeftText() returns "".
     */
    private String getText(int status) {
        if(status == STATUS_LEISURE) {
            return "舒适";
        }
        else if(status == STATUS_BUSY) {
            return "轻微";
        }
        else if(status == STATUS_CROWD) {
            return "拥挤";
        }
        return "";
    }

    /**
     * Parses the color literal on every call. An unmatched code returns 0, which as an ARGB color
     * int is fully transparent.
     */
    private int getTextColor(int status) {
        if(status == STATUS_LEISURE) {
            return Color.parseColor("#08a588");
        }
        else if(status == STATUS_BUSY) {
            return Color.parseColor("#9a6f07");
        }
        else if(status == STATUS_CROWD) {
            return Color.parseColor("#ec101c");
        }
        return 0;
    }

    /**
     * Unlike getTextColor, an unmatched code here gets an opaque fallback color instead of 0, so
     * STATUS_STOP still yields a real background color.
     */
    private int getBgColor(int status) {
        if(status == STATUS_LEISURE) {
            return Color.parseColor("#b1ece1");
        }
        else if(status == STATUS_BUSY) {
            return Color.parseColor("#fdf0ab");
        }
        else if(status == STATUS_CROWD) {
            return Color.parseColor("#f1b9a9");
        }
        return Color.parseColor("#a0a3a8");
    }

    public int getLeftBgColor() {
        return getBgColor(left);
    }

    public int getCenterBgColor() {
        return getBgColor(middle);
    }

    public int getRightBgColor() {
        return getBgColor(right);
    }

    public int getLeftTextColor() {
        return getTextColor(left);
    }

    public int getRightTextColor() {
        return getTextColor(right);
    }

    public int getCenterTextColor() {
        return getTextColor(middle);
    }

    public String getLeftText() {
        return getText(left);
    }

    public String getRightText() {
        return getText(right);
    }

    public String getMiddleText() {
        return getText(middle);
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getMiddle() {
        return middle;
    }

    public void setMiddle(int middle) {
        this.middle = middle;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back by position, so left, middle and right must stay
        // in the same order in both places.
        dest.writeInt(this.left);
        dest.writeInt(this.middle);
        dest.writeInt(this.right);
    }

    public MetroCrowd() {
    }

    protected MetroCrowd(Parcel in) {
        this.left = in.readInt();
        this.middle = in.readInt();
        this.right = in.readInt();
    }

    public static final Parcelable.Creator<MetroCrowd> CREATOR = new Parcelable.Creator<MetroCrowd>() {
        @Override
        public MetroCrowd createFromParcel(Parcel source) {
            return new MetroCrowd(source);
        }

        @Override
        public MetroCrowd[] newArray(int size) {
            return new MetroCrowd[size];
        }
    };
}
