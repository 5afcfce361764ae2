/*
 * Describes one row of a list built from MetroStat values: a row type, an optional station, a
 * colour theme and two flags, location and metro, that start false.
 */
package com.syvovan.palmmetro.module.line.crowd;

import com.syvovan.commonmodel.model.MetroStat;

public class CrowdItemBean {
    /**
     * Theme values; theme starts as THEME_GRAY, so a row stays gray unless setTheme picks
     * THEME_RED.
     */
    public static final int THEME_RED = 1;
    public static final int THEME_GRAY = 2;
    public static final int TYPE_STATION = 1;
    public static final int TYPE_MIDDLE_STATION = 2;

    private int type;
    private MetroStat metroStat;
    private int theme = THEME_GRAY;
    private boolean location;
    private boolean metro;

    /**
     * Leaves metroStat null, so callers of getMetroStat must handle rows built this way.
     */
    public CrowdItemBean(int type) {
        this.type = type;
    }

    public CrowdItemBean(int type, MetroStat metroStat) {
        this.type = type;
        this.metroStat = metroStat;
    }

    public int getType() {
        return type;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MetroStat getMetroStat() {
        return metroStat;
    }

    public void setMetroStat(MetroStat metroStat) {
        this.metroStat = metroStat;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public boolean isMetro() {
        return metro;
    }

    public void setMetro(boolean metro) {
        this.metro = metro;
    }
}
