/*
 * Gathers the SDK's shared constants: string ad codes, fixed tokens, small int state, type and
 * level values, time spans in milliseconds, URL placeholders and server endpoints. Every endpoint
 * is built once, when the class loads, from a base URL taken from the system property
 * hsad.adserver.url or a built-in default, so the property only takes effect if it is set before
 * the class is first used. Three library fields are non-final and unassigned here, so they stay
 * null until other code sets them. isTargetCode checks a code against a fixed set.
 */
package com.fenvemex.hsad.core.constants;

public class AdConstants {
    public static final String AD_CODE_131 = "131";
    // 公共
    public static final String AD_CODE_110 = "110";
    // banner固定广告id
    public static final String AD_CODE_112 = "112";
    // 开屏固定id
    public static final String AD_CODE_113 = "113";
    // 全屏插屏固定id
    public static final String AD_CODE_138 = "138";
    // 桌面部件 push固定id
    public static final String AD_CODE_141 = "141";
    // 缓存广告id
    public static final String AD_CODE_142 = "142";
    // 全屏视频，后贴
    public static final String AD_CODE_162 = "162";
    // 全屏视频，后贴
    public static final String AD_CODE_163 = "163";
    // 洗衣机
    public static final String AD_CODE_166 = "166";
    // 洗衣机，类型动画
    public static final String AD_CODE_167 = "167";
    // 下载提醒
    public static final String AD_CODE_168 = "168";
    // WiFi连接成功提示
    public static final String AD_CODE_169 = "169";
    // Push暂支持banner和图文
    public static final String AD_CODE_170 = "170";

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;

    // 洗衣机 Token
    public static final String TOKEN_WASHER = "K8EAGE8G6GM0";

    // 桌面部件
    public static final String TOKEN_DESKTOP_WIDGET = "G9EOK49HRKD2";

    // 下载提醒
    public static final String TOKEN_DOWNLOAD_REMIND = "64L23GDHBD2Z";

    // WiFi连接提醒
    public static final String TOKEN_WIFI_CONNECT_REMIND = "QG9UHPD0NM0I";

    // Push暂无类型动画广告，因此直接输出固定样式 START
    public static final String TOKEN_PUSH_FIRST = "AUK9NNFY0GW3";
    public static final String TOKEN_PUSH_SECOND = "56YIFRT2BGSL";
    public static final String TOKEN_PUSH_THIRD = "I36ZKT662I1T";
    // Push暂无类型动画广告，因此直接输出固定样式 END

    public static String LIB_BASE_PATH;
    public static final String TOKEN_EXTRA = "QMKWOO9G0I8G";

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_9 = 9;

    public static final String INDEX_PAGE_NAME = "index.html";

    // 特殊广告样式 START
    public static final String PREFIX_BG = "bg:";
    public static final String PREFIX_WZ = "wz:";

    /**
     * 不需要替换的占位内容
     */
    public static final String PLACEHOLDER_NOT_CHANGE_INFO = "#notChangeInfo#";
    /**
     * 响应占位内容
     */
    public static final String PLACEHOLDER_RESP_TIME = "#respTime#";
    /**
     * 网络类型占位内容
     */
    public static final String PLACEHOLDER_NET_TYPE = "#netType#";

    // 特殊广告样式 END
    /**
     * 扫描二维码id
     */
    public static final String TOKEN_SCAN_QR_CODE = "T8V0TEE2B23R";
    /**
     * 视频贴片id
     */
    public static final String TOKEN_VIDEO_PATCH = "RCBP95XW2HAF";
    /**
     * 首页banner广告位
     */
    public static final String CODE_ID_HOME_BANNER = "2";
    /**
     * 首页信息流广告位
     */
    public static final String CODE_ID_HOME_FEED = "3";

    /**
     * Like LIB_BASE_PATH, this field and LIB_FILE_NAME are mutable statics left null until
     * something assigns them at runtime.
     */
    public static String LIB_VERSION_NAME;
    public static String LIB_FILE_NAME;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_1 = 1;
    // 等级 0 -- 百分百有广告
    public static final int LEVEL_0 = 0;
    /**
     * Worked out, this is 24 × 60 × 60 × 1000 = 86,400,000 ms. It uses the same unit as
     * TWO_HOURS_MILLIS (2 × 3,600,000) and TWENTY_EIGHT_HOURS_MILLIS (28 × 3,600,000 =
     * 100,800,000).
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    public static final long TWO_HOURS_MILLIS = 7200000L;
    private static final long ONE_HOUR_MILLIS = 3600000L;
    public static final long TWENTY_EIGHT_HOURS_MILLIS = 100800000L;
    private static final String DEFAULT_BASE_URL = System.getProperty("hsad.adserver.url", "http://adserver.example/");
    // 协议相对地址，http 和 https 都能用
    public static final String PROTOCOL_RELATIVE_HOST = DEFAULT_BASE_URL.replaceFirst("^[a-zA-Z]+:", "").replaceFirst("/$", "");
    // 测试界面的中链接
    public static final String TEST_HOST_RELATIVE = "//192.168.3.70";
    // 测试链接
    public static final String TEST_BASE_URL = DEFAULT_BASE_URL + "v_test/";
    // 正则的BASE_URL
    public static final String VERSION_URL_PATTERN = java.util.regex.Pattern.quote(DEFAULT_BASE_URL) + "v\\d+/";
    /**
     * Version segments differ by endpoint: ad, config sync and error log use v2, while ad log and
     * info use v1.
     */
    public static final String AD_URL = DEFAULT_BASE_URL + "v2/ad";
    public static final String CONFIG_SYNC_URL = DEFAULT_BASE_URL + "v2/config/sync";
    public static final String ERROR_LOG_URL = DEFAULT_BASE_URL + "v2/log/error";
    public static final String AD_LOG_URL = DEFAULT_BASE_URL + "v1/log/ad";
    public static final String INFO_URL = DEFAULT_BASE_URL + "v1/info";
    public static final String DATA_NETWORK_TYPE_PLACEHOLDER = "__dataNetworkType__";
    // 手机当前网络类型
    public static final String Y_DATA_NETWORK_TYPE_PLACEHOLDER = "__y_dataNetworkType__";
    // 以毫秒为单位的时间戳
    public static final String TIMESTAMP_PLACEHOLDER = "__timestamp__";
    // 以秒为单位的时间戳
    public static final String Y_TIMESTAMP_PLACEHOLDER = "__y_timestamp__";
    public static final String TIME_PLACEHOLDER = "__time__";
    public static final String Y_TIME_PLACEHOLDER = "__y_time__";
    public static final String AD_CODE_151 = "151";
    public static final String AD_CODE_119 = "119";

    /**
     * Compares against literals rather than the AD_CODE constants, so renumbering AD_CODE_166,
     * 167, 169 or 170 would not change this check. Null and any other code return false; for
     * example, "168" is false even though AD_CODE_168 falls inside that range.
     */
    public static boolean isTargetCode(String code) {
        return "167".equals(code) || "166".equals(code) || "169".equals(code) || "170".equals(code);
    }
}
