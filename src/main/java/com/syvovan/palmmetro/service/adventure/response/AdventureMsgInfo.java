/*
 * Message part of an AdventureMsg, passed between screens as a Parcelable. Besides the plain
 * fields it nests a picture list and a voice object. The voice is written as a nested Parcelable,
 * so AdventureMsgVoice needs a CREATOR of its own for the read to succeed.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Message part of an AdventureMsg: id, text, pictures, voice and the time it was added (seconds).
 */
public class AdventureMsgInfo implements Parcelable {
    /** 消息id */
    private int mid;
    /** 消息内容 */
    private String content;
    /** 图片集合 */
    private List<String> pics;
    /** 语音 */
    private AdventureMsgVoice voice;
    /** 消息添加时间 */
    private long addtime;

    public AdventureMsgInfo() {
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public AdventureMsgVoice getVoice() {
        return voice;
    }

    public void setVoice(AdventureMsgVoice voice) {
        this.voice = voice;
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
        dest.writeInt(this.mid);
        dest.writeString(this.content);
        // writeStringList marks a null list, and createStringArrayList then returns null. A
        // message without pictures therefore keeps pics as null instead of turning it into an
        // empty list.
        dest.writeStringList(this.pics);
        // writeParcelable records the voice's class name before its contents, and a null voice is
        // written as null and read back as null.
        dest.writeParcelable(this.voice, flags);
        dest.writeLong(this.addtime);
    }

    protected AdventureMsgInfo(Parcel in) {
        this.mid = in.readInt();
        this.content = in.readString();
        this.pics = in.createStringArrayList();
        // The class loader of AdventureMsgVoice is passed so the class name written by
        // writeParcelable can be resolved to that class and its CREATOR.
        this.voice = in.readParcelable(AdventureMsgVoice.class.getClassLoader());
        this.addtime = in.readLong();
    }

    public static final Creator<AdventureMsgInfo> CREATOR = new Creator<AdventureMsgInfo>() {
        @Override
        public AdventureMsgInfo createFromParcel(Parcel source) {
            return new AdventureMsgInfo(source);
        }

        @Override
        public AdventureMsgInfo[] newArray(int size) {
            return new AdventureMsgInfo[size];
        }
    };
}
