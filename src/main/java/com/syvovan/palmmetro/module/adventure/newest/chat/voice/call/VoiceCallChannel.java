/*
 * Parcelable holding a voice call channel's token, name and the other side's token, so it can be
 * passed between Android components in an Intent or Bundle. writeToParcel writes the three strings
 * in a fixed order and the Parcel constructor reads them back in that same order; a new field must
 * be added to both in the same position.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.voice.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音通话 通道
 */
public class VoiceCallChannel implements Parcelable {

    private String token;
    private String name;
    private String otherSideToken;

    public VoiceCallChannel() {
    }

    public VoiceCallChannel(String token, String name, String otherSideToken) {
        this.token = token;
        this.name = name;
        this.otherSideToken = otherSideToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOtherSideToken() {
        return otherSideToken;
    }

    public void setOtherSideToken(String otherSideToken) {
        this.otherSideToken = otherSideToken;
    }


    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.name);
        dest.writeString(this.otherSideToken);
    }

    protected VoiceCallChannel(Parcel in) {
        this.token = in.readString();
        this.name = in.readString();
        this.otherSideToken = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, as VoiceCallCommand's
     * Parcel constructor does when reading its channel.
     */
    public static final Creator<VoiceCallChannel> CREATOR = new Creator<VoiceCallChannel>() {
        @Override
        public VoiceCallChannel createFromParcel(Parcel source) {
            return new VoiceCallChannel(source);
        }

        @Override
        public VoiceCallChannel[] newArray(int size) {
            return new VoiceCallChannel[size];
        }
    };
}
