/*
 * Holds the paging state of a list request, a page id and a marker string, which callers reset on
 * refresh and fill from each response.
 */
package com.syvovan.commonmodel.network.bean;

public class MovieBaseListPage {

    /**
     * 页码ID
     */
    private int pgid;

    /**
     * 加载新数据时,传上次返回的Pgmaker值
     */
    private String pgmaker = "";

    public int getPgid() {
        return pgid;
    }

    public void setPgid(int pgid) {
        this.pgid = pgid;
    }

    public String getPgmaker() {
        return pgmaker;
    }

    public void setPgmaker(String pgmaker) {
        this.pgmaker = pgmaker;
    }
}
