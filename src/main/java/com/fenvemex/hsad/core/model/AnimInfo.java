/*
 * Holds the animation URL read from an anim object; a missing key gives an empty string.
 */
package com.fenvemex.hsad.core.model;

import org.json.JSONObject;

/**
 * Description:动画信息
 */
public class AnimInfo {
	private String animUrl;//动画地址

	public String getAnimUrl() {
		return animUrl;
	}

	void parse(JSONObject jsonObject) {
		animUrl = jsonObject.optString("animUrl");
	}
}
