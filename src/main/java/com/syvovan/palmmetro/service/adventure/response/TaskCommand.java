/*
 * Holds a single string field, wstr, with a getter and a setter.
 */
package com.syvovan.palmmetro.service.adventure.response;

public class TaskCommand {
    private String wstr;

    public String getWstr() {
        return wstr;
    }

    public void setWstr(String wstr) {
        this.wstr = wstr;
    }
}
