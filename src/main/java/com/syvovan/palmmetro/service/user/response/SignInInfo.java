/*
 * Holds the sign-in response: today's signed flag, several day counters, the current week, a
 * first-sign flag and a list of per-day SignInWeek entries. It implements Parcelable so the whole
 * structure can be passed between Android components. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.syvovan.palmmetro.service.user.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SignInInfo implements Parcelable{
    /**
     * Flag read by judgeIsSignIn, where only the value 1 counts as signed in.
     */
    private int issign;

    private List<SignInWeek> weeklist;
    private int serialday;
    private int nowdaynum;
    private int nextdaynum;
    private int nowweek;
    private int isfirst;

    public List<SignInWeek> getWeeklist() {
        return weeklist;
    }

    public void setWeeklist(List<SignInWeek> weeklist) {
        this.weeklist = weeklist;
    }

    public int getIssign() {
        return issign;
    }

    public void setIssign(int issign) {
        this.issign = issign;
    }

    public int getSerialday() {
        return serialday;
    }

    public void setSerialday(int serialday) {
        this.serialday = serialday;
    }

    public int getNowdaynum() {
        return nowdaynum;
    }

    public void setNowdaynum(int nowdaynum) {
        this.nowdaynum = nowdaynum;
    }

    public int getNextdaynum() {
        return nextdaynum;
    }

    public void setNextdaynum(int nextdaynum) {
        this.nextdaynum = nextdaynum;
    }

    public int getNowweek() {
        return nowweek;
    }

    public void setNowweek(int nowweek) {
        this.nowweek = nowweek;
    }

    public int getIsfirst() {
        return isfirst;
    }

    public void setIsfirst(int isfirst) {
        this.isfirst = isfirst;
    }

    /**
     * True only when issign is 1, so 0, 2 or any other number gives false.
     */
    public boolean judgeIsSignIn(){
        return issign == 1;
    }

    /**
     * Applies the same rule to isfirst, so only 1 gives true.
     */
    public boolean todayIsFirstSign(){
        return isfirst == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six ints, then the week list. The parcel constructor reads them back in this
        // order, so reordering either side without the other shifts every value.
        dest.writeInt(this.issign);
        dest.writeInt(this.serialday);
        dest.writeInt(this.nowdaynum);
        dest.writeInt(this.nextdaynum);
        dest.writeInt(this.nowweek);
        dest.writeInt(this.isfirst);
        // writeTypedList writes each SignInWeek through its own writeToParcel. A null list is
        // written as null and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.weeklist);
    }

    public SignInInfo() {
    }

    protected SignInInfo(Parcel in) {
        this.issign = in.readInt();
        this.serialday = in.readInt();
        this.nowdaynum = in.readInt();
        this.nextdaynum = in.readInt();
        this.nowweek = in.readInt();
        this.isfirst = in.readInt();
        // Rebuilds each SignInWeek through that class's CREATOR, producing a new ArrayList.
        this.weeklist = in.createTypedArrayList(SignInWeek.CREATOR);
    }

    public static final Creator<SignInInfo> CREATOR = new Creator<SignInInfo>() {
        @Override
        public SignInInfo createFromParcel(Parcel source) {
            return new SignInInfo(source);
        }

        @Override
        public SignInInfo[] newArray(int size) {
            return new SignInInfo[size];
        }
    };
}
