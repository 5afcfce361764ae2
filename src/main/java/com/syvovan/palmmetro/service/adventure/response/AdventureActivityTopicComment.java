/*
 * Represents one comment under an activity topic: its author, id, text, praise flag, creation time
 * and praise count. Unlike the topic, its praise toggle also updates the count, and getPraiseNum
 * formats that count for display. The praise constants are private, so callers work only through
 * the boolean methods.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

public class AdventureActivityTopicComment implements Parcelable {

    private static final int FLAG_NOT_PRAISE = 0;
    private static final int FLAG_PRAISE = 1;

    public static final Creator<AdventureActivityTopicComment> CREATOR = new Creator<AdventureActivityTopicComment>() {
        @Override
        public AdventureActivityTopicComment createFromParcel(Parcel source) {
            return new AdventureActivityTopicComment(source);
        }

        @Override
        public AdventureActivityTopicComment[] newArray(int size) {
            return new AdventureActivityTopicComment[size];
        }
    };


    private AdventureUser uinfo;
    private int commid;
    private String content;
    private int pflag;
    private long addtime;
    private int prnum;

    public AdventureUser getUinfo() {
        return uinfo;
    }

    public void setUinfo(AdventureUser uinfo) {
        this.uinfo = uinfo;
    }

    public int getCommid() {
        return commid;
    }

    public void setCommid(int commid) {
        this.commid = commid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPflag() {
        return pflag;
    }

    public void setPflag(int pflag) {
        this.pflag = pflag;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    /**
     * Returns true only when pflag is 1; 0 or any other value reads as not praised.
     */
    public boolean isPraiseTopic(){
        return pflag == FLAG_PRAISE;
    }

    public int getPrnum() {
        return prnum;
    }

    public void setPrnum(int prnum) {
        this.prnum = prnum;
    }


    /**
     * The 999 cap is checked before zero. 1500 gives "999+", 0 gives "", 42 gives "42", and a
     * negative count prints its digits, such as "-1".
     */
    public String getPraiseNum(){
        if(prnum > 999){
            return "999+";
        }else if(prnum == 0){
            return "";
        }
        return String.valueOf(prnum);
    }

    /**
     * Moves prnum by one in the direction of the new status, then sets pflag, without comparing
     * against the current flag. For example, prnum 999 with status true becomes 1000 with pflag 1,
     * which getPraiseNum shows as "999+".
     */
    public void setPraiseStatus(boolean status){
        if(status){
            prnum ++;
        }else{
            prnum --;
        }
        this.pflag = status ? FLAG_PRAISE : FLAG_NOT_PRAISE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uinfo goes first as a nested parcelable, followed by the int, string, int, long and int
        // fields. The constructor mirrors this order exactly.
        dest.writeParcelable(this.uinfo, flags);
        dest.writeInt(this.commid);
        dest.writeString(this.content);
        dest.writeInt(this.pflag);
        dest.writeLong(this.addtime);
        dest.writeInt(this.prnum);
    }

    public AdventureActivityTopicComment() {
    }

    protected AdventureActivityTopicComment(Parcel in) {
        this.uinfo = in.readParcelable(AdventureUser.class.getClassLoader());
        this.commid = in.readInt();
        this.content = in.readString();
        this.pflag = in.readInt();
        this.addtime = in.readLong();
        this.prnum = in.readInt();
    }
}
