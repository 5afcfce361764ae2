/*
 * Holds a user's profile strings and several int flags; LitePal stores it and it is passed as a
 * Parcelable. The judge and is methods turn the flag fields into booleans by comparing them with
 * the constants, and the matching setters write those constants back. zflag, markname and mycity
 * are kept out of the table but are still written into the Parcel. writeToParcel and the Parcel
 * constructor must keep all 19 values in the same order.
 */
package com.syvovan.commonmodel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class User extends LitePalSupport implements Parcelable {

    public static final int SEX_BOY = 1;
    private static final int FLAG_PRAISE = 1;

    private static final int FLAG_NOT_PRAISE = 0;

    private static final int FLAG_SET_ADVENTURE_FINISH = 1;

    private static final int FLAG_NOT_SET_ADVENTURE = 0;

    public static final int HAS_NO_AD_PERMISSION = 1;

    public static final int SEX_GIRL = 2;

    /**
     * This constant and HAS_CAN_USE_CHAT_STICKER both equal 0, so a User whose rnoim or rnoemo was
     * never set counts as allowed by judgeCanIMChat and judgeCanUseChatSticker.
     */
    private static final int HAS_CAN_IM_CHAT = 0; // IM聊天模块
    private static final int HAS_CAN_USE_CHAT_STICKER = 0; // IM聊天：表情

    private int userid;
    private String faceurl; // 头像
    private String nickname;

    private int sex; // 1男  2女

    private String utoken;
    private String uphone; // 电话

    private int jnum;
    private int tflag;
    private String mytag; // 个人标签
    private String facepics;
    private String signature; // 签名
    private String birthday; // 生日
    private int starnum; // 星座

    /**
     * Not stored in the table, so a User loaded by LitePal has zflag 0, and judgePraiseUser
     * returns false until the flag is set again.
     */
    @Column(ignore = true)
    private int zflag; // 当前用户的点赞状态：0未赞，1已赞
    @Column(ignore = true)
    private String markname; //备注昵称
    @Column(ignore = true)
    private String mycity; //城市名称
    private int rnoad; // 是否屏蔽广告 1：可以不显示；0：正常显示
    private int rnoim; // 0是聊天模块可用
    private int rnoemo; // 0是聊天表情可用

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public int getJnum() {
        return jnum;
    }

    public void setJnum(int jnum) {
        this.jnum = jnum;
    }

    public int getTflag() {
        return tflag;
    }

    public void setTflag(int tflag) {
        this.tflag = tflag;
    }

    public int getZflag() {
        return zflag;
    }

    public void setZflag(int zflag) {
        this.zflag = zflag;
    }

    public String getMytag() {
        return mytag;
    }

    public void setMytag(String mytag) {
        this.mytag = mytag;
    }

    public String getFacepics() {
        return facepics;
    }

    public void setFacepics(String facepics) {
        this.facepics = facepics;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getStarnum() {
        return starnum;
    }

    public void setStarnum(int starnum) {
        this.starnum = starnum;
    }

    public String getMarkname() {
        return markname;
    }

    public void setMarkname(String markname) {
        this.markname = markname;
    }

    public String getMycity() {
        return mycity;
    }

    public void setMycity(String mycity) {
        this.mycity = mycity;
    }

    /**
     * True only when sex == SEX_BOY (1). Both 2 and an unset 0 give false, so false does not by
     * itself mean SEX_GIRL.
     */
    public boolean isBoy() {
        return this.sex == SEX_BOY;
    }

    /**
     * Only zflag == 1 counts as praised; any other value reads as not praised.
     */
    public boolean judgePraiseUser() {
        return this.zflag == FLAG_PRAISE;
    }

    /**
     * Normalizes the flag to exactly 1 or 0, the two values that judgePraiseUser tells apart.
     */
    public void setPraiseUserStatus(boolean isPraise) {
        this.zflag = isPraise ? FLAG_PRAISE : FLAG_NOT_PRAISE;
    }

    public boolean judgeHasSettingAdventure() {
        return tflag == FLAG_SET_ADVENTURE_FINISH; // 当前用户有没有设置Adventure
    }

    /**
     * Writes 1 or 0 into tflag. That field is also exposed raw through getTflag and setTflag, so
     * both paths change the same state.
     */
    public void changeAdventureSettingStatus(boolean hasSettingAdventure) {
        tflag = hasSettingAdventure ? FLAG_SET_ADVENTURE_FINISH : FLAG_NOT_SET_ADVENTURE;
    }

    public int getRnoad() {
        return rnoad;
    }

    public void setRnoad(int rnoad) {
        this.rnoad = rnoad;
    }

    public int getRnoim() {
        return rnoim;
    }

    public void setRnoim(int rnoim) {
        this.rnoim = rnoim;
    }

    /**
     * Any non-zero rnoim makes this false, not only the value 1.
     */
    public boolean judgeCanIMChat() {
        return rnoim == HAS_CAN_IM_CHAT;
    }

    /**
     * Unlike the chat checks, this one is true only for the value 1. The default rnoad of 0, and
     * any value other than 1, give false.
     */
    public boolean judgeHasNoAdShowPermission() {
        return rnoad == HAS_NO_AD_PERMISSION;
    }

    public int getRnoemo() {
        return rnoemo;
    }

    public void setRnoemo(int rnoemo) {
        this.rnoemo = rnoemo;
    }

    /**
     * Applies the same rule as judgeCanIMChat to rnoemo: only 0 allows stickers.
     */
    public boolean judgeCanUseChatSticker() {
        return rnoemo == HAS_CAN_USE_CHAT_STICKER;
    }

    /**
     * LitePal uses this no-argument constructor to build instances when it queries rows.
     */
    public User() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userid);
        dest.writeString(this.faceurl);
        dest.writeString(this.nickname);
        dest.writeInt(this.sex);
        dest.writeString(this.utoken);
        dest.writeString(this.uphone);
        dest.writeInt(this.jnum);
        dest.writeInt(this.tflag);
        dest.writeString(this.mytag);
        dest.writeString(this.facepics);
        dest.writeString(this.signature);
        dest.writeString(this.birthday);
        dest.writeInt(this.starnum);
        dest.writeInt(this.zflag);
        dest.writeString(this.markname);
        dest.writeString(this.mycity);
        dest.writeInt(this.rnoad);
        dest.writeInt(this.rnoim);
        dest.writeInt(this.rnoemo);
    }

    protected User(Parcel in) {
        this.userid = in.readInt();
        this.faceurl = in.readString();
        this.nickname = in.readString();
        this.sex = in.readInt();
        this.utoken = in.readString();
        this.uphone = in.readString();
        this.jnum = in.readInt();
        this.tflag = in.readInt();
        this.mytag = in.readString();
        this.facepics = in.readString();
        this.signature = in.readString();
        this.birthday = in.readString();
        this.starnum = in.readInt();
        this.zflag = in.readInt();
        this.markname = in.readString();
        this.mycity = in.readString();
        this.rnoad = in.readInt();
        this.rnoim = in.readInt();
        this.rnoemo = in.readInt();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
