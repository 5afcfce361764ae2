/*
 * Carries seven city fields (an id, a name, a code, two int flags, a card name and a currency
 * string) and makes them Parcelable. No field is checked or derived, and the accessors store and
 * return values unchanged. After the no-arg constructor the ints are 0 and the strings null.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取城市信息 返回的值
 */

public class CityinfoBycodeBean implements Parcelable {

    private int cityid;
    private String cityname;
    private String citycode;
    private int ishot;
    /**
     * ishot and ischina are raw int flags with no helper methods in this class, so callers compare
     * the numbers themselves.
     */
    private int ischina;
    private String cardname;
    private String currency;

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public int getIschina() {
        return ischina;
    }

    public void setIschina(int ischina) {
        this.ischina = ischina;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int, two strings, two ints and two strings, and the Parcel constructor reads
        // the identical sequence, so a new field must go at the same position in both methods.
        dest.writeInt(this.cityid);
        dest.writeString(this.cityname);
        dest.writeString(this.citycode);
        dest.writeInt(this.ishot);
        dest.writeInt(this.ischina);
        dest.writeString(this.cardname);
        dest.writeString(this.currency);
    }

    public CityinfoBycodeBean() {
    }

    /**
     * Each read takes the next value in the parcel, so if ishot and ischina were read in swapped
     * order the read would still succeed but silently exchange the two flags.
     */
    protected CityinfoBycodeBean(Parcel in) {
        this.cityid = in.readInt();
        this.cityname = in.readString();
        this.citycode = in.readString();
        this.ishot = in.readInt();
        this.ischina = in.readInt();
        this.cardname = in.readString();
        this.currency = in.readString();
    }

    public static final Parcelable.Creator<CityinfoBycodeBean> CREATOR = new Parcelable.Creator<CityinfoBycodeBean>() {
        @Override
        public CityinfoBycodeBean createFromParcel(Parcel source) {
            return new CityinfoBycodeBean(source);
        }

        @Override
        public CityinfoBycodeBean[] newArray(int size) {
            return new CityinfoBycodeBean[size];
        }
    };
}
