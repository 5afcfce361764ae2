/*
 * Converts between JSON arrays and Java lists: plain strings, generic lists, and ServerInfo
 * records written with short field keys. parseRecords and recordsToJsonString use the same key set
 * (url, status, fTime, fCount, fCode, fMsg, plus progress for ExtendedServerInfo), so one reads
 * what the other writes. Null or empty input yields null lists or "" strings rather than empty
 * collections.
 */
package com.fenvemex.hsad.core.ui;

import android.text.TextUtils;

import com.fenvemex.hsad.core.databases.entity.ExtendedServerInfo;
import com.fenvemex.hsad.core.databases.entity.ServerInfo;
import com.fenvemex.hsad.core.error.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListUtil {

	/**
	 * Null or empty arrays give null rather than an empty list; elements whose optString is empty
	 * are dropped, so the list can be shorter than the array.
	 */
	public static List jsonArrayToStrings(JSONArray array) {
		if (array != null) {
			int length = array.length();
			if (length > 0) {
				List list = new ArrayList();
				for (int i = 0; i < length; i++) {
					String value = array.optString(i);
                    if (!TextUtils.isEmpty(value)) {
                        list.add(value);
                    }
                }
				return list;
			}
		}
		return null;
	}

	/**
	 * A null or empty list gives "" rather than "[]".
	 */
	public static String listToJsonString(List list) {
		JSONArray array = listToJsonArray(list);
		return array == null ? "" : array.toString();
	}

	public static JSONArray listToJsonArray(List list) {
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				JSONArray arr = new JSONArray();
				for (int i = 0; i < size; i++) {
					// Elements are put as-is, so their JSON form depends on JSONArray.put for each
					// element's type.
					arr.put(list.get(i));
				}
				return arr;
			}
		}
		return null;
	}

    public static List parseDownloadRecords(String text) {
        return parseRecords(text, ServerInfo.class);
    }

    /**
     * clazz must be ServerInfo or a subclass with an accessible no-arg constructor. Keys map fTime
     * to timestamp, fCount to maxShows, fCode to delaySeconds and fMsg to label; missing keys
     * become 0 or "". On an error it is reported and the records collected so far are returned, or
     * null if none were.
     */
    public static List parseRecords(String text, Class clazz) {
        List list = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONArray array = new JSONArray(text);
                int len = array.length();
                if (len > 0) {
                    list = new ArrayList<ServerInfo>();
                    for (int i = 0; i < len; i++) {
                        JSONObject json = array.getJSONObject(i);
                        ServerInfo record = (ServerInfo) clazz.newInstance();
                        record.status = json.optInt("status");
                        record.url = json.optString("url");
                        record.timestamp = json.optLong("fTime");
                        record.maxShows = json.optInt("fCount");
                        record.delaySeconds = json.optInt("fCode");
                        record.label = json.optString("fMsg");
                        // progress is read only when clazz produced an ExtendedServerInfo.
                        if (record instanceof ExtendedServerInfo) {
                            ((ExtendedServerInfo) record).level = json.optInt("progress");
                        }
                        list.add(record);
                    }
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().reportThrowable(e);
            }
        }
        return list;
    }

    /**
     * Writes the same keys parseRecords reads; each element must be a ServerInfo. A null or empty
     * list, or a JSONException, gives "".
     */
    public static String recordsToJsonString(List list) {
        String result = "";
        if (list != null) {
            try {
                int size = list.size();
                if (size > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < size; i++) {
                        ServerInfo record = (ServerInfo) list.get(i);
                        JSONObject json = new JSONObject();
                        json.put("url", record.url);
                        json.put("status", record.status);
                        json.put("fTime", record.timestamp);
                        json.put("fCount", record.maxShows);
                        json.put("fCode", record.delaySeconds);
                        json.put("fMsg", record.label);
                        if (record instanceof ExtendedServerInfo) {
                            ExtendedServerInfo tmp = (ExtendedServerInfo) record;
                            json.put("progress", tmp.level);
                        }
                        array.put(json);
                    }
                    result = array.toString();
                }
            } catch (JSONException e) {
                ErrorReporter.getInstance().reportThrowable(e);
            }
        }
        return result;
    }

}
