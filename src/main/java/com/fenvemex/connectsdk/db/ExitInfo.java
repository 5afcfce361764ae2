/*
 * Plain record holding an infocode and five pairs of an int flag with a String text, exposed both
 * as public fields and through getters and setters.
 */
package com.fenvemex.connectsdk.db;

/**
 * 站点的出口、卫生间、无障碍、ATM、客服信息；每个 flag 为 1 时表示有对应的 info 文本。
 */
public class ExitInfo {
    /**
     * Null when no key has been assigned yet.
     */
    public Long id;
    /**
     * A primitive int, so an unset record reports 0 rather than null.
     */
    public int infocode;
    /**
     * Nothing here ties a flag to its text: each setter is independent, so a caller can store flag
     * 1 with a null text or flag 0 with text, and readers should check both.
     */
    public int exitflag;
    public String exitinfo;
    public int wcflag;
    public String wcinfo;
    public int barrierfreeflag;
    public String barrierfreeinfo;
    public int atmflag;
    public String atminfo;
    public int vcflag;
    /**
     * As with the other texts, this is null until set.
     */
    public String vcinfo;

    public ExitInfo() {
    }

    /**
     * Arguments follow the field declaration order; since the int flags and String texts alternate
     * with matching types, swapping two of them still compiles, for example passing wcflag in the
     * exitflag slot.
     */
    public ExitInfo(Long id, int infocode, int exitflag, String exitinfo, int wcflag, String wcinfo, int barrierfreeflag, String barrierfreeinfo, int atmflag, String atminfo, int vcflag, String vcinfo) {
        this.id = id;
        this.infocode = infocode;
        this.exitflag = exitflag;
        this.exitinfo = exitinfo;
        this.wcflag = wcflag;
        this.wcinfo = wcinfo;
        this.barrierfreeflag = barrierfreeflag;
        this.barrierfreeinfo = barrierfreeinfo;
        this.atmflag = atmflag;
        this.atminfo = atminfo;
        this.vcflag = vcflag;
        this.vcinfo = vcinfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getInfocode() {
        return infocode;
    }

    public void setInfocode(int infocode) {
        this.infocode = infocode;
    }

    public int getExitflag() {
        return exitflag;
    }

    public void setExitflag(int exitflag) {
        this.exitflag = exitflag;
    }

    public String getExitinfo() {
        return exitinfo;
    }

    public void setExitinfo(String exitinfo) {
        this.exitinfo = exitinfo;
    }

    public int getWcflag() {
        return wcflag;
    }

    public void setWcflag(int wcflag) {
        this.wcflag = wcflag;
    }

    public String getWcinfo() {
        return wcinfo;
    }

    public void setWcinfo(String wcinfo) {
        this.wcinfo = wcinfo;
    }

    public int getBarrierfreeflag() {
        return barrierfreeflag;
    }

    public void setBarrierfreeflag(int barrierfreeflag) {
        this.barrierfreeflag = barrierfreeflag;
    }

    public String getBarrierfreeinfo() {
        return barrierfreeinfo;
    }

    public void setBarrierfreeinfo(String barrierfreeinfo) {
        this.barrierfreeinfo = barrierfreeinfo;
    }

    public int getAtmflag() {
        return atmflag;
    }

    public void setAtmflag(int atmflag) {
        this.atmflag = atmflag;
    }

    public String getAtminfo() {
        return atminfo;
    }

    public void setAtminfo(String atminfo) {
        this.atminfo = atminfo;
    }

    public int getVcflag() {
        return vcflag;
    }

    public void setVcflag(int vcflag) {
        this.vcflag = vcflag;
    }

    public String getVcinfo() {
        return vcinfo;
    }

    public void setVcinfo(String vcinfo) {
        this.vcinfo = vcinfo;
    }
}
