/*
 * Holds the body of an activity topic: its join id, text, picture URLs, an optional voice clip, a
 * praise count and a creation time. The praise count is shown through getPraiseNumStr and changed
 * in steps of one by operationPraiseNum; AdventureActivityTopic's own praise toggle leaves it
 * untouched. Parceling writes the picture list as strings and the voice clip as a nested
 * SendMessageToAdventureVoice.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureVoice;

import java.util.List;

/**
 * 冒险多彩活动内容
 */

public class AdventureActivityTopicContent implements Parcelable {

    public static final Creator<AdventureActivityTopicContent> CREATOR = new Creator<AdventureActivityTopicContent>() {
        @Override
        public AdventureActivityTopicContent createFromParcel(Parcel source) {
            return new AdventureActivityTopicContent(source);
        }

        @Override
        public AdventureActivityTopicContent[] newArray(int size) {
            return new AdventureActivityTopicContent[size];
        }
    };

    private int joinid;
    private String content;
    private List<String> pics;  //图片地址
    private SendMessageToAdventureVoice voice;  //语音聊天
    private int prnum; //点赞数 大于999时显示999+
    private long addtime;

    public int getJoinid() {
        return joinid;
    }

    public void setJoinid(int joinid) {
        this.joinid = joinid;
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

    public SendMessageToAdventureVoice getVoice() {
        return voice;
    }

    public void setVoice(SendMessageToAdventureVoice voice) {
        this.voice = voice;
    }

    public int getPrnum() {
        return prnum;
    }

    public void setPrnum(int prnum) {
        this.prnum = prnum;
    }

    /**
     * Zero returns an empty string. 1000 returns "999+", 999 returns "999", and a negative count
     * such as -1 falls through to "-1".
     */
    public String getPraiseNumStr(){
        if(prnum == 0){
            return "";
        }else if(prnum > 999){
            return "999+";
        }
        return String.valueOf(prnum);
    }

    /**
     * Each call changes prnum by exactly one: with prnum 5, true makes it 6 and false makes it 4.
     * There is no lower bound, so 0 with false gives -1.
     */
    public void operationPraiseNum(boolean addNum){
        if(addNum){
            prnum ++;
        }else{
            prnum --;
        }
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
        dest.writeInt(this.joinid);
        dest.writeString(this.content);
        // writeStringList pairs with createStringArrayList in the constructor. The voice clip
        // follows as a nested parcelable whose class name is written first, so a null voice is
        // allowed.
        dest.writeStringList(this.pics);
        dest.writeParcelable(this.voice, flags);
        dest.writeInt(this.prnum);
        dest.writeLong(this.addtime);
    }

    public AdventureActivityTopicContent() {
    }

    protected AdventureActivityTopicContent(Parcel in) {
        this.joinid = in.readInt();
        this.content = in.readString();
        this.pics = in.createStringArrayList();
        this.voice = in.readParcelable(SendMessageToAdventureVoice.class.getClassLoader());
        this.prnum = in.readInt();
        this.addtime = in.readLong();
    }
}
