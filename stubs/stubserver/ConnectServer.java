/*
 * stubserver: replacement of the WiFi connect SDK's server (connectsdk), on ApiServer's port under a path of its own.
 *
 * Protocol as com.fenvemex.connectsdk.ConnectSDK uses it: POST of a JSON body carrying appid,
 * channel, os, timestamp and sign = md5(appid + timestamp + appKey); answer {"code": 0, "msg":
 * "...", "data": {...}, "time": <server millis>}, code 0 = success. Calls served: netconfig (the
 * monitoring config and the metro hotspot SSID rules), netcontrol (open the internet for a phone
 * on a metro hotspot), lbs/getgps (the station of the connected hotspot), uplogdata (usage logs)
 * and upapdata (the hotspots of a scan), from the small data set below.
 *
 * Kept for tests (ApiServer.stored): "connectsdk:logs" the usage log entries (array of
 * {appid, channel, phone, ssid, log_key, log_value, time}), "connectsdk:online:<phone>" the
 * opened session, "connectsdk:aps" the scans sent.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class ConnectServer {

    /** The apps the server knows: app id -> app key (the ids the app's App passes). */
    private static final Map<String, String> APPS = new HashMap<>();

    /** Hotspot SSID rules (TargetSSIDList: begin / contain / exact). */
    private static final String SSID_RULES = "[{\"begin\":\"云州地铁\"},{\"exact\":\"云州Metro-Free\"}]";

    /** Monitoring config (NetConfig: all values strings, intervals in seconds). */
    private static final String NET_CONFIG = "{\"m_c_switch\":\"1\",\"m_c_ping_count\":\"2\","
            + "\"m_c_sampling_nini_interval\":\"20\",\"m_c_sampling_max_count\":\"4\","
            + "\"m_c_ping_time_threshold\":\"500\",\"m_c_ping_lost_threshold\":\"0.8\",\"m_s_switch\":\"1\","
            + "\"m_s_sampling_mini_interval\":\"10\",\"m_s_sampling_max_count\":\"3\","
            + "\"m_s_calc_strenth_threshold_android\":\"-75\",\"m_s_calc_connect_threshold\":\"0.8\"}";

    /** Metro hotspots by BSSID: the station they stand in (LocationInfo), sample city 云州. */
    private static final Map<String, String> HOTSPOTS = new HashMap<>();

    static {
        APPS.put("YOUR_CONNECT_APP_ID", "YOUR_CONNECT_APP_KEY");
        HOTSPOTS.put("0a:00:00:00:01:01", "{\"citycode\":901,\"cityname\":\"云州\",\"linecode\":1,"
                + "\"linename\":\"1号线\",\"infocode\":101,\"infoname\":\"云州站\",\"wrank\":1}");
        HOTSPOTS.put("0a:00:00:00:01:02", "{\"citycode\":901,\"cityname\":\"云州\",\"linecode\":1,"
                + "\"linename\":\"1号线\",\"infocode\":102,\"infoname\":\"东湖\",\"wrank\":2}");
    }

    private ConnectServer() {
    }

    /** Serves this replacement (ApiServer.context) and points the app's URL setting at it; ApiServer.start() calls it. */
    static void register() {
        String base = ApiServer.context("connectsdk/", ConnectServer::serve);
        System.setProperty("connectsdk.url", base + "api/");
        // the hosts the SDK pings to tell the hotspot's portal and the internet apart
        System.setProperty("connectsdk.inner.host", "127.0.0.1");
        System.setProperty("connectsdk.outer.host", "127.0.0.1");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            path = path.substring(path.indexOf("connectsdk/api/") + "connectsdk/api/".length());
            JsonObject body;
            try {
                body = new JsonParser().parse(new String(ApiServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 200, answer(400, "bad request", null));
                return;
            }
            String refused = checkSign(body);
            if (refused != null) {
                send(exchange, 200, answer(401, refused, null));
                return;
            }
            switch (path) {
                case "netconfig": {
                    JsonObject data = new JsonParser().parse(NET_CONFIG).getAsJsonObject();
                    data.add("ssidlist", new JsonParser().parse(SSID_RULES));
                    send(exchange, 200, answer(0, "ok", data));
                    break;
                }
                case "netcontrol":
                    send(exchange, 200, netControl(body));
                    break;
                case "lbs/getgps": {
                    String station = HOTSPOTS.get(string(body, "bssid"));
                    send(exchange, 200, station == null ? answer(404, "not a metro hotspot", null)
                            : answer(0, "ok", new JsonParser().parse(station)));
                    break;
                }
                case "uplogdata":
                    send(exchange, 200, uploadLogs(body));
                    break;
                case "upapdata": {
                    JsonElement aps = body.get("aplist");
                    if (aps == null || !aps.isJsonArray()) {
                        send(exchange, 200, answer(400, "no aplist", null));
                        break;
                    }
                    ApiServer.append("connectsdk:aps", body);
                    send(exchange, 200, answer(0, "ok", null));
                    break;
                }
                default:
                    send(exchange, 404, answer(404, "unknown api " + path, null));
            }
        } finally {
            exchange.close();
        }
    }

    /** The app must be known and the sign made with its key over appid and timestamp. */
    private static String checkSign(JsonObject body) {
        String appId = string(body, "appid");
        String key = APPS.get(appId);
        if (key == null) {
            return "unknown app";
        }
        String time = body.has("timestamp") ? body.get("timestamp").getAsString() : "";
        if (!md5Hex(appId + time + key).equals(string(body, "sign"))) {
            return "sign error";
        }
        return null;
    }

    /** action "open": a phone number on a metro hotspot gets a session. */
    private static String netControl(JsonObject body) {
        String phone = string(body, "phone");
        if (!"open".equals(string(body, "action"))) {
            return answer(400, "unknown action", null);
        }
        if (phone.isEmpty()) {
            return answer(402, "no phone number", null);
        }
        if (!isMetroSsid(string(body, "ssid"))) {
            return answer(403, "not a metro hotspot", null);
        }
        JsonObject session = new JsonObject();
        session.addProperty("phone", phone);
        session.addProperty("ssid", string(body, "ssid"));
        session.addProperty("bssid", string(body, "bssid"));
        session.addProperty("mac", string(body, "mac"));
        session.addProperty("ip", string(body, "ip"));
        session.addProperty("since", System.currentTimeMillis());
        ApiServer.store("connectsdk:online:" + phone, session);
        return answer(0, "ok", session);
    }

    private static boolean isMetroSsid(String ssid) {
        for (JsonElement rule : new JsonParser().parse(SSID_RULES).getAsJsonArray()) {
            JsonObject r = rule.getAsJsonObject();
            if (r.has("begin") && ssid.startsWith(r.get("begin").getAsString())
                    || r.has("contain") && ssid.contains(r.get("contain").getAsString())
                    || r.has("exact") && ssid.equals(r.get("exact").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String uploadLogs(JsonObject body) {
        JsonElement logs = body.get("logs");
        if (logs == null || !logs.isJsonArray() || logs.getAsJsonArray().size() == 0) {
            return answer(400, "no logs", null);
        }
        JsonArray kept = new JsonArray();
        for (JsonElement log : logs.getAsJsonArray()) {
            if (!log.isJsonObject() || string(log.getAsJsonObject(), "log_key").isEmpty()) {
                return answer(400, "log without log_key", null);
            }
            JsonObject entry = log.getAsJsonObject().deepCopy();
            entry.addProperty("appid", string(body, "appid"));
            entry.addProperty("channel", string(body, "channel"));
            entry.addProperty("phone", string(body, "phone"));
            entry.addProperty("ssid", string(body, "ssid"));
            kept.add(entry);
        }
        ApiServer.appendAll("connectsdk:logs", kept);
        return answer(0, "ok", null);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String answer(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        answer.addProperty("time", System.currentTimeMillis());
        return answer.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        ApiServer.send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(String text) {
        return ApiServer.md5(text.getBytes(StandardCharsets.UTF_8));
    }
}
