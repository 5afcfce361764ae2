/*
 * Builds and sends an ad request for one spot, then turns the server's answer into stored
 * AdDataEntity records. request() fills a RequestEnvelope from SdkConfig and from caller-supplied
 * tags, starts a pipe-separated trace string and submits an AdFetchTask. The task's result flows
 * through AdRequestCallback into handleResponse. handleResponse inserts an optional window ad and
 * each list ad through DataManager, updates per-spot counters and passes the saved entities to the
 * listener. The fields trace, reqParams, spotNumber and listener are set by request() and read by
 * the callback, so each instance serves one request at a time.
 */
package com.fenvemex.hsad.core.sync;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenvemex.hsad.core.config.SdkConfig;
import com.fenvemex.hsad.core.databases.cache.AdCountDao;
import com.fenvemex.hsad.core.databases.cache.KeyValueDao;
import com.fenvemex.hsad.core.databases.cache.LogDao;
import com.fenvemex.hsad.core.databases.cache.ShowCountDao;
import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.databases.entity.CountRecord;
import com.fenvemex.hsad.core.databases.entity.ExtendedServerInfo;
import com.fenvemex.hsad.core.databases.entity.ServerInfo;
import com.fenvemex.hsad.core.databases.entity.ShowRecord;
import com.fenvemex.hsad.core.databases.entity.TrackRecord;
import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;
import com.fenvemex.hsad.core.interfaces.ResultCallback;
import com.fenvemex.hsad.core.task.AdFetchTask;
import com.fenvemex.hsad.core.task.TaskExecutor;
import com.fenvemex.hsad.core.manager.DataManager;
import com.fenvemex.hsad.core.model.AdData2;
import com.fenvemex.hsad.core.model.AdDataItem;
import com.fenvemex.hsad.core.model.AdRequest;
import com.fenvemex.hsad.core.model.AdSettings;
import com.fenvemex.hsad.core.model.DeviceInfo2;
import com.fenvemex.hsad.core.model.ExtItem;
import com.fenvemex.hsad.core.model.ExtListResponse;
import com.fenvemex.hsad.core.model.RequestEnvelope;
import com.fenvemex.hsad.core.model.RequestHeader;
import com.fenvemex.hsad.core.ui.CryptoUtil;
import com.fenvemex.hsad.core.ui.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdRequester {
    private AdFetchTask requestTask;
    /**
     * Created together with this instance so the callback can reach the package-private fields
     * that request() sets.
     */
    private ResultCallback responseCallback = new AdRequestCallback(this);
    String spotNumber;
    ResultCallback listener;
    /**
     * Pipe-separated log line for one request. The placeholders #respTime# and #netType# stay in
     * it until reportTiming fills them in and saves the line.
     */
    StringBuilder trace;
    private int adType;
    private AdRequest reqParams;
    LogDao reqLogger;

    /**
     * Fails at once with code 12004 for an empty spotNumber and leaves every field unchanged.
     * Otherwise it resets the log DAO and the trace, records the start time, copies device values
     * from tags when tags is given and submits the fetch. The call returns before any response
     * arrives.
     */
    public void request(int adType, String spotNumber, int pageSize, ContentValues tags, String ts, ResultCallback listener) {
        if (TextUtils.isEmpty(spotNumber)) {
            listener.onFailed(12004, "spotNumber isEmpty", null);
            return;
        }
        reqLogger = new LogDao();
        Logger2.requestStartTime = System.currentTimeMillis();
        trace = new StringBuilder();
        // The trace starts with the local start time as fourteen digits, from year down to second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        trace.append(sdf.format(new Date(Logger2.requestStartTime)));
        Logger2.logDebug("startReq:" + Logger2.requestStartTime);
        trace.append("|");
        trace.append("#respTime#");
        this.adType = adType;
        this.spotNumber = spotNumber;
        this.listener = listener;

        SdkConfig configStore = SdkConfig.getInstance();
        String appId = configStore.getAppId();
        RequestEnvelope envelope = new RequestEnvelope();
        RequestHeader header = new RequestHeader();
        header.setToken(appId);
        header.setReqTime(Logger2.requestStartTime);
        envelope.setHeader(header);

        this.reqParams = new AdRequest(spotNumber);
        reqParams.setFlagMode(adType);
        reqParams.setPageSize(pageSize);
        reqParams.setChannelCode(configStore.getChannel());
        reqParams.setAppNumber(appId);
        reqParams.setTs(ts);
        AppInstallChecker installChecker = AppInstallChecker.getInstance();
        DeviceInfo2 deviceInfo = reqParams.getDeviceInfo();
        String regionName = null;
        // Tags are optional. Without them the device code, IMSI, mac, uid and the other device
        // values keep what those objects already hold. Several setters here are static on
        // DeviceInfo2 or act on the AppInstallChecker singleton, so those values outlast this
        // request.
        if (tags != null) {
            installChecker.setMacAddress(tags.getAsString("mac"));
            DeviceInfo2.setDeviceCode(tags.getAsString("deviceCode"));
            DeviceInfo2.setImsi(tags.getAsString("imsi"));
            deviceInfo.setLineCode(tags.getAsString("lineCode"));
            regionName = tags.getAsString("regionName");
            deviceInfo.setMobile(tags.getAsString("mobile"));
            deviceInfo.setSiteCode(tags.getAsString("siteCode"));
            deviceInfo.setLongitude(tags.getAsDouble("longitude"));
            deviceInfo.setLatitude(tags.getAsDouble("latitude"));
            DeviceInfo2.setUid(tags.getAsString("uid"));
        }
        String regionRet;
        // A caller-supplied region wins, with every "市" removed, so "杭州市" becomes "杭州". Otherwise
        // the region stored in SdkConfig is used.
        if (TextUtils.isEmpty(regionName)) {
            regionRet = configStore.getRegionName();
        } else {
            regionRet = regionName.replace("市", "");
        }
        deviceInfo.setRegionName(regionRet);
        // After the timestamp and the time placeholder, the trace records mobile, device code,
        // mac, OS release, the network placeholder, spot, region, line code and site code, in that
        // order. The result fields are appended later by handleResponse or by the failure
        // callback.
        trace.append("|");
        trace.append(deviceInfo.getMobile());
        trace.append("|");
        trace.append(DeviceInfo2.getDeviceCode());
        trace.append("#notChangeInfo#");
        trace.append("|");
        trace.append(installChecker.getMacAddress());
        trace.append("|");
        trace.append(android.os.Build.VERSION.RELEASE);
        trace.append("|");
        trace.append("#netType#");
        trace.append("|");
        trace.append(this.spotNumber);
        trace.append("|");
        trace.append(regionRet);
        trace.append("|");
        trace.append(deviceInfo.getLineCode());
        trace.append("|");
        trace.append(deviceInfo.getSiteCode());
        envelope.setBody(reqParams);

        requestTask = new AdFetchTask();
        requestTask.setRequestParams(envelope);
        requestTask.setCallback(responseCallback);
        // The cached executor runs the task off the calling thread, and both outcomes come back
        // through responseCallback.
        TaskExecutor.getCachedExecutor().submit(requestTask);
    }

    /**
     * Does nothing before the first request(); after that it cancels the most recently submitted
     * task.
     */
    public void cancel() {
        if (requestTask != null) {
            requestTask.cancel();
        }
    }

    /**
     * Finds the first "sdkKey" entry in the ext list. When the response carries no data, a
     * non-empty sdkKey alone is returned as a single entity with only its subtitle set; without an
     * sdkKey the request fails with 12003.
     */
    void handleResponse(ExtListResponse response) {
        List<ExtItem> extList = response.getExtList();
        String sdkKey = null;
        if (extList != null && extList.size() > 0) {
            for (ExtItem item : extList) {
                if ("sdkKey".equals(item.getKey())) {
                    sdkKey = item.getValue();
                    break;
                }
            }
        }
        AdSettings data = (AdSettings) response.getData();
        if (data != null) {
            ShowCountDao showCountLogger = new ShowCountDao();
            showCountLogger.setLimit(data.getMobileLimit());
            DataManager dataManager = DataManager.getInstance();
            long now = System.currentTimeMillis();
            int frameType = 0;
            AdDataEntity wtsData = null;
            AdDataItem wtsDataItem = data.getWinAd();
            // The window ad, when present, is stored first with template type 5. Its insert result
            // becomes frameType and is stamped on every list ad. A non-positive result aborts the
            // whole response with 14002.
            if (wtsDataItem != null) {
                wtsData = buildAdEntity(wtsDataItem, spotNumber, now, reqParams.getDeviceInfo());
                wtsData.setTemplateType(5);
                frameType = dataManager.insert(wtsData);
                if (frameType <= 0) {
                    responseCallback.onFailed(14002, "", null);
                    return;
                }
            }
            List<AdData2> items = data.getAdList();
            // An absent or empty ad list fails with 12003, even if a window ad was already
            // inserted.
            if (items == null) {
                responseCallback.onFailed(12003, spotNumber, null);
                return;
            }
            int count = items.size();
            if (count <= 0) {
                responseCallback.onFailed(12003, spotNumber, null);
                return;
            }
            List<AdDataEntity> retList = new ArrayList<>();
            int result = 0;
            // When the window ad's action type is 3, a non-empty brand from the first list ad
            // replaces its button text. Setting result to 1 means the window ad alone cannot count
            // as success.
            if (wtsData != null) {
                if (wtsData.getActionType() == 3) {
                    String store = items.get(0).getBrand();
                    if (!TextUtils.isEmpty(store)) {
                        wtsData.setButtonText(store);
                    }
                }
                retList.add(wtsData);
                result = 1;
                recordEvent(showCountLogger, data, items.get(0), wtsDataItem.getWinId(), spotNumber, adType, now);
            }
            AdCountDao countDao = new AdCountDao();
            for (int i = 0; i < count; ++i) {
                AdData2 item = items.get(i);
                AdDataEntity itemData = buildChildEntity(data, item, spotNumber, now, reqParams.getDeviceInfo());
                // List ads of type 2 or 3 also register a rate-limit record, keyed by spot and ad
                // id, in AdCountDao.
                switch (item.getAdType()) {
                    case 2:
                    case 3:
                        CountRecord record = new CountRecord();
                        record.setSlot(spotNumber);
                        record.setAdId(item.getWinId());
                        record.setLimit(item.getRateLimit());
                        countDao.recordCount(record);
                        break;
                    default:
                        break;
                }
                itemData.setFrameType(frameType);
                long itemResult = dataManager.insert(itemData);
                // Only ads whose insert succeeded are returned. Events and the zone, material,
                // extra and sdkKey-subtitle fields are handled only when there is no window ad.
                // These fields are set after the insert, on the in-memory entity that is handed to
                // the listener.
                if (itemResult > 0) {
                    retList.add(itemData);
                    if (wtsData == null) {
                        recordEvent(showCountLogger, data, item, item.getWinId(), spotNumber, this.adType, now);
                        itemData.setZone(item.getExtType());
                        itemData.setMaterial(item.getExtMobile());
                        itemData.setExtra(item.getExtInfo());
                        itemData.setSubtitle(sdkKey);
                    }
                }
            }
            // Success needs at least one list ad beyond the window ad. With a window ad and two
            // list ads of which one insert fails, retList holds 2 > 1 and succeeds. With a window
            // ad and every list insert failing, 1 > 1 is false and the request fails with 12003.
            if (retList.size() > result) {
                String cost = String.valueOf(now - Logger2.requestStartTime);
                Logger2.logDebug("endReqOk:" + now + ",HS:" + cost);
                listener.onSuccess(retList);
                trace.append("|");
                trace.append("0");
                trace.append("|");
                // The success trace gets result code 0 and the first list ad's id, whether or not
                // that ad's own insert succeeded.
                trace.append(items.get(0).getWinId());
                reportTiming(cost);
            } else {
                responseCallback.onFailed(12003, spotNumber, null);
            }
        } else {
            if (!TextUtils.isEmpty(sdkKey)) {
                List<AdDataEntity> retList = new ArrayList<>();
                AdDataEntity entity = new AdDataEntity();
                entity.setSubtitle(sdkKey);
                retList.add(entity);
                listener.onSuccess(retList);
            } else {
                responseCallback.onFailed(12003, spotNumber, null);
            }
        }
    }

    /**
     * Appends the request's ext string followed by the coordinates and a fixed apiVersion. For
     * example, ext "a=1" with coordinates 120.1 and 30.2 gives
     * "a=1&longitude=120.1&latitude=30.2&apiVersion=3.1". It then fills the #respTime# and
     * #netType# placeholders and saves the line through reqLogger. It must run after request(),
     * because it reads reqParams and reqLogger.
     */
    void reportTiming(String cost) {
        trace.append("|");
        DeviceInfo2 deviceInfo = reqParams.getDeviceInfo();
        String ext = reqParams.getExt();
        if (TextUtils.isEmpty(ext)) {
            ext = "longitude=";
        } else {
            ext += "&longitude=";
        }
        ext += deviceInfo.getLongitude();
        ext += "&latitude=";
        ext += deviceInfo.getLatitude();
        ext += "&apiVersion=3.1";
        trace.append(ext);
        reqLogger.insertLog(trace.toString().replace("#respTime#", cost).replace("#netType#", String.valueOf(deviceInfo.getNetworkType())));
    }

    /**
     * Maps server fields onto AdDataEntity, often under different names: action URL into title,
     * deep link into name, package name into track URL, template key into deep link and report
     * type into sort order. A title such as "Sale{{wz:#fff, bg:#000}}" yields the title "Sale",
     * text color "#fff" and background "#000". Spaces inside the braces are removed before
     * splitting on commas.
     */
    private static AdDataEntity buildAdEntity(AdDataItem data, String id, long now,
                                              DeviceInfo2 deviceInfo) {
        AdDataEntity item = new AdDataEntity();
        item.setKind(data.getWinId());
        List<String> descList = new ArrayList<>();
        String titleRet = data.getTitle();
        if (!TextUtils.isEmpty(titleRet)) {
            int start = titleRet.indexOf("{{");
            // The style block is used only when "{{" appears after at least one character and a
            // closing "}}" follows it. Otherwise the title is kept exactly as sent.
            if (start > 0) {
                int end = titleRet.indexOf("}}", start + 2);
                if (end > 0) {
                    String style = titleRet.substring(start + 2, end);
                    style = style.replace(" ", "");
                    for (String one : style.split(",")) {
                        if (one.startsWith("wz:")) {
                            one = one.replace("wz:", "");
                            item.setTextColor(one);
                        } else if (one.startsWith("bg:")) {
                            one = one.replace("bg:", "");
                            item.setBgColor(one);
                        }
                    }
                    titleRet = titleRet.substring(0, start);
                }
            }
        }
        descList.add(titleRet);
        descList.add(data.getDescription());
        descList.add(data.getSubTitle());
        item.setDescList(descList);
        item.setDeepLink(data.getTemplateKey());
        item.setActionType(data.getActionType());
        item.setButtonText(data.getBrand());
        item.setTitle(data.getActionUrl());
        item.setName(data.getDeepLink());
        item.setTrackUrl(data.getPackageName());
        item.setSortOrder(data.getReportType());
        // A missing coordinate becomes empty text, so its placeholders are replaced with an empty
        // value rather than left in the URLs.
        String longitudeRet = deviceInfo.getLongitude() == null ? "" : String.valueOf(deviceInfo.getLongitude());
        String latitudeRet = deviceInfo.getLatitude() == null ? "" : String.valueOf(deviceInfo.getLatitude());
        // Coordinates are substituted into the four raw URL JSON strings before parsing, and the
        // result also overwrites the strings on the source item. After parsing, showUrls become
        // impression URLs and clickUrls become click URLs, while downloadUrls are stored as close
        // URLs and installUrls as download URLs.
        data.showUrls = replaceCoordinates(data.showUrls, longitudeRet, latitudeRet);
        data.clickUrls = replaceCoordinates(data.clickUrls, longitudeRet, latitudeRet);
        data.downloadUrls = replaceCoordinates(data.downloadUrls, longitudeRet, latitudeRet);
        data.installUrls = replaceCoordinates(data.installUrls, longitudeRet, latitudeRet);
        item.setImpressUrls(parseJsonList(data.showUrls, ServerInfo.class));
        item.setClickUrls(parseJsonList(data.clickUrls, ServerInfo.class));
        item.setCloseUrls(parseJsonList(data.downloadUrls, ServerInfo.class));
        item.setDownloadUrls(parseJsonList(data.installUrls, ServerInfo.class));
        item.setSessionId(id);
        item.setLastShownTime(now);
        return item;
    }

    // 替换地址栏经纬度等参数
    private static String replaceCoordinates(final String urlsStr, final String longitudeRet,
                                             final String latitudeRet) {
        // Hashed placeholders receive CryptoUtil.md5Hex of the coordinate text and plain
        // placeholders receive the text itself. Empty or null input is returned unchanged.
        if (TextUtils.isEmpty(urlsStr)) {
            return urlsStr;
        }
        return urlsStr.replace("__y_longitude__", CryptoUtil.md5Hex(longitudeRet))
                .replace("__longitude__", longitudeRet)
                .replace("__y_latitude__", CryptoUtil.md5Hex(latitudeRet))
                .replace("__latitude__", latitudeRet);
    }

    /**
     * Adds the list-ad fields and the spot-wide close and delay settings to the result of
     * buildAdEntity. Video monitor entries are parsed as JSON objects carrying url and progress.
     */
    private static AdDataEntity buildChildEntity(AdSettings adSettings, AdData2 data, String id, long now,
                                                 DeviceInfo2 deviceInfo) {
        AdDataEntity item = buildAdEntity(data, id, now, deviceInfo);
        item.setCloseType(adSettings.getCloseType());
        item.setCloseTime(adSettings.getCloseTime());
        item.setDelayTime(adSettings.getDelayTime());
        item.setDescription(data.getAdNumber());
        item.setImgList(data.getResList());
        item.setLogoUrl(data.getIconUrl());
        item.setSource(data.getSource());
        item.setLandingUrl(data.getTemplateUrl());
        item.setTemplateType(data.getTemplateType());
        item.setClickUrl(data.getScale());
        String longitudeRet = deviceInfo.getLongitude() == null ? "" : String.valueOf(deviceInfo.getLongitude());
        String latitudeRet = deviceInfo.getLatitude() == null ? "" : String.valueOf(deviceInfo.getLatitude());
        data.videoMonitors = replaceCoordinates(data.videoMonitors, longitudeRet, latitudeRet);
        List<ExtendedServerInfo> extList = parseJsonList(data.videoMonitors, ExtendedServerInfo.class);
        // Sorting is skipped for null or single-entry lists, which are stored as they are.
        int listSize = extList != null ? extList.size() : 0;
        if (listSize > 1) {
            Collections.sort(extList, new AdDataComparator());
        }

        item.setExtraUrls(extList);
        return item;
    }

    /**
     * 记录广告推送类型
     *
     * @param showCountLogger 推送计数器
     * @param adSettings      全局配置
     * @param data            广告属性
     * @param id              AD编号
     * @param requestId       广告请求代码
     * @param adType          请求广告对象类型
     * @param timestamp       当前时间
     */
    private void recordEvent(ShowCountDao showCountLogger, AdSettings adSettings, AdData2 data,
                             int id, String requestId, int adType, long timestamp) {
        ShowRecord record = null;
        // Type 2 ads add their id to the spot counter only when the request type is 3. Type 4 ads
        // record a show entry keyed by the mobile value with the spot's mobile limit, and are
        // skipped when no mobile is known. In that entry the adId field is 2 for template type 5
        // and 1 otherwise, while the type field carries the ad id.
        switch (data.getAdType()) {
            case 2:
                if (adType == 3) {
                    saveCounter(requestId, timestamp, id);
                }
                break;

            case 4:
                String appKey = reqParams.getDeviceInfo().getMobile();
                if (!TextUtils.isEmpty(appKey)) {
                    record = new ShowRecord();
                    record.setSlot(requestId);
                    record.setAdId(data.getTemplateType() == 5 ? 2 : 1);
                    record.setType(id);
                    record.setAppKey(appKey);
                    record.setLimit(adSettings.getMobileLimit());
                    showCountLogger.recordShow(record);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 更新广告计数器
     *
     * @param requestId 广告请求代码
     * @param timestamp 更新时间
     * @param adId      广告ID
     */
    void saveCounter(String requestId, long timestamp, int adId) {
        // A double-checked lookup in the shared static AdRequest.spotCache keeps one TrackRecord
        // per spot. newRelease marks that this call created the record, so it must insert the row
        // rather than update it. If the insert returns -1, the record is dropped from the cache so
        // a later call tries the insert again.
        boolean newRelease = false;
        TrackRecord record = (TrackRecord) AdRequest.spotCache.get(requestId);
        if (record == null) {
            synchronized (AdRequest.spotCache) {
                record = (TrackRecord) AdRequest.spotCache.get(requestId);
                if (record == null) {
                    record = new TrackRecord();
                    record.setName(requestId);
                    AdRequest.spotCache.put(requestId, record);
                    newRelease = true;
                }
            }
        }
        // Locking on the record serialises concurrent changes to the same spot's id list and to
        // its database row.
        synchronized (record) {
            record.setTime(timestamp);
            record.setData(appendToken(record.getData(), String.valueOf(adId)));

            KeyValueDao dao = new KeyValueDao();
            if (newRelease) {
                long rowId = dao.insert(record);
                if (rowId == -1) {
                    synchronized (AdRequest.spotCache) {
                        AdRequest.spotCache.remove(requestId);
                    }
                }
            } else {
                dao.updateEntry(record);
            }
        }
    }

    /**
     * 记录广告计数器最近查看广告记录
     *
     * @param matter 广告记录数组
     * @param item   待插入新项目
     * @return 返回更新后的记录
     */
    private static String appendToken(String matter, String item) {
        // Keeps each id once and moves the newest to the end. For example, "3,5" with 7 gives
        // "3,5,7", "3,5,7" with 5 gives "3,7,5", "5,3" with 5 gives "3,5", and "5" with 5 stays
        // "5". A null or empty list simply becomes the item.
        if (TextUtils.isEmpty(matter)) {
            return item;
        }
        // Matching is by whole comma-separated id, so id 1 is not found inside "11".
        int index = ("," + matter + ",").indexOf("," + item + ",");
        if (index < 0) {
            matter += ("," + item);
        } else if (index == 0) {
            matter = matter.substring(item.length());
            int length = matter.length();
            if (length > 0) {
                matter = matter.substring(1);
                matter += ("," + item);
            } else {
                matter = item;
            }
        } else {
            matter = matter.substring(0, index - 1) + matter.substring(index + item.length());
            matter += ("," + item);
        }
        return matter;
    }

    /**
     * Returns null for empty text or an empty array. clazz must be ServerInfo or a subclass with a
     * no-argument constructor. ExtendedServerInfo elements are parsed as JSON objects, and any
     * other class takes the element text as its URL. On an error the method logs it and returns
     * whatever was collected so far, which is null if the array itself did not parse.
     */
    private static List parseJsonList(String value, Class clazz) {
        List list = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray array = new JSONArray(value);
                int length = array.length();
                if (length > 0) {
                    list = new ArrayList();
                    for (int index = 0; index < length; index++) {
                        ServerInfo item;
                        String url = array.optString(index);
                        item = (ServerInfo) clazz.newInstance();
                        if (item instanceof ExtendedServerInfo) {
                            ExtendedServerInfo info = (ExtendedServerInfo) item;
                            JSONObject obj = new JSONObject(url);
                            info.url = obj.optString("url");
                            info.level = obj.optInt("progress");
                        } else {
                            item.url = url;
                        }
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                Logger2.logThrowable(e);
            }
        }
        return list;
    }
}
