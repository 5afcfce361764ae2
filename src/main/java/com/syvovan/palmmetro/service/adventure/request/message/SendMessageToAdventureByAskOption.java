/*
 * Holds one answer option of a question message: its display text tname and an int tflag marking
 * whether it is the right answer. Instances are parceled on their own or as elements of
 * SendMessageToAdventureByAsk's option list.
 */
package com.syvovan.palmmetro.service.adventure.request.message;

import android.os.Parcel;
import android.os.Parcelable;

public class SendMessageToAdventureByAskOption implements Parcelable {

    /**
     * Only these two tflag values are defined. isRightAnswer compares against TYPE_RIGHT_ANSWER
     * alone, so any other value, such as 2, counts as a wrong answer.
     */
    public static final int TYPE_ERROR_ANSWER = 0;
    public static final int TYPE_RIGHT_ANSWER = 1;

    public static final Creator<SendMessageToAdventureByAskOption> CREATOR = new Creator<SendMessageToAdventureByAskOption>() {
        @Override
        public SendMessageToAdventureByAskOption createFromParcel(Parcel source) {
            return new SendMessageToAdventureByAskOption(source);
        }

        @Override
        public SendMessageToAdventureByAskOption[] newArray(int size) {
            return new SendMessageToAdventureByAskOption[size];
        }
    };

    private String tname;
    private int tflag;

    public SendMessageToAdventureByAskOption(String tname, int tflag) {
        this.tname = tname;
        this.tflag = tflag;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public int getTflag() {
        return tflag;
    }

    public boolean isRightAnswer() {
        return tflag == TYPE_RIGHT_ANSWER;
    }

    public void setTflag(int tflag) {
        this.tflag = tflag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string goes first, then the int; the Parcel constructor reads them in the same
        // order.
        dest.writeString(this.tname);
        dest.writeInt(this.tflag);
    }

    public SendMessageToAdventureByAskOption() {
    }

    protected SendMessageToAdventureByAskOption(Parcel in) {
        this.tname = in.readString();
        this.tflag = in.readInt();
    }
}
