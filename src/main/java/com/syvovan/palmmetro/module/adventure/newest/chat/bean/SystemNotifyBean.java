/*
 * Carries one notification record: the related user, a message type, the message text, a business
 * id, a business type and text, and a timestamp, all exposed through plain getters and setters.
 * The integer constants name the notification kinds and two tip kinds, text and picture. Nothing
 * in the class checks any field against these constants.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.bean;

import com.syvovan.palmmetro.service.adventure.response.AdventureUser;

/**
 * 系统消息实体
 */
public class SystemNotifyBean {

    /*通知类型*/
    public static final int NOTIFY_TYPE_SYSTEM = 0;//系统
    public static final int NOTIFY_TYPE_ADVENTURE_MESSAGE_PRAISE = 1;//问题被点赞
    public static final int NOTIFY_TYPE_PRAISE_USER = 2;//用户点赞
    public static final int NOTIFY_TYPE_ADVENTURE_ACTIVITY_TOPIC_PRAISE = 3;//大冒险活动话题被点赞
    public static final int NOTIFY_TYPE_ADVENTURE_ACTIVITY_TOPIC_COMMENT = 4;//大冒险活动话题被评论

    /**
     * Tip kinds form a separate scale that reuses 0 and 1, so a bare value does not say which set
     * it belongs to.
     */
    public static final int TIP_TYPE_TEXT = 0;

    public static final int TIP_TYPE_PIC = 1;

    private AdventureUser uinfo;//用户信息
    private int mt; //消息类型
    private String msg;//消息内容
    private int rid; //业务rid
    private int rt;//业务类型
    private String rtxt;//业务内容
    private long time;//通知时间

    public AdventureUser getUinfo() {
        return uinfo;
    }

    public void setUinfo(AdventureUser uinfo) {
        this.uinfo = uinfo;
    }

    public int getMt() {
        return mt;
    }

    public void setMt(int mt) {
        this.mt = mt;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getRt() {
        return rt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public String getRtxt() {
        return rtxt;
    }

    public void setRtxt(String rtxt) {
        this.rtxt = rtxt;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
