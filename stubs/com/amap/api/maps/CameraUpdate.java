/*
 * Stand-in for the AMap SDK's CameraUpdate: a camera move made by CameraUpdateFactory, applied by
 * AMap.moveCamera to its in-memory camera position.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds) {
        this.position = position;
        this.target = target;
        this.bounds = bounds;
    }

    /**
     * A full position replaces the camera; a target or a bounds box only moves its centre (to the
     * box's middle), keeping zoom, tilt and bearing, since no view size is known to fit a zoom to.
     */
    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        LatLng centre = target;
        if (centre == null) {
            centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        }
        return new CameraPosition(centre, current.zoom, current.tilt, current.bearing);
    }
}
