/*
 * Parses the base API response, then turns each element of the extList array into an ExtItem,
 * keeping their order.
 */
package com.fenvemex.hsad.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtListResponse extends ApiResponse {
    private List extList;

    public ExtListResponse() {
        super(AdSettings.class);
    }

    public List getExtList() {
        return extList;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray list = jsonObject.optJSONArray("extList");
        // extList stays null, not empty, when the array is missing or has no elements, so callers
        // must check for null.
        if (list != null) {
            int length = list.length();
            if (length > 0) {
                extList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    ExtItem item = new ExtItem();
                    item.parse(list.optJSONObject(i));
                    extList.add(item);
                }
            }
        }
    }

}
