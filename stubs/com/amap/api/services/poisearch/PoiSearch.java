/*
 * Small working replacement of the AMap search SDK's PoiSearch (a map provider's server that can't
 * be had): the blocking search answers from the places of PlaceData. A place matches when it lies
 * in the query's city (name or city code; none given means any city), its name or address holds
 * the keyword (if any), its type matches one of the "|"-separated types (if any: a type code
 * stands for its category, "050000" for every 05xxxx and "050100" for every 0501xx, and a name for
 * the places whose type name holds it), and it lies within the bound (if set); with a bound the
 * nearest come first. One page of the page size is returned; no match gives an empty result.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {

    /** A search request: keyword, POI type filter (may be null), city, and page size. */
    public static class Query {

        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /** A circle to search in: centre point and radius in metres. */
    public static class SearchBound {

        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Never throws here, while the SDK throws AMapException when its server request fails.
     */
    public PoiResult searchPOI() throws AMapException {
        // A city is a strict filter here and an unknown city matches nothing; the SDK keeps to the
        // city only when city limiting is set.
        JSONObject city = isEmpty(query.city) ? null : PlaceData.city(query.city);
        ArrayList<JSONObject> found = new ArrayList<>();
        JSONArray places = PlaceData.places();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.optJSONObject(i);
            if ((isEmpty(query.city) || city != null && city.optString("citycode").equals(place.optString("citycode")))
                    && (isEmpty(query.query) || PlaceData.holds(place, query.query))
                    && (isEmpty(query.category) || isOfType(place, query.category))
                    && (bound == null || distance(place) <= bound.radiusInMeters)) {
                found.add(place);
            }
        }
        if (bound != null) {
            found.sort(Comparator.comparingDouble(this::distance));
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (JSONObject place : found.subList(0, Math.min(query.pageSize, found.size()))) {
            pois.add(PlaceData.poiItem(place));
        }
        return new PoiResult(pois);
    }

    private float distance(JSONObject place) {
        return PlaceData.distance(bound.center.getLatitude(), bound.center.getLongitude(), place);
    }

    private static boolean isOfType(JSONObject place, String types) {
        for (String type : types.split("\\|")) {
            if (type.matches("\\d{6}")) {
                if (place.optString("type").startsWith(type.replaceFirst("(00)+$", ""))) {
                    return true;
                }
            } else if (!type.isEmpty() && place.optString("typename").contains(type)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
