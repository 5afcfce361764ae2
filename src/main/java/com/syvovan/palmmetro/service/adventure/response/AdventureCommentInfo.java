/*
 * Carries the details of one comment: an int cid, the comment text cinfo and a long addtime. It is
 * nested inside AdventureComment, and its three fields are parceled in a fixed order.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

public class AdventureCommentInfo implements Parcelable {

    public static final Creator<AdventureCommentInfo> CREATOR = new Creator<AdventureCommentInfo>() {
        @Override
        public AdventureCommentInfo createFromParcel(Parcel source) {
            return new AdventureCommentInfo(source);
        }

        @Override
        public AdventureCommentInfo[] newArray(int size) {
            return new AdventureCommentInfo[size];
        }
    };

    private int cid;
    private String cinfo;
    private long addtime;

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
        // The order is int, string, long, and the constructor reads the same sequence. addtime
        // must stay paired with writeLong and readLong; reading it as an int would misplace the
        // remaining bytes of any parent parcel.
        dest.writeInt(this.cid);
        dest.writeString(this.cinfo);
        dest.writeLong(this.addtime);
    }

    /**
     * Fields default to 0, null and 0L.
     */
    public AdventureCommentInfo() {
    }

    protected AdventureCommentInfo(Parcel in) {
        this.cid = in.readInt();
        this.cinfo = in.readString();
        this.addtime = in.readLong();
    }
}
