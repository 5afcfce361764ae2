/*
 * Base model whose parse does nothing and whose buildJson returns its argument unchanged, so
 * subclasses override only the direction they need.
 */
package com.fenvemex.hsad.core.model;

import org.json.JSONObject;

import com.fenvemex.hsad.core.interfaces.JsonConvertible;

/**
 * Description:Json接口解析构建基类
 */
public class JsonModel implements JsonConvertible {
	public JsonModel() {
	}

	public void parse(JSONObject json) {
	}

	public JSONObject buildJson(JSONObject object) {
		return object;
	}
}
