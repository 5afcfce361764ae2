/* Stand-in for playerbase's DataSource: what to play, here a URL string. */
package com.kk.taurus.playerbase.entity;

public class DataSource {

    private String data;

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
