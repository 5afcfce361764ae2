/*
 * Describes one dynamic post: an id, a type code, a free-form JSON attribute object, a list of
 * picture strings, an optional voice attachment, a praise count and an add time. It also formats
 * the praise count for display.
 */
package com.syvovan.palmmetro.service.adventure.response.dynamic;

import com.alibaba.fastjson.JSONObject;
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureVoice;

import java.util.List;

public class DynamicInfo {

    /**
     * These constants are the values of ntype, as listed in the comment on that field.
     */
    public static final int TYPE_NORMAL = 0 ;

    public static final int TYPE_ASK = 1 ;

    public static final int TYPE_INVITE = 2 ;

    public static final int TYPE_JOIN_ADVENTURE_ACTIVITY = 3 ;

    private int newsid;
    //0：普通，1：问答，2：邀请，3：参与奇遇活动
    private int ntype;
    /**
     * The keys vary with ntype; DynamicMessage and DynamicJoinAdventureActivity read content, mid,
     * hid, joinid and htitle from this object.
     */
    private JSONObject newsattr;
    private List<String> pics;
    private SendMessageToAdventureVoice voice;
    private int prnum;
    private long addtime;

    public int getNewsid() {
        return newsid;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    public JSONObject getNewsattr() {
        return newsattr;
    }

    public void setNewsattr(JSONObject newsattr) {
        this.newsattr = newsattr;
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

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getPraiseNumText(){
        // Zero shows as empty text and anything over 999 as 999+, so 1000 gives 999+ and 42 gives
        // 42.
        if(prnum==0 ){
            return "";
        }else if(prnum>999){
            return "999+";
        }else{
            return prnum +"";
        }
    }
}
