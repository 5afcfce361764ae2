/*
 * stubserver: replacement of the log collector (hslog: getConfig, debug upload, error report), on ApiServer's port under a path of its own.
 *
 * Protocol as com.fenvemex.hslog's tasks use it: POST of a JSON body {"baseInfo": {"imei": <device
 * code>, ...}, ...}; answer {"resultCode": 0, "resultMsg": "..."} (BaseResponse), getConfig adds
 * "data" (CountResponse): 1 while the collector wants this device's log files, else 0. The debug
 * upload's "dContent" is Base64 of a log backup in the SDK's file framing (each line
 * "type|message|tag\n", every byte xor '{', as LogWriteTask writes it); the collector undoes the
 * framing and keeps the lines. Error reports keep their "logList" entries.
 *
 * Kept for tests (ApiServer.stored): "hslog:config:<device>" the getConfig calls (array of
 * baseInfo), "hslog:log:<device>" the uploaded log lines (array of strings), "hslog:error:<device>"
 * the error report entries (array). The device is baseInfo.imei, "-" when empty.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LogCollector {

    /** The byte every byte of the SDK's log file is xor-ed with (LogWriteTask). */
    private static final byte FRAME_KEY = (byte) '{';

    /** Devices whose log files the collector asked for and has not got yet. */
    private static final Set<String> ASKED = ConcurrentHashMap.newKeySet();

    private LogCollector() {
    }

    /** Serves this replacement (ApiServer.context) and points the app's URL setting at it; ApiServer.start() calls it. */
    static void register() {
        ASKED.clear();
        String base = ApiServer.context("hslog/", LogCollector::serve);
        // the tasks' collector and the SDK's own log server constants (LogConstants)
        System.setProperty("collector.url", base);
        System.setProperty("hslog.url", base);
        System.setProperty("hslog.sh.url", base);
        System.setProperty("hslog.dev.url", base + "mkdev/");
    }

    /** Asks the device (its device code, as the SDK sends it in baseInfo.imei) for its log files. */
    public static void askForLogs(String device) {
        ASKED.add(device == null || device.isEmpty() ? "-" : device);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            path = path.substring(path.indexOf("hslog/") + "hslog/".length());
            JsonObject answer;
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, "{}");
                return;
            }
            JsonObject body;
            try {
                body = new JsonParser().parse(new String(ApiServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 200, result(1, "bad request").toString());
                return;
            }
            String device = device(body);
            switch (path) {
                case "log/getConfig":
                    ApiServer.append("hslog:config:" + device, body.has("baseInfo") ? body.get("baseInfo") : new JsonObject());
                    answer = result(0, "ok");
                    answer.addProperty("data", ASKED.contains(device) ? 1 : 0);
                    break;
                case "log/debugUpload":
                    answer = upload(device, body);
                    break;
                case "log/errorReport":
                    answer = errorReport(device, body);
                    break;
                default:
                    send(exchange, 404, "{}");
                    return;
            }
            send(exchange, 200, answer.toString());
        } finally {
            exchange.close();
        }
    }

    /** Undoes the file framing of the uploaded backup and keeps its lines. */
    private static JsonObject upload(String device, JsonObject body) {
        JsonElement content = body.get("dContent");
        if (content == null || !content.isJsonPrimitive() || content.getAsString().isEmpty()) {
            return result(2, "no content");
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(content.getAsString());
        } catch (IllegalArgumentException e) {
            return result(3, "content is not base64");
        }
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= FRAME_KEY;
        }
        JsonArray lines = new JsonArray();
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        ApiServer.appendAll("hslog:log:" + device, lines);
        ASKED.remove(device);
        return result(0, "ok");
    }

    private static JsonObject errorReport(String device, JsonObject body) {
        JsonElement list = body.get("logList");
        if (list == null || !list.isJsonArray()) {
            return result(2, "no logList");
        }
        for (JsonElement entry : list.getAsJsonArray()) {
            if (!entry.isJsonObject() || !entry.getAsJsonObject().has("eKey")) {
                return result(4, "log entry without eKey");
            }
        }
        ApiServer.appendAll("hslog:error:" + device, list.getAsJsonArray());
        return result(0, "ok");
    }

    private static String device(JsonObject body) {
        JsonElement info = body.get("baseInfo");
        if (info != null && info.isJsonObject()) {
            JsonElement imei = info.getAsJsonObject().get("imei");
            if (imei != null && imei.isJsonPrimitive() && !imei.getAsString().isEmpty()) {
                return imei.getAsString();
            }
        }
        return "-";
    }

    private static JsonObject result(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", code);
        result.addProperty("resultMsg", message);
        return result;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        ApiServer.send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
