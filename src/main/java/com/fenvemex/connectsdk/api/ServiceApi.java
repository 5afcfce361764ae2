/*
 * Builds the backend endpoint URLs by appending fixed paths to a base address. The base comes from
 * the connectsdk.url system property, or a default if it is unset. All constants are fixed when
 * the class initialises, so the property must be set before first use. The base must end with a
 * slash, because the paths are appended without one.
 */
package com.fenvemex.connectsdk.api;

/**
 * @file ServiceApi.java
 * @brief 后台接口
 */
public class ServiceApi {

    // Server name
    public static final String SERVER = System.getProperty("connectsdk.url", "http://api.connectsdk.example/api/");
    // Controller
    public static final String NET_CONTROL = SERVER + "netcontrol";

    public static final String NET_CONFIG = SERVER + "netconfig";

    public static final String IS_OFFICIAL_WIFI = SERVER + "metro/metrowifi";

    public static final String GET_STATION_INFO = SERVER + "metro/statinfo";

    public static final String METRO_CITY = SERVER + "metro/citylist";

    public static final String METRO_LINE = SERVER + "metro/linelist";

    public static final String METRO_STATION = SERVER + "metro/statlist";

    public static final String METRO_CURRENT_CITY = SERVER + "metro/nowcity";

    public static final String UPLOAD_WIFI_DATA = SERVER + "upapdata";

    public static final String CURRENT_LOCATION = SERVER + "lbs/getgps";

    public static final String LOG_UPLOAD = SERVER + "uplogdata";
}
