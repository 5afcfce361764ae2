/*
 * stubserver: part of the backend replacement (see ApiServer) answering the adventure (social) screens' calls (AdventureInterface).
 *
 * Keeps in memory, per caller: the adventure setting (sex), the message filter, the adventure
 * messages sent and received (with praises), friend relations (friend, blacklist, top, praise),
 * remark names, the users chatted with (from the synced chat messages), and the official events
 * with their topics and comments. A few adventurers, messages of each type, ask questions and two
 * official events of the sample city (with their pages under the "h5.url" setting) are there from
 * the start; a logged-in user may act as those adventurers (api/myshdow/ulist gives their tokens).
 *
 * The caller is known by the utoken of _hdata: its user id is taken from what the logins of
 * PersonRoutes stored ("token:<utoken>" and "user:<utoken>" = {"userid", "uname", "faceurl"}),
 * else from the userid its synced chat messages (api/talk/upimmsg) carry; until then the token
 * itself is its key. The adventurers there from the start are kept as users of the backend too
 * ("uinfo:<id>"), so their profiles can be read (api/account/getuinfo).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class AdventureRoutes {

    /** Free receives a day; the points a receive costs after them and the reward of a day's first send. */
    static final int FREE_RECEIVES_A_DAY = 5;
    static final int GOLD = 5;
    private static final int PAGE_SIZE = 10;
    /** Stands for the server's base URL in the kept events (known once the server runs). */
    private static final String BASE = "${base}";

    /** Adventurers by user id (AdventureUser fields: userid, uname, tsex, faceurl). */
    private static final Map<Integer, JsonObject> USERS = new ConcurrentHashMap<>();
    /** The seeded adventurers that stand for users, whom a user may act as (api/myshdow/ulist). */
    private static final int[] SHADOWS = {910001, 910002, 910003};
    /** The user id a token of api/myshdow/ulist acts for, by that token. */
    private static final Map<String, Integer> OWNERS = new ConcurrentHashMap<>();
    /** Caller's user id by utoken, as learned from the synced chat messages. */
    private static final Map<String, Integer> TOKENS = new ConcurrentHashMap<>();
    /** Adventure setting (sex) by caller key. */
    private static final Map<String, Integer> SEX = new ConcurrentHashMap<>();
    /** Saved filter (skey -> select) by caller key. */
    private static final Map<String, Map<String, String>> FILTERS = new ConcurrentHashMap<>();
    private static final List<Msg> MESSAGES = new CopyOnWriteArrayList<>();
    /** Messages received (mid) and receive days, by caller key. */
    private static final Map<String, Set<Integer>> RECEIVED = new ConcurrentHashMap<>();
    private static final Map<String, List<Long>> RECEIVE_TIMES = new ConcurrentHashMap<>();
    private static final Map<String, Long> LAST_SEND = new ConcurrentHashMap<>();
    /** Relations of a caller key to other user ids. */
    private static final Map<String, Map<String, Relation>> RELATIONS = new ConcurrentHashMap<>();
    /** Remark names a caller key gave other user ids. */
    private static final Map<String, Map<String, String>> REMARKS = new ConcurrentHashMap<>();
    /** User ids a caller key chatted with, latest last. */
    private static final Map<String, Set<String>> CHATS = new ConcurrentHashMap<>();
    private static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();
    private static final List<Topic> TOPICS = new CopyOnWriteArrayList<>();
    private static final List<Comment> COMMENTS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    /** How many questions each caller was given (the next one follows on). */
    private static final Map<String, AtomicInteger> QUESTION = new ConcurrentHashMap<>();

    private static final String[][] QUESTIONS = {
            {"云州地铁1号线的颜色是？", "红色", "蓝色", "绿色"},
            {"在地铁车厢里可以吃东西吗？", "不可以", "可以"},
            {"乘坐地铁时，扶梯上应该站在哪一侧？", "右侧", "左侧", "中间"},
    };

    private AdventureRoutes() {
    }

    private static final class Msg {
        int mid;
        String owner;
        JsonObject uinfo;
        JsonObject minfo;
        final Set<String> praisers = ConcurrentHashMap.newKeySet();
        boolean deleted;
    }

    private static final class Relation {
        boolean friend;
        boolean black;
        boolean top;
        boolean praise;
    }

    private static final class Topic {
        int hid;
        String owner;
        JsonObject uinfo;
        JsonObject joininfo;
        final Set<String> praisers = ConcurrentHashMap.newKeySet();
        boolean deleted;
    }

    private static final class Comment {
        int joinid;
        String owner;
        JsonObject uinfo;
        int commid;
        String content;
        long addtime;
        final Set<String> praisers = ConcurrentHashMap.newKeySet();
    }

    /** Adds this part's routes; ApiServer.start() calls it. */
    static void register() {
        seed();

        // checkSettingStatus <- IndexFunctionHelper: success once a sex is set, 101 before
        ApiServer.route("api/topic/checkset", call -> {
            if (!SEX.containsKey(me(call))) {
                throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "未设置性别");
            }
            return null;
        });

        // setAdventureSetting <- AdventureSettingPresenter: SetAdventureSettingRequest {sex}
        ApiServer.route("api/account/opentalk", call -> {
            int sex = call.intArg("sex", 0);
            if (sex != 1 && sex != 2) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "请选择性别");
            }
            SEX.put(me(call), sex);
            Integer id = userId(call);
            if (id != null) {
                user(call, id).addProperty("tsex", sex);
                // the account now shows the adventure as set up (User.tflag 1) with that sex
                JsonElement account = ApiServer.stored("uinfo:" + id);
                if (account != null && account.isJsonObject()) {
                    JsonObject user = account.getAsJsonObject();
                    user.addProperty("tflag", 1);
                    user.addProperty("sex", sex);
                    ApiServer.store("uinfo:" + id, user);
                }
            }
            return new JsonObject();
        });

        // getAdventureSendAndReceiveStatus <- NewAdventurePresenter: AdventureSendAndReceiveStatus
        ApiServer.route("api/talk/havetalknum", call -> {
            String me = me(call);
            int left = FREE_RECEIVES_A_DAY - receivesToday(me);
            JsonObject status = new JsonObject();
            status.addProperty("getnum", Math.max(0, left));
            status.addProperty("issend", isToday(LAST_SEND.get(me)) ? 1 : 0);
            status.addProperty("gold", GOLD);
            status.addProperty("jflag", 0);
            status.addProperty("gettip", left > 0 ? "今天还可以免费收取" + left + "封奇遇"
                    : "今天的免费次数已用完，积分不足" + GOLD + "，明天再来吧");
            return status;
        });

        // getMessage <- NewAdventurePresenter (mid 0: the next message for this caller), the chat
        // and the receive dialogs (mid: that message): AdventureMessage
        ApiServer.route("api/talk/getmsg", call -> {
            String me = me(call);
            int mid = call.intArg("mid", 0);
            if (mid > 0) {
                Msg msg = message(mid);
                if (msg == null) {
                    throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "该奇遇已被删除");
                }
                return answer(msg, me);
            }
            if (receivesToday(me) >= FREE_RECEIVES_A_DAY) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "今天的免费次数已用完");
            }
            Set<Integer> received = RECEIVED.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet());
            for (Msg msg : MESSAGES) {
                if (!msg.deleted && !me.equals(msg.owner) && !received.contains(msg.mid) && passes(me, msg)) {
                    received.add(msg.mid);
                    RECEIVE_TIMES.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>()).add(System.currentTimeMillis());
                    return answer(msg, me);
                }
            }
            throw new ApiServer.Answer(ApiServer.CODE_EMPTY, "暂时没有新的奇遇，晚点再来吧");
        });

        // sendMessage <- SendAdventureMsgPresenter: SendMessageToAdventureRequest; SendAdventureMessageReslut
        ApiServer.route("api/talk/sendmsg", call -> {
            String me = me(call);
            int mtype = call.intArg("mtype", -1);
            JsonObject attr = call.ddata.has("msgattr") && call.ddata.get("msgattr").isJsonObject()
                    ? call.ddata.getAsJsonObject("msgattr") : new JsonObject();
            checkMessage(mtype, attr);
            JsonObject minfo = new JsonObject();
            minfo.addProperty("mtype", mtype);
            minfo.add("msgattr", attr);
            minfo.add("pics", call.ddata.has("pics") ? call.ddata.get("pics") : new JsonArray());
            if (call.ddata.has("voice") && call.ddata.get("voice").isJsonObject()) {
                minfo.add("voice", call.ddata.get("voice"));
            }
            minfo.addProperty("from", "");
            minfo.addProperty("longitude", call.ddata.has("longitude") ? call.ddata.get("longitude").getAsDouble() : 0);
            minfo.addProperty("latitude", call.ddata.has("latitude") ? call.ddata.get("latitude").getAsDouble() : 0);
            Integer id = userId(call);
            addMessage(me, id == null ? caller(call, me) : user(call, id), minfo);
            boolean first = !isToday(LAST_SEND.get(me));
            LAST_SEND.put(me, System.currentTimeMillis());
            JsonObject result = new JsonObject();
            result.addProperty("gold", first ? GOLD : 0);
            return result;
        });

        // changeMessagePraiseStatusRequest <- AdventureMsgBaseDialog: {mid, dtype 1 praise / 0 cancel}
        ApiServer.route("api/talk/praise", call -> {
            Msg msg = message(call.intArg("mid", 0));
            if (msg == null) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "该奇遇已被删除");
            }
            if (call.intArg("dtype", 1) == 1) {
                msg.praisers.add(me(call));
            } else {
                msg.praisers.remove(me(call));
            }
            return new JsonObject();
        });

        // deleteAdventureMessageOrAdventureActivityTopic: {ntype 0 message / 1 topic, newsid}; own only
        ApiServer.route("api/mynews/delnews", call -> {
            String me = me(call);
            int id = call.intArg("newsid", 0);
            if (call.intArg("ntype", 0) == 0) {
                Msg msg = message(id);
                if (msg == null || !me.equals(msg.owner)) {
                    throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "只能删除自己的奇遇");
                }
                msg.deleted = true;
            } else {
                Topic topic = topic(id);
                if (topic == null || !me.equals(topic.owner)) {
                    throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "只能删除自己的话题");
                }
                topic.deleted = true;
            }
            return new JsonObject();
        });

        // getMsgFilterCondition <- AdventureFilterDialog: List<AdventureFilter> with the saved selection
        ApiServer.route("api/talk/getsearch", call -> filters(me(call)));

        // saveMsgFilterCondition <- AdventureFilterDialog: {slist: [{skey, select}]}; each select
        // must name offered options ("#"-joined), one for a single-choice filter
        ApiServer.route("api/talk/setsearch", call -> {
            Map<String, String> saved = new ConcurrentHashMap<>(FILTERS.getOrDefault(me(call), Collections.emptyMap()));
            JsonArray list = call.ddata.has("slist") ? call.ddata.getAsJsonArray("slist") : new JsonArray();
            for (JsonElement element : list) {
                JsonObject item = element.getAsJsonObject();
                String skey = item.get("skey").getAsString();
                String select = item.has("select") ? item.get("select").getAsString() : "";
                JsonObject filter = filter(skey);
                if (filter == null) {
                    throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "筛选条件不存在");
                }
                Set<String> offered = new HashSet<>();
                for (JsonElement option : filter.getAsJsonArray("option")) {
                    offered.add(option.getAsJsonObject().get("pid").getAsString());
                }
                List<String> chosen = select.isEmpty() ? Collections.emptyList() : Arrays.asList(select.split("#"));
                if (chosen.isEmpty() || !offered.containsAll(chosen)
                        || (filter.get("stype").getAsInt() == 1 && chosen.size() > 1)) {
                    throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "请选择" + filter.get("sname").getAsString());
                }
                saved.put(skey, select);
            }
            FILTERS.put(me(call), saved);
            return new JsonObject();
        });

        // getChatAskQuestion <- chat and the ask page: the caller's next question of the bank
        // (ChatAskQuestion; every option is an option row, the asker marks the right one)
        ApiServer.route("api/talk/getquestion", call -> {
            int index = QUESTION.computeIfAbsent(me(call), k -> new AtomicInteger()).getAndIncrement() % QUESTIONS.length;
            String[] question = QUESTIONS[index];
            JsonObject bean = new JsonObject();
            bean.addProperty("qid", index + 1);
            bean.addProperty("qtitle", question[0]);
            JsonArray options = new JsonArray();
            for (int i = 1; i < question.length; i++) {
                JsonObject option = new JsonObject();
                option.addProperty("otitle", question[i]);
                option.addProperty("option", true);
                options.add(option);
            }
            bean.add("options", options);
            return bean;
        });

        // getInviteAwardRecommend <- InputInviteAwardPresenter: AdventureInviteAwardRecommend
        ApiServer.route("api/talk/hotaward", call -> {
            Set<String> awards = new LinkedHashSet<>();
            for (int i = MESSAGES.size() - 1; i >= 0; i--) {
                JsonObject attr = MESSAGES.get(i).minfo.getAsJsonObject("msgattr");
                if (MESSAGES.get(i).minfo.get("mtype").getAsInt() == 2 && attr.has("reward")
                        && !attr.get("reward").getAsString().isEmpty()) {
                    awards.add(attr.get("reward").getAsString());
                }
            }
            JsonArray list = new JsonArray();
            awards.forEach(list::add);
            JsonObject bean = new JsonObject();
            bean.add("awards", list);
            return bean;
        });

        // getFriendRelation <- chat and chat settings: FriendRelation of the caller to tuserid
        ApiServer.route("api/talk/isfriend", call -> {
            Relation relation = relation(me(call), target(call, "tuserid"));
            JsonObject bean = new JsonObject();
            bean.addProperty("isfriend", relation.friend ? 1 : 0);
            bean.addProperty("isblack", relation.black ? 1 : 0);
            bean.addProperty("istop", relation.top ? 1 : 0);
            return bean;
        });

        // changeFriendRelation <- chat settings, user home page: {dtype 1..8, tuserid}; ChangeFriendRelationStatus
        ApiServer.route("api/talk/dofriend", call -> {
            String me = me(call);
            String other = target(call, "tuserid");
            Relation relation = relation(me, other);
            int dtype = call.intArg("dtype", 0);
            switch (dtype) {
                case 1: relation.friend = check(!relation.friend, "已经是好友了"); break;
                case 2: relation.friend = !check(relation.friend, "还不是好友"); break;
                case 3: relation.black = check(!relation.black, "已在黑名单中"); break;
                case 4: relation.black = !check(relation.black, "不在黑名单中"); break;
                case 5: relation.praise = check(!relation.praise, "已经点亮过了"); break;
                case 6: relation.praise = !check(relation.praise, "还没有点亮"); break;
                case 7: relation.top = check(!relation.top, "已经置顶了"); break;
                case 8: relation.top = !check(relation.top, "没有置顶"); break;
                default: throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "不支持的操作");
            }
            if (dtype == 3) {
                relation.friend = false;
                relation.top = false;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("eachother", relation.praise && relation(other, me).praise ? 1 : 0);
            return bean;
        });

        // getChatList <- FriendListPresenter: {utype 1 friends / 0 others chatted with, pgid}; the
        // caller's top users first, blacklisted ones left out
        ApiServer.route("api/talk/msgulist", call -> {
            String me = me(call);
            boolean friends = call.intArg("utype", 0) == 1;
            Set<String> ids = new LinkedHashSet<>();
            List<String> chatted = new ArrayList<>(CHATS.getOrDefault(me, Collections.emptySet()));
            Collections.reverse(chatted);
            ids.addAll(chatted);
            ids.addAll(RELATIONS.getOrDefault(me, Collections.emptyMap()).keySet());
            List<JsonObject> top = new ArrayList<>();
            List<JsonObject> rest = new ArrayList<>();
            for (String id : ids) {
                Relation relation = relation(me, id);
                if (relation.black || relation.friend != friends || (!friends && !chatted.contains(id))) {
                    continue;
                }
                JsonObject user = adventureUser(me, id);
                user.addProperty("istop", relation.top ? 1 : 0);
                (relation.top ? top : rest).add(user);
            }
            top.addAll(rest);
            return page(top, call);
        });

        // syncChatMsg <- SyncMessageManager: one chat message {mtype, userid, tuserid, mcontent, ...}
        ApiServer.route("api/talk/upimmsg", call -> {
            String userid = call.stringArg("userid");
            String tuserid = call.stringArg("tuserid");
            if (userid == null || tuserid == null || userid.isEmpty() || tuserid.isEmpty()) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "缺少聊天对象");
            }
            String token = call.hdata.has("utoken") ? call.hdata.get("utoken").getAsString() : "";
            try {
                TOKENS.put(token, Integer.parseInt(userid));
            } catch (NumberFormatException ignored) {
                // not a user id: the token stays the caller's key
            }
            chatted(userid, tuserid);
            chatted(tuserid, userid);
            return new JsonObject();
        });

        // getRemarkNameForMe <- ChatPresenter: the remark name userid gave the caller
        ApiServer.route("api/account/marknamebyuid", call -> {
            String other = target(call, "userid");
            Integer id = userId(call);
            String name = id == null ? null : REMARKS.getOrDefault(other, Collections.emptyMap()).get(String.valueOf(id));
            JsonObject bean = new JsonObject();
            bean.addProperty("markname", name == null ? "" : name);
            return bean;
        });

        // setRemarkName <- ChangeRemarkPresenter, voice call: {userid, markname}; empty clears it
        ApiServer.route("api/account/setmarkname", call -> {
            String other = target(call, "userid");
            String name = call.stringArg("markname");
            if (name != null && name.length() > 16) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "备注名不能超过16个字");
            }
            Map<String, String> remarks = REMARKS.computeIfAbsent(me(call), k -> new ConcurrentHashMap<>());
            if (name == null || name.trim().isEmpty()) {
                remarks.remove(other);
            } else {
                remarks.put(other, name.trim());
            }
            return new JsonObject();
        });

        // getVoiceCallPermission <- ChatPresenter: {tuserid}; not while either side blacklisted the other
        ApiServer.route("api/talk/ytoken", call -> {
            String me = me(call);
            String other = target(call, "tuserid");
            if (relation(other, me).black || relation(me, other).black) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "对方暂时无法接听你的语音通话");
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("chname", "call-" + IDS.incrementAndGet());
            bean.addProperty("mytoken", "voice-" + me);
            bean.addProperty("tytoken", "voice-" + other);
            return bean;
        });

        // getMessageShowInMetroMap <- MetroPresenter: the latest messages placed on the map picture
        ApiServer.route("api/talk/metrotalk", call -> {
            JsonArray list = new JsonArray();
            int i = 0;
            for (int at = MESSAGES.size() - 1; at >= 0 && i < 3; at--) {
                Msg msg = MESSAGES.get(at);
                if (msg.deleted) {
                    continue;
                }
                JsonObject point = new JsonObject();
                point.addProperty("mid", msg.mid);
                point.addProperty("mapx", 300 + 250 * i);
                point.addProperty("mapy", 400 + 150 * i);
                point.add("uinfo", msg.uinfo.deepCopy());
                list.add(point);
                i++;
            }
            return list;
        });

        // getOfficialActivityList <- AdventureEventPresenter: the official events, paged
        ApiServer.route("api/huodong/dlist", call -> {
            List<JsonObject> list = new ArrayList<>();
            EVENTS.forEach(event -> list.add(withBase(event)));
            return page(list, call);
        });

        // getAdventureActivityInfo <- AdventureEventInfoPresenter: {hid}; AdventureOfficialEvent
        ApiServer.route("api/huodong/detail", call -> {
            JsonObject event = event(call.intArg("hid", 0));
            if (event == null) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "活动不存在");
            }
            return withBase(event);
        });

        // getAdventureActivityTopicList <- AdventureEventInfoFPresenter: {ctype 0 newest / 1 most
        // praised, hid, pgid}; AdventureActivityTopicResponse with joinnum
        ApiServer.route("api/huodong/joinlist", call -> {
            String me = me(call);
            int hid = call.intArg("hid", 0);
            List<Topic> topics = new ArrayList<>();
            Set<String> joined = new HashSet<>();
            for (Topic topic : TOPICS) {
                if (topic.hid == hid && !topic.deleted) {
                    topics.add(0, topic);
                    joined.add(topic.owner);
                }
            }
            if (call.intArg("ctype", 0) == 1) {
                topics.sort((a, b) -> b.praisers.size() - a.praisers.size());
            }
            List<JsonObject> list = new ArrayList<>();
            topics.forEach(topic -> list.add(topicAnswer(topic, me)));
            JsonObject answer = page(list, call);
            answer.addProperty("joinnum", joined.size());
            return answer;
        });

        // publishAdventureActivityTopic <- SendAdventureMsgPresenter: {hid, content, pics, voice}
        ApiServer.route("api/huodong/addjoin", call -> {
            String me = me(call);
            int hid = call.intArg("hid", 0);
            String content = call.stringArg("content");
            if (event(hid) == null) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "活动不存在");
            }
            JsonArray pics = call.ddata.has("pics") ? call.ddata.getAsJsonArray("pics") : new JsonArray();
            if ((content == null || content.trim().isEmpty()) && pics.size() == 0) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "请输入内容");
            }
            Integer id = userId(call);
            Topic topic = addTopic(hid, me, id == null ? caller(call, me) : user(call, id), content, pics);
            if (call.ddata.has("voice") && call.ddata.get("voice").isJsonObject()) {
                topic.joininfo.add("voice", call.ddata.get("voice"));
            }
            return topicAnswer(topic, me);
        });

        // getAdventureActivityTopicCommentList <- AdventureEventInfoCommentPresenter: {joinid, pgid}
        ApiServer.route("api/huodong/commlist", call -> {
            String me = me(call);
            List<JsonObject> list = new ArrayList<>();
            for (Comment comment : COMMENTS) {
                if (comment.joinid == call.intArg("joinid", 0)) {
                    list.add(commentAnswer(comment, me));
                }
            }
            return page(list, call);
        });

        // publishAdventureActivityTopicComment <- AdventureEventInfoCommentPresenter: {joinid, content}
        ApiServer.route("api/huodong/addcomm", call -> {
            String me = me(call);
            Topic topic = topic(call.intArg("joinid", 0));
            String content = call.stringArg("content");
            if (topic == null) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "话题已被删除");
            }
            if (content == null || content.trim().isEmpty()) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "请输入评论内容");
            }
            Comment comment = new Comment();
            comment.joinid = topic.joininfo.get("joinid").getAsInt();
            comment.owner = me;
            Integer id = userId(call);
            comment.uinfo = id == null ? caller(call, me) : user(call, id);
            comment.commid = IDS.incrementAndGet();
            comment.content = content.trim();
            comment.addtime = System.currentTimeMillis() / 1000;
            COMMENTS.add(comment);
            return commentAnswer(comment, me);
        });

        // praiseAdventureActivityTopicOrComment <- event info, comments, dynamics:
        // {ftype 1 praise / 0 cancel, ctype 0 topic / 1 comment, relateid}
        ApiServer.route("api/huodong/dopraise", call -> {
            int relateid = call.intArg("relateid", 0);
            Set<String> praisers = null;
            if (call.intArg("ctype", 0) == 0) {
                Topic topic = topic(relateid);
                praisers = topic == null ? null : topic.praisers;
            } else {
                for (Comment comment : COMMENTS) {
                    if (comment.commid == relateid) {
                        praisers = comment.praisers;
                    }
                }
            }
            if (praisers == null) {
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "内容已被删除");
            }
            if (call.intArg("ftype", 1) == 1) {
                praisers.add(me(call));
            } else {
                praisers.remove(me(call));
            }
            return new JsonObject();
        });

        // getDynamicList <- DynamicPresenter: {userid, pgid}; that user's messages and topics
        ApiServer.route("api/mynews/newslist", call -> {
            String me = me(call);
            String userid = userArg(call, "userid");
            List<JsonObject> list = new ArrayList<>();
            for (Msg msg : MESSAGES) {
                if (!msg.deleted && userid.equals(msg.uinfo.get("userid").getAsString())) {
                    JsonObject attr = msg.minfo.getAsJsonObject("msgattr");
                    JsonObject news = new JsonObject();
                    news.addProperty("newsid", msg.mid);
                    news.addProperty("ntype", msg.minfo.get("mtype").getAsInt() == 3 ? 0 : msg.minfo.get("mtype").getAsInt());
                    JsonObject newsattr = new JsonObject();
                    newsattr.addProperty("mid", msg.mid);
                    newsattr.addProperty("content", attr.has("content") ? attr.get("content").getAsString() : "");
                    news.add("newsattr", newsattr);
                    news.add("pics", msg.minfo.get("pics"));
                    news.addProperty("prnum", msg.praisers.size());
                    news.add("addtime", msg.minfo.get("addtime"));
                    JsonObject item = new JsonObject();
                    item.add("uinfo", msg.uinfo.deepCopy());
                    item.addProperty("pflag", msg.praisers.contains(me) ? 1 : 0);
                    item.add("newsinfo", news);
                    list.add(0, item);
                }
            }
            return page(list, call);
        });

        // getAutoFriendList <- MachinePresenter: the accounts the caller may act as (AutoFriendBean),
        // each with a new token of its own: its owner's own account ("本尊") and the seeded adventurers
        ApiServer.route("api/myshdow/ulist", call -> {
            me(call);
            Integer owner = OWNERS.getOrDefault(call.hdata.get("utoken").getAsString(), userId(call));
            JsonArray list = new JsonArray();
            if (owner != null && PersonRoutes.user(owner) != null) {
                list.add(actAs(call, owner, "本尊", null));
            }
            for (int id : SHADOWS) {
                if (PersonRoutes.user(id) != null) {
                    list.add(actAs(call, id, "云州", owner));
                }
            }
            return list;
        });
    }

    // ---- callers and users ----

    /** The caller's user id, or null while it is not known. */
    private static Integer userId(ApiServer.Call call) {
        String token = call.hdata.has("utoken") ? call.hdata.get("utoken").getAsString() : "";
        JsonElement id = ApiServer.stored("token:" + token);
        if (id != null && id.isJsonPrimitive()) {
            return id.getAsInt();
        }
        JsonElement user = ApiServer.stored("user:" + token);
        if (user != null && user.isJsonObject() && user.getAsJsonObject().has("userid")) {
            return user.getAsJsonObject().get("userid").getAsInt();
        }
        return TOKENS.get(token);
    }

    /** The caller's key: its user id, else its token. */
    private static String me(ApiServer.Call call) {
        Integer id = userId(call);
        if (id != null) {
            return String.valueOf(id);
        }
        String token = call.hdata.has("utoken") ? call.hdata.get("utoken").getAsString() : "";
        if (token.isEmpty()) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "请先登录");
        }
        return "t:" + token;
    }

    /** The caller as an AdventureUser (known user id), from what a login stored, kept up to date. */
    private static JsonObject user(ApiServer.Call call, int id) {
        JsonObject user = USERS.computeIfAbsent(id, k -> profile(k, "用户" + k, 0));
        String token = call.hdata.has("utoken") ? call.hdata.get("utoken").getAsString() : "";
        JsonElement stored = ApiServer.stored("user:" + token);
        if (stored != null && stored.isJsonObject()) {
            for (String field : new String[]{"uname", "faceurl"}) {
                JsonElement value = stored.getAsJsonObject().get(field);
                if (value != null && !value.isJsonNull()) {
                    user.add(field, value);
                }
            }
        }
        Integer sex = SEX.get(String.valueOf(id));
        if (sex != null) {
            user.addProperty("tsex", sex);
        }
        return user;
    }

    /** A caller known only by its token. */
    private static JsonObject caller(ApiServer.Call call, String me) {
        return profile(0, "奇遇用户", SEX.getOrDefault(me, 0));
    }

    private static JsonObject profile(int id, String name, int sex) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", id);
        user.addProperty("uname", name);
        user.addProperty("tsex", sex);
        user.addProperty("faceurl", "");
        user.addProperty("markname", "");
        user.addProperty("zflag", 0);
        user.addProperty("istop", 0);
        return user;
    }

    /** Another user as the caller sees them: remark name and praise flag. */
    private static JsonObject adventureUser(String me, String id) {
        JsonObject user;
        try {
            JsonObject known = USERS.get(Integer.parseInt(id));
            user = known != null ? known.deepCopy() : profile(Integer.parseInt(id), "用户" + id, 0);
        } catch (NumberFormatException e) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "用户不存在");
        }
        // the name and picture the user keeps on the backend (uinfo, see PersonRoutes)
        JsonElement account = ApiServer.stored("uinfo:" + id);
        if (account != null && account.isJsonObject()) {
            JsonObject kept = account.getAsJsonObject();
            if (kept.has("nickname") && !kept.get("nickname").isJsonNull()) {
                user.add("uname", kept.get("nickname"));
            }
            if (kept.has("faceurl") && !kept.get("faceurl").isJsonNull()) {
                user.add("faceurl", kept.get("faceurl"));
            }
        }
        String remark = REMARKS.getOrDefault(me, Collections.emptyMap()).get(id);
        user.addProperty("markname", remark == null ? "" : remark);
        user.addProperty("zflag", relation(me, id).praise ? 1 : 0);
        return user;
    }

    /** AutoFriendBean: the account with a new token (PersonRoutes.login), acting for owner unless null. */
    private static JsonObject actAs(ApiServer.Call call, int id, String cityname, Integer owner) {
        String token = PersonRoutes.login(PersonRoutes.user(id)).get("utoken").getAsString();
        if (owner != null) {
            OWNERS.put(token, owner);
        }
        JsonObject bean = new JsonObject();
        bean.add("uinfo", adventureUser(me(call), String.valueOf(id)));
        bean.addProperty("utoken", token);
        bean.addProperty("cityname", cityname);
        return bean;
    }

    /** A user id argument. */
    private static String userArg(ApiServer.Call call, String name) {
        String id = call.stringArg(name);
        if (id == null || id.trim().isEmpty() || "0".equals(id.trim())) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "用户不存在");
        }
        return id.trim();
    }

    /** A user id argument; not the caller. */
    private static String target(ApiServer.Call call, String name) {
        String id = userArg(call, name);
        if (id.equals(me(call))) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "不能对自己操作");
        }
        return id;
    }

    private static Relation relation(String me, String other) {
        return RELATIONS.computeIfAbsent(me, k -> new ConcurrentHashMap<>()).computeIfAbsent(other, k -> new Relation());
    }

    private static boolean check(boolean allowed, String message) {
        if (!allowed) {
            throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, message);
        }
        return true;
    }

    private static void chatted(String me, String other) {
        Set<String> set = CHATS.computeIfAbsent(me, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        set.remove(other);
        set.add(other);
    }

    // ---- messages ----

    private static Msg addMessage(String owner, JsonObject uinfo, JsonObject minfo) {
        Msg msg = new Msg();
        msg.mid = IDS.incrementAndGet();
        msg.owner = owner;
        msg.uinfo = uinfo.deepCopy();
        minfo.addProperty("mid", msg.mid);
        if (!minfo.has("addtime")) {
            minfo.addProperty("addtime", System.currentTimeMillis() / 1000);
        }
        msg.minfo = minfo;
        MESSAGES.add(msg);
        return msg;
    }

    private static Msg message(int mid) {
        for (Msg msg : MESSAGES) {
            if (msg.mid == mid && !msg.deleted) {
                return msg;
            }
        }
        return null;
    }

    private static JsonObject answer(Msg msg, String me) {
        JsonObject bean = new JsonObject();
        String id = msg.uinfo.get("userid").getAsString();
        bean.add("uinfo", "0".equals(id) || me.equals(id) ? msg.uinfo.deepCopy() : adventureUser(me, id));
        JsonObject minfo = msg.minfo.deepCopy();
        minfo.addProperty("prnum", msg.praisers.size());
        bean.add("minfo", minfo);
        bean.addProperty("pflag", msg.praisers.contains(me) ? 1 : 0);
        bean.addProperty("adflag", 0);
        return bean;
    }

    /** What the real server refuses to publish, by type: 0 normal, 1 ask, 2 invite, 3 activity. */
    private static void checkMessage(int mtype, JsonObject attr) {
        String content = attr.has("content") && !attr.get("content").isJsonNull() ? attr.get("content").getAsString().trim() : "";
        switch (mtype) {
            case 0:
                check(!content.isEmpty(), "请输入奇遇内容");
                break;
            case 1: {
                check(!content.isEmpty(), "请输入问题");
                JsonArray options = attr.has("optlist") && attr.get("optlist").isJsonArray() ? attr.getAsJsonArray("optlist") : new JsonArray();
                check(options.size() >= 2, "至少需要两个选项");
                int right = 0;
                for (JsonElement option : options) {
                    JsonObject o = option.getAsJsonObject();
                    check(o.has("tname") && !o.get("tname").getAsString().trim().isEmpty(), "选项不能为空");
                    right += o.has("tflag") && o.get("tflag").getAsInt() == 1 ? 1 : 0;
                }
                check(right == 1, "请选择一个正确答案");
                break;
            }
            case 2:
                check(attr.has("title") && !attr.get("title").getAsString().trim().isEmpty(), "请输入邀请主题");
                check(attr.has("content") && !content.isEmpty(), "请输入邀请内容");
                check(attr.has("reward") && !attr.get("reward").getAsString().trim().isEmpty(), "请选择奖励内容");
                break;
            case 3:
                check(attr.has("hid") && event(attr.get("hid").getAsInt()) != null, "活动不存在");
                break;
            default:
                throw new ApiServer.Answer(ApiServer.CODE_NOT_FOUND, "不支持的奇遇类型");
        }
    }

    private static int receivesToday(String me) {
        int count = 0;
        for (long time : RECEIVE_TIMES.getOrDefault(me, Collections.emptyList())) {
            count += isToday(time) ? 1 : 0;
        }
        return count;
    }

    private static boolean isToday(Long time) {
        if (time == null) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    // ---- filter ----

    private static JsonArray filters(String me) {
        JsonArray list = new JsonArray();
        list.add(filterBean("sex", "性别", 1, "0", new String[][]{{"0", "不限"}, {"1", "男生"}, {"2", "女生"}}));
        list.add(filterBean("mtype", "奇遇类型", 2, "0#1#2#3",
                new String[][]{{"0", "发现"}, {"1", "求助"}, {"2", "结伴"}, {"3", "活动"}}));
        Map<String, String> saved = FILTERS.getOrDefault(me, Collections.emptyMap());
        for (JsonElement filter : list) {
            String select = saved.get(filter.getAsJsonObject().get("skey").getAsString());
            if (select != null) {
                filter.getAsJsonObject().addProperty("select", select);
            }
        }
        return list;
    }

    private static JsonObject filter(String skey) {
        for (JsonElement filter : filters("")) {
            if (filter.getAsJsonObject().get("skey").getAsString().equals(skey)) {
                return filter.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject filterBean(String skey, String sname, int stype, String select, String[][] options) {
        JsonObject filter = new JsonObject();
        filter.addProperty("skey", skey);
        filter.addProperty("sname", sname);
        filter.addProperty("stype", stype);
        JsonArray list = new JsonArray();
        for (String[] option : options) {
            JsonObject o = new JsonObject();
            o.addProperty("pid", option[0]);
            o.addProperty("pname", option[1]);
            list.add(o);
        }
        filter.add("option", list);
        filter.addProperty("select", select);
        return filter;
    }

    /** Whether a message matches the caller's saved filter (sex of the sender, message type). */
    private static boolean passes(String me, Msg msg) {
        Map<String, String> saved = FILTERS.getOrDefault(me, Collections.emptyMap());
        int mtype = msg.minfo.get("mtype").getAsInt();
        String types = saved.getOrDefault("mtype", "0#1#2#3");
        if (!Arrays.asList(types.split("#")).contains(String.valueOf(mtype))) {
            return false;
        }
        String sex = saved.getOrDefault("sex", "0");
        // official activities come from no person, so they pass any sex
        return "0".equals(sex) || mtype == 3 || sex.equals(msg.uinfo.get("tsex").getAsString());
    }

    // ---- events ----

    private static JsonObject event(int hid) {
        for (JsonObject event : EVENTS) {
            if (event.get("hid").getAsInt() == hid) {
                return event;
            }
        }
        return null;
    }

    /** The event with its pictures under this server's base URL. */
    private static JsonObject withBase(JsonObject event) {
        return new Gson().fromJson(new Gson().toJson(event).replace(BASE, ApiServer.baseUrl()), JsonObject.class);
    }

    private static Topic topic(int joinid) {
        for (Topic topic : TOPICS) {
            if (topic.joininfo.get("joinid").getAsInt() == joinid && !topic.deleted) {
                return topic;
            }
        }
        return null;
    }

    private static Topic addTopic(int hid, String owner, JsonObject uinfo, String content, JsonArray pics) {
        Topic topic = new Topic();
        topic.hid = hid;
        topic.owner = owner;
        topic.uinfo = uinfo.deepCopy();
        topic.joininfo = new JsonObject();
        topic.joininfo.addProperty("joinid", IDS.incrementAndGet());
        topic.joininfo.addProperty("content", content == null ? "" : content.trim());
        topic.joininfo.add("pics", pics);
        topic.joininfo.addProperty("addtime", System.currentTimeMillis() / 1000);
        TOPICS.add(topic);
        return topic;
    }

    private static JsonObject topicAnswer(Topic topic, String me) {
        int joinid = topic.joininfo.get("joinid").getAsInt();
        JsonObject bean = new JsonObject();
        bean.add("uinfo", topic.uinfo.deepCopy());
        JsonObject joininfo = topic.joininfo.deepCopy();
        joininfo.addProperty("prnum", topic.praisers.size());
        bean.add("joininfo", joininfo);
        JsonArray comments = new JsonArray();
        int count = 0;
        for (Comment comment : COMMENTS) {
            if (comment.joinid == joinid) {
                if (comments.size() < 3) {
                    comments.add(commentAnswer(comment, me));
                }
                count++;
            }
        }
        bean.add("commlist", comments);
        bean.addProperty("commnum", count);
        bean.addProperty("pflag", topic.praisers.contains(me) ? 1 : 0);
        bean.addProperty("ismy", me.equals(topic.owner) ? 1 : 0);
        return bean;
    }

    private static JsonObject commentAnswer(Comment comment, String me) {
        JsonObject bean = new JsonObject();
        bean.add("uinfo", comment.uinfo.deepCopy());
        bean.addProperty("commid", comment.commid);
        bean.addProperty("content", comment.content);
        bean.addProperty("pflag", comment.praisers.contains(me) ? 1 : 0);
        bean.addProperty("addtime", comment.addtime);
        bean.addProperty("prnum", comment.praisers.size());
        return bean;
    }

    // ---- paging ----

    /** MovieBaseListBean: the page pgid asks for, and the pgid of the next one. */
    private static JsonObject page(List<JsonObject> all, ApiServer.Call call) {
        int pgid = Math.max(0, call.intArg("pgid", 0));
        JsonArray list = new JsonArray();
        for (int i = pgid * PAGE_SIZE; i < Math.min(all.size(), (pgid + 1) * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        return ApiServer.listPage(list, pgid);
    }

    // ---- the data there from the start ----

    private static void seed() {
        USERS.clear();
        TOKENS.clear();
        OWNERS.clear();
        SEX.clear();
        FILTERS.clear();
        MESSAGES.clear();
        RECEIVED.clear();
        RECEIVE_TIMES.clear();
        LAST_SEND.clear();
        RELATIONS.clear();
        REMARKS.clear();
        CHATS.clear();
        EVENTS.clear();
        TOPICS.clear();
        COMMENTS.clear();
        IDS.set(1000);
        QUESTION.clear();

        JsonObject girl = profile(910001, "云州小站", 2);
        JsonObject boy = profile(910002, "地铁旅人", 1);
        JsonObject walker = profile(910003, "环线乘客", 2);
        JsonObject official = profile(910000, "云州地铁", 0);
        for (JsonObject user : new JsonObject[]{girl, boy, walker, official}) {
            USERS.put(user.get("userid").getAsInt(), user);
            account(user);
        }
        long now = System.currentTimeMillis() / 1000;

        String picture = BASE + "static/splash.png";
        // each event's page, under the H5 pages' base URL (the "h5.url" setting, as HFiveManager reads it)
        String page = System.getProperty("h5.url", "http://h5.example/") + "h5app/huodong/info/?hid=";
        JsonObject event = new JsonObject();
        event.addProperty("hid", 1);
        event.addProperty("htitle", "云州地铁随手拍");
        event.addProperty("picurl", picture);
        event.addProperty("htag", "进行中");
        event.addProperty("content", "拍下你在云州地铁里看到的风景，和大家一起分享。");
        event.addProperty("pubday", "2026-12-01");
        event.addProperty("istop", 1);
        event.addProperty("toppicurl", picture);
        event.addProperty("atype", 1);
        event.addProperty("h5url", page + 1);
        JsonObject pics = new JsonObject();
        JsonArray piclist = new JsonArray();
        piclist.add(picture);
        pics.add("piclist", piclist);
        event.add("attrinfo", pics);
        EVENTS.add(event);
        JsonObject second = new JsonObject();
        second.addProperty("hid", 2);
        second.addProperty("htitle", "我的通勤故事");
        second.addProperty("picurl", picture);
        second.addProperty("htag", "进行中");
        second.addProperty("content", "说说你每天乘地铁上下班的故事。");
        second.addProperty("pubday", "2026-11-20");
        second.addProperty("istop", 0);
        second.addProperty("toppicurl", "");
        second.addProperty("atype", 0);
        second.addProperty("h5url", page + 2);
        second.add("attrinfo", new JsonObject());
        EVENTS.add(second);

        Topic topic = addTopic(1, "910001", girl, "傍晚的高架段，窗外是一整片晚霞。", new JsonArray());
        topic.praisers.add("910002");
        Comment comment = new Comment();
        comment.joinid = topic.joininfo.get("joinid").getAsInt();
        comment.owner = "910002";
        comment.uinfo = boy.deepCopy();
        comment.commid = IDS.incrementAndGet();
        comment.content = "拍得真好看！";
        comment.addtime = now;
        COMMENTS.add(comment);
        addTopic(2, "910003", walker, "每天早上七点半的环线，总能遇到同一位看书的乘客。", new JsonArray());

        JsonObject normal = new JsonObject();
        normal.addProperty("content", "今天在云州站看到一只橘猫在站台上散步。");
        addMessage("910001", girl, minfo(0, normal, now - 3600));

        JsonObject ask = new JsonObject();
        ask.addProperty("qid", 0);
        ask.addProperty("content", "云州站有几个出口？");
        JsonArray options = new JsonArray();
        options.add(option("4个", 1));
        options.add(option("2个", 0));
        ask.add("optlist", options);
        addMessage("910002", boy, minfo(1, ask, now - 3000));

        JsonObject invite = new JsonObject();
        invite.addProperty("title", "周末一起去江边骑行");
        invite.addProperty("content", "从滨江站出发，骑到湿地公园。");
        invite.addProperty("reward", "请喝奶茶");
        invite.addProperty("ytime", now + 3 * 24 * 3600);
        invite.addProperty("ywhere", "滨江站");
        invite.addProperty("longitude", 0);
        invite.addProperty("latitude", 0);
        addMessage("910003", walker, minfo(2, invite, now - 2400));

        JsonObject activity = new JsonObject();
        activity.addProperty("title", "云州地铁随手拍");
        activity.addProperty("content", "拍下你在云州地铁里看到的风景，和大家一起分享。");
        activity.addProperty("rule", "发布带图片的话题即可参加");
        activity.addProperty("gold", GOLD);
        activity.addProperty("hid", 1);
        addMessage("910000", official, minfo(3, activity, now - 1800));
    }

    /** The adventurer as a user of the backend (User, kept under "uinfo:<id>" as PersonRoutes keeps users). */
    private static void account(JsonObject adventurer) {
        String key = "uinfo:" + adventurer.get("userid").getAsInt();
        if (ApiServer.stored(key) != null) {
            return;
        }
        JsonObject user = new JsonObject();
        user.add("userid", adventurer.get("userid"));
        user.add("nickname", adventurer.get("uname"));
        user.add("faceurl", adventurer.get("faceurl"));
        user.add("sex", adventurer.get("tsex"));
        for (String field : new String[]{"uphone", "mytag", "facepics", "signature", "birthday"}) {
            user.addProperty(field, "");
        }
        for (String field : new String[]{"jnum", "tflag", "starnum", "rnoad", "rnoim", "rnoemo"}) {
            user.addProperty(field, 0);
        }
        ApiServer.store(key, user);
    }

    private static JsonObject minfo(int mtype, JsonObject attr, long addtime) {
        JsonObject minfo = new JsonObject();
        minfo.addProperty("mtype", mtype);
        minfo.add("msgattr", attr);
        minfo.add("pics", new JsonArray());
        minfo.addProperty("from", "");
        minfo.addProperty("addtime", addtime);
        minfo.addProperty("longitude", 0);
        minfo.addProperty("latitude", 0);
        return minfo;
    }

    private static JsonObject option(String name, int flag) {
        JsonObject option = new JsonObject();
        option.addProperty("tname", name);
        option.addProperty("tflag", flag);
        return option;
    }
}
