/*
 * Pairs a login token with the user's User record and carries both through an Android Parcel, with
 * the token written first and the user second.
 */
package com.syvovan.commonmodel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginUser implements Parcelable {
    private String utoken;
    private User uinfo;

    public User getUinfo() {
        return uinfo;
    }

    public void setUinfo(User uinfo) {
        this.uinfo = uinfo;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public LoginUser() {}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.utoken);
        // writeParcelable records the class name before the User contents, so reading it back
        // needs User's class loader; a null uinfo is written as a null marker and read back as
        // null.
        dest.writeParcelable(this.uinfo, flags);
    }

    protected LoginUser(Parcel in) {
        this.utoken = in.readString();
        this.uinfo = in.readParcelable(User.class.getClassLoader());
    }

    public static final Parcelable.Creator<LoginUser> CREATOR = new Parcelable.Creator<LoginUser>() {
        @Override
        public LoginUser createFromParcel(Parcel source) {
            return new LoginUser(source);
        }

        @Override
        public LoginUser[] newArray(int size) {
            return new LoginUser[size];
        }
    };
}
