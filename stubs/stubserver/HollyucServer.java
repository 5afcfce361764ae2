/*
 * stubserver: replacement of the customer-service web chat server (hollyuc.url: the chat page of
 * an account; hollyuc.im.url: voice uploads) that com.torvovio.fast.hollyucjar's XMWebView talks
 * to, on ApiServer's port under a path of its own.
 *
 * Protocol as XMWebView and HttpUtils use it:
 *  - GET <hollyuc.url>/commonInte?md5=..&flag=401&accountId=<id>&chatId=<id>: for an account of
 *    ACCOUNTS {"success":true,"interface":<its chat page URL, with the account and chat id>}, for
 *    any other {"success":false,"message":...}. The chat page (<hollyuc.url>/chat) is a small HTML page.
 *  - POST <hollyuc.im.url>/open_platform/uploadVoiceFile, multipart with the part "file" (an AMR
 *    recording, as RecorderManager makes it): keeps the file, served back under <hollyuc.im.url>/voice/,
 *    and answers {"Succeed":true,"VoiceUrl":<its URL>,"VoiceTimelength":<seconds>};
 *    {"Succeed":false,"Message":...} without a file or for one that is not AMR.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class HollyucServer {

    /** The customer-service accounts the server knows: account id -> the service's name. */
    private static final Map<String, String> ACCOUNTS = new HashMap<>();

    static {
        ACCOUNTS.put("yunzhou-metro", "云州地铁客服");
    }

    private static final byte[] AMR_MAGIC = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    /** Bytes of an AMR-NB frame after its header byte, by the header's frame type; 20 ms each. */
    private static final int[] AMR_FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    /** Uploaded voices by name under voice/. */
    private static final Map<String, byte[]> VOICES = new ConcurrentHashMap<>();
    private static final AtomicInteger VOICE_IDS = new AtomicInteger();

    private static String base;

    private HollyucServer() {
    }

    /** Serves this replacement (ApiServer.context) and points the library's URL settings at it; ApiServer.start() calls it. */
    static void register() {
        VOICES.clear();
        base = ApiServer.context("hollyuc/", HollyucServer::serve);
        System.setProperty("hollyuc.url", base + "a1");
        System.setProperty("hollyuc.im.url", base + "im");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/hollyuc/".length());
            Map<String, String> query = StickerServer.decodeForm(exchange.getRequestURI().getRawQuery());
            String account = ACCOUNTS.get(query.get("accountId"));
            if (path.equals("a1/commonInte")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("success", account != null);
                if (account == null) {
                    answer.addProperty("message", "unknown account");
                } else {
                    answer.addProperty("interface", base + "a1/chat?accountId=" + encode(query.get("accountId"))
                            + "&chatId=" + encode(String.valueOf(query.get("chatId"))));
                }
                send(exchange, 200, "application/json; charset=utf-8", answer.toString());
            } else if (path.equals("a1/chat") && account != null) {
                send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + account
                        + "</title></head><body>" + account + "</body></html>");
            } else if (path.equals("im/open_platform/uploadVoiceFile")) {
                send(exchange, 200, "application/json; charset=utf-8", upload(exchange).toString());
            } else if (path.startsWith("im/voice/") && VOICES.containsKey(path.substring("im/voice/".length()))) {
                ApiServer.send(exchange, 200, "audio/amr", VOICES.get(path.substring("im/voice/".length())));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject upload(HttpExchange exchange) throws IOException {
        PersonRoutes.Part file = PersonRoutes.multipart(ApiServer.readAll(exchange.getRequestBody()),
                exchange.getRequestHeaders().getFirst("Content-Type")).get("file");
        int seconds = file == null ? -1 : amrSeconds(file.body);
        JsonObject answer = new JsonObject();
        answer.addProperty("Succeed", seconds >= 0);
        if (seconds < 0) {
            answer.addProperty("Message", file == null ? "no file" : "not an AMR recording");
            return answer;
        }
        String name = VOICE_IDS.incrementAndGet() + ".amr";
        VOICES.put(name, file.body);
        answer.addProperty("VoiceUrl", base + "im/voice/" + name);
        answer.addProperty("VoiceTimelength", seconds);
        return answer;
    }

    /** Length of an AMR-NB recording in whole seconds (rounded up), from its frames; -1 if it is not one. */
    private static int amrSeconds(byte[] bytes) {
        if (bytes.length < AMR_MAGIC.length || !Arrays.equals(Arrays.copyOf(bytes, AMR_MAGIC.length), AMR_MAGIC)) {
            return -1;
        }
        int frames = 0;
        for (int at = AMR_MAGIC.length; at < bytes.length; frames++) {
            at += 1 + AMR_FRAME_BYTES[(bytes[at] >> 3) & 0x0F];
        }
        return (frames * 20 + 999) / 1000;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        ApiServer.send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
}
