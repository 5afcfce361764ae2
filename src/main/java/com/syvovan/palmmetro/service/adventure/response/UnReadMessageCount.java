/*
 * Holds two integer flags, of which only nmflag is interpreted. The judge method reports true only
 * when nmflag equals exactly 1.
 */
package com.syvovan.palmmetro.service.adventure.response;

public class UnReadMessageCount {
    private int nmflag;
    private int ymflag;

    public int getNmflag() {
        return nmflag;
    }

    public void setNmflag(int nmflag) {
        this.nmflag = nmflag;
    }

    public int getYmflag() {
        return ymflag;
    }

    public void setYmflag(int ymflag) {
        this.ymflag = ymflag;
    }

    public boolean judgeHasUnReadMessageCountByNotFriend() {
        return 1==nmflag;
    }
}
