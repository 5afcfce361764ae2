/*
 * Response with a single issign flag, where judgeIsSign treats only the value 1 as signed in.
 */
package com.syvovan.palmmetro.service.user.response;

public class SignInStatus {
    private int issign;

    public int getIssign() {
        return issign;
    }

    public void setIssign(int issign) {
        this.issign = issign;
    }

    public boolean judgeIsSign(){
        return issign == 1;
    }
}
