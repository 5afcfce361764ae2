/*
 * Parses one ad entry from JSON after the base class has parsed its shared fields. A non-empty
 * animation URL is appended to the resource list and queued for download, unless the download
 * manager already has a completed file for it. Extension data is read only for action types 1 and
 * 2. extType 1 expects an extMobile object and extType 2 an extInfo object. When the expected
 * object is absent, extType falls back to 0, so extType 1 or 2 always means the matching field is
 * set.
 */
package com.fenvemex.hsad.core.model;

import android.text.TextUtils;

import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.ui.JsonListUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Description:广告返回详情
 */
public class AdData2 extends AdDataItem {
	private String adNumber;//广告创建编号
	private int rateLimit;//频次限制
	private int adType;//广告类型
	private String iconUrl;//广告图标
	private List resList;//素材列表
	private String source;//广告来源
	private String templateUrl;//模板地址串
	private int templateType;//模板类型
	private String scale;//模板大小比例
	public String videoMonitors;//视频监测地址
	private int extType = 0;
	private MobileButtonInfo extMobile;//扩展字段
	private AdExtra extInfo;//扩展字段,自定义信息

	public String getAdNumber() {
		return adNumber;
	}

	public int getRateLimit() {
		return rateLimit;
	}

	public int getAdType() {
		return adType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public List getResList() {
		return resList;
	}

	public String getSource() {
		return source;
	}

	public String getTemplateUrl() {
		return templateUrl;
	}

	public int getTemplateType() {
		return templateType;
	}

	public String getScale() {
		return scale;
	}

	public int getExtType() {
		return extType;
	}

	public MobileButtonInfo getExtMobile() {
		return extMobile;
	}

	public AdExtra getExtInfo() {
		return extInfo;
	}

	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			super.parse(jsonObject);
			adNumber = jsonObject.optString("adNumber");
			rateLimit = jsonObject.optInt("rateLimit");
			adType = jsonObject.optInt("adType");
			iconUrl = jsonObject.optString("iconUrl");
			resList = JsonListUtil.jsonArrayToStrings(jsonObject.optJSONArray("resList"));
			JSONObject animObject = jsonObject.optJSONObject("anim");
			if (animObject != null) {
				AnimInfo animInfo = new AnimInfo();
				animInfo.parse(animObject);
				String animUrl = animInfo.getAnimUrl();
				if (!TextUtils.isEmpty(animUrl)) {
					resList.add(animUrl);
					//文件已下载缓存,则不再进行下载
					DownloadManager2 downloadManager = DownloadManager2.getInstance();
					if (downloadManager.getCompletedPath(animUrl) == null) {
						downloadManager.addTask(animUrl, 1, null, null, false, false);
					}
				}
			}
			source = jsonObject.optString("source");
			templateUrl = jsonObject.optString("templateUrl");
			templateType = jsonObject.optInt("templateType");
			scale = jsonObject.optString("scale");
			// actionType is inherited and is compared only after super.parse has run. For any
			// other action type, a fresh instance keeps extType 0 and both extension fields null.
			if (actionType == 1 || actionType == 2) {
				extType = jsonObject.optInt("extType");
				if (extType == 1) {
					JSONObject object = jsonObject.optJSONObject("extMobile");
					if (object != null) {
						extMobile = new MobileButtonInfo();
						extMobile.parseJson(object);
					} else {
						extType = 0;
					}
				} else if (extType == 2) {
					JSONObject object = jsonObject.optJSONObject("extInfo");
					if (object != null) {
						extInfo = new AdExtra();
						extInfo.parse(object);
					} else {
						extType = 0;
					}
				}
			}
		}
	}

	/**
	 * Runs videoMonitorList through the base class's macro replacement with the given mch, idfa
	 * and etime values, and stores the result as one string.
	 */
	protected void parseExtra(JSONObject json, String mch, String idfa, String etime) {
		videoMonitors = replaceMacrosInArray(json.optJSONArray("videoMonitorList"),
				mch,
				idfa,
				etime);
	}

	protected void parseWinId(JSONObject json) {
		// Takes the inherited winId from the adId key.
		winId = json.optInt("adId");
	}
}
