/*
 * Stand-in for the AMap SDK's Marker: a marker kept in the in-memory map that created it. It holds
 * the values from its MarkerOptions and an app object; remove() takes it out of that map.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object object;

    /** Made by the map, which passes the list it keeps its markers in. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        owner.remove(this);
    }
}
