/*
 * stubserver: replacement of the ad server (hsad, a plain stand-in of an ad service), on ApiServer's port under a path of its own.
 *
 * Speaks the ad SDK's protocol (com.fenvemex.hsad.core.task.NetworkTask): POST with a gzip-packed
 * JSON body (plain JSON in the SDK's test mode), answered the same way with
 * {"resultCode": 0, "resultMsg": "", "data": ...}. Serves from /stubserver/ads.json:
 *  - v2/ad           ad request (RequestEnvelope: header + AdRequest): the ads of the spot that
 *                    the client can show (templateType in filterResType, actionType in
 *                    filterActionType), at most pageSize; a bad sign is refused; a spot without
 *                    such an ad gets no data (the SDK's "no ad", 12003)
 *  - v2/config/sync  region config (ChannelRequest), sign checked
 *  - v1/log/ad, v2/log/error, v1/info   log, error and form reports, stored
 *  - track/show, track/click            impression and click pings (GET), stored
 *  - static/...      the ads' pictures (plain PNG), landing/<adId> the ads' landing page
 * and, on the app's own backend, api/sys/loadconf (MetroInterface.getAdConfig: AllConfig).
 * What is stored can be read with ApiServer.stored("hsad:" + kind), kind one of ad, config,
 * log, error, info, show, click (JSON arrays in arrival order).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class AdServer {

    private static final String PREFIX = "hsad";
    /** resultCode of a refused request (bad sign or body). */
    static final int SIGN_ERROR = 10001;
    static final int BAD_REQUEST = 10002;

    private static JsonObject data;
    private static String base;
    private static final Map<String, byte[]> PICTURES = new HashMap<>();

    private AdServer() {
    }

    /** Serves this replacement (ApiServer.context) and points the app's URL setting at it; ApiServer.start() calls it. */
    static void register() {
        data = load();
        base = ApiServer.context(PREFIX, AdServer::serve) + "/";
        System.setProperty("hsad.url", base);
        System.setProperty("hsad.adserver.url", base);
        PICTURES.clear();
        for (Map.Entry<String, JsonElement> picture : data.getAsJsonObject("pictures").entrySet()) {
            JsonObject p = picture.getValue().getAsJsonObject();
            PICTURES.put(picture.getKey(), MapPicture.solid(p.get("width").getAsInt(), p.get("height").getAsInt(),
                    MapPicture.parseColor(p.get("color").getAsString())));
        }

        // MetroInterface.getAdConfig (GetAdConfigRequest, no fields): AllConfig, whose adconf
        // AdManager keeps
        ApiServer.route("api/sys/loadconf", call -> data.getAsJsonObject("loadconf").deepCopy());
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length() + 1);
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("static/")) {
                byte[] png = PICTURES.get(path);
                if (png == null) {
                    ApiServer.send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    ApiServer.send(exchange, 200, "image/png", png);
                }
                return;
            }
            if (path.startsWith("landing/")) {
                String page = "<html><body><h1>" + path.substring("landing/".length()) + "</h1></body></html>";
                ApiServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("track/show") || path.equals("track/click")) {
                JsonObject ping = new JsonObject();
                ping.addProperty("query", exchange.getRequestURI().getRawQuery());
                keep(path.substring("track/".length()), ping);
                ApiServer.send(exchange, 200, "text/plain", new byte[0]);
                return;
            }
            byte[] raw = ApiServer.readAll(exchange.getRequestBody());
            boolean packed = raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b;
            String text = new String(packed ? gunzip(raw) : raw, StandardCharsets.UTF_8);
            JsonObject answer;
            JsonObject body;
            try {
                body = new Gson().fromJson(text, JsonObject.class);
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null) {
                answer = answer(BAD_REQUEST, "bad request", null);
            } else {
                answer = handle(path, body);
            }
            if (answer == null) {
                ApiServer.send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            ApiServer.send(exchange, 200, "application/json", packed ? gzip(out) : out);
        } catch (Throwable t) {
            ApiServer.send(exchange, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The answer of a POST call, or null for an unknown path. */
    private static JsonObject handle(String path, JsonObject body) {
        switch (path) {
            case "v2/ad":
                return adAnswer(body);
            case "v2/config/sync": {
                keep("config", body);
                JsonObject baseInfo = object(body, "baseInfo");
                if (!signed(body, baseInfo, string(body, "appNumber"))) {
                    return answer(SIGN_ERROR, "sign error", null);
                }
                return answer(0, "", data.getAsJsonObject("config").deepCopy());
            }
            case "v1/log/ad":
                keep("log", body);
                return answer(0, "", null);
            case "v2/log/error":
                keep("error", body);
                return answer(0, "", null);
            case "v1/info":
                keep("info", body);
                return answer(0, "", null);
            default:
                return null;
        }
    }

    /** v2/ad: the spot's ads the client can show, with the spot's close settings. */
    private static JsonObject adAnswer(JsonObject envelope) {
        JsonObject request = object(envelope, "body");
        keep("ad", request);
        JsonObject baseInfo = object(request, "baseInfo");
        String spotNumber = string(request, "spotNumber");
        if (spotNumber == null || spotNumber.isEmpty()) {
            return answer(BAD_REQUEST, "spotNumber is empty", null);
        }
        if (!signed(request, baseInfo, spotNumber)) {
            return answer(SIGN_ERROR, "sign error", null);
        }
        JsonObject spot = data.getAsJsonObject("spots").getAsJsonObject(spotNumber);
        if (spot == null) {
            return answer(0, "", null);
        }
        List<String> resTypes = list(string(request, "filterResType"));
        List<String> actionTypes = list(string(request, "filterActionType"));
        int pageSize = request.has("pageSize") ? request.get("pageSize").getAsInt() : 1;
        JsonArray ads = new JsonArray();
        for (JsonElement element : spot.getAsJsonArray("adList")) {
            JsonObject ad = element.getAsJsonObject();
            if (ads.size() < pageSize
                    && resTypes.contains(ad.get("templateType").getAsString())
                    && actionTypes.contains(ad.get("actionType").getAsString())) {
                ads.add(withUrls(ad));
            }
        }
        if (ads.size() == 0) {
            return answer(0, "", null);
        }
        JsonObject settings = new JsonObject();
        for (String key : new String[]{"closeType", "closeTime", "delayTime", "mobileLimit"}) {
            settings.add(key, spot.get(key));
        }
        settings.add("adList", ads);
        return answer(0, "", settings);
    }

    /** A copy of the ad with its relative URLs made absolute on this server. */
    private static JsonObject withUrls(JsonObject ad) {
        JsonObject copy = ad.deepCopy();
        for (Map.Entry<String, JsonElement> field : copy.entrySet()) {
            JsonElement value = field.getValue();
            if (field.getKey().endsWith("Url") && value.isJsonPrimitive()) {
                field.setValue(new com.google.gson.JsonPrimitive(absolute(value.getAsString())));
            } else if ((field.getKey().endsWith("List")) && value.isJsonArray()) {
                JsonArray urls = new JsonArray();
                for (JsonElement url : value.getAsJsonArray()) {
                    urls.add(absolute(url.getAsString()));
                }
                field.setValue(urls);
            }
        }
        return copy;
    }

    private static String absolute(String url) {
        return url.isEmpty() || url.startsWith("http://") || url.startsWith("https://") ? url : base + url;
    }

    /** The SDK's sign: MD5 (upper-case hex) of deviceCode + the signed value + package name. */
    private static boolean signed(JsonObject request, JsonObject baseInfo, String value) {
        String sign = string(request, "sign");
        String expected = md5Hex(nonNull(string(baseInfo, "deviceCode")) + value + nonNull(string(baseInfo, "appPackageName")));
        return expected.equals(sign);
    }

    private static JsonObject answer(int code, String message, JsonObject payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", code);
        answer.addProperty("resultMsg", message);
        if (payload != null) {
            answer.add("data", payload);
        }
        return answer;
    }

    /** Appends what a call sent to the stored list "hsad:" + kind. */
    private static void keep(String kind, JsonObject what) {
        ApiServer.append("hsad:" + kind, what == null ? new JsonObject() : what.deepCopy());
    }

    private static JsonObject object(JsonObject parent, String name) {
        JsonElement value = parent == null ? null : parent.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject parent, String name) {
        JsonElement value = parent == null ? null : parent.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static List<String> list(String commaList) {
        return commaList == null ? Arrays.asList() : Arrays.asList(commaList.split(","));
    }

    private static JsonObject load() {
        try (InputStream in = AdServer.class.getResourceAsStream("/stubserver/ads.json")) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot read ads.json", e);
        }
    }

    private static byte[] gunzip(byte[] packed) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(packed))) {
            return ApiServer.readAll(in);
        }
    }

    private static byte[] gzip(byte[] plain) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(plain);
        }
        return out.toByteArray();
    }

    private static String md5Hex(String text) {
        return ApiServer.md5(text.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT);
    }
}
