/*
 * Holds the app's ad settings as one LitePal table row: a global provider type and, for each
 * screen, an on/off flag plus, for some screens, a display type, size text and ad unit id. Each
 * int column pairs a LitePal @Column defaultValue with a Java initializer of the same value, so a
 * newly built object and a row stored without that column start out alike. The class has only
 * plain accessors, and no rule links the fields, so the flags, types and ids are read and checked
 * by callers.
 */
package com.syvovan.commonmodel.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * Extending LitePalSupport lets instances be saved and queried through LitePal, and each
 * non-static field becomes a column.
 */
public class AdConfig extends LitePalSupport {
    /**
     * configId is an ordinary column next to the row id that LitePal manages itself, and it starts
     * at 1 on both the Java and the database side.
     */
    @Column(defaultValue = "1")
    private int configId = 1;
    @Column(defaultValue = "2")
    private int adtype = 2;//广告配置类型：0.无  1.admob 2 聚合广告
    @Column(defaultValue = "0")
    private int indexad = 0;//主页原生广告标志：0无，1有
    @Column(defaultValue = "0")
    private int hdlistad = 0;//汇兑列表原生广告标志：0无，1有
    /**
     * The position is stored apart from hdlistad, so it keeps its value even while that flag is 0.
     */
    @Column(defaultValue = "1")
    private int hdlistad_pos = 1;//汇兑列表原生广告位置
    @Column(defaultValue = "0")
    private int hddetailad = 0;//汇兑详情原生广告标志：0无，1有
    @Column(defaultValue = "1")
    private int hddetailad_type = 1;//汇兑详情原生广告广告类型:1banner, 2原生
    private String hddetailad_size;//汇兑详情原生广告原生广告尺寸：200-500
    @Column(defaultValue = "0")
    private int wifiad = 0;//wifi列表原生广告标志：0无，1有
    @Column(defaultValue = "1")
    private int wifiad_type = 1;//wifi列表原生广告广告类型:1banner, 2原生
    private String wifiad_size;//wifi列表原生广告原生广告尺寸：200-500
    @Column(defaultValue = "0")
    private int topicad = 0;//topic列表原生广告标志：0无，1有
    @Column(defaultValue = "1")
    private int topicad_type = 1;//topic列表原生广告广告类型:1banner, 2原生
    private String topicad_size;//topic列表原生广告原生广告尺寸：200-500

    /**
     * All five ad ids are null until set, even when the matching flag is 1.
     */
    private String indexad_id;  //主页原生广告广告id
    private String hdlistad_id;//汇兑列表原生广告广告id
    private String hddetailad_id;//汇兑详情原生广告广告id
    private String wifiad_id;//wifi列表原生广告广告id
    private String topicad_id;//topic列表原生广告广告id

    public int getAdtype() {
        return adtype;
    }

    /**
     * Any int is stored as given, so values outside the documented codes reach callers unchanged.
     */
    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public int getIndexad() {
        return indexad;
    }

    public void setIndexad(int indexad) {
        this.indexad = indexad;
    }

    public int getHdlistad() {
        return hdlistad;
    }

    public void setHdlistad(int hdlistad) {
        this.hdlistad = hdlistad;
    }

    public int getHdlistad_pos() {
        return hdlistad_pos;
    }

    public void setHdlistad_pos(int hdlistad_pos) {
        this.hdlistad_pos = hdlistad_pos;
    }

    public int getHddetailad() {
        return hddetailad;
    }

    public void setHddetailad(int hddetailad) {
        this.hddetailad = hddetailad;
    }

    public int getWifiad() {
        return wifiad;
    }

    public void setWifiad(int wifiad) {
        this.wifiad = wifiad;
    }

    public int getTopicad() {
        return topicad;
    }

    public void setTopicad(int topicad) {
        this.topicad = topicad;
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getIndexad_id() {
        return indexad_id;
    }

    public void setIndexad_id(String indexad_id) {
        this.indexad_id = indexad_id;
    }

    public String getHdlistad_id() {
        return hdlistad_id;
    }

    public void setHdlistad_id(String hdlistad_id) {
        this.hdlistad_id = hdlistad_id;
    }

    public String getHddetailad_id() {
        return hddetailad_id;
    }

    public void setHddetailad_id(String hddetailad_id) {
        this.hddetailad_id = hddetailad_id;
    }

    public String getWifiad_id() {
        return wifiad_id;
    }

    public void setWifiad_id(String wifiad_id) {
        this.wifiad_id = wifiad_id;
    }

    public String getTopicad_id() {
        return topicad_id;
    }

    public void setTopicad_id(String topicad_id) {
        this.topicad_id = topicad_id;
    }

    public int getHddetailad_type() {
        return hddetailad_type;
    }

    public void setHddetailad_type(int hddetailad_type) {
        this.hddetailad_type = hddetailad_type;
    }

    public String getHddetailad_size() {
        return hddetailad_size;
    }

    public void setHddetailad_size(String hddetailad_size) {
        this.hddetailad_size = hddetailad_size;
    }

    public int getWifiad_type() {
        return wifiad_type;
    }

    public void setWifiad_type(int wifiad_type) {
        this.wifiad_type = wifiad_type;
    }

    public String getWifiad_size() {
        return wifiad_size;
    }

    public void setWifiad_size(String wifiad_size) {
        this.wifiad_size = wifiad_size;
    }

    public int getTopicad_type() {
        return topicad_type;
    }

    public void setTopicad_type(int topicad_type) {
        this.topicad_type = topicad_type;
    }

    public String getTopicad_size() {
        return topicad_size;
    }

    public void setTopicad_size(String topicad_size) {
        this.topicad_size = topicad_size;
    }
}
