/*
 * Describes one adventure section as returned by the backend: id, name, icon and picture URLs,
 * description, an access flag and a wordstr text. Apart from the getters and setters, only
 * hasPermissionEnter interprets a field. All fields are copied one by one to and from an Android
 * Parcel.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Adventure implements Parcelable {

    public static final Creator<Adventure> CREATOR = new Creator<Adventure>() {
        @Override
        public Adventure createFromParcel(Parcel source) {
            return new Adventure(source);
        }

        @Override
        public Adventure[] newArray(int size) {
            return new Adventure[size];
        }
    };

    private int tid;
    private String tname;
    private String icourl;
    private String picurl;
    private String desc;
    private int tflag;  //表示是否有权限进入冒险栏目 1无权限进入冒险栏目 0表示有权限进入冒险栏目
    private String wordstr;

    /**
     * Access is granted only when tflag is exactly 0. A value of 1, or any other value including a
     * negative one, returns false.
     */
    public boolean hasPermissionEnter(){
        return tflag == 0;
    }

    public int getTflag() {
        return tflag;
    }

    public void setTflag(int tflag) {
        this.tflag = tflag;
    }

    public String getWordstr() {
        return wordstr;
    }

    public void setWordstr(String wordstr) {
        this.wordstr = wordstr;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcourl() {
        return icourl;
    }

    public void setIcourl(String icourl) {
        this.icourl = icourl;
    }

    /**
     * Leaves tflag at 0, so a default instance reports permission to enter.
     */
    public Adventure() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven values are written in a fixed order: int, four strings, int, string. The Parcel
        // constructor below must read them in this exact sequence, or tflag would be taken from
        // the wrong slot.
        dest.writeInt(this.tid);
        dest.writeString(this.tname);
        dest.writeString(this.icourl);
        dest.writeString(this.picurl);
        dest.writeString(this.desc);
        dest.writeInt(this.tflag);
        dest.writeString(this.wordstr);
    }

    protected Adventure(Parcel in) {
        this.tid = in.readInt();
        this.tname = in.readString();
        this.icourl = in.readString();
        this.picurl = in.readString();
        this.desc = in.readString();
        this.tflag = in.readInt();
        this.wordstr = in.readString();
    }
}
