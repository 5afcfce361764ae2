/*
 * Plain holder for a tracked entry: an int id, a name, a long time and a data string. Each is
 * exposed through a getter and setter without checks.
 */
package com.fenvemex.hsad.core.databases.entity;

public class TrackRecord {
    private int id;
    private String name;
    private long time;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
