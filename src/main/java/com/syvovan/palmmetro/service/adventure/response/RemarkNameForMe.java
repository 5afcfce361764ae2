package com.syvovan.palmmetro.service.adventure.response;

/**
 * The remark name another user has set for the current user.
 */
public class RemarkNameForMe {
    /** 备注名 */
    private String markname;

    public RemarkNameForMe() {
    }

    /**
     * Stays null until set, so callers must handle a missing remark name.
     */
    public String getMarkname() {
        return markname;
    }

    public void setMarkname(String markname) {
        this.markname = markname;
    }

}
