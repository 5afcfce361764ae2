/*
 * Holds the latest comment to show, with the same cid, cinfo and addtime fields as
 * AdventureCommentInfo plus the author in uinfo. Its Parcel layout differs from
 * AdventureComment's: the plain fields come first and the nested user comes last.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

public class AdventureLastComment implements Parcelable {

    public static final Creator<AdventureLastComment> CREATOR = new Creator<AdventureLastComment>() {
        @Override
        public AdventureLastComment createFromParcel(Parcel source) {
            return new AdventureLastComment(source);
        }

        @Override
        public AdventureLastComment[] newArray(int size) {
            return new AdventureLastComment[size];
        }
    };


    private int cid;
    private String cinfo;
    private long addtime;
    private AdventureUser uinfo;

    public AdventureUser getUinfo() {
        return uinfo;
    }

    public void setUinfo(AdventureUser uinfo) {
        this.uinfo = uinfo;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCinfo() {
        return cinfo;
    }

    public void setCinfo(String cinfo) {
        this.cinfo = cinfo;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cid);
        dest.writeString(this.cinfo);
        dest.writeLong(this.addtime);
        // uinfo is written last, after the plain fields, and the constructor also reads it last.
        // The two sequences must change together.
        dest.writeParcelable(this.uinfo, flags);
    }

    public AdventureLastComment() {
    }

    /**
     * readParcelable uses AdventureUser's class loader to locate its CREATOR. A null uinfo written
     * above is restored as null.
     */
    protected AdventureLastComment(Parcel in) {
        this.cid = in.readInt();
        this.cinfo = in.readString();
        this.addtime = in.readLong();
        this.uinfo = in.readParcelable(AdventureUser.class.getClassLoader());
    }
}
