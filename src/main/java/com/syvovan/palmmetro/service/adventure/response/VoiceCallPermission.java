/*
 * Holds three string values for a voice call (tytoken, mytoken and chname), with plain getters and
 * setters and no checks.
 */
package com.syvovan.palmmetro.service.adventure.response;

public class VoiceCallPermission {
    private String tytoken;
    private String mytoken;
    private String chname;

    public String getTytoken() {
        return tytoken;
    }

    public void setTytoken(String tytoken) {
        this.tytoken = tytoken;
    }

    public String getMytoken() {
        return mytoken;
    }

    public void setMytoken(String mytoken) {
        this.mytoken = mytoken;
    }

    public String getChname() {
        return chname;
    }

    public void setChname(String chname) {
        this.chname = chname;
    }
}
