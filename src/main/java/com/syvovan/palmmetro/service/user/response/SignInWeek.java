/*
 * Models one day of the sign-in week as a day flag plus an issign value, and judgeIsSignIn is true
 * only for 1. It is Parcelable so SignInInfo can write and rebuild its week list.
 */
package com.syvovan.palmmetro.service.user.response;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInWeek implements Parcelable{

    private int dayflag;
    private int issign;

    public int getDayflag() {
        return dayflag;
    }

    public void setDayflag(int dayflag) {
        this.dayflag = dayflag;
    }

    public int getIssign() {
        return issign;
    }

    public void setIssign(int issign) {
        this.issign = issign;
    }

    public boolean judgeIsSignIn(){
        return issign == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes dayflag, then issign, which the parcel constructor reads back in this same order.
        dest.writeInt(this.dayflag);
        dest.writeInt(this.issign);
    }

    public SignInWeek() {
    }

    protected SignInWeek(Parcel in) {
        this.dayflag = in.readInt();
        this.issign = in.readInt();
    }

    /**
     * SignInInfo's createTypedArrayList uses this to rebuild each entry of its week list.
     */
    public static final Creator<SignInWeek> CREATOR = new Creator<SignInWeek>() {
        @Override
        public SignInWeek createFromParcel(Parcel source) {
            return new SignInWeek(source);
        }

        @Override
        public SignInWeek[] newArray(int size) {
            return new SignInWeek[size];
        }
    };
}
