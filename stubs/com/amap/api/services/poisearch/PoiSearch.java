/*
 * Stand-in for the AMap search SDK's PoiSearch (a map provider's server): the blocking search asks
 * the place search of the local backend replacement (stubserver, path amap/place/around under
 * System property "api.url", plain JSON in and out); without that setting, or when the server
 * cannot be reached, it fails with an AMapException carrying a failure code.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    public PoiResult searchPOI() throws AMapException {
        String base = System.getProperty("api.url");
        if (base == null || base.isEmpty()) {
            throw new AMapException("no map search service", AMapException.CODE_AMAP_SERVICE_UNAVAILABLE);
        }
        try {
            JSONObject request = new JSONObject();
            request.put("keywords", query.query == null ? "" : query.query);
            request.put("types", query.category == null ? "" : query.category);
            request.put("city", query.city == null ? "" : query.city);
            request.put("offset", query.pageSize);
            request.put("page", 1);
            if (bound != null) {
                request.put("location", bound.center.getLongitude() + "," + bound.center.getLatitude());
                request.put("radius", bound.radiusInMeters);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "amap/place/around?plain").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            JSONObject head = answer.getJSONObject("_hdata");
            JSONObject biz = answer.getJSONObject("_ddata");
            if (head.getInt("errcode") != 0 || biz.getInt("code") != 100) {
                throw new AMapException(head.optString("errmsg") + biz.optString("codemsg"), AMapException.CODE_AMAP_SERVICE_UNAVAILABLE);
            }
            JSONArray pois = biz.getJSONObject("data").getJSONArray("pois");
            ArrayList<PoiItem> items = new ArrayList<>();
            for (int i = 0; i < pois.length(); i++) {
                JSONObject poi = pois.getJSONObject(i);
                PoiItem item = new PoiItem(poi.getString("id"),
                        new LatLonPoint(poi.getDouble("latitude"), poi.getDouble("longitude")),
                        poi.getString("name"), poi.optString("address"));
                item.setCityName(poi.optString("cityname"));
                item.setTel(poi.optString("tel"));
                item.setPoiExtension(new PoiItemExtension(poi.optString("opentime")));
                items.add(item);
            }
            return new PoiResult(items);
        } catch (IOException | JSONException e) {
            throw new AMapException("map search failed: " + e, AMapException.CODE_AMAP_SERVICE_UNAVAILABLE);
        }
    }
}
