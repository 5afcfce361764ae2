/*
 * Describes one station of a city map: its names, its map position (mapx, mapy), its coordinates,
 * its facility flags, the lines through it and its line logos. LitePal stores it, and it is passed
 * between components as a Parcelable. The fields marked @Column(ignore = true) (mapzoom, lineids
 * and linelogosList) are not stored in the table, but they still travel through the Parcel.
 * linelogos holds a JSON array string that getLinelogosList parses once and caches in
 * linelogosList.
 */
package com.syvovan.commonmodel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 城市图的Item的信息
 **/
public class MetroStat extends LitePalSupport implements Parcelable {
    //       "statid": 73,
//        "statname": "苹果园",
//        "statpname": "石景山区",
//        "mapx": 16,
//        "mapy": 59,
//        "iswc": 1,
//        "istransfer": 0,
//        "isrecharge": 0,
//        "isbarrierfree": 0,
//        "lineids": [
//        2,
//        1
//                ],
//        "linelogos": ""
    private int statid;
    private String statname;
    private String statpname;

    private int mapx; // 地图 x 坐标
    private int mapy; // 地图 y 坐标
    // 下面是一些统计属性
    private int iswc; // 1是有厕所
    private int wrank;
    private double longitude; // 经度
    /**
     * This field is kept out of the LitePal table, so its value is lost after a save and reload.
     * It is still written into the Parcel, so it survives being passed between components.
     */
    @Column(ignore = true)
    private int mapzoom;
    private double latitude; // 纬度

    private int istransfer; // 是否是中转站
    private int isrecharge; // 是否能充值
    private int isbarrierfree; // 是否是无障碍站点
    private int isatm; // 是否有ATM 1：有 0无


    /**
     * Not stored in the LitePal table, so a station read from the database has lineids null until
     * setLineids is called. The Parcel constructor always produces a non-null list; the sample
     * shows values such as [2, 1].
     */
    @Column(ignore = true)
    private List<Integer> lineids; // 这个站点有哪些相关的线路

    /** 自定义属性 */
    /**
     * 站点有哪些线路名称图标
     */
    private String linelogos;
    /**
     * Cache that getLinelogosList fills from linelogos. Because it is not stored in the table, it
     * is null after a load and is rebuilt on first access.
     */
    @Column(ignore = true)
    private List<String> linelogosList;
    /**
     * LitePal creates this column as NOT NULL; the int defaults to 0 if it is never set.
     */
    @Column(nullable = false)
    private int mapid;

    private int lineid;
    private int cityid;
    private int datatime; // 添加时间

    private String statsname; // 站点名称拼音缩写，地铁站点搜索需要
    private String looptag; // Y是环线上的站点 N不是环线上的站点

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getWrank() {
        return wrank;
    }

    public void setWrank(int wrank) {
        this.wrank = wrank;
    }

    public int getIsatm() {
        return isatm;
    }

    public void setIsatm(int isatm) {
        this.isatm = isatm;
    }

    public String getLooptag() {
        return looptag;
    }

    public void setLooptag(String looptag) {
        this.looptag = looptag;
    }

    /**
     * Parses linelogos only on the first call and caches the result. For example, the JSON text
     * ["a","b"] gives [a, b], while null or the empty string shown in the sample gives an empty
     * list. The cached list itself is returned, so changes a caller makes to it stay in this
     * object.
     */
    public List<String> getLinelogosList() {
        if (linelogosList == null) {
            linelogosList = new ArrayList<>();
            if(!TextUtils.isEmpty(linelogos)){
                // On malformed JSON the trace is printed and any entries added before the failure
                // are kept. Since the list is now non-null it is never parsed again, and
                // setLinelogos does not clear it, so new logos only appear after
                // setLinelogosList(null).
                try {
                    JSONArray linelogsArray = new JSONArray(linelogos);
                    for (int i = 0; i < linelogsArray.length(); i++) {
                        linelogosList.add(linelogsArray.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return linelogosList;
    }

    public void setLinelogosList(List<String> linelogosList) {
        this.linelogosList = linelogosList;
    }

    public String getLinelogos() {
        return linelogos;
    }

    public void setLinelogos(String linelogos) {
        this.linelogos = linelogos;
    }

    public int getLineid() {
        return lineid;
    }

    public void setLineid(int lineid) {
        this.lineid = lineid;
    }

    /**
     * Copies fields one by one from another station and throws NullPointerException if metroStat
     * is null. lineids is assigned by reference, so both objects share one list. linelogosList
     * starts null here, so the copy parses linelogos on its first getLinelogosList call, and
     * mapzoom is left at 0.
     */
    public MetroStat(MetroStat metroStat) {
        statid = metroStat.statid;
        statname = metroStat.statname;
        statpname = metroStat.statpname;
        mapx = metroStat.mapx;
        mapy = metroStat.mapy;
        iswc = metroStat.iswc;
        istransfer = metroStat.istransfer;
        isrecharge = metroStat.isrecharge;
        isbarrierfree = metroStat.isbarrierfree;
        lineids = metroStat.lineids;
        datatime = metroStat.datatime;
        statsname = metroStat.statsname;
        cityid = metroStat.cityid;
        wrank = metroStat.wrank;
        lineid = metroStat.lineid;
        linelogos = metroStat.linelogos;
        longitude = metroStat.longitude;
        latitude = metroStat.latitude;
        isatm = metroStat.isatm;
        mapid = metroStat.mapid;
        looptag = metroStat.looptag;
    }

    public int getStatid() {
        return statid;
    }

    public void setStatid(int statid) {
        this.statid = statid;
    }

    public String getStatname() {
        return statname;
    }

    public void setStatname(String statname) {
        this.statname = statname;
    }

    public String getStatpname() {
        return statpname;
    }

    public void setStatpname(String statpname) {
        this.statpname = statpname;
    }

    public int getMapx() {
        return mapx;
    }

    public void setMapx(int mapx) {
        this.mapx = mapx;
    }

    public int getMapy() {
        return mapy;
    }

    public void setMapy(int mapy) {
        this.mapy = mapy;
    }

    public int getIswc() {
        return iswc;
    }

    public void setIswc(int iswc) {
        this.iswc = iswc;
    }

    public int getIstransfer() {
        return istransfer;
    }

    public void setIstransfer(int istransfer) {
        this.istransfer = istransfer;
    }

    public int getIsrecharge() {
        return isrecharge;
    }

    public void setIsrecharge(int isrecharge) {
        this.isrecharge = isrecharge;
    }

    public int getIsbarrierfree() {
        return isbarrierfree;
    }

    public void setIsbarrierfree(int isbarrierfree) {
        this.isbarrierfree = isbarrierfree;
    }

    public List<Integer> getLineids() {
        return lineids;
    }

    public void setLineids(List<Integer> lineids) {
        this.lineids = lineids;
    }


    /**
     * No-argument constructor through which LitePal instantiates rows when reading them.
     */
    public MetroStat() {
    }


    public int getDatatime() {
        return datatime;
    }

    public void setDatatime(int datatime) {
        this.datatime = datatime;
    }

    public String getStatsname() {
        return statsname;
    }

    public void setStatsname(String statsname) {
        this.statsname = statsname;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getMapzoom() {
        return mapzoom;
    }

    public void setMapzoom(int mapzoom) {
        this.mapzoom = mapzoom;
    }

    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.statid);
        dest.writeString(this.statname);
        dest.writeString(this.statpname);
        dest.writeInt(this.mapx);
        dest.writeInt(this.mapy);
        dest.writeInt(this.iswc);
        dest.writeInt(this.wrank);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.mapzoom);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.istransfer);
        dest.writeInt(this.isrecharge);
        dest.writeInt(this.isbarrierfree);
        dest.writeInt(this.isatm);
        dest.writeList(this.lineids);
        dest.writeInt(this.datatime);
        dest.writeString(this.statsname);
        dest.writeInt(this.cityid);
        dest.writeInt(this.lineid);
        dest.writeString(this.linelogos);
        dest.writeInt(this.mapid);
        dest.writeString(this.looptag);
        // linelogosList is written as it stands. If getLinelogosList was never called it is null,
        // createStringArrayList on the receiving side returns null, and the receiver then parses
        // linelogos lazily just as this object would.
        dest.writeStringList(this.linelogosList);
    }

    protected MetroStat(Parcel in) {
        this.statid = in.readInt();
        this.statname = in.readString();
        this.statpname = in.readString();
        this.mapx = in.readInt();
        this.mapy = in.readInt();
        this.iswc = in.readInt();
        this.wrank = in.readInt();
        this.longitude = in.readDouble();
        this.mapzoom = in.readInt();
        this.latitude = in.readDouble();
        this.istransfer = in.readInt();
        this.isrecharge = in.readInt();
        this.isbarrierfree = in.readInt();
        this.isatm = in.readInt();
        // readList appends into an existing list, so a new ArrayList is created first. The Integer
        // class loader is passed so the boxed values can be rebuilt.
        this.lineids = new ArrayList<Integer>();
        in.readList(this.lineids, Integer.class.getClassLoader());
        this.datatime = in.readInt();
        this.statsname = in.readString();
        this.cityid = in.readInt();
        this.lineid = in.readInt();
        this.linelogos = in.readString();
        this.mapid = in.readInt();
        this.looptag = in.readString();
        this.linelogosList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<MetroStat> CREATOR = new Parcelable.Creator<MetroStat>() {
        @Override
        public MetroStat createFromParcel(Parcel source) {
            return new MetroStat(source);
        }

        @Override
        public MetroStat[] newArray(int size) {
            return new MetroStat[size];
        }
    };
}
