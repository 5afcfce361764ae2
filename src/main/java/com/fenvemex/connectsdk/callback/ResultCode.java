/*
 * Collects the int result codes that the SDK callbacks receive, the network-state codes, and
 * message strings for each failure kind. Nothing here holds state; every member is a static final
 * constant, so the values are fixed when the class compiles. Callers compare an incoming
 * resultCode against these fields, so a changed value silently changes what every matching branch
 * does.
 */
package com.fenvemex.connectsdk.callback;

/**
 * Feature codes cluster by thousands: 1xxx opening the network, 2xxx closing it, 3xxx position,
 * arrival and city, 4xxx next station, 5xxx digital line and station info, 6xxx WiFi, 7xxx speed,
 * 8xxx data-service stations, plus 8000 for permission denial and 9000 for non-metro WiFi. No two
 * int constants share a value, and a new code must not reuse one.
 */
public class ResultCode {
	//住宅开启对话框或者获取停留站点成功
	public static final int METRO_NEXT_STATION_SUCCESS = 4002;
	//到点提醒成功
	public static final int ARRIVE_STATION_SUCCESS = 3003;
	//设置当前城市成功
	public static final int SET_CITY_SUCCESS = 3004;
	//获取当前城市成功
	public static final int GET_CURRENT_CITY_SUCCESS = 3005;
	//获取当前城市失败
	public static final int GET_CURRENT_CITY_FAILED = 3006;
	//获取本地停留站点为最后一个
	public static final int METRO_NEXT_STATION_MAX_WRANK = 4004;
	//自动开启接口成功（查询表示ok,结束服务）
	public static final int OPEN_NET_SUCCESS = 1001;
	//自动开启接口失败
	public static final int OPEN_NET_FAILED = 1002;
	//关闭SDK内部lte  wifi功能
	public static final int WIFI_CHANNEL_FAILED = 1003;
	//接口获取信息成功
	public static final int GET_STATION_INFO_SUCCESS = 5001;
	/**
	 * 获取数字专线的站点信息对外接口方法返回结果码
	 */
	//获取数字专线信息失败
	public static final int GET_STATION_INFO_FAILED = 5002;
	//数字专线信息无网络或sp层验证失败
	public static final int GET_NUMBER_STATION_FAILED = 5005;
	//根据城市获取站点的结果码
	public static final int GET_STATION_BY_CITYCODE_SUCCESS = 5006;
	//根据城市获取站点不存在或获取失败
	public static final int GET_STATION_BY_CITYCODE_FAILED = 5007;
	/**
	 * 经纬度获取方法返回值
	 */
	public static final int GET_POSITION_SUCCESS = 3001;
	/**
	 * Pairs with 3001; 3003 to 3006 in the same range belong to arrival reminders and city setting
	 * or getting, not to position.
	 */
	public static final int GET_POSITION_FAILED = 3002;
	/**
	 * 判断当前连接的wifi是否为地铁内部wifi方法返回结果
	 */
	public static final int IS_NOT_METRO_WIFI = 9000;
	/**
	 * 获取wifi列表结果
	 */
	//权限不足
	public static final int PERMISSION_DENY = 8000;
	//获取wifi列表成功
	public static final int GET_WIFI_LIST_SUCCESS = 6003;
	//获取目标wifi列表成功
	public static final int GET_TAGRET_WIFI_LIST_SUCCESS = 6004;
	/**
	 * 连接地铁wifi返回结果
	 */
	public static final int CONNECT_METRO_SUCCESS = 6001;
	/**
	 * The WiFi list codes 6003 and 6004 share the 6xxx range and sit above this pair, while
	 * permission denial for listing uses 8000.
	 */
	public static final int CONNECT_METRO_FAILED = 6002;
	/**
	 * 蜂窝网络流量监控返回结果
	 */
	public static final int SHOW_NET_SPEED_SUCCESS = 7001;
	/**
	 * The success and failure codes are adjacent values, 7001 and 7002, and they follow the same
	 * pattern as the other feature pairs.
	 */
	public static final int SHOW_NET_SPEED_FAILED = 7002;
	/**
	 * dataservice下获取站点的返回结果
	 */
	public static final int GET_STATION_SUCCESS = 8001;
	//获取站点错误或获取不到
	public static final int GET_STATION_FAILED = 8002;

	/**
	 * Close-network results mirror the open-network pair 1001 and 1002, shifted into the 2xxx
	 * range.
	 */
	public static final int CLOSE_NET_SUCCESS = 2001;
	public static final int CLOSE_NET_FAILED = 2002;
	//获取下一站的错误或获取不到
	public static final int METRO_NEXT_STATION_UNKNOW = 4001;
	//获取停留站点前一站成功
	public static final int METRO_NEXT_PREVIOUS_SUCCESS = 4003;

	/**
	 * Success counterpart of 5005. The 5xxx block is spread across the class out of numeric order,
	 * so scan every field before picking a new value.
	 */
	public static final int GET_NUMBER_STATION_SUCCESS = 5004;

	/**
	 * 地铁状态
	 * 外网未连接
	 */
	//未知
	public static final int NETWORK_STATE_UNKNOWN = 0;
	//没有连接wifi，移动开 network关联wifi
	public static final int NETWORK_STATE_CONNECT_WIFI = 9;
	//没有开wifi，移动开
	public static final int WIFI_CLOSE_MOBILE_OPEN = 1;
	//没有开wifi，没有关联wifi，移动关
	public static final int WIFI_CLOSE_MOBILE_CLOSE = 2;
	//开wifi，没有关联wifi，移动开
	public static final int WIFI_OPEN_MOBILE_OPEN = 3;
	//开wifi，没有关联wifi，移动关
	public static final int WIFI_OPEN_MOBILE_CLOSE = 4;
	//地铁wifi，正在连接
	public static final int NETWORK_METRO_CONNECTING = 5;
	//地铁wifi，未连接
	public static final int NETWORK_METRO_NOT_CONNECT = 6;
	//其他wifi，正在连接
	public static final int NETWORK_NOT_METRO_CONNECTING = 7;
	//其他wifi，未连接
	public static final int NETWORK_NOT_METRO_NOT_CONNECT = 8;
	//关闭wifi
	public static final int WIFI_CLOSE = 101;
	//开启wifi
	public static final int WIFI_OPEN = 102;
	//开启wifi 关联wifi
	public static final int WIFI_OPEN_CONNECT = 103;
	//开启wifi 未连接wifi
	public static final int WIFI_OPEN_NOT_CONNECT = 104;
	//判断小米手机，仅仅提示需要开WiFi，不打开设置界面
	public static final int WIFI_OPEN_NOT_CONNECT_XIAOMI = 105;
	//小米手机，wifi开启，同时已经连接wifi
	public static final int WIFI_OPEN_AND_XIAOMI = 10;
	//手机号错误或为空
	public static final int PHONE_NUMBER_ERROE = -401;
	//网络错误
	public static final int HTTP_EXCEPTION = -201;
	//业务错误
	public static final int BUSINESS_FAILED = -101;
	//解析JSON错误
	public static final int JSON_EXCEPTION = -501;
	//服务器公共错误
	public static final int COMMON_ERROR = -301;
	//调接口前，没有初始化
	public static final int SDK_NOT_INIT = 90001;
	//xiaomi
	public static final String XIAOMI_MANUFACTURER = "Xiaomi";
	//未知错误
	public static final String UNKNOWN_ERROR = "未知错误";
	//网络不好
	public static final String NET_TOO_BAD = "网络不好";
	//请求超时
	public static final String REQUEST_TIME_OUT = "请求超时";
	//URL是错误
	public static final String URL_ERROR = "URL是错误";
	//SSL解析错误
	public static final String SSL_ERROR = "SSL解析错误";
	//找不到服务器
	public static final String NOT_FOUND_SERVER = "找不到服务器";
}
