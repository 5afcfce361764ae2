/*
 * Holds the server's status for sending and receiving messages, without Parcelable support, and
 * turns its int flags into booleans. issend and jflag count as true only when exactly 1, while
 * getnum counts as true for any positive number.
 */
package com.syvovan.palmmetro.service.adventure.response;

public class AdventureSendAndReceiveStatus {
    private int getnum;//剩余免费领取数量
    private String gettip;
    private int issend;//今天是否发过
    private int gold; //需要啵币
    private int jflag; //判断啵币是否足够

    public int getGetnum() {
        return getnum;
    }

    public void setGetnum(int getnum) {
        this.getnum = getnum;
    }

    public String getGettip() {
        return gettip;
    }

    public void setGettip(String gettip) {
        this.gettip = gettip;
    }

    public int getIssend() {
        return issend;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getJflag() {
        return jflag;
    }

    public void setJflag(int jflag) {
        this.jflag = jflag;
    }

    public boolean judgeHasSendMessageToday(){
        return issend == 1 ? true : false;
    }

    /**
     * Any count above zero passes: 3 gives true, while 0 or a negative number gives false.
     */
    public boolean hasFreeNumToReceiveMessage(){
        return getnum > 0 ? true : false;
    }

    public boolean judgeHasEnoughGoldToReceiveOneMessage(){
        return jflag == 1 ? true : false;
    }


}
