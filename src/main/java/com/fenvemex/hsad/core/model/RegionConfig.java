package com.fenvemex.hsad.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:地市sdk配置列表
 */

public class RegionConfig extends JsonModel {
	/**
	 * Parsed from the region config response.
	 */
	private String regionName;//运营区域
	private int gdtSwitch;//广点通开关
	private List sdkConfigList;//SDK配置列表

	public String getRegionName() {
		return regionName;
	}

	public int getGdtSwitch() {
		return gdtSwitch;
	}

	public List getSdkConfigList() {
		return sdkConfigList;
	}

	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			regionName = jsonObject.optString("regionName");
			gdtSwitch = jsonObject.optInt("gdtSwitch");

			JSONArray array = jsonObject.optJSONArray("sdkConfigList");
			if (array != null) {
				int size = array.length();
				if (size > 0) {
					// sdkConfigList stays null when the array is missing or empty. A null element
					// is passed to SdkConfig.parse.
					sdkConfigList = new ArrayList();
					for (int i = 0; i < size; i++) {
						SdkConfig cfg = new SdkConfig();
						cfg.parse(array.optJSONObject(i));
						sdkConfigList.add(cfg);
					}
				}
			}
		}
	}
}
