/*
 * Models one activity topic in the adventure feed: the posting user, the topic content, its
 * comments, the viewer's praise flag, an ismy flag and the comment total. The praise helpers
 * translate between the boolean used by callers and the 0/1 pflag. getCommentNumStr turns commnum
 * into display text. Parceling nests the user and content objects and the comment list, each
 * relying on its own class's CREATOR or class loader.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 冒险活动主题业务bean
 */

public class AdventureActivityTopic implements Parcelable {

    //（点赞状态 0未点赞，1已点赞）
    public static final int FLAG_NOT_PRAISE = 0;
    public static final int FLAG_PRAISE = 1;

    public static final Creator<AdventureActivityTopic> CREATOR = new Creator<AdventureActivityTopic>() {
        @Override
        public AdventureActivityTopic createFromParcel(Parcel source) {
            return new AdventureActivityTopic(source);
        }

        @Override
        public AdventureActivityTopic[] newArray(int size) {
            return new AdventureActivityTopic[size];
        }
    };

    private AdventureUser uinfo;    //用户详情
    private AdventureActivityTopicContent joininfo; //话题内容详情
    private List<AdventureActivityTopicComment> commlist; //冒险活动评论详情
    private int pflag;  //点赞状态 0未点赞，1已点赞
    private int ismy;   //本人发布的话题 默认（0不是本人,1是本人）
    private int commnum;    //评论总数

    public AdventureUser getUinfo() {
        return uinfo;
    }

    public void setUinfo(AdventureUser uinfo) {
        this.uinfo = uinfo;
    }

    public AdventureActivityTopicContent getJoininfo() {
        return joininfo;
    }

    public void setJoininfo(AdventureActivityTopicContent joininfo) {
        this.joininfo = joininfo;
    }

    public List<AdventureActivityTopicComment> getCommlist() {
        return commlist;
    }

    public void setCommlist(List<AdventureActivityTopicComment> commlist) {
        this.commlist = commlist;
    }

    public int getPflag() {
        return pflag;
    }

    public void setPflag(int pflag) {
        this.pflag = pflag;
    }

    /**
     * Returns true only when pflag equals FLAG_PRAISE; any other stored value reads as not
     * praised.
     */
    public boolean isPraiseTopic(){
        return pflag == FLAG_PRAISE;
    }

    /**
     * Changes only pflag. The praise count lives in joininfo and is adjusted separately through
     * AdventureActivityTopicContent.operationPraiseNum.
     */
    public void setPraiseStatus(boolean status){
        this.pflag = status ? FLAG_PRAISE : FLAG_NOT_PRAISE;
    }

    public int getIsmy() {
        return ismy;
    }

    public void setIsmy(int ismy) {
        this.ismy = ismy;
    }

    public int getCommnum() {
        return commnum;
    }

    /**
     * Zero yields an empty string, so no count is shown. 1000 gives "999+", 999 gives "999", and a
     * negative value such as -1 falls through to "-1".
     */
    public String getCommentNumStr(){
        if(commnum == 0){
            return "";
        }else if(commnum > 999){
            return "999+";
        }
        return String.valueOf(commnum);
    }

    public void setCommnum(int commnum) {
        this.commnum = commnum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the object, so a null uinfo or joininfo is
        // allowed. The constructor reads them back, each with its class's loader, in the same
        // order.
        dest.writeParcelable(this.uinfo, flags);
        dest.writeParcelable(this.joininfo, flags);
        dest.writeTypedList(this.commlist);
        dest.writeInt(this.pflag);
        dest.writeInt(this.ismy);
        dest.writeInt(this.commnum);
    }

    public AdventureActivityTopic() {
    }

    protected AdventureActivityTopic(Parcel in) {
        this.uinfo = in.readParcelable(AdventureUser.class.getClassLoader());
        this.joininfo = in.readParcelable(AdventureActivityTopicContent.class.getClassLoader());
        this.commlist = in.createTypedArrayList(AdventureActivityTopicComment.CREATOR);
        this.pflag = in.readInt();
        this.ismy = in.readInt();
        this.commnum = in.readInt();
    }
}
