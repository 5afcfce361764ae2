/*
 * Parses close and display settings, an optional win entry read as AdDataItem, and an adList of
 * AdData2 entries. Parsing also has side effects: it sets the SDK-wide pick-log flag from debug,
 * and it starts a background preload of loadList URLs that are not yet cached.
 */
package com.fenvemex.hsad.core.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenvemex.hsad.core.config.SdkConfig;
import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.ui.JsonListUtil;

/**
 * Description:关闭与展示相关设置
 */
public class AdSettings extends JsonModel {
	private int closeType;//关闭类型
	private int closeTime;//关闭时间
	private int delayTime;//延时时间
	private AdDataItem winAd;//win数据
	private int mobileLimit;//mobile限制
	private List adList;//数据列表
	public int getCloseType() {
		return closeType;
	}

	public int getCloseTime() {
		return closeTime;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public AdDataItem getWinAd() {
		return winAd;
	}

	public int getMobileLimit() {
		return mobileLimit;
	}

	public List getAdList() {
		return adList;
	}

	/**
	 * Absent numeric keys read as 0. winAd is set only when a win object is present and otherwise
	 * stays null.
	 */
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			closeType = jsonObject.optInt("closeType");
			closeTime = jsonObject.optInt("closeTime");
			delayTime = jsonObject.optInt("delayTime");
			JSONObject object = jsonObject.optJSONObject("win");
			if (object != null) {
				winAd = new AdDataItem();
				winAd.parse(object);
			}
			// Preloading starts during parsing, before adList is read.
			preloadResources(JsonListUtil.jsonArrayToStrings(jsonObject.optJSONArray("loadList")));
			mobileLimit = jsonObject.optInt("mobileLimit");
			SdkConfig cfg = SdkConfig.getInstance();
			// Only debug == 1 turns the flag on. Any other or missing value turns it off,
			// replacing the earlier setting.
			cfg.setPickLogAd(jsonObject.optInt("debug") == 1);

			JSONArray array = jsonObject.optJSONArray("adList");
			if (array != null) {
				int size = array.length();
				// adList stays null when the array is missing or empty. A null element still adds
				// an AdData2 with default fields, because AdData2.parse ignores null.
				if (size > 0) {
					adList = new ArrayList();
					for (int i = 0; i < size; i++) {
						AdData2 adData = new AdData2();
						adData.parse(array.optJSONObject(i));
						adList.add(adData);
					}
				}
			}
		}
	}

	/**
	 * 预加载缓存,只下载尚未缓存的资源
	 * @param loadList 需要预加载的列表
	 */
	private void preloadResources(final List loadList) {
		// Null or empty lists do nothing. Only URLs without a completed download go to a
		// PreloadTask thread, and no thread starts when all of them are cached.
		if (loadList != null  && loadList.size() != 0) {
			//第一步,筛选出需要下载的数据
			List needLoadList = new ArrayList();
			DownloadManager2 cache = DownloadManager2.getInstance();
			for (Object url : loadList) {
				if (cache.getCompletedPath((String) url) == null) {
					needLoadList.add(url);
				}
			}
			//第二步,开始加载数据
			if(needLoadList.size() > 0){
				new PreloadTask(this, needLoadList, cache).start();
			}
		}
	}

}
