/*
 * Builds the JSON body of an ad request for one spot. buildJson writes the device info, the app
 * and spot identifiers, a per-spot resource-type filter and a signature. It then calls
 * appendFlags, which builds the ext query string from four sources: the cached daily flag record,
 * stored show records for the user's mobile number, a rate flag and the timestamp. The per-spot
 * flag records are loaded once into a static map that every instance shares.
 */
package com.fenvemex.hsad.core.model;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenvemex.hsad.core.databases.cache.AdCountDao;
import com.fenvemex.hsad.core.databases.cache.KeyValueDao;
import com.fenvemex.hsad.core.databases.cache.ShowCountDao;
import com.fenvemex.hsad.core.databases.entity.ShowRecord;
import com.fenvemex.hsad.core.databases.entity.TrackRecord;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;
import com.fenvemex.hsad.core.ui.CryptoUtil;
import com.fenvemex.hsad.core.ui.NetworkUtil;

/**
 * Description:请求广告数据实体类
 */
public class AdRequest extends JsonModel {
	private String channelCode; //渠道code
	private String appNumber;//app的唯一编号
	private String spotNumber;//广告位编号
	private int pageSize;//每页广告个数
	private int flagMode;//标志模式
	private String ext;//扩展字段
	private String ts;
	private DeviceInfo2 deviceInfo;// 设备信息
	public static Map spotCache;

	public AdRequest(String spotNumber) {
		this.spotNumber = spotNumber;
		deviceInfo = new DeviceInfo2();
	}

	public DeviceInfo2 getDeviceInfo() {
		return deviceInfo;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setAppNumber(String appNumber) {
		this.appNumber = appNumber;
	}

	public String getSpotNumber() {
		return spotNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setFlagMode(int flagMode) {
		this.flagMode = flagMode;
	}

	public String getExt() {
		return ext;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public JSONObject buildJson(JSONObject object) {
		if (object == null) {
			object = new JSONObject();
		}
		try {
			object.put("baseInfo", deviceInfo.buildJson(null));
			object.put("channelCode", channelCode);
			object.put("appNumber", appNumber);
			object.put("spotNumber", spotNumber);
			putFilterResType(spotNumber, object);
			object.put("filterActionType", "1,2,3,5,6,7");//排除的动作类型
			object.put("pageSize", pageSize);
			// sign is the MD5 hex of the device code, spot number and host package name joined
			// with no separators.
			object.put("sign", CryptoUtil.md5Hex(DeviceInfo2.getDeviceCode() + spotNumber + AppInstallChecker.getInstance().packageName));
			// Runs before ext is put, so ext carries the flags. Each call appends to the ext
			// field, so a second buildJson on the same instance repeats the parameters unless the
			// cha branch restarts ext.
			appendFlags();
			object.put("ext", ext);
		} catch (Exception e) {
			// Any failure is reported, and the partly filled object is still returned.
			ErrorReporter.getInstance().reportThrowable(e);
		}
		return object;
	}

	/**
	 * 传给服务器的标志字段,缓存周期控制,每天一个,如果时不同天就清空
	 */
	private void appendFlags() {

		// Double-checked loading of the static map on first use; later instances reuse it without
		// reading KeyValueDao again.
		if (spotCache == null) {
			synchronized (AdRequest.class) {
				if (spotCache == null) {
					spotCache = new KeyValueDao().loadAsMap();
				}
			}
		}

		// The map holds TrackRecord values keyed by spot number; a spot with no record adds no cha
		// flag.
		TrackRecord record = (TrackRecord) spotCache.get(spotNumber);
		if (record != null) {
			// Records are shared through the static map, so each is locked while it is read or
			// cleared. Data from an earlier day is cleared rather than sent.
			synchronized (record){
				if (NetworkUtil.isInSameDay(record.getTime(), System.currentTimeMillis())) {
					// Only flag mode 3 sends cha. It assigns ext instead of appending because it
					// is the first parameter written.
					if (flagMode == 3) {
						String flagStr = record.getData();
						if (!TextUtils.isEmpty(flagStr)) {
							ext = "cha=" + flagStr;
						}
					}
				} else {
					record.setData("");
				}
			}
		}

		//手机号相关标志
		final String mobile = deviceInfo.getMobile();
		if (!TextUtils.isEmpty(mobile)) {
			StringBuilder mobileFlagBuilder = new StringBuilder();
			StringBuilder mobileWinBuilder = new StringBuilder();
			ShowCountDao dao = new ShowCountDao();
			List<ShowRecord> shows = dao.findShows(spotNumber, mobile);
			for (ShowRecord item : shows) {
				int adId = item.getAdId();
				// Show records with adId 1 feed mobileAdFlag and those with adId 2 feed
				// mobileWinFlag. Each adds its type followed by a comma; other adId values are
				// ignored.
				if (adId == 1) {
					mobileFlagBuilder.append(item.getType()).append(",");
				} else if (adId == 2) {
					mobileWinBuilder.append(item.getType()).append(",");
				}
			}
			if (mobileFlagBuilder.length() > 0) {
				// Drops the trailing comma. Every parameter after the first is joined with "&".
				mobileFlagBuilder.deleteCharAt(mobileFlagBuilder.length() - 1);
				if (TextUtils.isEmpty(ext)) {
					ext = "mobileAdFlag=" + mobileFlagBuilder.toString();
				} else {
					ext = ext + "&mobileAdFlag=" + mobileFlagBuilder.toString();
				}
			}
			if (mobileWinBuilder.length() > 0) {
				mobileWinBuilder.deleteCharAt(mobileWinBuilder.length() - 1);
				if (TextUtils.isEmpty(ext)) {
					ext = "mobileWinFlag=" + mobileWinBuilder.toString();
				} else {
					ext = ext + "&mobileWinFlag=" + mobileWinBuilder.toString();
				}
			}
		}
		
		//添加 rateFlag
		String rateFlag = AdCountDao.lookup(spotNumber);
		if (rateFlag != null) {
			if (TextUtils.isEmpty(ext)) {
				ext = "rateFlag=" + rateFlag;
			} else {
				ext = ext + "&rateFlag=" + rateFlag;
			}
		}

		// For example, cha data "a,b", adId 1 shows of types 3 and 5, rate flag 2 and ts 100 give
		// ext "cha=a,b&mobileAdFlag=3,5&rateFlag=2&ts=100".
		if (!TextUtils.isEmpty(ts)) {
			if (TextUtils.isEmpty(ext)) {
				ext = "ts=" + ts;
			} else {
				ext = ext + "&ts=" + ts;
			}
		}
	}

	/**
	 * Maps a few specific spot numbers to fixed comma-separated resource-type lists. Any other
	 * spot, including null, gets "1".
	 */
	private static void putFilterResType(String spotNumber, JSONObject messageRequest) throws JSONException {
		JSONObject jsonObject = messageRequest;
		String filterResType;
		if("K8EAGE8G6GM0".equals(spotNumber)
				|| "G9EOK49HRKD2".equals(spotNumber)
				|| "QMKWOO9G0I8G".equals(spotNumber)){
			filterResType = "1,2";
		} else if ("64L23GDHBD2Z".equals(spotNumber)) {
			filterResType = "1,2,4,5,8";
		} else if ("QG9UHPD0NM0I".equals(spotNumber)) {
			filterResType = "1,2,4,5";
		} else if ("56YIFRT2BGSL".equals(spotNumber)) {
			filterResType = "1,4";
		} else if ("AUK9NNFY0GW3".equals(spotNumber)) {
			filterResType = "1,2,6,9";
		} else if ("I36ZKT662I1T".equals(spotNumber)) {
			filterResType = "7";
		} else {
			filterResType = "1";
		}
		jsonObject.put("filterResType", filterResType);//按广告位排除的资源类型
	}
}
