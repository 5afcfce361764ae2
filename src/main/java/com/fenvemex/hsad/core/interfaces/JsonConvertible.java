package com.fenvemex.hsad.core.interfaces;

import org.json.JSONObject;

/**
 * A model read from and written to JSON: parse fills the fields, buildJson writes them into the
 * given object (a new one when null) and returns it.
 */
public interface JsonConvertible {
    void parse(JSONObject json);

    /**
     * Passing the same object to several models merges all their fields into it.
     */
    JSONObject buildJson(JSONObject object);
}
