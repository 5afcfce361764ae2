/* Stand-in for the AMap SDK's CameraPosition: the map's target, zoom, tilt and bearing. */
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    /** The app passes a station's whole-number zoom level here from Kotlin, where Int does not widen to Float. */
    public static CameraPosition fromLatLngZoom(LatLng target, int zoom) {
        return fromLatLngZoom(target, (float) zoom);
    }
}
