/*
 * Small working replacement of the AMap search SDK's Inputtips (a map provider's server that can't
 * be had): the blocking request answers with the places of PlaceData whose name or address holds
 * the typed text, those of the query's city (name or city code) first; with the city limit set,
 * only those. No text, no match or an unknown city with the limit gives an empty list.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Inputtips {

    private final InputtipsQuery query;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    /**
     * This never throws AMapException, unlike the SDK, whose blocking network request throws it on
     * failure.
     */
    public List<Tip> requestInputtips() throws AMapException {
        JSONObject city = query.getCity() == null ? null : PlaceData.city(query.getCity());
        String citycode = city == null ? null : city.optString("citycode");
        ArrayList<JSONObject> found = new ArrayList<>();
        JSONArray places = PlaceData.places();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.optJSONObject(i);
            if (query.getKeyword() != null && !query.getKeyword().isEmpty() && PlaceData.holds(place, query.getKeyword())
                    && (place.optString("citycode").equals(citycode) || !query.getCityLimit())) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparing(place -> !place.optString("citycode").equals(citycode)));
        List<Tip> tips = new ArrayList<>();
        for (JSONObject place : found) {
            Tip tip = new Tip();
            tip.setName(place.optString("name"));
            tip.setDistrict(PlaceData.city(place.optString("citycode")).optString("name") + place.optString("district"));
            tip.setAddress(place.optString("address"));
            tip.setTypeCode(place.optString("type"));
            tip.setPostion(new LatLonPoint(place.optDouble("latitude"), place.optDouble("longitude")));
            tips.add(tip);
        }
        return tips;
    }
}
