package com.syvovan.palmmetro.service.adventure.response;

import java.util.List;

/**
 * One message filter setting: its key and title, the options offered, and the selected option ids joined by "#".
 */
public class AdventureFilter {
    /** 设置ID键 */
    private String skey;
    /** 设置名称 */
    private String sname;
    /** 1 单选，其余为复选 */
    private int stype;
    /** 可选项 */
    private List<FilterOption> option;
    /** 已选中的选项id，以#分隔 */
    private String select;

    public AdventureFilter() {
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public List<FilterOption> getOption() {
        return option;
    }

    public void setOption(List<FilterOption> option) {
        this.option = option;
    }

    /**
     * Selected option pids joined by "#", for example "3#7" when two options are chosen; split on
     * "#" to compare with FilterOption.getPid.
     */
    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    /**
     * Single choice when stype is 1; any other value allows several options.
     */
    public boolean isSingleChoose() {
        // An unset stype stays 0, so a filter without a type counts as multiple choice.
        return stype == 1;
    }

}
