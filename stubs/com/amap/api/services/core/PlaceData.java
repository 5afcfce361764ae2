/*
 * Not a class of the AMap SDK: the data of the small working replacement of the map provider's
 * search server (PoiSearch, Inputtips, GeocodeSearch) and of the city fields of the location
 * stand-in's fix, read once from places.json beside it on the class path: cities (centre and
 * radius) and places (name, AMap type code and name, city, district, address, point, phone,
 * opening time).
 */
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.poisearch.PoiItemExtension;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class PlaceData {

    private static JSONObject data;

    private PlaceData() {
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            try (InputStream in = PlaceData.class.getResourceAsStream("places.json")) {
                data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read places.json", e);
            }
        }
        return data;
    }

    public static JSONArray places() {
        return data().optJSONArray("places");
    }

    /** The city of that name or city code, or null for an unknown one. */
    public static JSONObject city(String nameOrCode) {
        JSONArray cities = data().optJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            if (city.optString("name").equals(nameOrCode) || city.optString("citycode").equals(nameOrCode)) {
                return city;
            }
        }
        return null;
    }

    /** The nearest city whose radius holds the point, or null. */
    public static JSONObject cityAt(double latitude, double longitude) {
        JSONArray cities = data().optJSONArray("cities");
        JSONObject best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            float distance = distance(latitude, longitude, city);
            if (distance <= city.optDouble("radius") && distance < bestDistance) {
                best = city;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** Whether the place's name or address holds the text. */
    public static boolean holds(JSONObject place, String text) {
        return place.optString("name").contains(text) || place.optString("address").contains(text);
    }

    /** The place as a PoiItem of the search results. */
    public static PoiItem poiItem(JSONObject place) {
        PoiItem item = new PoiItem(place.optString("id"), new LatLonPoint(place.optDouble("latitude"),
                place.optDouble("longitude")), place.optString("name"), place.optString("address"));
        item.setCityName(city(place.optString("citycode")).optString("name"));
        item.setAdName(place.optString("district"));
        item.setTel(place.optString("tel"));
        item.setPoiExtension(new PoiItemExtension(place.optString("opentime")));
        return item;
    }

    /** Metres from the point to a place or city. */
    public static float distance(double latitude, double longitude, JSONObject to) {
        return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
                new LatLng(to.optDouble("latitude"), to.optDouble("longitude")));
    }
}
