/*
 * Holds a vurl string and a vsec int and carries both as a Parcelable.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

public class AdventureMsgVoice implements Parcelable {

    private String vurl;
    private int vsec;

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    public int getVsec() {
        return vsec;
    }

    public void setVsec(int vsec) {
        this.vsec = vsec;
    }

    public AdventureMsgVoice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string is written before the int, and the Parcel constructor reads them in that
        // order; changing one side alone mixes up the two values.
        dest.writeString(this.vurl);
        dest.writeInt(this.vsec);
    }

    /**
     * Restores both fields from a parcel produced by writeToParcel above.
     */
    protected AdventureMsgVoice(Parcel in) {
        this.vurl = in.readString();
        this.vsec = in.readInt();
    }

    public static final Creator<AdventureMsgVoice> CREATOR = new Creator<AdventureMsgVoice>() {
        @Override
        public AdventureMsgVoice createFromParcel(Parcel source) {
            return new AdventureMsgVoice(source);
        }

        @Override
        public AdventureMsgVoice[] newArray(int size) {
            return new AdventureMsgVoice[size];
        }
    };
}
