/*
 * Holds eleven settings, six in the m_c_ group and five in the m_s_ group, each with a getter and
 * setter and no default, so a field never set is null. Every value, switches and counts included,
 * is a String, and callers must parse it and handle null or non-numeric text. Being Serializable,
 * the whole object can be stored or passed as one piece.
 */
package com.fenvemex.connectsdk.bean;

import java.io.Serializable;

/**
 * 网络监测配置（服务器 netconfig 接口下发，原样保存为文本）：m_c_* 为连通性 ping 采样，m_s_* 为信号强度采样；
 * 开关取 0/1，间隔以秒计。
 */
public class NetConfig implements Serializable {
    /**
     * Stored without any check that it is 0 or 1; any text is accepted.
     */
    private String m_c_switch;
    /**
     * A count kept as text; nothing here ensures it parses to a positive number.
     */
    private String m_c_ping_count;
    private String m_c_sampling_nini_interval;
    private String m_c_sampling_max_count;
    private String m_c_ping_time_threshold;
    private String m_c_ping_lost_threshold;
    /**
     * Like m_c_switch, accepted as any text with no range check.
     */
    private String m_s_switch;
    private String m_s_sampling_mini_interval;
    private String m_s_sampling_max_count;
    private String m_s_calc_strenth_threshold_android;
    private String m_s_calc_connect_threshold;

    public String getM_c_switch() {
        return m_c_switch;
    }

    public void setM_c_switch(String m_c_switch) {
        this.m_c_switch = m_c_switch;
    }

    public String getM_c_ping_count() {
        return m_c_ping_count;
    }

    public void setM_c_ping_count(String m_c_ping_count) {
        this.m_c_ping_count = m_c_ping_count;
    }

    public String getM_c_sampling_nini_interval() {
        return m_c_sampling_nini_interval;
    }

    public void setM_c_sampling_nini_interval(String m_c_sampling_nini_interval) {
        this.m_c_sampling_nini_interval = m_c_sampling_nini_interval;
    }

    public String getM_c_sampling_max_count() {
        return m_c_sampling_max_count;
    }

    public void setM_c_sampling_max_count(String m_c_sampling_max_count) {
        this.m_c_sampling_max_count = m_c_sampling_max_count;
    }

    public String getM_c_ping_time_threshold() {
        return m_c_ping_time_threshold;
    }

    public void setM_c_ping_time_threshold(String m_c_ping_time_threshold) {
        this.m_c_ping_time_threshold = m_c_ping_time_threshold;
    }

    public String getM_c_ping_lost_threshold() {
        return m_c_ping_lost_threshold;
    }

    public void setM_c_ping_lost_threshold(String m_c_ping_lost_threshold) {
        this.m_c_ping_lost_threshold = m_c_ping_lost_threshold;
    }

    public String getM_s_switch() {
        return m_s_switch;
    }

    public void setM_s_switch(String m_s_switch) {
        this.m_s_switch = m_s_switch;
    }

    public String getM_s_sampling_mini_interval() {
        return m_s_sampling_mini_interval;
    }

    public void setM_s_sampling_mini_interval(String m_s_sampling_mini_interval) {
        this.m_s_sampling_mini_interval = m_s_sampling_mini_interval;
    }

    public String getM_s_sampling_max_count() {
        return m_s_sampling_max_count;
    }

    public void setM_s_sampling_max_count(String m_s_sampling_max_count) {
        this.m_s_sampling_max_count = m_s_sampling_max_count;
    }

    public String getM_s_calc_strenth_threshold_android() {
        return m_s_calc_strenth_threshold_android;
    }

    public void setM_s_calc_strenth_threshold_android(String m_s_calc_strenth_threshold_android) {
        this.m_s_calc_strenth_threshold_android = m_s_calc_strenth_threshold_android;
    }

    public String getM_s_calc_connect_threshold() {
        return m_s_calc_connect_threshold;
    }

    public void setM_s_calc_connect_threshold(String m_s_calc_connect_threshold) {
        this.m_s_calc_connect_threshold = m_s_calc_connect_threshold;
    }
}
