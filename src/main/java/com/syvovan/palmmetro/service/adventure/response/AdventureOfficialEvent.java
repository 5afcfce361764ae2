/*
 * Holds one official event entry: an id, title, picture, tag, content, an h5url link, a publish
 * day, a pin state, a type int and a raw JSON attribute object, and carries it as a Parcelable.
 * Two type codes live side by side. viewType takes the TYPE_ constants and defaults to TYPE_VIDEO,
 * while judgeIsPic tests atype against 1. judgeIsTop reads istop the same way. The parcel order
 * differs from the field order, so writeToParcel and the Parcel constructor are the only reference
 * for it.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class AdventureOfficialEvent implements Parcelable {

    private int hid;
    private String htitle;
    private String picurl;
    private String htag;
    private String content;
    private String h5url;
    private String pubday;

    /**
     * View type codes 0 to 3. Only viewType takes them; atype is compared to a plain literal.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PIC = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_PIC_LINK = 3;

    /**
     * Starts as TYPE_VIDEO (2), so an instance built without setViewType reports video.
     */
    private int viewType = TYPE_VIDEO;
    private JSONObject attrinfo;
    private int istop; //是否置顶
    private String toppicurl;
    private int atype;//类型

    public AdventureOfficialEvent() {
    }

    /**
     * Reads in the exact order writeToParcel writes, not in declaration order: pubday comes after
     * atype, and the JSON object comes last.
     */
    protected AdventureOfficialEvent(Parcel in) {
        this.hid = in.readInt();
        this.htitle = in.readString();
        this.picurl = in.readString();
        this.htag = in.readString();
        this.content = in.readString();
        this.h5url = in.readString();
        this.viewType = in.readInt();
        this.istop = in.readInt();
        this.toppicurl = in.readString();
        this.atype = in.readInt();
        this.pubday = in.readString();
        // attrinfo is cast back from the Serializable written last by writeToParcel.
        this.attrinfo = (JSONObject) in.readSerializable();
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public String getHtitle() {
        return htitle;
    }

    public void setHtitle(String htitle) {
        this.htitle = htitle;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getHtag() {
        return htag;
    }

    public void setHtag(String htag) {
        this.htag = htag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public JSONObject getAttrinfo() {
        return attrinfo;
    }

    public void setAttrinfo(JSONObject attrinfo) {
        this.attrinfo = attrinfo;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public String getToppicurl() {
        return toppicurl;
    }

    public void setToppicurl(String toppicurl) {
        this.toppicurl = toppicurl;
    }

    public int getAtype() {
        return atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    public String getPubday() {
        return pubday;
    }

    public void setPubday(String pubday) {
        this.pubday = pubday;
    }

    /**
     * True only when atype is exactly 1; viewType is not consulted. For example, viewType TYPE_PIC
     * with atype 0 gives false.
     */
    public boolean judgeIsPic(){
        return atype == 1;
    }

    /**
     * 1 means pinned; any other istop value, including the default 0, means not pinned.
     */
    public boolean judgeIsTop(){
        return istop == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hid);
        dest.writeString(this.htitle);
        dest.writeString(this.picurl);
        dest.writeString(this.htag);
        dest.writeString(this.content);
        dest.writeString(this.h5url);
        dest.writeInt(this.viewType);
        dest.writeInt(this.istop);
        dest.writeString(this.toppicurl);
        dest.writeInt(this.atype);
        dest.writeString(this.pubday);
        // The JSONObject is written as a Serializable because it is not a Parcelable. It must stay
        // the final write to match the reader.
        dest.writeSerializable(this.attrinfo);
    }

    public static final Creator<AdventureOfficialEvent> CREATOR = new Creator<AdventureOfficialEvent>() {
        @Override
        public AdventureOfficialEvent createFromParcel(Parcel source) {
            return new AdventureOfficialEvent(source);
        }

        @Override
        public AdventureOfficialEvent[] newArray(int size) {
            return new AdventureOfficialEvent[size];
        }
    };
}
