/*
 * Holds three relationship flags stored as 0/1 integers: friend, black list and top. The judge
 * methods treat a flag as true only when it is exactly 1. The status setters write booleans back
 * as 1 or 0.
 */
package com.syvovan.palmmetro.service.adventure.response;

public class FriendRelation {
    private int isfriend;
    private int isblack;
    private int istop;

    public int getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(int isfriend) {
        this.isfriend = isfriend;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public boolean judgeIsFriend(){
        return this.isfriend==1;
    }

    public boolean judgeIsInBlackList(){
        return this.isblack==1;
    }

    public boolean judgeIsInTop(){
        return this.istop==1;
    }

    public void setBlackStatus(boolean isInBlackList){
        this.isblack = isInBlackList?1:0;
    }

    public void setFriendStatus(boolean isFriend){
        this.isfriend = isFriend?1:0;
    }

    public void setTopStatus(boolean isInTop){
        this.istop = isInTop?1:0;
    }
}
