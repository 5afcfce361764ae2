/*
 * Holds one user's id, name, optional mark name, sex, face URL, a chat message and two 1/0 flags
 * for praised and pinned, and carries it as a Parcelable. getName prefers the mark name over the
 * plain name. The flag setters write 1 or 0 and the judge methods test for exactly 1, so setting
 * and reading a flag round-trips. compareTo orders users by id, so sorted collections arrange them
 * by userid.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syvovan.palmmetro.module.adventure.newest.chat.friend.FriendMsg;

public class AdventureUser implements Parcelable, Comparable<AdventureUser> {
    /** 用户id */
    private int userid;
    /** 用户昵称 */
    private String uname;
    /** 用户性别：1 男 */
    private int tsex;
    /** 用户图像 */
    private String faceurl;
    /** 标记名称 显示用户名称时优先用此名称显示 */
    private String markname;
    /** 聊天消息 */
    private FriendMsg chatMsg;
    /** 是否被点赞：1 is 0 no */
    private int zflag;
    /** 是否置顶：1 is 0 no */
    private int istop;
    /** 是否点赞的标记 */
    private static final int FLAG_PRAISE = 1;
    /**
     * FLAG_PRAISE and FLAG_NOT_PRAISE are the only values setPraiseUserStatus writes to zflag.
     */
    private static final int FLAG_NOT_PRAISE = 0;

    /**
     * A tsex of 1 means male, per the field comment; any other value, including the default 0,
     * returns false.
     */
    public boolean isBoy(){
        return (tsex == 1) ? true : false;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getTsex() {
        return tsex;
    }

    public void setTsex(int tsex) {
        this.tsex = tsex;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public FriendMsg getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(FriendMsg chatMsg) {
        this.chatMsg = chatMsg;
    }

    public int getZflag() {
        return zflag;
    }

    public void setZflag(int zflag) {
        this.zflag = zflag;
    }

    public boolean judgePraiseUser(){
        return zflag == FLAG_PRAISE ? true : false;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public void setPraiseUserStatus(boolean isPraise) {
        zflag = isPraise ? FLAG_PRAISE : FLAG_NOT_PRAISE;
    }

    public boolean judgeUserIsTop(){

        return istop == 1;
    }

    public void setUserTopStatus(boolean isEnable){
        istop = isEnable ? 1 : 0;
    }

    /**
     * Returns markname when it is neither null nor empty, otherwise uname. For example, markname
     * "" with uname "abc" gives "abc".
     */
    public String getName(){
        if (TextUtils.isEmpty(markname)){
            return uname;
        }else {
            return markname;
        }
    }

    public String getMarkname() {
        return markname;
    }

    public void setMarkname(String markname) {
        this.markname = markname;
    }

    public AdventureUser() {
    }

    /**
     * The parameter order puts markname before tsex, unlike the field order. chatMsg, zflag and
     * istop keep their defaults.
     */
    public AdventureUser(int userid, String uname, String markname, int tsex, String faceurl) {
        this.userid = userid;
        this.uname = uname;
        this.tsex = tsex;
        this.faceurl = faceurl;
        this.markname = markname;
    }

    @Override
    public int compareTo(@NonNull AdventureUser another) {
        // Orders by ascending userid through subtraction; ids 5 and 9 give -4, so 5 sorts first.
        return userid - another.userid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: id, uname, markname, tsex, faceurl, chatMsg, then istop before zflag. The
        // Parcel constructor must read in exactly this order.
        dest.writeInt(this.userid);
        dest.writeString(this.uname);
        dest.writeString(this.markname);
        dest.writeInt(this.tsex);
        dest.writeString(this.faceurl);
        dest.writeParcelable(this.chatMsg, flags);
        dest.writeInt(this.istop);
        dest.writeInt(this.zflag);
    }

    protected AdventureUser(Parcel in) {
        this.userid = in.readInt();
        this.uname = in.readString();
        this.markname = in.readString();
        this.tsex = in.readInt();
        this.faceurl = in.readString();
        // chatMsg uses the FriendMsg loader to find its CREATOR; a null written by writeToParcel
        // reads back as null.
        this.chatMsg = in.readParcelable(FriendMsg.class.getClassLoader());
        this.istop = in.readInt();
        this.zflag = in.readInt();
    }

    public static final Parcelable.Creator<AdventureUser> CREATOR = new Parcelable.Creator<AdventureUser>() {
        @Override
        public AdventureUser createFromParcel(Parcel source) {
            return new AdventureUser(source);
        }

        @Override
        public AdventureUser[] newArray(int size) {
            return new AdventureUser[size];
        }
    };
}
