/*
 * Wraps a plain text message as a single content string that can be passed through an Android
 * Parcel.
 */
package com.syvovan.palmmetro.service.adventure.request.message;

import android.os.Parcel;
import android.os.Parcelable;

public class SendMessageToAdventureByNormal implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only sizes an empty
     * array for the framework.
     */
    public static final Creator<SendMessageToAdventureByNormal> CREATOR = new Creator<SendMessageToAdventureByNormal>() {
        @Override
        public SendMessageToAdventureByNormal createFromParcel(Parcel source) {
            return new SendMessageToAdventureByNormal(source);
        }

        @Override
        public SendMessageToAdventureByNormal[] newArray(int size) {
            return new SendMessageToAdventureByNormal[size];
        }
    };

    private String content;

    public SendMessageToAdventureByNormal(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole parcel is this one string, so the Parcel constructor reads back exactly one
        // readString. A null content round-trips as null.
        dest.writeString(this.content);
    }

    public SendMessageToAdventureByNormal() {
    }

    protected SendMessageToAdventureByNormal(Parcel in) {
        this.content = in.readString();
    }
}
