/*
 * Carries a question-style message (an int qid, the question text and its answer options) and
 * moves it across Android Parcels. writeToParcel writes the three fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. Each option is serialized through
 * SendMessageToAdventureByAskOption's own CREATOR.
 */
package com.syvovan.palmmetro.service.adventure.request.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SendMessageToAdventureByAsk implements Parcelable {

    /**
     * Used by the Android framework to rebuild instances. It delegates to the protected Parcel
     * constructor, so that constructor's read order is what this class depends on.
     */
    public static final Creator<SendMessageToAdventureByAsk> CREATOR = new Creator<SendMessageToAdventureByAsk>() {
        @Override
        public SendMessageToAdventureByAsk createFromParcel(Parcel source) {
            return new SendMessageToAdventureByAsk(source);
        }

        @Override
        public SendMessageToAdventureByAsk[] newArray(int size) {
            return new SendMessageToAdventureByAsk[size];
        }
    };

    private int qid;
    private String content;
    private List<SendMessageToAdventureByAskOption> optlist;

    public SendMessageToAdventureByAsk(int qid, String content, List<SendMessageToAdventureByAskOption> optlist) {
        this.qid = qid;
        this.content = content;
        this.optlist = optlist;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<SendMessageToAdventureByAskOption> getOptlist() {
        return optlist;
    }

    public void setOptlist(List<SendMessageToAdventureByAskOption> optlist) {
        this.optlist = optlist;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.qid);
        dest.writeString(this.content);
        // Each option writes itself in turn. A null list is written as a marker and read back as
        // null by createTypedArrayList below.
        dest.writeTypedList(this.optlist);
    }

    public SendMessageToAdventureByAsk() {
    }

    protected SendMessageToAdventureByAsk(Parcel in) {
        this.qid = in.readInt();
        this.content = in.readString();
        this.optlist = in.createTypedArrayList(SendMessageToAdventureByAskOption.CREATOR);
    }
}
