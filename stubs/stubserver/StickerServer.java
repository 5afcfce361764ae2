/*
 * stubserver: replacement of the sticker store server (emojistore.url: access token, sticker
 * packages, store page) and of the GIF search server (gifservice.url: user auth, settings, search
 * word list, hot words, trending and search, usage events), on ApiServer's port under paths of
 * their own. Both speak the plain JSON of the valnezo SDK ({"code":0,"message":"","data":...}).
 *
 * Its data (the registered app, settings, packages, GIFs) is /stubserver/stickers.json; the
 * pictures it links to are one-colour placeholders drawn here (PNG covers and stills, GIFs).
 * As the real servers would, it checks the signature of every call with the app's secret, gives
 * open ids only to a user the app names, and answers store calls only with an access token it
 * issued and that has not expired (HTTP 401 otherwise, which makes the SDK fetch a new one).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class StickerServer {

    private static final String RESOURCE = "/stubserver/stickers.json";
    private static final String GIF_PREFIX = "gifservice";
    private static final String STORE_PREFIX = "emojistore";

    /** Answer codes of the SDK's JSON ("code"); 0 is success. */
    static final int OK = 0;
    static final int BAD_REQUEST = 40000;
    static final int BAD_APP = 40001;
    static final int BAD_SIGNATURE = 40003;
    static final int UNKNOWN_USER = 40101;
    static final int BAD_TOKEN = 40102;
    static final int NOT_FOUND = 40404;

    /** What AccessTokenManager.buildParams adds to a store call (the rest of a query belongs to the path). */
    private static final Set<String> STORE_SIGNED = new HashSet<>(Arrays.asList("timestamp", "ssl_res",
            "device_no", "os", "app_id", "sdk_version", "app_name", "package_name", "provider", "openid",
            "access_token"));

    private static JsonObject data;
    private static String gifUrl;
    private static String storeUrl;
    /** open id by app id + user key; app id by open id. */
    private static final Map<String, String> openIds = new ConcurrentHashMap<>();
    private static final Map<String, String> openIdApps = new ConcurrentHashMap<>();
    /** access token -> {app id, expiry millis}. */
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    private StickerServer() {
    }

    /** Serves this replacement (ApiServer.context) and points the app's URL settings at it; ApiServer.start() calls it. */
    static void register() {
        data = new Gson().fromJson(readResource(), JsonObject.class);
        openIds.clear();
        openIdApps.clear();
        tokens.clear();
        gifUrl = ApiServer.context(GIF_PREFIX, exchange -> serve(exchange, true));
        storeUrl = ApiServer.context(STORE_PREFIX, exchange -> serve(exchange, false));
        System.setProperty("gifservice.url", gifUrl);
        System.setProperty("emojistore.url", storeUrl);
    }

    /** One call: path below the server's prefix, query and form fields (decoded), raw query. */
    private static final class Call {
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final String rawQuery;
        final byte[] body;

        Call(String path, Map<String, String> query, Map<String, String> form, String rawQuery, byte[] body) {
            this.path = path;
            this.query = query;
            this.form = form;
            this.rawQuery = rawQuery;
            this.body = body;
        }
    }

    /** An answer other than success: the code (and HTTP status) and message. */
    private static final class Refusal extends RuntimeException {
        final int code;
        final int status;

        Refusal(int code, String message) {
            this(200, code, message);
        }

        Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static void serve(HttpExchange exchange, boolean gif) throws IOException {
        try {
            String prefix = "/" + (gif ? GIF_PREFIX : STORE_PREFIX);
            String path = exchange.getRequestURI().getRawPath().substring(prefix.length());
            if (path.startsWith("/media/") || path.startsWith("/images/")) {
                servePicture(exchange, path);
                return;
            }
            byte[] body = ApiServer.readAll(exchange.getRequestBody());
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? decodeForm(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
            Call call = new Call(path, decodeForm(rawQuery), form, rawQuery, body);
            int status = 200;
            JsonObject answer = new JsonObject();
            try {
                JsonElement result = gif ? gifCall(call) : storeCall(call);
                answer.addProperty("code", OK);
                answer.addProperty("message", "");
                if (result != null) {
                    answer.add("data", result);
                }
            } catch (Refusal refusal) {
                status = refusal.status;
                answer.addProperty("code", refusal.code);
                answer.addProperty("message", refusal.getMessage());
            }
            if (!gif) {
                answer.addProperty("timestamp", System.currentTimeMillis());
            }
            String json = new Gson().toJson(answer);
            log(exchange.getRequestMethod() + " " + prefix + path + " -> " + status + " " + json);
            ApiServer.send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            log("error: " + t);
            ApiServer.send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- GIF search server (ApiClient, ApiRequest, EventUploader) ----

    private static JsonElement gifCall(Call call) {
        if (call.path.equals("/user/auth")) {
            // the signature covers the form fields and the query together
            Map<String, String> signed = new LinkedHashMap<>(call.form);
            signed.putAll(call.query);
            String appId = checkGifSignature(call.path, signed);
            String userKey = call.form.get("third_key");
            if (userKey == null || userKey.isEmpty()) {
                throw new Refusal(BAD_REQUEST, "third_key is required");
            }
            String openId = openIds.computeIfAbsent(appId + "\n" + userKey,
                    key -> "u" + md5Hex(key).substring(0, 16));
            openIdApps.put(openId, appId);
            JsonObject user = new JsonObject();
            user.addProperty("openid", openId);
            return user;
        }
        String appId = checkGifSignature(call.path, call.query);
        if (call.path.equals("/events")) {
            // EventUploader: a JSON array of events, signed without a user; kept as "valnezo:events"
            JsonArray batch = new Gson().fromJson(new String(call.body, StandardCharsets.UTF_8), JsonArray.class);
            synchronized (StickerServer.class) {
                JsonElement kept = ApiServer.stored("valnezo:events");
                JsonArray all = kept == null ? new JsonArray() : kept.getAsJsonArray();
                all.addAll(batch);
                ApiServer.store("valnezo:events", all);
            }
            return null;
        }
        String openId = call.query.get("openid");
        if (openId == null || !appId.equals(openIdApps.get(openId))) {
            throw new Refusal(UNKNOWN_USER, "unknown user");
        }
        switch (call.path) {
            case "/config": {
                return data.getAsJsonObject("config").deepCopy();
            }
            case "/hot/keyword": {
                JsonObject words = new JsonObject();
                words.add("keywords", data.getAsJsonArray("hot_keywords").deepCopy());
                return words;
            }
            case "/whitelist/check": {
                // the search words are the GIFs' tags; a client with the current version gets no items
                int version = data.get("whitelist_version").getAsInt();
                int known = intArg(call.query, "version", -1);
                JsonObject update = new JsonObject();
                update.addProperty("version", version);
                update.addProperty("full_update", known < version);
                JsonArray items = new JsonArray();
                if (known < version) {
                    Set<String> words = new java.util.LinkedHashSet<>();
                    for (JsonElement gif : data.getAsJsonArray("gifs")) {
                        for (JsonElement tag : gif.getAsJsonObject().getAsJsonArray("tags")) {
                            words.add(tag.getAsString());
                        }
                    }
                    for (String word : words) {
                        JsonObject item = new JsonObject();
                        item.addProperty("word", word);
                        item.addProperty("action", 0);
                        items.add(item);
                    }
                }
                update.add("items", items);
                return update;
            }
            case "/gifs/trending":
                return gifPage(null, call.query);
            case "/gifs/search": {
                String q = call.query.get("q");
                if (q == null || q.trim().isEmpty()) {
                    throw new Refusal(BAD_REQUEST, "q is required");
                }
                return gifPage(q.trim().toLowerCase(Locale.ROOT), call.query);
            }
            default:
                throw new Refusal(404, NOT_FOUND, "no such call: " + call.path);
        }
    }

    /** One page (p from 1, size) of the GIFs whose tags hold the query, or of all GIFs in trending order. */
    private static JsonObject gifPage(String query, Map<String, String> args) {
        int page = intArg(args, "p", 1);
        int size = intArg(args, "size", 20);
        if (page < 1 || size < 1 || size > 50) {
            throw new Refusal(BAD_REQUEST, "bad page");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("gifs")) {
            JsonObject gif = element.getAsJsonObject();
            boolean match = query == null;
            for (JsonElement tag : gif.getAsJsonArray("tags")) {
                match |= tag.getAsString().toLowerCase(Locale.ROOT).contains(query == null ? "" : query);
            }
            if (match) {
                found.add(gif);
            }
        }
        JsonArray gifs = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject gif = found.get(i);
            String id = gif.get("id").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("url", gifUrl + "/media/" + id + ".gif");
            item.addProperty("thumb", gifUrl + "/media/" + id + ".png");
            item.addProperty("width", gif.get("width").getAsInt());
            item.addProperty("height", gif.get("height").getAsInt());
            gifs.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("gifs", gifs);
        result.addProperty("total", found.size());
        return result;
    }

    /** ApiClient.sign: MD5(path + secret + sorted k=v joined by &), upper case; returns the app id. */
    private static String checkGifSignature(String path, Map<String, String> params) {
        String appId = params.get("app_id");
        String secret = secretOf(appId);
        Map<String, String> signed = new LinkedHashMap<>(params);
        String signature = signed.remove("signature");
        if (signature == null || !signature.equals(md5Hex(path + secret + joinSorted(signed)).toUpperCase(Locale.ROOT))) {
            throw new Refusal(BAD_SIGNATURE, "invalid signature");
        }
        return appId;
    }

    // ---- sticker store server (AccessTokenManager, PackageApi) ----

    private static JsonElement storeCall(Call call) {
        if (call.path.equals("/token")) {
            String appId = call.form.get("appid");
            if (!"refresh".equals(call.form.get("op")) || !secretOf(appId).equals(call.form.get("secret"))) {
                throw new Refusal(BAD_APP, "invalid appid or secret");
            }
            long seconds = data.get("token_seconds").getAsLong();
            String token = "at" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, new String[]{appId, String.valueOf(System.currentTimeMillis() + seconds * 1000)});
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("expires_in", seconds);
            return answer;
        }
        String[] token = tokens.get(String.valueOf(call.query.get("access_token")));
        if (token == null || Long.parseLong(token[1]) < System.currentTimeMillis()) {
            throw new Refusal(401, BAD_TOKEN, "access token invalid or expired");
        }
        String appId = call.query.get("app_id");
        if (!token[0].equals(appId)) {
            throw new Refusal(401, BAD_TOKEN, "access token of another app");
        }
        checkStoreSignature(call);
        String openId = call.query.get("openid");
        if (openId == null || !appId.equals(openIdApps.get(openId))) {
            throw new Refusal(UNKNOWN_USER, "unknown user");
        }
        if (call.path.equals("/emoji/packages")) {
            JsonArray packages = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("packages")) {
                packages.add(storePackage(element.getAsJsonObject()));
            }
            JsonObject answer = new JsonObject();
            answer.add("packages", packages);
            return answer;
        }
        if (call.path.startsWith("/emoji/packages/")) {
            String guid = call.path.substring("/emoji/packages/".length());
            for (JsonElement element : data.getAsJsonArray("packages")) {
                if (element.getAsJsonObject().get("guid").getAsString().equals(guid)) {
                    JsonObject item = storePackage(element.getAsJsonObject());
                    item.add("emojis", stickers(element.getAsJsonObject()));
                    return item;
                }
            }
            throw new Refusal(NOT_FOUND, "no such package");
        }
        if (call.path.equals("/emoji/store")) {
            int page = intArg(call.query, "page", 1);
            int size = data.get("store_page_size").getAsInt();
            JsonArray all = data.getAsJsonArray("packages");
            if (page < 1) {
                throw new Refusal(BAD_REQUEST, "bad page");
            }
            JsonArray packages = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                packages.add(storePackage(all.get(i).getAsJsonObject()));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("page", page);
            answer.addProperty("has_more", page * size < all.size());
            answer.add("packages", packages);
            return answer;
        }
        throw new Refusal(404, NOT_FOUND, "no such call: " + call.path);
    }

    /** A package as StorePackage.fromJson reads it, its pictures served under /images/. */
    private static JsonObject storePackage(JsonObject source) {
        String guid = source.get("guid").getAsString();
        JsonObject item = new JsonObject();
        for (String field : new String[]{"guid", "name", "intro", "author_guid", "author_name", "emoji_count"}) {
            item.add(field, source.get(field));
        }
        item.addProperty("cover", storeUrl + "/images/" + guid + ".png");
        item.addProperty("banner", storeUrl + "/images/" + guid + "-banner.png");
        item.addProperty("author_icon", storeUrl + "/images/" + source.get("author_guid").getAsString() + ".png");
        return item;
    }

    /** A package's stickers (its detail, which the emoji SDK's download reads): code and picture of each. */
    private static JsonArray stickers(JsonObject source) {
        JsonArray stickers = new JsonArray();
        String guid = source.get("guid").getAsString();
        for (int n = 1; n <= source.get("emoji_count").getAsInt(); n++) {
            JsonObject sticker = new JsonObject();
            sticker.addProperty("code", "[" + source.get("name").getAsString() + n + "]");
            sticker.addProperty("url", storeUrl + "/images/" + guid + "-" + n + ".png");
            stickers.add(sticker);
        }
        return stickers;
    }

    /**
     * AccessTokenManager.signRequest: MD5(base url with http: + path (with its own query) + sorted
     * k=v joined by &), upper case; the values the SDK adds follow the path's own query.
     */
    private static void checkStoreSignature(Call call) {
        StringBuilder path = new StringBuilder(call.path);
        Map<String, String> signed = new LinkedHashMap<>();
        String separator = "?";
        for (String piece : call.rawQuery == null ? new String[0] : call.rawQuery.split("&")) {
            String name = decode(piece.contains("=") ? piece.substring(0, piece.indexOf('=')) : piece);
            if (STORE_SIGNED.contains(name)) {
                signed.put(name, call.query.get(name));
            } else if (!name.equals("signature")) {
                path.append(separator).append(decode(piece));
                separator = "&";
            }
        }
        String base = storeUrl.replaceAll("^https:", "http:");
        String expected = md5Hex(base + path + joinSorted(signed)).toUpperCase(Locale.ROOT);
        if (!expected.equals(call.query.get("signature"))) {
            throw new Refusal(BAD_SIGNATURE, "invalid signature");
        }
    }

    // ---- pictures ----

    private static void servePicture(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        JsonObject item = null;
        for (String list : new String[]{"gifs", "packages"}) {
            for (JsonElement element : data.getAsJsonArray(list)) {
                JsonObject candidate = element.getAsJsonObject();
                String key = candidate.has("id") ? candidate.get("id").getAsString() : candidate.get("guid").getAsString();
                if (id.equals(key) || id.equals(key + "-banner") || id.matches(Pattern.quote(key) + "-\\d+")
                        || (candidate.has("author_guid") && id.equals(candidate.get("author_guid").getAsString()))) {
                    item = candidate;
                }
            }
        }
        if (item == null) {
            ApiServer.send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        int color = Integer.parseInt(item.get("color").getAsString(), 16);
        int width = item.has("width") ? item.get("width").getAsInt() : 96;
        int height = item.has("height") ? item.get("height").getAsInt() : 96;
        if (name.endsWith(".gif")) {
            ApiServer.send(exchange, 200, "image/gif", solidGif(width, height, color));
        } else {
            ApiServer.send(exchange, 200, "image/png", MapPicture.solid(width, height, color));
        }
    }

    /** A one-colour GIF89a: every pixel is colour 0 (each sent as a clear code and a literal, so codes stay 3 bits). */
    static byte[] solidGif(int width, int height, int rgb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("GIF89a".getBytes(StandardCharsets.US_ASCII));
        writeShort(out, width);
        writeShort(out, height);
        out.write(0x80); // global colour table of 2 entries
        out.write(0);
        out.write(0);
        out.write(rgb >> 16 & 0xFF);
        out.write(rgb >> 8 & 0xFF);
        out.write(rgb & 0xFF);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(0x2C); // image descriptor
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, width);
        writeShort(out, height);
        out.write(0);
        out.write(2); // LZW minimum code size: clear = 4, end = 5, codes of 3 bits
        ByteArrayOutputStream codes = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        int count = width * height;
        for (int i = 0; i <= count; i++) {
            int[] pair = i < count ? new int[]{4, 0} : new int[]{5};
            for (int code : pair) {
                buffer |= code << bits;
                bits += 3;
                while (bits >= 8) {
                    codes.write(buffer & 0xFF);
                    buffer >>= 8;
                    bits -= 8;
                }
            }
        }
        if (bits > 0) {
            codes.write(buffer & 0xFF);
        }
        byte[] packed = codes.toByteArray();
        for (int at = 0; at < packed.length; at += 255) {
            int length = Math.min(255, packed.length - at);
            out.write(length);
            out.write(packed, at, length);
        }
        out.write(0);
        out.write(0x3B);
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }

    // ---- helpers ----

    /** The secret of a registered app; an unknown app is refused. */
    private static String secretOf(String appId) {
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("appid").getAsString().equals(appId)) {
                return app.get("secret").getAsString();
            }
        }
        throw new Refusal(BAD_APP, "unknown app");
    }

    private static String joinSorted(Map<String, String> params) {
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(name).append('=').append(params.get(name));
        }
        return joined.toString();
    }

    static Map<String, String> decodeForm(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String piece : text.split("&")) {
            int at = piece.indexOf('=');
            if (at > 0) {
                fields.put(decode(piece.substring(0, at)), decode(piece.substring(at + 1)));
            }
        }
        return fields;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static int intArg(Map<String, String> args, String name, int fallback) {
        try {
            return args.containsKey(name) ? Integer.parseInt(args.get(name)) : fallback;
        } catch (NumberFormatException e) {
            throw new Refusal(BAD_REQUEST, "bad " + name);
        }
    }

    private static String readResource() {
        try (InputStream in = StickerServer.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the class path");
            }
            return new String(ApiServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
    }

    private static void log(String line) {
        if (Boolean.getBoolean("stubserver.log")) {
            System.err.println("[stickerserver] " + (line.length() > 400 ? line.substring(0, 400) + "..." : line));
        }
    }

    private static String md5Hex(String text) {
        return ApiServer.md5(text.getBytes(StandardCharsets.UTF_8));
    }
}
