/*
 * Pairs a user with one of their dynamic posts and a praise flag, and keeps the flag and the
 * post's praise count in step.
 */
package com.syvovan.palmmetro.service.adventure.response;

import com.syvovan.palmmetro.service.adventure.response.dynamic.DynamicInfo;

public class UserDynamic {
    private AdventureUser uinfo;
    private int pflag;
    private DynamicInfo newsinfo;

    public AdventureUser getUinfo() {
        return uinfo;
    }

    public void setUinfo(AdventureUser uinfo) {
        this.uinfo = uinfo;
    }

    public int getPflag() {
        return pflag;
    }

    public void setPflag(int pflag) {
        this.pflag = pflag;
    }

    public DynamicInfo getNewsinfo() {
        return newsinfo;
    }

    public void setNewsinfo(DynamicInfo newsinfo) {
        this.newsinfo = newsinfo;
    }

    public boolean hasPraise(){
        return pflag==1;
    }

    /**
     * Changes prnum by one on each call without checking the previous flag, so two calls with true
     * add two. newsinfo must be set before this is called.
     */
    public void setPraiseStatus(boolean praised){
        this.pflag = praised?1:0;
        if(praised){
            this.newsinfo.setPrnum(this.newsinfo.getPrnum()+1);
        }else{
            this.newsinfo.setPrnum(this.newsinfo.getPrnum()-1);
        }
    }
}
