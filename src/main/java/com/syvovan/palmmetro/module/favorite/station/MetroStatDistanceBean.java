/*
 * Extends MetroStat with a row type, a title, a comused flag and a distance, so one list can mix
 * plain station rows and grouping rows while still exposing MetroStat's own data.
 */
package com.syvovan.palmmetro.module.favorite.station;

import com.syvovan.commonmodel.model.MetroStat;

public class MetroStatDistanceBean extends MetroStat {
    /**
     * Values for type; a new instance has type 0, which is TYPE_ITEM, until setType is called.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_GROUP = 1;
    private int type;
    private String tilte;
    private boolean comused;

    public boolean isComused() {
        return comused;
    }

    public void setComused(boolean comused) {
        this.comused = comused;
    }

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private double distance;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public MetroStatDistanceBean(){

    }

    public MetroStatDistanceBean(MetroStat stat){
        super(stat);
    }
}
