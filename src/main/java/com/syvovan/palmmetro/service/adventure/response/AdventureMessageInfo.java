/*
 * Holds one message body: an id, a type, a raw JSON attribute object and one typed bean per
 * message type decoded from it, plus pictures, voice, sender, time, position and a praise count.
 * setMsgattr does the decoding and picks which bean to fill from mtype. So mtype must be set
 * before msgattr, or the wrong bean, or none, is filled. The praise count is changed with
 * operationPraiseNum and shown through getPraiseNumStr. Instances travel as a Parcelable: the raw
 * JSON is written as a Serializable and each bean as a Parcelable.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByAsk;
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByInvite;
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByNormal;
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByOfficeActivity;
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureVoice;
import com.seldarel.commonlib.utils.log.LogUtil;

import java.util.List;

public class AdventureMessageInfo implements Parcelable {
    /** 消息id */
    private int mid;
    /** 消息类型 */
    private int mtype;
    /**
     * Raw attribute object as received; setMsgattr decodes it into one of the four beans below.
     */
    private JSONObject msgattr;
    /** 求助 */
    private SendMessageToAdventureByAsk askBean;
    /** 邀约 */
    private SendMessageToAdventureByInvite inviteBean;
    /** 普通消息 */
    private SendMessageToAdventureByNormal normalBean;
    /** 官方活动 */
    private SendMessageToAdventureByOfficeActivity officeActivityBean;
    /** 图片集合 */
    private List<String> pics;
    /** 语音消息 */
    private SendMessageToAdventureVoice voice;
    /** 发送方 */
    private String from;
    /** 消息添加时间时间戳 */
    private long addtime;
    /** 经度 */
    private double longitude;
    /** 纬度 */
    private double latitude;
    /** 点赞次数 */
    private int prnum;

    /**
     * Stores the raw object, then turns it into a JSON string and parses that into the bean for
     * the current mtype: 0 normal, 1 ask, 2 invite, 3 official activity. Any other mtype stores
     * only the raw object. Beans filled by earlier calls keep their values.
     */
    public void setMsgattr(JSONObject msgattr) {
        this.msgattr = msgattr;
        //将object转化为bean
        try {
            String jsonString = JSON.toJSONString(msgattr);
            // A null object is stored as null, and the method returns before decoding, leaving
            // every bean unchanged.
            if (msgattr == null){
                return;
            }
            // For example, with mtype 2 the JSON is parsed into SendMessageToAdventureByInvite and
            // only inviteBean changes.
            switch (mtype){
                case 0:
                    normalBean = JSON.parseObject(jsonString, SendMessageToAdventureByNormal.class);
                    break;
                case 1:
                    askBean = JSON.parseObject(jsonString, SendMessageToAdventureByAsk.class);
                    break;
                case 2:
                    inviteBean = JSON.parseObject(jsonString, SendMessageToAdventureByInvite.class);
                    break;
                case 3:
                    officeActivityBean = JSON.parseObject(jsonString, SendMessageToAdventureByOfficeActivity.class);
                    break;
            }
        }catch (Exception e){
            // A parse failure is logged and swallowed: msgattr still keeps the raw object, and the
            // matching bean stays as it was.
            LogUtil.e(e.toString());
        }
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public JSONObject getMsgattr() {
        return msgattr;
    }

    public SendMessageToAdventureByAsk getAskBean() {
        return askBean;
    }

    public void setAskBean(SendMessageToAdventureByAsk askBean) {
        this.askBean = askBean;
    }

    public SendMessageToAdventureByInvite getInviteBean() {
        return inviteBean;
    }

    public void setInviteBean(SendMessageToAdventureByInvite inviteBean) {
        this.inviteBean = inviteBean;
    }

    public SendMessageToAdventureByNormal getNormalBean() {
        return normalBean;
    }

    public void setNormalBean(SendMessageToAdventureByNormal normalBean) {
        this.normalBean = normalBean;
    }

    public SendMessageToAdventureByOfficeActivity getOfficeActivityBean() {
        return officeActivityBean;
    }

    public void setOfficeActivityBean(SendMessageToAdventureByOfficeActivity officeActivityBean) {
        this.officeActivityBean = officeActivityBean;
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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getPrnum() {
        return prnum;
    }

    public void setPrnum(int prnum) {
        this.prnum = prnum;
    }

    /**
     * Moves prnum by exactly one, up for true and down for false, with no bound applied.
     */
    public void operationPraiseNum(boolean isOperatorPlus){
        if (isOperatorPlus){
            prnum ++;
        }else {
            prnum --;
        }
    }

    /**
     * Formats the praise count for display. 0 gives an empty string so no number shows, anything
     * above 999 gives "999+" (for example 1000), and other values print as they are, for example
     * 42 gives "42".
     */
    public String getPraiseNumStr(){
        if (prnum == 0){
            return "";
        }
        if (prnum > 999){
            return "999+";
        }

        return prnum + "";
    }

    public AdventureMessageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor read for read. msgattr goes as a
        // Serializable because it is a JSONObject, not a Parcelable.
        dest.writeInt(this.mid);
        dest.writeInt(this.mtype);
        dest.writeSerializable(this.msgattr);
        dest.writeParcelable(this.askBean, flags);
        dest.writeParcelable(this.inviteBean, flags);
        dest.writeParcelable(this.normalBean, flags);
        dest.writeParcelable(this.officeActivityBean, flags);
        // writeStringList pairs with createStringArrayList, so pics comes back as a new ArrayList,
        // and a null list comes back as null.
        dest.writeStringList(this.pics);
        dest.writeParcelable(this.voice, flags);
        dest.writeString(this.from);
        dest.writeLong(this.addtime);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.prnum);
    }

    protected AdventureMessageInfo(Parcel in) {
        this.mid = in.readInt();
        this.mtype = in.readInt();
        // Cast back from the Serializable written by writeToParcel. The beans below are restored
        // as stored, not decoded again from this object.
        this.msgattr = (JSONObject) in.readSerializable();
        this.askBean = in.readParcelable(SendMessageToAdventureByAsk.class.getClassLoader());
        this.inviteBean = in.readParcelable(SendMessageToAdventureByInvite.class.getClassLoader());
        this.normalBean = in.readParcelable(SendMessageToAdventureByNormal.class.getClassLoader());
        this.officeActivityBean = in.readParcelable(SendMessageToAdventureByOfficeActivity.class.getClassLoader());
        this.pics = in.createStringArrayList();
        this.voice = in.readParcelable(SendMessageToAdventureVoice.class.getClassLoader());
        this.from = in.readString();
        this.addtime = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.prnum = in.readInt();
    }

    public static final Creator<AdventureMessageInfo> CREATOR = new Creator<AdventureMessageInfo>() {
        @Override
        public AdventureMessageInfo createFromParcel(Parcel source) {
            return new AdventureMessageInfo(source);
        }

        @Override
        public AdventureMessageInfo[] newArray(int size) {
            return new AdventureMessageInfo[size];
        }
    };
}
