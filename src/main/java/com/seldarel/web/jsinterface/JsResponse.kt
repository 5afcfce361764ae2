/*
 * Holds a response code and payload, and serializes them as a fastjson object with "code" and
 * "data" keys.
 */
package com.seldarel.web.jsinterface

import com.alibaba.fastjson.JSONObject

class JsResponse(
    var code: Int = 0,
    var data: JSONObject = JSONObject(),
    var dataReplace: Any? = null
) {

    override fun toString(): String {
        val json = JSONObject()
        // Any non-null dataReplace is written as "data" in place of the data object.
        if (dataReplace != null) {
            json["code"] = code
            json["data"] = dataReplace
        } else {
            json["code"] = code
            json["data"] = data
        }
        return json.toJSONString()
    }
}
