/*
 * Holds string key and message pairs that label SDK events, timing intervals in milliseconds, and
 * two probe host names. The events cover initialization, opening and closing the network, arrival
 * reminders and WiFi connection. Each *_KEY is a short code with an sdk_ or sdkdz_ prefix, and it
 * sits beside a *_VALUE holding a Chinese description of the same event. The host names come from
 * system properties, with defaults, and are read once when the class initializes. OUTER_NET,
 * UPDATE_DATA_TIME and UPLOAD_TIME are not final, so code elsewhere can reassign them, and every
 * later reader sees the new value.
 */
package com.fenvemex.connectsdk.component;

public class Constants {
	public static final String CLOSE_NET_SUCCESS_KEY = "sdk_15";
	public static final String CLOSE_NET_SUCCESS_VALUE = "关网成功";
	public static final String CLOSE_NET_PROTOCOL_FAILED_KEY = "sdk_28";
	public static final String CLOSE_NET_PROTOCOL_FAILED_VALUE = "关网失败-关网协议异常";
	public static final String CLOSE_NET_FAILED_TIMEOUT_KEY = "sdk_18";
	public static final String CLOSE_NET_FAILED_TIMEOUT_VALUE = "关网失败-网络超时";
	public static final String CLOSE_NET_DEVICE_FAILED_KEY = "sdk_29";
	public static final String CLOSE_NET_DEVICE_FAILED_VALUE = "关网失败-设备关网失败";
	public static final String CLOSE_NET_HTTP_FAILED_KEY = "sdk_30";
	/**
	 * Message texts ending in an underscore or a dash, here and in the open-net HTTP failure and
	 * arrival reminder texts, read as prefixes for a detail or number joined after them.
	 */
	public static final String CLOSE_NET_HTTP_FAILED_VALUE = "关网失败-Http异常_";

	/**
	 * Keys for the open-network flow are sdk_05 to sdk_09, sdk_12, sdk_25 to sdk_28 and sdk_41 to
	 * sdk_43; a new open-net key has to avoid all of these.
	 */
	public static final String REQ_OPEN_NET_VALUE = "请求开网";
	public static final String REQ_OPEN_NET_KEY = "sdk_05";

	/**
	 * The text ends in a dash placed before the difference between the current and destination
	 * station IDs, so it reads fully only when that number is appended.
	 */
	public static final String REMINDER_ARRIVE_STATION_VALUE = "(sdk本身计算符合提醒条件)当前位置ID与目的地ID差值为-";
	public static final String REMINDER_ARRIVE_STATION_KEY = "sdkdz_05";

	public static final String SET_ARRIVE_REMINDER_VALUE = "收到APP传过来的目的地站点ID_";
	public static final String SET_ARRIVE_REMINDER_KEY = "sdkdz_03";

	public static final String GET_CURRENT_LOCATION_FAILED_VALUE = "获取当前位置失败";
	public static final String GET_CURRENT_LOCATION_FAILED_KEY = "sdkdz_04";

	public static final String ARRIVE_STATION_INIT_SUCCESS_VALUE = "接口初始化成功";
	public static final String ARRIVE_STATION_INIT_SUCCESS_KEY = "sdkdz_01";

	/**
	 * The station, city and line failure texts all share the single key sdkdz_02, so the key alone
	 * cannot tell which lookup failed during arrival-reminder setup.
	 */
	public static final String ARRIVE_STATION_INIT_FAILED_VALUE_STATION = "获取站台失败";
	public static final String ARRIVE_STATION_INIT_FAILED_VALUE_CITY = "获取城市失败";
	public static final String ARRIVE_STATION_INIT_FAILED_VALUE_LINE = "获取线路失败";
	public static final String ARRIVE_STATION_INIT_FAILED_KEY = "sdkdz_02";

	/**
	 * Initialization events use the keys sdk_01 for the request, sdk_02 for success and sdk_04 for
	 * failure.
	 */
	public static final String REQ_SDK_INIT_VALUE = "sdk请求初始化";
	public static final String REQ_SDK_INIT_KEY = "sdk_01";
	public static final String REQ_SDK_INIT_SUCCESS_VALUE = "sdk初始化成功";
	public static final String REQ_SDK_INIT_SUCCESS_KEY = "sdk_02";
	public static final String REQ_SDK_INIT_FAILED_VALUE = "sdk初始化失败";
	public static final String REQ_SDK_INIT_FAILED_KEY = "sdk_04";

	public static final String REQ_CLOSE_NET_VALUE = "请求关网";
	public static final String REQ_CLOSE_NET_KEY = "sdk_14";

	public static final String OPEN_NET_SUCCESS_VALUE = "开网成功";
	public static final String OPEN_NET_SUCCESS_KEY = "sdk_06";

	public static final String OPEN_NET_FAILED_TIMEOUT_VALUE = "开网失败-网络超时";
	public static final String OPEN_NET_FAILED_TIMEOUT_KEY = "sdk_12";

	public static final String OPEN_NET_FAILED_CONNECTING_VALUE = "关联其他非地铁wifi";
	public static final String OPEN_NET_FAILED_CONNECTING_KEY = "sdk_09";

	/**
	 * The three probe results are ranked: outer reachable (sdk_41), only inner reachable (sdk_42),
	 * and neither reachable (sdk_43). The sdk_41 text records a successful connection even though
	 * its name contains FAILED.
	 */
	public static final String OPEN_NET_FAILED_OUTER_CONNECT_VALUE = "外网探测通，连网成功";
	public static final String OPEN_NET_FAILED_OUTER_CONNECT_KEY = "sdk_41";

	public static final String OPEN_NET_FAILED_OUTER_NOT_CONNECT_VALUE = "外网探测不通，内网通";
	public static final String OPEN_NET_FAILED_OUTER_NOT_CONNECT_KEY = "sdk_42";

	public static final String OPEN_NET_FAILED_NOT_CONNECT_VALUE = "外网探测不通，内网也不通";
	public static final String OPEN_NET_FAILED_NOT_CONNECT_KEY = "sdk_43";

	public static final String WIFI_OFF_VALUE = "开网未打开wifi开关";
	public static final String WIFI_OFF_KEY = "sdk_07";

	public static final String WIFI_NOT_CONNECT_VALUE = "开网未关联wifi热点";
	public static final String WIFI_NOT_CONNECT_KEY = "sdk_08";

	/**
	 * Logged when a weak signal leads to switching to another BSSID.
	 */
	public static final String OPEN_NET_RETRY_VALUE = "信号弱，切换BSSID";
	public static final String OPEN_NET_RETRY_KEY = "sdk_28";

	public static final String OPEN_NET_HTTP_FAILED_KEY = "sdk_27";
	public static final String OPEN_NET_HTTP_FAILED_VALUE = "开网失败-Http异常_";

	public static final String OPEN_NET_DEVICE_FAILED_KEY = "sdk_26";
	public static final String OPEN_NET_DEVICE_FAILED_VALUE = "开网失败-设备开网失败";

	public static final String OPEN_NET_PROTOCOL_FAILED_KEY = "sdk_25";
	public static final String OPEN_NET_PROTOCOL_FAILED_VALUE = "开网失败-开网协议异常";

	public static final String CONNECT_WIFI_TIME_SUCCESS_KEY = "sdk_50";
	public static final String CONNECT_WIFI_TIME_SUCCESS_VALUE = "连接WiFi的成功";

	/**
	 * The name contains a double underscore, so references must match that exact spelling.
	 */
	public static final String CONNECT_WIFI__FALIED_KEY = "sdk_51";
	public static final String CONNECT_WIFI__FALIED_VALUE = "连接WiFi失败";

	public static final int WIFI_CONNECT_TIMEOUT = 10; //wifi连接超时时间
	/**
	 * 5 × 60 × 1000 = 300000 ms between WiFi list uploads.
	 */
	public static final int WIFI_LIST_DATA_UPLOAD_DELAY = 1000 * 60 * 5;//wifi列表数据定时上传  5分钟
	/**
	 * 10 × 1000 = 10000 ms between traffic checks.
	 */
	public static final int DATA_TRAFFIC_MONITORING_DELAY = 1000 * 10; //流量监控的时间间隔 10秒
	/**
	 * 60000 + 1000 = 61000 ms, which is one second more than a minute.
	 */
	public static final int Check_WiFi_Signal_Strength_Delay = 1000 * 60 + 1000;//检查wifi信号强度的时间间隔1分钟

	/**
	 * Read once at class load. A set system property replaces the default host, and because the
	 * field is final the host cannot change afterwards.
	 */
	public static final String INNER_NET = System.getProperty("connectsdk.inner.host", "portal.transit-hotspot.example");
	/**
	 * The property gives only the starting value; because the field is not final, an assignment
	 * elsewhere replaces it for every later reader.
	 */
	public static  String OUTER_NET = System.getProperty("connectsdk.outer.host", "baidu.com");

	/**
	 * 2 × 24 × 3600 × 1000 = 172800000 ms. The product is computed in int arithmetic and fits
	 * below 2147483647 before it is widened to long.
	 */
	public static  long UPDATE_DATA_TIME = 1000 * 60 * 60 * 24 * 2;//两天更新一次spWiFi热点和 列表

	/**
	 * 7 × 24 × 3600 × 1000 = 604800000 ms, which still fits in an int. Any multiplier that pushes
	 * the int product past 2147483647 would wrap before the value is widened to long.
	 */
	public static  long UPLOAD_TIME = 1000 * 60 * 60 * 24 * 7;//一周上传一次

	//引导用户连接的wifi列表
	public static final String[] DEFAULT_SSIDS = {"花生地铁WiFi", "上海地铁WiFi", "广州地铁WiFi", "深圳地铁WiFi", "黑卡专享"};

}
