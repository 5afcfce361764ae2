/*
 * stubserver: a small replacement of the app's backend for runs and tests on this machine.
 * An HTTP server on 127.0.0.1 (free port) that speaks the app's wire protocol and answers the
 * calls the program makes at start (splash, version check, city list, city and metro data) from
 * the sample city in /stubserver/city.json.
 *
 * Wire protocol, as the app's OkHttp interceptors (commonmodel.network.interceptor.interceptor)
 * use it:
 *  - request: POST, body = EncryptUtils.Encrypt({"_ddata": <the Retrofit @Body>, "_hdata": <Hdata:
 *    servid, device data, utoken, cityid, mapid, ...>}); a multipart request carries that text in
 *    its "_sdata" form field (ApiResponseInterceptor.encrypt).
 *  - answer: HTTP 200, body = EncryptUtils.Encrypt(MovieBaseResponse JSON), i.e.
 *    {"_hdata": {"errcode": 0, "errmsg": ""}, "_ddata": {"code": 100, "codemsg": "", "data": ...}};
 *    errcode 0 with code 100 is success (MovieBaseResponse.isRightCodeResponse), code 101 an empty
 *    result, errcode -3/-4 an expired token.
 * EncryptUtils (commonmodel.network.utils) is called directly so both sides always match.
 *
 * Pictures the answers point to (the metro map, line logos, the splash image) are served as plain
 * PNG under /static/. Add "?plain" to an API path to get the answer unencoded (for curl).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvovan.commonmodel.network.utils.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** Business codes of BizResponse (_ddata.code). */
    static final int CODE_OK = 100;
    static final int CODE_EMPTY = 101;
    static final int CODE_NOT_FOUND = 102;
    /** Header codes of CommonResponse (_hdata.errcode). */
    static final int ERR_OK = 0;
    static final int ERR_UNKNOWN_API = -1;
    static final int ERR_BAD_REQUEST = -2;
    static final int ERR_SERVER = -5;

    private static final boolean LOG = Boolean.getBoolean("stubserver.log");

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    private static CityData data;

    /** What earlier calls stored (e.g. the protocol version a device agreed to), by key. */
    private static final Map<String, JsonElement> STORE = new ConcurrentHashMap<>();

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();

    private ApiServer() {
    }

    /** One API call: the decoded _ddata and _hdata and the request headers. */
    static final class Call {
        final String path;
        final JsonObject ddata;
        final JsonObject hdata;
        final HttpExchange exchange;

        Call(String path, JsonObject ddata, JsonObject hdata, HttpExchange exchange) {
            this.path = path;
            this.ddata = ddata;
            this.hdata = hdata;
            this.exchange = exchange;
        }

        int intArg(String name, int fallback) {
            return readInt(ddata, name, fallback);
        }

        String stringArg(String name) {
            JsonElement value = ddata.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        int headInt(String name, int fallback) {
            return readInt(hdata, name, fallback);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The device, by its ucode header (HeadInterceptor), for keeping per-device state. */
        String device() {
            String ucode = header("ucode");
            return ucode == null ? "-" : ucode;
        }
    }

    /** A business answer other than success: code and message of _ddata. */
    static final class Answer extends RuntimeException {
        final int code;

        Answer(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        /** The data of a successful answer; null answers success without data. */
        JsonElement handle(Call call);
    }

    /**
     * Starts the server once (later calls return the same URL), sets System property "api.url"
     * to its base URL and returns it, e.g. "http://127.0.0.1:40123/".
     */
    public static synchronized String start() {
        if (server != null) {
            System.setProperty("api.url", baseUrl);
            return baseUrl;
        }
        try {
            HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            String url = "http://127.0.0.1:" + created.getAddress().getPort() + "/";
            data = new CityData(url);
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stubserver");
                thread.setDaemon(true);
                return thread;
            });
            created.setExecutor(executor);
            created.createContext("/", ApiServer::serve);
            created.start();
            server = created;
            baseUrl = url;
            System.setProperty("api.url", baseUrl);
            registerRoutes();
            // the other servers the app talks to, each under its own path of this port
            LogCollector.register();
            ConnectServer.register();
            StickerServer.register();
            AdServer.register();
            HollyucServer.register();
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot start", e);
        }
    }

    /** Stops the server and forgets what was stored; a later start() opens a new port. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            baseUrl = null;
            data = null;
            STORE.clear();
        }
    }

    /**
     * Serves the paths under "/" + prefix with a handler of their own (for the replacements of
     * servers other than the app's backend, which speak their own protocols); returns the base URL
     * of that prefix. Call while the server runs (from a register() that start() calls).
     */
    static synchronized String context(String prefix, HttpHandler handler) {
        server.createContext("/" + prefix, handler);
        return baseUrl + prefix;
    }

    /** Adds an API route of the app's backend (path without leading "/", e.g. "api/user/info"). */
    static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** The sample city's data of the running server. */
    static CityData data() {
        return data;
    }

    /** MovieBaseListBean: the rows of page pgid, and the pgid of the next page. */
    static JsonObject listPage(JsonArray list, int pgid) {
        JsonObject page = new JsonObject();
        page.addProperty("pgid", pgid + 1);
        page.addProperty("pgmaker", "");
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        bean.add("page", page);
        return bean;
    }

    /** Adds value to the array stored under key (a new one if none is). */
    static void append(String key, JsonElement value) {
        JsonArray one = new JsonArray();
        one.add(value);
        appendAll(key, one);
    }

    /** Stores a copy of the array under key (a new one if none is) with values added: stored() copies it unlocked. */
    static synchronized void appendAll(String key, JsonArray values) {
        JsonElement kept = STORE.get(key);
        JsonArray array = kept != null && kept.isJsonArray() ? kept.getAsJsonArray().deepCopy() : new JsonArray();
        array.addAll(values);
        STORE.put(key, array);
    }

    /** Keeps what a call stored under key, for later calls (and tests) to read back. */
    static void store(String key, JsonElement value) {
        STORE.put(key, value);
    }

    /** Base URL of the running server, or null. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    public static void main(String[] args) throws InterruptedException {
        String url = start();
        System.out.println("stubserver listening on " + url);
        Thread.currentThread().join();
    }

    // ---- routes ----

    private static void registerRoutes() {
        ROUTES.clear();

        // MetroInterface.getSplashInfo <- GetDataIntentService.getShareInfoFromServer: List<SplashInfo>
        ROUTES.put("api/spshow/splist", call -> data.splashList());

        // VersionInterface.checkVersion <- VersionServiceImpl: VersionInfo
        ROUTES.put("api/sys/checknewver", call -> {
            int build = 0;
            try {
                String bcode = call.header("bcode");
                build = bcode == null ? 0 : Integer.parseInt(bcode.trim());
            } catch (NumberFormatException ignored) {
                // no build number: offer the data file's version
            }
            return data.version(build);
        });

        // MetroInterface.getCityMetroList <- selectcity CityListPresenter: List<CityGroupBean>
        ROUTES.put("api/metro/citymetrolist", call -> {
            JsonElement groups = data.cityGroups(call.intArg("ctype", 0));
            if (groups.getAsJsonArray().size() == 0) {
                throw new Answer(CODE_EMPTY, "暂无开通城市");
            }
            return groups;
        });

        // MetroInterface.getCityInfo <- SelectCityPresenter.getCityInfo: CityInfo
        ROUTES.put("api/metro/cityinfo", call -> {
            JsonObject info = data.cityInfo(call.intArg("cityid", 0), call.intArg("mapid", 0));
            if (info == null) {
                throw new Answer(CODE_NOT_FOUND, "该城市暂未开通");
            }
            return info;
        });

        // MetroInterface.getCityinfoBycode <- SelectCityPresenter.switchCity(cityCode, mapid)
        ROUTES.put("api/metro/cityinfobycode", call -> {
            JsonObject city = data.cityByCode(call.stringArg("citycode"));
            if (city == null) {
                throw new Answer(CODE_NOT_FOUND, "该城市暂未开通");
            }
            return city;
        });

        // MetroInterface.getMetroInfo <- SelectCityPresenter.getMetroinfo and
        // GetDataIntentService.checkMetroInfoFromServer: MetroInfoBean, or no data (success with
        // an empty result) when the client's datatime is already the current one.
        ROUTES.put("api/metro/metroinfo", call -> {
            int cityid = call.intArg("cityid", 0);
            int mapid = call.intArg("mapid", 0);
            if (!data.hasMetro(cityid)) {
                throw new Answer(CODE_NOT_FOUND, "该城市暂无地铁数据");
            }
            int clientTime = call.intArg("datatime", 0);
            if (clientTime > 0 && clientTime >= data.metroDatatime(cityid, mapid)) {
                return null;
            }
            return data.metroInfo(cityid, mapid);
        });

        // MetroInterface.getStatInfo (station page): MetroStatInfo with train times and exits
        ROUTES.put("api/metro/statinfo", call -> {
            JsonObject stat = data.statInfo(call.intArg("statid", 0));
            if (stat == null) {
                throw new Answer(CODE_NOT_FOUND, "站点不存在");
            }
            return stat;
        });

        // MetroInterface.getCitySkin: List<CitySkin> of the city in _hdata.cityid
        ROUTES.put("api/metro/citymaplist", call -> {
            JsonElement skins = data.citySkins(call.headInt("cityid", 0));
            if (skins.getAsJsonArray().size() == 0) {
                throw new Answer(CODE_EMPTY, "暂无线路图");
            }
            return skins;
        });

        // MetroInterface.setProtocol: ResponseSuccessBean; the agreed protocol is kept per device
        ROUTES.put("api/sys/setprotocol", call -> {
            STORE.put("protocol:" + call.device(), call.ddata.deepCopy());
            return new JsonObject();
        });

        MetroRoutes.register();
        StationRoutes.register();
        PersonRoutes.register();
        AdventureRoutes.register();
    }

    /** What earlier calls stored, e.g. stored("protocol:" + ucode); null if nothing. */
    public static JsonElement stored(String key) {
        JsonElement value = STORE.get(key);
        return value == null ? null : value.deepCopy();
    }

    // ---- HTTP ----

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (path.startsWith("static/")) {
                serveStatic(exchange, path);
                return;
            }
            String query = exchange.getRequestURI().getRawQuery();
            boolean plain = query != null && query.contains("plain");
            JsonObject answer = answer(path, exchange);
            String json = new Gson().toJson(answer);
            if (LOG) {
                log(exchange.getRequestMethod() + " /" + path + " -> " + json);
            }
            String body = plain ? json : EncryptUtils.Encrypt(json);
            send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            log("error: " + t);
            try {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject answer(String path, HttpExchange exchange) {
        Handler handler = ROUTES.get(path);
        if (handler == null) {
            return envelope(ERR_UNKNOWN_API, "接口不存在: " + path, 0, "", null);
        }
        Call call;
        try {
            call = decodeRequest(path, exchange);
        } catch (RuntimeException | IOException e) {
            return envelope(ERR_BAD_REQUEST, "请求格式错误: " + e.getMessage(), 0, "", null);
        }
        try {
            return envelope(ERR_OK, "", CODE_OK, "", handler.handle(call));
        } catch (Answer answer) {
            return envelope(ERR_OK, "", answer.code, answer.getMessage(), null);
        } catch (RuntimeException e) {
            return envelope(ERR_SERVER, "服务器错误: " + e, 0, "", null);
        }
    }

    /** The MovieBaseResponse envelope: _hdata (CommonResponse) and _ddata (BizResponse). */
    static JsonObject envelope(int errcode, String errmsg, int code, String codemsg, JsonElement payload) {
        JsonObject head = new JsonObject();
        head.addProperty("errcode", errcode);
        head.addProperty("errmsg", errmsg);
        JsonObject biz = new JsonObject();
        biz.addProperty("code", code);
        biz.addProperty("codemsg", codemsg);
        if (payload != null && !payload.isJsonNull()) {
            biz.add("data", payload);
        }
        JsonObject envelope = new JsonObject();
        envelope.add("_hdata", head);
        envelope.add("_ddata", biz);
        return envelope;
    }

    /**
     * Undoes the interceptors: takes the body (or the "_sdata" field of a multipart body),
     * decodes it with EncryptUtils.Decrypt and splits it into _ddata and _hdata. A body that is
     * plain JSON without the wrapper is taken as _ddata, for calls made by hand.
     */
    static Call decodeRequest(String path, HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(raw, StandardCharsets.UTF_8);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            text = multipartField(text, contentType, "_sdata");
        }
        String decoded = EncryptUtils.Decrypt(text.trim());
        JsonObject ddata = new JsonObject();
        JsonObject hdata = new JsonObject();
        if (decoded != null && !decoded.trim().isEmpty()) {
            JsonObject body = new Gson().fromJson(decoded, JsonObject.class);
            if (body != null && (body.has("_ddata") || body.has("_hdata"))) {
                if (body.has("_ddata") && body.get("_ddata").isJsonObject()) {
                    ddata = body.getAsJsonObject("_ddata");
                }
                if (body.has("_hdata") && body.get("_hdata").isJsonObject()) {
                    hdata = body.getAsJsonObject("_hdata");
                }
            } else if (body != null) {
                ddata = body;
            }
        }
        return new Call(path, ddata, hdata, exchange);
    }

    /** Value of one form field of a multipart/form-data body, or "" if absent. */
    private static String multipartField(String body, String contentType, String name) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return "";
        }
        String boundary = contentType.substring(at + "boundary=".length()).trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            if (headers.contains("name=\"" + name + "\"")) {
                String value = part.substring(headersEnd + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                return value;
            }
        }
        return "";
    }

    private static void serveStatic(HttpExchange exchange, String path) throws IOException {
        byte[] file = data.staticFile(path);
        if (file == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        log(exchange.getRequestMethod() + " /" + path + " -> " + file.length + " bytes");
        send(exchange, 200, "image/png", file);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** MD5 of the bytes as lower-case hex. */
    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int readInt(JsonObject object, String name, int fallback) {
        JsonElement value = object == null ? null : object.get(name);
        if (value == null || value.isJsonNull()) {
            return fallback;
        }
        try {
            return value.getAsInt();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Logs when System property "stubserver.log" is true. */
    private static void log(String line) {
        if (LOG) {
            String shown = line.length() > 400 ? line.substring(0, 400) + "..." : line;
            System.err.println("[stubserver] " + shown);
        }
    }
}
