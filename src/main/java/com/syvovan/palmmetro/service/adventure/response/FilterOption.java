package com.syvovan.palmmetro.service.adventure.response;

/**
 * One choosable option of an AdventureFilter, identified by pid.
 */
public class FilterOption {
    /** 选项id */
    private String pid;
    /** 选项名称 */
    private String pname;

    public FilterOption() {
    }

    /**
     * A string id, matched against the "#"-joined ids in AdventureFilter's select.
     */
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

}
