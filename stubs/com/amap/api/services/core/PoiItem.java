/* Stand-in for the AMap search SDK's PoiItem: one point of interest (id, place, title, address, city, district, phone, opening time), parcelable. */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PlaceData.poiItem fills it from places.json; writeToParcel and createFromParcel use this stub's
 * own field order, so a field added to one must go to the same place in the other, and photos are
 * not parcelled, so a read copy starts with an empty list.
 */
public class PoiItem implements Parcelable {

    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String cityName;
    private String adName;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** The street address. */
    public String getSnippet() {
        return snippet;
    }

    /** Photos of the place; the search replacement's data has none. */
    public java.util.List<com.amap.api.services.poisearch.Photo> getPhotos() {
        return photos;
    }

    public com.amap.api.services.poisearch.PoiItemExtension getPoiExtension() {
        return poiExtension;
    }

    public void setPoiExtension(com.amap.api.services.poisearch.PoiItemExtension poiExtension) {
        this.poiExtension = poiExtension;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    private java.util.List<com.amap.api.services.poisearch.Photo> photos = new java.util.ArrayList<>();
    private com.amap.api.services.poisearch.PoiItemExtension poiExtension;
    private String tel;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /** The district name. */
    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(cityName);
        dest.writeString(adName);
        dest.writeString(tel);
        // Only the extension's opening time is parcelled; a null extension travels as a null
        // string and is read back as null.
        dest.writeString(poiExtension == null ? null : poiExtension.getOpentime());
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel source) {
            String poiId = source.readString();
            LatLonPoint point = source.readParcelable(LatLonPoint.class.getClassLoader());
            String title = source.readString();
            String snippet = source.readString();
            PoiItem item = new PoiItem(poiId, point, title, snippet);
            item.cityName = source.readString();
            item.adName = source.readString();
            item.tel = source.readString();
            String opentime = source.readString();
            item.poiExtension = opentime == null ? null : new com.amap.api.services.poisearch.PoiItemExtension(opentime);
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
