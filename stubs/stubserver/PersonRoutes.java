/*
 * stubserver: part of the backend replacement (see ApiServer) answering the person screens' calls:
 * login, user, account, daily sign-in, orders, habits (MetroInterface account calls, UserInterface,
 * OrderInterface, HabitInterface), and the file upload (api/sys/uploadfile, multipart) whose files
 * are kept in memory and served back under /files/.
 *
 * What it keeps (ApiServer.store, readable with ApiServer.stored):
 *  - "smscode:<phone>"  the code sendcode issued (the SMS), used once by smslogin/phonebind;
 *  - "uinfo:<userid>"   the user (User fields), made at the first login of a phone or third-party id;
 *  - "token:<utoken>"   the user id of a live token; "user:<utoken>" {userid, uname, faceurl} for
 *                       the other parts (AdventureRoutes); both JsonNull once the token ended;
 *  - "sign:<userid>"    the days signed in; "habits:<userid>" habits added and days punched;
 *  - "orders:<userid>"  the user's orders (the sample shop gives each new user one unpaid, one paid).
 * A call that needs a login and sends no token is answered with errcode -3, an unknown or ended
 * token with -4 (MovieBaseResponse.isTokenOutTime), so these routes are served by serveApi.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.syvovan.commonmodel.network.utils.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class PersonRoutes {

    /** Uploaded files by name under /files/: content type and bytes, kept in memory. */
    private static final Map<String, Upload> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger FILE_IDS = new AtomicInteger();

    private PersonRoutes() {
    }

    private static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Adds this part's routes; ApiServer.start() calls it. */
    static void register() {
        FILES.clear();
        ROUTES.clear();
        TOKENS_OF.clear();
        USER_IDS.set(100000);
        accountRoutes();
        signRoutes();
        orderRoutes();
        habitRoutes();
        // These calls answer with their own errcode (-3/-4 for a missing or ended token) and the
        // upload reads its multipart body itself (file parts included), so each gets a context of
        // its own.
        String files = ApiServer.context("files/", PersonRoutes::serveFile);
        FILES_URL = files;
        ApiServer.context("api/sys/uploadfile", exchange -> upload(exchange, files));
        for (String path : ROUTES.keySet()) {
            ApiServer.context(path, PersonRoutes::serveApi);
        }
    }

    // ---- users and tokens ----

    /** Routes of this part, served by serveApi (which knows the token errors). */
    private static final Map<String, ApiServer.Handler> ROUTES = new LinkedHashMap<>();
    /** Users get ids above 100000: the app takes lower ids for system accounts (ChatPresenter). */
    private static final AtomicInteger USER_IDS = new AtomicInteger(100000);
    /** The live tokens of each user. */
    private static final Map<Integer, java.util.Set<String>> TOKENS_OF = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String FILES_URL = "";

    /** _hdata.errcode of a refused token: -3 none sent, -4 unknown or ended (MovieBaseResponse.isTokenOutTime). */
    private static final class TokenError extends RuntimeException {
        final int errcode;

        TokenError(int errcode, String message) {
            super(message);
            this.errcode = errcode;
        }
    }

    /**
     * The user id of the call's token (_hdata.utoken), as kept under "token:<token>" by the
     * logins; refuses the call as the real server does when there is none.
     */
    static int userId(ApiServer.Call call) {
        JsonElement token = call.hdata.get("utoken");
        String utoken = token == null || token.isJsonNull() ? "" : token.getAsString();
        if (utoken.isEmpty()) {
            throw new TokenError(-3, "请先登录");
        }
        JsonElement id = ApiServer.stored("token:" + utoken);
        if (id == null || id.isJsonNull()) {
            throw new TokenError(-4, "登录信息已过期，请重新登录");
        }
        return id.getAsInt();
    }

    /** The kept user of that id (User fields), or null; stored under "uinfo:<id>". */
    static JsonObject user(int userid) {
        JsonElement user = ApiServer.stored("uinfo:" + userid);
        return user == null || user.isJsonNull() ? null : user.getAsJsonObject();
    }

    /**
     * Keeps the user under "uinfo:<id>" and, for the other parts of the replacement (e.g.
     * AdventureRoutes), its name and picture under "user:<token>" for each of its tokens.
     */
    private static void saveUser(JsonObject user) {
        int userid = user.get("userid").getAsInt();
        ApiServer.store("uinfo:" + userid, user);
        for (String token : TOKENS_OF.getOrDefault(userid, java.util.Collections.emptySet())) {
            ApiServer.store("user:" + token, session(user));
        }
    }

    private static JsonObject session(JsonObject user) {
        JsonObject session = new JsonObject();
        session.add("userid", user.get("userid"));
        session.add("uname", user.get("nickname"));
        session.add("faceurl", user.get("faceurl"));
        return session;
    }

    /** Ends a token: "token:<token>" and "user:<token>" are cleared. */
    private static void endToken(String token) {
        ApiServer.store("token:" + token, JsonNull.INSTANCE);
        ApiServer.store("user:" + token, JsonNull.INSTANCE);
        for (java.util.Set<String> tokens : TOKENS_OF.values()) {
            tokens.remove(token);
        }
    }

    private static JsonObject newUser(String nickname, String faceurl, String uphone) {
        int id = USER_IDS.incrementAndGet();
        JsonObject user = new JsonObject();
        user.addProperty("userid", id);
        user.addProperty("nickname", nickname);
        user.addProperty("faceurl", faceurl == null ? "" : faceurl);
        user.addProperty("sex", 0);
        user.addProperty("uphone", uphone);
        user.addProperty("jnum", 0);
        user.addProperty("tflag", 0);
        user.addProperty("mytag", "");
        user.addProperty("facepics", "");
        user.addProperty("signature", "");
        user.addProperty("birthday", "");
        user.addProperty("starnum", 0);
        user.addProperty("rnoad", 0);
        user.addProperty("rnoim", 0);
        user.addProperty("rnoemo", 0);
        saveUser(user);
        ApiServer.store("orders:" + id, sampleOrders(user));
        return user;
    }

    /** LoginUser: a new token for the user, kept as "token:<token>". */
    static JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        int userid = user.get("userid").getAsInt();
        ApiServer.store("token:" + token, new JsonPrimitive(userid));
        ApiServer.store("user:" + token, session(user));
        TOKENS_OF.computeIfAbsent(userid, k -> ConcurrentHashMap.newKeySet()).add(token);
        JsonObject login = new JsonObject();
        login.addProperty("utoken", token);
        login.add("uinfo", user);
        return login;
    }

    private static String phoneArg(ApiServer.Call call) {
        String phone = call.stringArg("uphone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "请输入正确的手机号码");
        }
        return phone;
    }

    /** Checks the code sendcode issued for the phone; a code serves once. */
    private static void checkCode(ApiServer.Call call, String phone) {
        String code = call.stringArg("smscode");
        if (code == null || code.isEmpty()) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "请输入验证码");
        }
        JsonElement sent = ApiServer.stored("smscode:" + phone);
        if (sent == null || sent.isJsonNull() || !sent.getAsString().equals(code)) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "验证码错误");
        }
        ApiServer.store("smscode:" + phone, JsonNull.INSTANCE);
    }

    private static void accountRoutes() {
        // MetroInterface.sendcode: issues a code for the phone, kept as "smscode:<phone>" (the SMS)
        ROUTES.put("api/account/sendcode", call -> {
            String phone = phoneArg(call);
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            ApiServer.store("smscode:" + phone, new JsonPrimitive(code));
            return new JsonObject();
        });

        // MetroInterface.smslogin: LoginUser of the phone's user (made on first login)
        ROUTES.put("api/account/smslogin", call -> {
            String phone = phoneArg(call);
            checkCode(call, phone);
            JsonElement id = ApiServer.stored("phone:" + phone);
            JsonObject user = id == null || id.isJsonNull() ? null : user(id.getAsInt());
            if (user == null) {
                user = newUser("用户" + phone.substring(7), "", phone);
                ApiServer.store("phone:" + phone, new JsonPrimitive(user.get("userid").getAsInt()));
            }
            return login(user);
        });

        // MetroInterface.oAuthLogin: LoginUser of the third-party account (made on first login
        // with the name and picture the sign-in service gave)
        ROUTES.put("api/account/oauthlogin", call -> {
            String openid = call.stringArg("openid");
            if (openid == null || openid.isEmpty()) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "授权信息无效");
            }
            String key = "openid:" + call.intArg("stype", 0) + ":" + openid;
            JsonElement id = ApiServer.stored(key);
            JsonObject user = id == null || id.isJsonNull() ? null : user(id.getAsInt());
            if (user == null) {
                String nickname = call.stringArg("nickname");
                user = newUser(nickname == null || nickname.isEmpty() ? "用户" + USER_IDS.get() : nickname,
                        call.stringArg("faceurl"), "");
                ApiServer.store(key, new JsonPrimitive(user.get("userid").getAsInt()));
            }
            return login(user);
        });

        // MetroInterface.getUserInfo: the caller's own User (userid 0) or another user's public one
        ROUTES.put("api/account/getuinfo", call -> {
            int userid = call.intArg("userid", 0);
            if (userid == 0) {
                return user(userId(call));
            }
            JsonObject other = user(userid);
            if (other == null) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "用户不存在");
            }
            other.remove("uphone");
            return other;
        });

        // MetroInterface.editUserInfo: the fields sent (EditUserInfoRequest, nulls left out) are kept
        ROUTES.put("api/account/edituinfo", call -> {
            JsonObject user = user(userId(call));
            String nickname = call.stringArg("nickname");
            if (nickname != null && nickname.trim().isEmpty()) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "昵称不能为空");
            }
            for (String field : new String[]{"faceurl", "nickname", "signature", "mytag", "facepics", "birthday"}) {
                String value = call.stringArg(field);
                if (value != null) {
                    user.addProperty(field, value);
                }
            }
            String sex = call.stringArg("sex");
            if (sex != null) {
                user.addProperty("sex", Integer.parseInt(sex.trim()));
            }
            saveUser(user);
            return user;
        });

        // MetroInterface.logout: the token ends
        ROUTES.put("api/account/logout", call -> {
            userId(call);
            endToken(call.hdata.get("utoken").getAsString());
            return new JsonObject();
        });

        // MetroInterface.deleteAccount: the user, its phone and the token are gone
        ROUTES.put("api/account/deluser", call -> {
            int userid = userId(call);
            JsonObject user = user(userid);
            String phone = user.get("uphone").getAsString();
            if (!phone.isEmpty()) {
                ApiServer.store("phone:" + phone, JsonNull.INSTANCE);
            }
            ApiServer.store("uinfo:" + userid, JsonNull.INSTANCE);
            for (String token : new java.util.ArrayList<>(TOKENS_OF.getOrDefault(userid, java.util.Collections.emptySet()))) {
                endToken(token);
            }
            return new JsonObject();
        });

        // MetroInterface.bindPhone: with the code sendcode issued; a phone serves one account
        ROUTES.put("api/account/phonebind", call -> {
            int userid = userId(call);
            String phone = phoneArg(call);
            checkCode(call, phone);
            JsonElement owner = ApiServer.stored("phone:" + phone);
            if (owner != null && !owner.isJsonNull() && owner.getAsInt() != userid && user(owner.getAsInt()) != null) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "该手机号已绑定其他账号");
            }
            JsonObject user = user(userid);
            user.addProperty("uphone", phone);
            saveUser(user);
            ApiServer.store("phone:" + phone, new JsonPrimitive(userid));
            return new JsonObject();
        });

        // MetroInterface.getUserRecommendTag: UserRecommendTagResponse, the user's tags chosen
        ROUTES.put("api/account/editmytag", call -> {
            JsonObject user = user(userId(call));
            String mytag = user.get("mytag").getAsString();
            java.util.List<String> mine = java.util.Arrays.asList(mytag.split("#"));
            JsonArray systag = new JsonArray();
            for (Map.Entry<String, String[]> group : TAGS.entrySet()) {
                JsonArray tags = new JsonArray();
                for (String name : group.getValue()) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("tname", name);
                    tag.addProperty("tflag", mine.contains(name) ? 1 : 0);
                    tags.add(tag);
                }
                JsonObject type = new JsonObject();
                type.addProperty("fname", group.getKey());
                type.add("tag", tags);
                systag.add(type);
            }
            JsonObject answer = new JsonObject();
            answer.add("systag", systag);
            answer.addProperty("mytag", mytag);
            return answer;
        });
    }

    /** The tags offered, by category. */
    private static final Map<String, String[]> TAGS = new LinkedHashMap<>();

    static {
        TAGS.put("兴趣", new String[]{"音乐", "电影", "旅行", "摄影", "美食"});
        TAGS.put("运动", new String[]{"跑步", "篮球", "游泳", "骑行"});
        TAGS.put("性格", new String[]{"开朗", "安静", "幽默"});
    }

    // ---- daily sign-in (UserInterface) ----

    /** Points of the n-th day (1..7) of a sign-in week. */
    private static int signPoints(int day) {
        return day * 5;
    }

    /** Days signed in a row up to the given day, from the kept dates. */
    private static int daysInRow(JsonArray dates, LocalDate last) {
        int count = 0;
        for (LocalDate day = last; dates.contains(new JsonPrimitive(day.toString())); day = day.minusDays(1)) {
            count++;
        }
        return count;
    }

    private static JsonArray signDates(int userid) {
        JsonElement dates = ApiServer.stored("sign:" + userid);
        return dates == null || dates.isJsonNull() ? new JsonArray() : dates.getAsJsonArray();
    }

    private static void signRoutes() {
        // UserInterface.judgeIsSign: SignInStatus of today
        ROUTES.put("api/vright/checksign", call -> {
            JsonObject status = new JsonObject();
            status.addProperty("issign", signDates(userId(call)).contains(new JsonPrimitive(LocalDate.now().toString())) ? 1 : 0);
            return status;
        });

        // UserInterface.signInToday: SignInInfo; the first sign-in of a day earns its points
        ROUTES.put("api/vright/getsign", call -> {
            int userid = userId(call);
            LocalDate today = LocalDate.now();
            JsonArray dates = signDates(userid);
            boolean first = !dates.contains(new JsonPrimitive(today.toString()));
            if (first) {
                dates.add(today.toString());
                ApiServer.store("sign:" + userid, dates);
            }
            int serial = daysInRow(dates, today);
            int day = (serial - 1) % 7 + 1;
            JsonArray week = new JsonArray();
            for (int i = 1; i <= 7; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("dayflag", i);
                item.addProperty("issign", i <= day ? 1 : 0);
                week.add(item);
            }
            if (first) {
                JsonObject user = user(userid);
                user.addProperty("jnum", user.get("jnum").getAsInt() + signPoints(day));
                saveUser(user);
            }
            JsonObject info = new JsonObject();
            info.addProperty("issign", 1);
            info.add("weeklist", week);
            info.addProperty("serialday", serial);
            info.addProperty("nowdaynum", signPoints(day));
            info.addProperty("nextdaynum", signPoints(day % 7 + 1));
            info.addProperty("nowweek", today.getDayOfWeek().getValue());
            info.addProperty("isfirst", first ? 1 : 0);
            return info;
        });
    }

    // ---- orders (OrderInterface) ----

    private static final int ORDER_WAIT_PAY = 0;
    private static final int ORDER_PAID = 1;
    private static final String[] ORDER_TIPS = {"待付款", "已付款"};

    /** The sample shop's orders of a new user: one waiting for payment, one paid. */
    private static JsonArray sampleOrders(JsonObject user) {
        long now = System.currentTimeMillis() / 1000;
        int id = user.get("userid").getAsInt();
        JsonArray orders = new JsonArray();
        orders.add(order(user, "M" + id + "0002", "地铁线路图帆布包", "39.00", 1, ORDER_WAIT_PAY, now - 3600));
        orders.add(order(user, "M" + id + "0001", "云州地铁纪念徽章", "15.00", 2, ORDER_PAID, now - 3 * 86400));
        return orders;
    }

    private static JsonObject order(JsonObject user, String orderno, String title, String price, int num, int status, long time) {
        JsonObject pro = new JsonObject();
        pro.addProperty("ptitle", title);
        pro.addProperty("picurl", "goods-" + orderno + ".png");
        pro.addProperty("price", price);
        JsonObject ship = new JsonObject();
        ship.addProperty("uname", user.get("nickname").getAsString());
        ship.addProperty("uphone", user.get("uphone").getAsString());
        ship.addProperty("address", "云州市中山路1号");
        JsonObject order = new JsonObject();
        order.addProperty("orderno", orderno);
        order.addProperty("buynum", num);
        order.addProperty("money", new java.math.BigDecimal(price).multiply(java.math.BigDecimal.valueOf(num)).toPlainString());
        order.addProperty("ostatus", status);
        order.addProperty("showtip", ORDER_TIPS[status]);
        order.addProperty("addtime", time);
        order.add("proinfo", pro);
        order.add("shipinfo", ship);
        return order;
    }

    /** The order as answered: the picture under the files URL (served by serveFile). */
    private static JsonObject shown(JsonObject order) {
        JsonObject copy = order.deepCopy();
        JsonObject pro = copy.getAsJsonObject("proinfo");
        pro.addProperty("picurl", FILES_URL + pro.get("picurl").getAsString());
        return copy;
    }

    private static JsonArray orders(int userid) {
        JsonElement orders = ApiServer.stored("orders:" + userid);
        return orders == null || orders.isJsonNull() ? new JsonArray() : orders.getAsJsonArray();
    }

    private static int orderIndex(JsonArray orders, String orderno) {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getAsJsonObject().get("orderno").getAsString().equals(orderno)) {
                return i;
            }
        }
        throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "订单不存在");
    }

    private static void orderRoutes() {
        // OrderInterface.getMeCommodityRecommend: the sample shop recommends nothing
        ROUTES.put("api/uorder/brandshow", call -> {
            throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "暂无推荐");
        });

        // OrderInterface.getOrderList: MovieBaseListBean<OrderInfo>, newest first, 10 a page
        ROUTES.put("api/uorder/dlist", call -> {
            JsonArray orders = orders(userId(call));
            int page = call.intArg("pgid", 0);
            JsonArray list = new JsonArray();
            for (int i = page * 10; i < orders.size() && i < page * 10 + 10; i++) {
                list.add(shown(orders.get(i).getAsJsonObject()));
            }
            if (list.size() == 0) {
                throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "暂无订单");
            }
            return ApiServer.listPage(list, page);
        });

        // OrderInterface.getOrderInfo: one of the user's orders
        ROUTES.put("api/uorder/dinfo", call -> {
            JsonArray orders = orders(userId(call));
            return shown(orders.get(orderIndex(orders, call.stringArg("orderno"))).getAsJsonObject());
        });

        // OrderInterface.getOrderPayInfo: the WeChat prepay data of an order waiting for payment
        ROUTES.put("api/uorder/getprepay", call -> {
            JsonArray orders = orders(userId(call));
            JsonObject order = orders.get(orderIndex(orders, call.stringArg("orderno"))).getAsJsonObject();
            if (call.intArg("ptype", 0) != 1) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "暂不支持该支付方式");
            }
            if (order.get("ostatus").getAsInt() != ORDER_WAIT_PAY) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "订单" + order.get("showtip").getAsString() + "，无需支付");
            }
            String prepay = "prepay-" + order.get("orderno").getAsString();
            String nonce = Long.toHexString(RANDOM.nextLong());
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject wx = new JsonObject();
            // Appid and partnerid are fixed strings here, not the ids that WeChat Pay registers
            // for an app and a merchant.
            wx.addProperty("appid", "wx-stubserver");
            wx.addProperty("partnerid", "stubserver");
            wx.addProperty("prepayid", prepay);
            wx.addProperty("packageval", "Sign=pay");
            wx.addProperty("noncestr", nonce);
            wx.addProperty("timestamp", time);
            // The sign is the hex of Java's String hash of prepayid, nonce and time, with no key.
            // WeChat Pay signs the payment fields with the merchant key, so the WeChat app would
            // not take this answer as a valid payment request.
            wx.addProperty("sign", Integer.toHexString((prepay + nonce + time).hashCode()));
            JsonObject answer = new JsonObject();
            answer.add("wxinfo", wx);
            return answer;
        });
    }

    // ---- habits (HabitInterface) ----

    /** The habits offered: mid, name, description. */
    private static final String[][] HABITS = {
            {"1", "早起", "每天七点前起床"},
            {"2", "喝水", "每天喝够八杯水"},
            {"3", "跑步", "每天跑步三公里"},
            {"4", "读书", "每天读书半小时"},
            {"5", "早睡", "每天十一点前睡觉"},
    };

    private static String[] habit(int mid) {
        for (String[] habit : HABITS) {
            if (Integer.parseInt(habit[0]) == mid) {
                return habit;
            }
        }
        throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "习惯不存在");
    }

    /** The user's habits: "subs" (mids subscribed, in order) and "punch" (mid -> dates punched). */
    private static JsonObject habits(int userid) {
        JsonElement habits = ApiServer.stored("habits:" + userid);
        if (habits == null || habits.isJsonNull()) {
            JsonObject fresh = new JsonObject();
            fresh.add("subs", new JsonArray());
            fresh.add("punch", new JsonObject());
            return fresh;
        }
        return habits.getAsJsonObject();
    }

    private static JsonArray punches(JsonObject habits, int mid) {
        JsonObject punch = habits.getAsJsonObject("punch");
        if (!punch.has(String.valueOf(mid))) {
            punch.add(String.valueOf(mid), new JsonArray());
        }
        return punch.getAsJsonArray(String.valueOf(mid));
    }

    /** Habit as answered for the user, status = punched on the given day. */
    private static JsonObject habitBean(String[] habit, JsonObject habits, LocalDate day) {
        int mid = Integer.parseInt(habit[0]);
        JsonArray dates = punches(habits, mid);
        JsonObject bean = new JsonObject();
        bean.addProperty("mid", mid);
        bean.addProperty("mname", habit[1]);
        bean.addProperty("mdesc", habit[2]);
        bean.addProperty("mpic", FILES_URL + "habit-" + mid + ".png");
        bean.addProperty("issubscribe", habits.getAsJsonArray("subs").contains(new JsonPrimitive(mid)) ? 1 : 0);
        bean.addProperty("allnum", dates.size());
        bean.addProperty("status", dates.contains(new JsonPrimitive(day.toString())) ? 1 : 0);
        return bean;
    }

    /** MyHabitList of a day of this week (wday 1..7, 0 = today). */
    private static JsonObject myHabits(int userid, int wday) {
        LocalDate today = LocalDate.now();
        int nowweek = today.getDayOfWeek().getValue();
        int day = wday == 0 ? nowweek : wday;
        if (day < 1 || day > nowweek) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "还没到这一天");
        }
        JsonObject habits = habits(userid);
        JsonArray list = new JsonArray();
        for (JsonElement mid : habits.getAsJsonArray("subs")) {
            list.add(habitBean(habit(mid.getAsInt()), habits, today.minusDays(nowweek - day)));
        }
        JsonObject answer = new JsonObject();
        answer.add("hlist", list);
        answer.addProperty("istoday", day == nowweek ? 1 : 0);
        answer.addProperty("nowweek", nowweek);
        return answer;
    }

    private static void habitRoutes() {
        // HabitInterface.getHabitList: every habit, marked when the user has it
        ROUTES.put("api/habit/hlist", call -> {
            JsonObject habits = habits(userId(call));
            JsonArray list = new JsonArray();
            for (String[] habit : HABITS) {
                list.add(habitBean(habit, habits, LocalDate.now()));
            }
            return list;
        });

        // HabitInterface.getMyHabitList: the user's habits on a day of this week
        ROUTES.put("api/habit/mylists", call -> myHabits(userId(call), call.intArg("wday", 0)));

        // HabitInterface.addOrCancelHabit: subflag 1 adds the habit, 0 removes it
        ROUTES.put("api/habit/subhabit", call -> {
            int userid = userId(call);
            int mid = call.intArg("mid", 0);
            habit(mid);
            JsonObject habits = habits(userid);
            JsonArray subs = habits.getAsJsonArray("subs");
            JsonPrimitive id = new JsonPrimitive(mid);
            if (call.intArg("subflag", -1) == 1) {
                if (!subs.contains(id)) {
                    subs.add(id);
                }
            } else {
                subs.remove(id);
            }
            ApiServer.store("habits:" + userid, habits);
            return myHabits(userid, 0);
        });

        // HabitInterface.punchCard: PunchCardResult; status 1 for today's first punch of a habit
        // the user has, 0 with the reason otherwise
        ROUTES.put("api/habit/dohabit", call -> {
            int userid = userId(call);
            String[] habit = habit(call.intArg("mid", 0));
            int mid = Integer.parseInt(habit[0]);
            JsonObject habits = habits(userid);
            JsonArray dates = punches(habits, mid);
            LocalDate today = LocalDate.now();
            JsonObject result = new JsonObject();
            result.addProperty("mname", habit[1]);
            if (!habits.getAsJsonArray("subs").contains(new JsonPrimitive(mid))) {
                result.addProperty("status", 0);
                result.addProperty("tipword", "还没有添加这个习惯");
            } else if (dates.contains(new JsonPrimitive(today.toString()))) {
                result.addProperty("status", 0);
                result.addProperty("tipword", "今天已经打过卡了，明天再来吧");
            } else {
                dates.add(today.toString());
                ApiServer.store("habits:" + userid, habits);
                int run = daysInRow(dates, today);
                result.addProperty("status", 1);
                result.addProperty("runnum", run);
                result.addProperty("tipword", "坚持打卡第" + dates.size() + "次，继续加油！");
            }
            result.addProperty("allnum", dates.size());
            // times to the next challenge: every 7 days in a row
            result.addProperty("jnum", 7 - daysInRow(dates, today) % 7);
            return result;
        });
    }

    /** Serves a call of ROUTES: decoded like ApiServer's, answered with a token's own errcode. */
    private static void serveApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        ApiServer.Handler handler = ROUTES.get(path);
        JsonObject answer;
        if (handler == null) {
            answer = ApiServer.envelope(ApiServer.ERR_UNKNOWN_API, "接口不存在: " + path, 0, "", null);
        } else {
            try {
                answer = ApiServer.envelope(ApiServer.ERR_OK, "", ApiServer.CODE_OK, "",
                        handler.handle(ApiServer.decodeRequest(path, exchange)));
            } catch (TokenError e) {
                answer = ApiServer.envelope(e.errcode, e.getMessage(), 0, "", null);
            } catch (ApiServer.Answer e) {
                answer = ApiServer.envelope(ApiServer.ERR_OK, "", e.code, e.getMessage(), null);
            } catch (RuntimeException e) {
                answer = ApiServer.envelope(ApiServer.ERR_SERVER, "服务器错误: " + e, 0, "", null);
            }
        }
        String json = new Gson().toJson(answer);
        if (Boolean.getBoolean("stubserver.log")) {
            System.err.println("[stubserver] POST /" + path + " -> " + (json.length() > 400 ? json.substring(0, 400) + "..." : json));
        }
        send(exchange, 200, "application/json; charset=utf-8", EncryptUtils.Encrypt(json).getBytes(StandardCharsets.UTF_8));
    }

    // ---- upload ----

    /**
     * MetroInterface.uploadFile: multipart with "_sdata" (the encoded {_ddata: UploadFileRequest,
     * _hdata}) and the file part "upfile"; answers UploadFileResult {fileurl}.
     */
    private static void upload(HttpExchange exchange, String filesUrl) throws IOException {
        JsonObject answer;
        try {
            byte[] raw = ApiServer.readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, Part> parts = multipart(raw, contentType);
            Part sdata = parts.get("_sdata");
            Part file = parts.get("upfile");
            if (sdata == null) {
                answer = ApiServer.envelope(ApiServer.ERR_BAD_REQUEST, "请求格式错误: 缺少_sdata", 0, "", null);
            } else if (file == null || file.body.length == 0) {
                answer = ApiServer.envelope(ApiServer.ERR_OK, "", ApiServer.CODE_NOT_FOUND, "文件为空", null);
            } else {
                String decoded = EncryptUtils.Decrypt(new String(sdata.body, StandardCharsets.UTF_8).trim());
                JsonObject body = new Gson().fromJson(decoded, JsonObject.class);
                JsonObject ddata = body != null && body.has("_ddata") ? body.getAsJsonObject("_ddata") : new JsonObject();
                int ftype = ddata.has("ftype") ? ddata.get("ftype").getAsInt() : 0;
                String name = FILE_IDS.incrementAndGet() + "-" + safeName(file.fileName);
                String type = file.contentType;
                if (type == null || type.startsWith("multipart/") || type.startsWith("application/octet")) {
                    type = ftype == 1 ? "audio/mpeg" : ftype == 2 ? "video/mp4" : "image/png";
                }
                FILES.put(name, new Upload(type, file.body));
                JsonObject result = new JsonObject();
                result.addProperty("fileurl", filesUrl + name);
                answer = ApiServer.envelope(ApiServer.ERR_OK, "", ApiServer.CODE_OK, "", result);
            }
        } catch (RuntimeException e) {
            answer = ApiServer.envelope(ApiServer.ERR_SERVER, "服务器错误: " + e, 0, "", null);
        }
        byte[] out = EncryptUtils.Encrypt(new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", out);
    }

    /** An uploaded file by its name under /files/. */
    private static void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Upload upload = FILES.get(name);
        if (upload == null && name.matches("(habit|goods)-[A-Za-z0-9]+\\.png")) {
            // the pictures of the sample habits and goods: plain squares
            upload = new Upload("image/png", MapPicture.solid(48, 48, name.startsWith("habit") ? 0x07ddb6 : 0xf58000));
        }
        if (upload == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, upload.contentType, upload.bytes);
        }
    }

    private static String safeName(String fileName) {
        String name = fileName == null || fileName.isEmpty() ? "file" : fileName;
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    static final class Part {
        String fileName;
        String contentType;
        byte[] body;
    }

    /** The parts of a multipart/form-data body by form name (bytes kept as they are). */
    static Map<String, Part> multipart(byte[] raw, String contentType) {
        Map<String, Part> parts = new ConcurrentHashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + "boundary=".length()).trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.length();
            if (text.startsWith("--", partStart)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, partStart);
            if (next < 0) {
                break;
            }
            String part = text.substring(partStart, next);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String headers = part.substring(0, headersEnd);
                String name = headerParam(headers, "name");
                if (name != null) {
                    Part found = new Part();
                    found.fileName = headerParam(headers, "filename");
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            found.contentType = line.substring("content-type:".length()).trim();
                        }
                    }
                    found.body = part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                    parts.put(name, found);
                }
            }
            start = next + 2;
        }
        return parts;
    }

    private static String headerParam(String headers, String param) {
        String key = " " + param + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + param + "=\"";
            at = headers.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + key.length());
        return end < 0 ? null : headers.substring(at + key.length(), end);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        try {
            ApiServer.send(exchange, status, contentType, body);
        } finally {
            exchange.close();
        }
    }
}
