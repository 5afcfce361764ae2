/*
 * Holds a voice clip reference as the string vurl and the int vsec, parceled in that order.
 * AdventureActivityTopicContent embeds it as its voice field and writes it with writeParcelable.
 */
package com.syvovan.palmmetro.service.adventure.request.message;

import android.os.Parcel;
import android.os.Parcelable;

public class SendMessageToAdventureVoice implements Parcelable {

    public static final Creator<SendMessageToAdventureVoice> CREATOR = new Creator<SendMessageToAdventureVoice>() {
        @Override
        public SendMessageToAdventureVoice createFromParcel(Parcel source) {
            return new SendMessageToAdventureVoice(source);
        }

        @Override
        public SendMessageToAdventureVoice[] newArray(int size) {
            return new SendMessageToAdventureVoice[size];
        }
    };

    private String vurl;
    private int vsec;

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    public int getVsec() {
        return vsec;
    }

    public void setVsec(int vsec) {
        this.vsec = vsec;
    }

    public SendMessageToAdventureVoice(String vurl, int vsec) {
        this.vurl = vurl;
        this.vsec = vsec;
    }

    /**
     * The empty constructor leaves vurl null and vsec 0.
     */
    public SendMessageToAdventureVoice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor. Reading the int before the
        // string would misalign every later value in a parent parcel such as
        // AdventureActivityTopicContent.
        dest.writeString(this.vurl);
        dest.writeInt(this.vsec);
    }

    protected SendMessageToAdventureVoice(Parcel in) {
        this.vurl = in.readString();
        this.vsec = in.readInt();
    }
}
