/* Stand-in for the AMap search SDK's extra place details (a map provider's server): the opening time. */
package com.amap.api.services.poisearch;

public class PoiItemExtension {
    private final String opentime;

    public PoiItemExtension(String opentime) {
        this.opentime = opentime;
    }

    public String getOpentime() {
        return opentime;
    }
}
