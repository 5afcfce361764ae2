/*
 * Groups a comment's author (uinfo), a second user (touinfo) and the comment details (cinfo) so
 * they travel together through an Android Parcel. All three are nested parcelables, written and
 * read in the same order.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

public class AdventureComment implements Parcelable {

    public static final Creator<AdventureComment> CREATOR = new Creator<AdventureComment>() {
        @Override
        public AdventureComment createFromParcel(Parcel source) {
            return new AdventureComment(source);
        }

        @Override
        public AdventureComment[] newArray(int size) {
            return new AdventureComment[size];
        }
    };

    private AdventureUser uinfo;
    private AdventureUser touinfo;
    private AdventureCommentInfo cinfo;

    public AdventureUser getUinfo() {
        return uinfo;
    }

    public void setUinfo(AdventureUser uinfo) {
        this.uinfo = uinfo;
    }

    public AdventureUser getTouinfo() {
        return touinfo;
    }

    public void setTouinfo(AdventureUser touinfo) {
        this.touinfo = touinfo;
    }

    public AdventureCommentInfo getCinfo() {
        return cinfo;
    }

    public void setCinfo(AdventureCommentInfo cinfo) {
        this.cinfo = cinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uinfo and touinfo share the AdventureUser type. Swapping their order here or in the
        // constructor would not fail, but would silently exchange the two users.
        dest.writeParcelable(this.uinfo, flags);
        dest.writeParcelable(this.touinfo, flags);
        dest.writeParcelable(this.cinfo, flags);
    }

    public AdventureComment() {
    }

    protected AdventureComment(Parcel in) {
        // Each readParcelable uses its class's loader to find the CREATOR named in the parcel. A
        // null written above comes back as null.
        this.uinfo = in.readParcelable(AdventureUser.class.getClassLoader());
        this.touinfo = in.readParcelable(AdventureUser.class.getClassLoader());
        this.cinfo = in.readParcelable(AdventureCommentInfo.class.getClassLoader());
    }
}
