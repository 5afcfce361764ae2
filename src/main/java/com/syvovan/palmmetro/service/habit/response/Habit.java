/*
 * Holds one habit entry and carries it between Android components through a Parcel. The
 * subscription and punch-card flags are kept as the raw ints received, and the judge methods turn
 * them into booleans by comparing them with the constants at the top. A Parcel round trip depends
 * on writeToParcel and the Parcel constructor handling the seven fields in one identical order.
 */
package com.syvovan.palmmetro.service.habit.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Habit implements Parcelable {
    private static final int IS_SUBSCRIBE = 1;
    private static final int IS_NOT_SUBSCRIBE = 0;

    private static final int STATUS_PUNCH_CARD_FINISH = 1;

    /**
     * True only when status equals 1, so 0 or any other code counts as not finished.
     */
    public boolean judgeIsFinishPunchCard() {
        return status == STATUS_PUNCH_CARD_FINISH;
    }

    public boolean judgeIsSubscribe() {
        // Only the value 1 reads as subscribed, so a raw value such as 2 passed to setIssubscribe
        // reports false here.
        return issubscribe == IS_SUBSCRIBE;
    }

    public void setSubsciibe(boolean subsciibe) {
        // Stores the boolean as the same 1/0 code that setIssubscribe takes, so judgeIsSubscribe
        // and getIssubscribe stay consistent whichever setter was used.
        this.issubscribe = subsciibe? IS_SUBSCRIBE:IS_NOT_SUBSCRIBE;
    }

    public Habit() {
    }

    private int mid;
    private String mname;
    private String mdesc;
    private String mpic;
    private int issubscribe;
    private int allnum;

    private int status;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getMdesc() {
        return mdesc;
    }

    public void setMdesc(String mdesc) {
        this.mdesc = mdesc;
    }

    public String getMpic() {
        return mpic;
    }

    public void setMpic(String mpic) {
        this.mpic = mpic;
    }

    public int getIssubscribe() {
        return issubscribe;
    }

    public void setIssubscribe(int issubscribe) {
        this.issubscribe = issubscribe;
    }

    public int getAllnum() {
        return allnum;
    }

    public void setAllnum(int allnum) {
        this.allnum = allnum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mid);
        dest.writeString(this.mname);
        dest.writeString(this.mdesc);
        dest.writeString(this.mpic);
        dest.writeInt(this.issubscribe);
        dest.writeInt(this.allnum);
        dest.writeInt(this.status);
    }

    /**
     * Reads an int, three strings and three ints in exactly the order writeToParcel writes them,
     * and reordering either side alone shifts every later value.
     */
    protected Habit(Parcel in) {
        this.mid = in.readInt();
        this.mname = in.readString();
        this.mdesc = in.readString();
        this.mpic = in.readString();
        this.issubscribe = in.readInt();
        this.allnum = in.readInt();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<Habit> CREATOR = new Parcelable.Creator<Habit>() {
        @Override
        public Habit createFromParcel(Parcel source) {
            return new Habit(source);
        }

        @Override
        public Habit[] newArray(int size) {
            return new Habit[size];
        }
    };
}
