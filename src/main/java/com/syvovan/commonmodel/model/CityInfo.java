/*
 * Describes one city, with its names, codes, currency, current metro map id, version stamps and a
 * set of 0/1 feature flags. It is stored as a LitePal row and passed between Android components as
 * a Parcelable. The public constants give the value that marks a flag as on. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order, and that order differs from
 * the declaration order.
 */
package com.syvovan.commonmodel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * Only the fields listed in writeToParcel cross a parcel; state kept in the LitePal base class is
 * not written.
 */
public class CityInfo extends LitePalSupport implements Parcelable {
    private int cityid;
    private String cityname;
    private String citycode;
    private String cityword;

    /**
     * nullable = false makes the column NOT NULL, which a primitive int always satisfies, because
     * an unset field is saved as 0.
     */
    @Column(nullable = false)
    private int mapid;//当前展示的地铁地图id
    private int datatime;
    private String cardname;//公交卡名称
    private String currency;//货币名称（计价单位）
    private int ishot;//是否热门城市：0.非热门 1.热门
    private int ischina;//是否中国城市：0.非中国 1.中国
    private String amapcode;  //城市高德地图代码
    @Column(nullable = false)
    private int iswifi; //是否有WIFI：0. 没有 1.有
    @Column(nullable = false)
    private int iscont; //是否有地图内容（附近、周边）0.没有 1.有
    @Column(nullable = false)
    private int ismsg; //是否有公告、广告消息：0. 没有 1.有
    @Column(nullable = false)
    private int isnear; //是否显示靠近首页入口：0.不显示 1.显示
    private String logopic; //当前城市logo，有logo显示logo且不显示背景

    @Column(nullable = false)
    private int islmark;    //是否显示观光打卡 1显示 0不显示
    @Column(nullable = false)
    private int istopic;    //是否显示话题和展示场景 1显示 0不显示

    /**
     * This version value is kept apart from datatime, so the city record and its metro map can
     * change independently.
     */
    private int metroDatatime;//地铁地图的版本号

    /**
     * Each of these constants equals 1, so a flag field matches one only when it holds 1, and the
     * default 0 reads as off.
     */
    public static final int WIFI_CAN_USE = 1;
    public static final int IS_CHIAN = 1;
    public static final int IS_SHOW_SCENIC_SPOT = 1;
    public static final int IS_SHOW_ADVENTURE = 1;
    public static final int IS_SHOW_STATION_BESIDES = 1;
    public static final int IS_SHOW_CITY_BESIDES = 1;
    public static final int IS_SHOW_MESSAGE = 1;

    public int getIswifi() {
        return iswifi;
    }

    public void setIswifi(int iswifi) {
        this.iswifi = iswifi;
    }

    public int getIscont() {
        return iscont;
    }

    public void setIscont(int iscont) {
        this.iscont = iscont;
    }

    public int getIsmsg() {
        return ismsg;
    }

    public void setIsmsg(int ismsg) {
        this.ismsg = ismsg;
    }


    public int getIsnear() {
        return isnear;
    }

    public void setIsnear(int isnear) {
        this.isnear = isnear;
    }

    public String getLogopic() {
        return logopic;
    }

    public void setLogopic(String logopic) {
        this.logopic = logopic;
    }

    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    public int getMetroDatatime() {
        return metroDatatime;
    }

    public void setMetroDatatime(int metroDatatime) {
        this.metroDatatime = metroDatatime;
    }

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

    public String getCityword() {
        return cityword;
    }

    public void setCityword(String cityword) {
        this.cityword = cityword;
    }

    public int getDatatime() {
        return datatime;
    }

    public void setDatatime(int datatime) {
        this.datatime = datatime;
    }

    /**
     * LitePal builds objects through a no-argument constructor when it loads rows, so this
     * constructor must stay.
     */
    public CityInfo() {}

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

    public String getAmapcode() {
        return amapcode;
    }

    public void setAmapcode(String amapcode) {
        this.amapcode = amapcode;
    }

    public int getIslmark() {
        return islmark;
    }

    public void setIslmark(int islmark) {
        this.islmark = islmark;
    }

    public int getIstopic() {
        return istopic;
    }

    public void setIstopic(int istopic) {
        this.istopic = istopic;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format: adding or moving a field means changing this method and
     * the Parcel constructor at the same position, because one mismatch shifts every value read
     * after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cityid);
        dest.writeString(this.cityname);
        dest.writeString(this.citycode);
        dest.writeString(this.cityword);
        dest.writeString(this.cardname);
        dest.writeString(this.currency);
        dest.writeInt(this.ishot);
        dest.writeInt(this.ischina);
        dest.writeInt(this.datatime);
        dest.writeString(this.amapcode);
        dest.writeInt(this.mapid);
        // writeString accepts null, so a city without a logo comes back with a null logopic.
        dest.writeString(this.logopic);
        dest.writeInt(this.iswifi);
        dest.writeInt(this.iscont);
        dest.writeInt(this.ismsg);
        dest.writeInt(this.isnear);
        dest.writeInt(this.islmark);
        dest.writeInt(this.istopic);

        dest.writeInt(this.metroDatatime);
    }

    /**
     * Reads in the same order as writeToParcel, for example the ninth value read is datatime,
     * because it was the ninth written.
     */
    protected CityInfo(Parcel in) {
        this.cityid = in.readInt();
        this.cityname = in.readString();
        this.citycode = in.readString();
        this.cityword = in.readString();
        this.cardname = in.readString();
        this.currency = in.readString();
        this.ishot = in.readInt();
        this.ischina = in.readInt();
        this.datatime = in.readInt();
        this.amapcode = in.readString();
        this.mapid = in.readInt();
        this.logopic = in.readString();
        this.iswifi = in.readInt();
        this.iscont = in.readInt();
        this.ismsg = in.readInt();
        this.isnear = in.readInt();
        this.islmark = in.readInt();
        this.istopic = in.readInt();

        this.metroDatatime = in.readInt();
    }

    /**
     * Android finds this field by its name, CREATOR, when it rebuilds CityInfo objects from a
     * parcel, and newArray serves typed array reads.
     */
    public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel source) {
            return new CityInfo(source);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };
}
