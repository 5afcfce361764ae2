/*
 * Holds one ad's data: display texts, image and tracking URL lists, template, layout and size
 * settings, colors and a shown flag. Most members are plain getters and setters. The few derived
 * values come from positional reads of descList, template-dependent choices from imgList, color
 * parsing with a fallback, and toJson. toJson serializes a whole list, taking shared close
 * settings from its first entity.
 */
package com.fenvemex.hsad.core.databases.entity;

import android.graphics.Color;
import android.text.TextUtils;

import com.fenvemex.hsad.IWinGoods;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.model.AdExtra;
import com.fenvemex.hsad.core.model.MobileButtonInfo;
import com.fenvemex.hsad.core.ui.JsonListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataEntity implements IWinGoods {
    private int adId;
    /**
     * 0 makes isNormal true, and any other value makes it false.
     */
    private int kind;
    private int closeType;
    private int closeTime;
    private int delayTime;
    private String description;
    /**
     * Strings read by position; the first three are exposed through getFirstDesc, getSecondDesc
     * and getThirdDesc.
     */
    private List descList;
    /**
     * Image URL strings; getImgUrl, getLastImgUrl and pickResources choose among them according to
     * templateType.
     */
    private List imgList;
    private String logoUrl;
    private String buttonText;
    private String source;
    private String landingUrl;
    /**
     * Values 1 and 2 change which image getImgUrl and pickResources return.
     */
    private int templateType;
    private int actionType;
    private String title;
    protected String name;
    private String deepLink;
    private String clickUrl;
    private String trackUrl;
    private int sortOrder;
    private List impressUrls;
    private List clickUrls;
    private List closeUrls;
    private List downloadUrls;
    private List extraUrls;
    private int zone = 0;
    private MobileButtonInfo material;
    private AdExtra extra;
    private String sessionId;
    private int interval;
    private long startTime;
    private int closeStyle;
    private int maxShowCount;
    private int clickCount;
    private int priority;
    /**
     * A value of 2 makes hasExtraUrls false even when extraUrls has entries.
     */
    private int layoutType;
    private long lastShownTime;
    private int width;
    private int height;
    private int frameType;
    /**
     * Raw color text, read only through parseBgColor.
     */
    private String bgColor;
    private String textColor;
    private String subtitle;
    private boolean shown;

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List getDescList() {
        return descList;
    }

    public void setDescList(List descList) {
        this.descList = descList;
    }

    public List getImgList() {
        return imgList;
    }

    /**
     * Returns null when descList is null or empty; the element is cast to String.
     */
    public String getFirstDesc() {
        if (null != descList && descList.size() > 0) {
            return (String) this.descList.get(0);
        }
        return null;
    }

    /**
     * Needs at least three entries, otherwise returns null.
     */
    public String getThirdDesc() {
        if (null != descList && descList.size() > 2) {
            return (String) this.descList.get(2);
        }
        return null;
    }

    /**
     * Needs at least two entries, otherwise returns null.
     */
    public String getSecondDesc() {
        if (null != descList && descList.size() > 1) {
            return (String) this.descList.get(1);
        }
        return null;
    }

    @Override
    public String getImgUrl() {
        if (imgList != null) {
            int count = imgList.size();
            if (count > 0 && (templateType != 2 || count != 1)) {
                return (String) imgList.get(0);
            }
        }
        return null;
    }

    /**
     * A one-element list yields the same URL as the first image; a null or empty list yields null.
     */
    public String getLastImgUrl() {
        if (imgList != null) {
            int count = imgList.size();
            if (count > 0) {
                return (String) imgList.get(count - 1);
            }
        }
        return null;
    }

    public String getEndImgUrl() {
        return getLastImgUrl();
    }

    /**
     * Template 1 gives a one-element list holding getImgUrl, and template 2 a one-element list
     * holding getLastImgUrl. If that URL is null or empty, or for any other template, the entity's
     * own imgList object is returned, which may be null. Template 2 with ["a"] gives ["a"], while
     * template 1 with an empty list returns that empty list.
     */
    public static List pickResources(AdDataEntity entity) {
        int templateType = entity.getTemplateType();
        String url;
        if (templateType == 1) {
            url = entity.getImgUrl();
            if (!TextUtils.isEmpty(url)) {
                List result = new ArrayList();
                result.add(url);
                return result;
            }
        } else if (templateType == 2) {
            url = entity.getLastImgUrl();
            if (!TextUtils.isEmpty(url)) {
                List result = new ArrayList();
                result.add(url);
                return result;
            }
        }
        return entity.getImgList();
    }

    public void setImgList(List imgList) {
        this.imgList = imgList;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List getImpressUrls() {
        return impressUrls;
    }

    public void setImpressUrls(List impressUrls) {
        this.impressUrls = impressUrls;
    }

    public List getClickUrls() {
        return clickUrls;
    }

    public void setClickUrls(List clickUrls) {
        this.clickUrls = clickUrls;
    }

    public List getCloseUrls() {
        return closeUrls;
    }

    public void setCloseUrls(List closeUrls) {
        this.closeUrls = closeUrls;
    }

    public List getDownloadUrls() {
        return downloadUrls;
    }

    public void setDownloadUrls(List downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    public List getExtraUrls() {
        return extraUrls;
    }

    public void setExtraUrls(List extraUrls) {
        this.extraUrls = extraUrls;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public MobileButtonInfo getMaterial() {
        return material;
    }

    public void setMaterial(MobileButtonInfo material) {
        this.material = material;
    }

    public AdExtra getExtra() {
        return extra;
    }

    public void setExtra(AdExtra extra) {
        this.extra = extra;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getCloseStyle() {
        return closeStyle;
    }

    public void setCloseStyle(int closeStyle) {
        this.closeStyle = closeStyle;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * True only with at least one extra URL and a layoutType other than 2.
     */
    public boolean hasExtraUrls() {
        return extraUrls != null && extraUrls.size() > 0 && layoutType != 2;
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    /**
     * Any exception from Color.parseColor on a missing or malformed string yields def instead.
     */
    public int parseBgColor(int def) {
        try {
            return Color.parseColor(bgColor);
        } catch (Exception e) {
            return def;
        }
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Same fallback rule as parseBgColor, applied to textColor.
     */
    public int parseTextColor(int def) {
        try {
            return Color.parseColor(textColor);
        } catch (Exception e) {
            return def;
        }
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isNormal() {
        return kind == 0;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * closeType, closeTime and delayTime come from the first entity only. An empty list makes
     * get(0) throw, which is reported, and "{}" is returned.
     */
    public static String toJson(List adDataList) {
        JSONObject json = new JSONObject();
        try {
            json.put("closeType", ((AdDataEntity) adDataList.get(0)).getCloseType());
            json.put("closeTime", ((AdDataEntity) adDataList.get(0)).getCloseTime());
            json.put("delayTime", ((AdDataEntity) adDataList.get(0)).getDelayTime());
            JSONArray adArray = new JSONArray();
            for (Iterator i = adDataList.iterator(); i.hasNext();) {
                AdDataEntity entity = (AdDataEntity) i.next();
                JSONObject adJson = new JSONObject();
                // Keys desList and resList carry the description and image lists under names that
                // differ from the field names.
                adJson.put("desList", JsonListUtil.listToJsonArray(entity.getDescList()));
                adJson.put("resList", JsonListUtil.listToJsonArray(entity.getImgList()));
                adJson.put("source", entity.getSource());
                adJson.put("templateType", entity.getTemplateType());
                adJson.put("actionType", entity.getActionType());
                adArray.put(adJson);
            }
            json.put("adList", adArray);
        } catch (Exception e) {
            // A failure partway through returns the object as filled so far, for example without
            // adList.
            ErrorReporter.getInstance().reportThrowable(e);
        }
        return json.toString();
    }
}
