/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): doctors and dialysis
 * centres ("sections") and asking them, paid in health coins.
 *
 * Doctors and centres come from the seed's "doctors" and "sections" (the app's field names, plus
 * province, city, section_id of a doctor's centre, consult_status, answer_health_currency — the
 * price of a question in coins — daily_asks, how many new questions one takes a day, and a doctor's
 * scheduling). Their articles are the seed articles whose actor_type / article_actor_id name them.
 *
 * Asking: a question opens a row of store table "conversations" (conversation_id, user_id, actor
 * 1 doctor / 2 centre, doctor_id = the doctor's or centre's id, status, title, ctime, mtime) and
 * takes the price from the asker's coins (CoinApi.spend: the balance user/showUserInfo shows, and
 * a row of the coin history). Its status is what the chat screen reads: 1 asked, waiting for the
 * doctor; 3 answered and open (the doctor's side, not part of this stand-in, would set it);
 * 99 closed by the user, not yet rated; 992 closed and rated. Messages the user sends while it is open are relayed, i.e.
 * kept as rows of store table "chat_messages" (msg_id, conversation_id, from, target, type 1 text /
 * 2 image / 3 voice, value, filename, length, time) for the doctor's side; the question is the first.
 * IM names follow tool.HuanXinRegister: "doctor", "section" or "user" and the id in ten digits.
 *
 * The customer service (the seed's app.kefu_id, served by application/getKefuID) is addressed as a
 * doctor with that id ("doctor" + the id in ten digits): the Me tab's row asks it by user/askQuestion
 * with doctor_id = that id. It is free, always on duty, and a user keeps one open conversation with
 * it: asking again relays the new question into that one, and a message sent to it without an open
 * conversation opens one.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DoctorApi {

    static final int PAGE_SIZE = 10;

    /** Conversation states (see above). */
    public static final int ASKED = 1;
    public static final int ANSWERED = 3;
    public static final int CLOSED = 99;
    public static final int RATED = 992;

    /** checkAsking / checkSectionAsking answers, as DoctorInfoActivity and DepartmentActivity read them. */
    static final int CAN_ASK = 200;
    static final int NO_COINS = 401;
    static final int FULL_TODAY = 402;
    static final int WAITING = 403;
    static final int OPEN = 404;
    static final int NOT_OFFERED = 406;

    public DoctorApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("user/doctors", this::doctors);
        e.add("user/doctorInfo", this::doctorInfo);
        e.add("user/doctorScheduling", this::scheduling);
        e.add("user/sections", this::sections);
        e.add("user/sectionInfo", this::sectionInfo);
        e.add("user/sectionReviews", this::sectionReviews);
        e.add("user/sectionDoctors", this::sectionDoctors);
        e.add("user/checkAsking", c -> checkAsking(c, FollowApi.DOCTOR));
        e.add("user/checkSectionAsking", c -> checkAsking(c, FollowApi.SECTION));
        e.add("user/askQuestion", c -> ask(c, FollowApi.DOCTOR));
        e.add("user/askSectionQuestion", c -> ask(c, FollowApi.SECTION));
        e.add("user/sendMessage", c -> send(c, FollowApi.DOCTOR));
        e.add("user/sendMessageToSection", c -> send(c, FollowApi.SECTION));
        e.add("user/closeConversation", c -> close(c, FollowApi.DOCTOR));
        e.add("user/closeSectionConversation", c -> close(c, FollowApi.SECTION));
        e.add("user/evaluate", c -> evaluate(c, FollowApi.DOCTOR));
        e.add("user/evaluateSection", c -> evaluate(c, FollowApi.SECTION));
        e.add("user/conversations", this::conversations);
        if (e.find("v9", "repository/orgArticleList") == null) {
            e.add("repository/orgArticleList", this::orgArticles);
        }
    }

    // ---- doctors ----------------------------------------------------------------------------

    /**
     * DoctorListActivity / SearchDoctorResultActivity: page, nums (10), keywords (a region from
     * SelectAreaActivity or a search word: matched against name, hospital, province, city,
     * section office and fields) -> data.list of bean.DoctorList rows.
     */
    private Object doctors(Call c) {
        Accounts.Account a = c.optionalUser();
        String keywords = c.str("keywords").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : c.seed().rows("doctors")) {
            if (FollowApi.matches(d, keywords, "doctor_name", "hospital", "province", "city", "section_office", "good_field")) {
                rows.add(doctorItem(c, a, d));
            }
        }
        return page(c, rows);
    }

    /** A doctor as the lists read it (bean.DoctorList): good_field as "a,b", the newest article. */
    static JsonObject doctorItem(Call c, Accounts.Account a, JsonObject d) {
        int id = Json.integer(d, "doctor_id", 0);
        JsonObject out = Json.obj("doctor_id", id, "doctor_name", Json.str(d, "doctor_name"),
                "avatar_thumb", Json.str(d, "avatar_thumb"), "hospital", Json.str(d, "hospital"),
                "job_title", Json.str(d, "job_title"), "section_office", Json.str(d, "section_office"),
                "good_field", joined(d.get("good_field")),
                "follows", FollowApi.isFollowing(c, a, FollowApi.DOCTOR, id) ? 1 : 0);
        newestArticle(c, FollowApi.DOCTOR, id, out);
        return Json.resolveObj(out, c.base());
    }

    /** DoctorInfoActivity, AskQuestionActivity, EaseChatFragment: doctor_id -> the doctor's page. */
    private Object doctorInfo(Call c) throws ApiException {
        Accounts.Account a = c.optionalUser();
        JsonObject d = doctor(c, c.integer("doctor_id", 0));
        int id = Json.integer(d, "doctor_id", 0);
        JsonObject out = Json.obj("doctor_id", id, "doctor_name", Json.str(d, "doctor_name"),
                "avatar_thumb", Json.str(d, "avatar_thumb"), "avatar", Json.str(d, "avatar_thumb"),
                "hospital", Json.str(d, "hospital"), "job_title", Json.str(d, "job_title"),
                "section_office", Json.str(d, "section_office"), "introduction", Json.str(d, "introduction"),
                "good_field", d.has("good_field") && d.get("good_field").isJsonArray() ? d.get("good_field") : new JsonArray(),
                "fans", FollowApi.fans(c, FollowApi.DOCTOR, id), "patients", patients(c, FollowApi.DOCTOR, id),
                "follows", FollowApi.isFollowing(c, a, FollowApi.DOCTOR, id) ? 1 : 0,
                "consult_status", Json.integer(d, "consult_status", 0),
                "answer_health_currency", Json.integer(d, "answer_health_currency", 0));
        return Json.resolveObj(out, c.base());
    }

    /** ScheduleActivity: doctor_id -> data.scheduling, the ids of the grid cells he works in, "1-3-9". */
    private Object scheduling(Call c) throws ApiException {
        return Json.obj("scheduling", Json.str(doctor(c, c.integer("doctor_id", 0)), "scheduling"));
    }

    static JsonObject doctor(Call c, int id) throws ApiException {
        JsonObject d = c.seed().find("doctors", "doctor_id", id);
        if (d == null && isKefu(c, id)) {
            return kefu(id);
        }
        if (d == null) {
            throw new ApiException(ApiException.NOT_FOUND, "医生不存在");
        }
        return d;
    }

    // ---- dialysis centres -------------------------------------------------------------------

    /**
     * HemodialysisActivity / SearchHemodialysisActivity: page, nums (10), keywords (region or
     * search word), lat / lng of the user (nearest first when given) -> data.list of
     * bean.Department rows.
     */
    private Object sections(Call c) {
        String keywords = c.str("keywords").trim();
        final double lat = c.dbl("lat", 0);
        final double lng = c.dbl("lng", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : c.seed().rows("sections")) {
            if (FollowApi.matches(s, keywords, "section_name", "hospital", "province", "city", "address", "good_field")) {
                found.add(s);
            }
        }
        if (lat != 0 || lng != 0) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    return Double.compare(distance(x, lat, lng), distance(y, lat, lng));
                }
            });
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : found) {
            rows.add(sectionItem(c, s));
        }
        return page(c, rows);
    }

    private static double distance(JsonObject s, double lat, double lng) {
        double dLat = coord(s, "lat") - lat;
        double dLng = coord(s, "lng") - lng;
        return dLat * dLat + dLng * dLng;
    }

    private static double coord(JsonObject s, String key) {
        try {
            return Double.parseDouble(Json.str(s, key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A centre as the lists read it (bean.Department). */
    static JsonObject sectionItem(Call c, JsonObject s) {
        int id = Json.integer(s, "section_id", 0);
        JsonObject out = Json.obj("section_id", id, "section_name", Json.str(s, "section_name"),
                "avatar_thumb", Json.str(s, "avatar_thumb"), "hospital", Json.str(s, "hospital"),
                "job_title", Json.str(s, "job_title"), "section_office", Json.str(s, "section_office"),
                "good_field", joined(s.get("good_field")), "patients", patients(c, FollowApi.SECTION, id));
        newestArticle(c, FollowApi.SECTION, id, out);
        return Json.resolveObj(out, c.base());
    }

    /** DepartmentActivity, AskQuestionActivity, EaseChatFragment: section_id -> the centre's page. */
    private Object sectionInfo(Call c) throws ApiException {
        Accounts.Account a = c.optionalUser();
        JsonObject s = section(c, c.integer("section_id", 0));
        int id = Json.integer(s, "section_id", 0);
        JsonObject out = Json.obj("section_id", id, "name", Json.str(s, "section_name"),
                "avatar", Json.str(s, "avatar_thumb"), "avatar_thumb", Json.str(s, "avatar_thumb"),
                "hospital", Json.str(s, "hospital"), "address", Json.str(s, "address"),
                "phone", Json.str(s, "phone"), "introduction", Json.str(s, "introduction"),
                "lat", coord(s, "lat"), "lng", coord(s, "lng"),
                "fans", FollowApi.fans(c, FollowApi.SECTION, id), "patients", patients(c, FollowApi.SECTION, id),
                "follows", FollowApi.isFollowing(c, a, FollowApi.SECTION, id) ? 1 : 0,
                "consult_status", Json.integer(s, "consult_status", 0),
                "answer_health_currency", Json.integer(s, "answer_health_currency", 0));
        return Json.resolveObj(out, c.base());
    }

    /**
     * DepartmentActivity / DepartmentCommentActivity: section_id, page, nums -> data.list of
     * bean.DepartmentComment rows (the ratings users left, newest first), all and num: how many.
     */
    private Object sectionReviews(Call c) throws ApiException {
        int id = Json.integer(section(c, c.integer("section_id", 0)), "section_id", 0);
        List<JsonObject> rows = c.store().table("section_reviews").findNewest(Store.eq("section_id", id));
        int nums = Math.max(1, c.integer("nums", PAGE_SIZE));
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(rows, c.page(), nums)) {
            list.add(Json.resolve(r, c.base()));
        }
        return Json.obj("list", list, "all", rows.size(), "num", rows.size());
    }

    /**
     * DepartmentActivity / DepartmentExpertActivity: section_id, page, nums -> data.list of
     * bean.DepartmentExpert rows (the centre's doctors), num: how many.
     */
    private Object sectionDoctors(Call c) throws ApiException {
        int id = Json.integer(section(c, c.integer("section_id", 0)), "section_id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : c.seed().rows("doctors")) {
            if (Json.integer(d, "section_id", 0) == id) {
                rows.add(Json.resolveObj(Json.obj("doctor_id", Json.integer(d, "doctor_id", 0),
                        "doctor_name", Json.str(d, "doctor_name"), "avatar", Json.str(d, "avatar_thumb"),
                        "good_field", joined(d.get("good_field")), "hospital", Json.str(d, "hospital"),
                        "job_title", Json.str(d, "job_title"), "section_office", Json.str(d, "section_office")), c.base()));
            }
        }
        int nums = Math.max(1, c.integer("nums", PAGE_SIZE));
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(rows, c.page(), nums)) {
            list.add(r);
        }
        return Json.obj("list", list, "num", rows.size());
    }

    static JsonObject section(Call c, int id) throws ApiException {
        JsonObject s = c.seed().find("sections", "section_id", id);
        if (s == null) {
            throw new ApiException(ApiException.NOT_FOUND, "透析中心不存在");
        }
        return s;
    }

    /**
     * DoctorInfoActivity / DepartmentActivity: actor_type (1 doctor, 2 centre), actor_id, page ->
     * data.list of bean.OrgArticle rows (the seed articles they wrote), newest first.
     */
    private Object orgArticles(Call c) {
        int type = c.integer("actor_type", 0);
        int id = c.integer("actor_id", 0);
        List<JsonObject> rows = articlesOf(c, type, id);
        JsonArray list = new JsonArray();
        for (JsonObject a : Store.page(rows, c.page(), PAGE_SIZE)) {
            list.add(RepositoryApi.article(c, a));
        }
        return Json.obj("list", list, "num", rows.size());
    }

    private static List<JsonObject> articlesOf(Call c, int type, int id) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : c.seed().rows("articles")) {
            if (Json.integer(a, "actor_type", 0) == type && Json.integer(a, "article_actor_id", 0) == id) {
                rows.add(a);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(Json.num(y, "article_time", 0), Json.num(x, "article_time", 0));
            }
        });
        return rows;
    }

    /** article_time and article_title of the actor's newest article (the lists' "new" badge). */
    private static void newestArticle(Call c, int type, int id, JsonObject out) {
        List<JsonObject> articles = articlesOf(c, type, id);
        JsonObject newest = articles.isEmpty() ? null : articles.get(0);
        out.addProperty("article_time", newest == null ? 0 : Json.num(newest, "article_time", 0));
        out.addProperty("article_title", newest == null ? "" : Json.str(newest, "article_title"));
    }

    // ---- asking -----------------------------------------------------------------------------

    /**
     * doctor_id (or section_id) -> data.status: 406 the doctor does not take questions; 404 an
     * answered conversation is open (go on in the chat); 403 the user's question waits for him
     * (go to the chat); 402 he has taken his daily_asks new questions today; 401 the user's coins
     * are fewer than his price; 200 the user may ask, paying the price (data.answer_health_currency).
     */
    private Object checkAsking(Call c, int actor) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject target = target(c, actor);
        int id = targetId(target, actor);
        int price = Json.integer(target, "answer_health_currency", 0);
        return Json.obj("status", askState(c, a, actor, id, target), "answer_health_currency", price,
                "health_currency", CoinApi.coins(a));
    }

    private static int askState(Call c, Accounts.Account a, int actor, int id, JsonObject target) {
        if (Json.integer(target, "consult_status", 0) != 1) {
            return NOT_OFFERED;
        }
        JsonObject open = openConversation(c, a, actor, id);
        if (open != null) {
            return Json.integer(open, "status", ASKED) == ANSWERED ? OPEN : WAITING;
        }
        if (askedToday(c, actor, id) >= Json.integer(target, "daily_asks", Integer.MAX_VALUE)) {
            return FULL_TODAY;
        }
        if (CoinApi.coins(a) < Json.integer(target, "answer_health_currency", 0)) {
            return NO_COINS;
        }
        return CAN_ASK;
    }

    /**
     * AskQuestionActivity: doctor_id (or section_id), title (the question) -> opens the
     * conversation, takes the price from the user's coins and relays the question as its first
     * message; refused with the check's code (401, 402, 406) when checkAsking would not say 200,
     * and with 403 while an earlier question is open. The Me tab's customer-service row
     * (PersonalPresenter.httpPutQuestion) asks the customer service this way; its open
     * conversation takes the new question instead.
     */
    private Object ask(Call c, int actor) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject target = target(c, actor);
        int id = targetId(target, actor);
        String title = c.required("title");
        int price = Json.integer(target, "answer_health_currency", 0);
        JsonObject conversation;
        synchronized (a) {
            conversation = actor == FollowApi.DOCTOR && isKefu(c, id) ? openConversation(c, a, actor, id) : null;
            int state = conversation != null ? CAN_ASK : askState(c, a, actor, id, target);
            switch (state) {
                case CAN_ASK:
                    break;
                case NO_COINS:
                    throw new ApiException(NO_COINS, "你的健康币不足,暂不能咨询");
                case FULL_TODAY:
                    throw new ApiException(FULL_TODAY, "该医生今天的咨询次数已满");
                case NOT_OFFERED:
                    throw new ApiException(NOT_OFFERED, "暂未开通在线咨询服务");
                default:
                    throw new ApiException(WAITING, "你已有进行中的咨询");
            }
            if (conversation == null) {
                CoinApi.spend(c, a, "咨询" + Json.str(target, actor == FollowApi.SECTION ? "section_name" : "doctor_name"), price);
                conversation = newConversation(c, a, actor, id, title, price);
            }
        }
        JsonObject message = relay(c, a, conversation, 1, title, "", 0);
        return Json.obj("conversation_id", Json.integer(conversation, "conversation_id", 0),
                "msg_id", Json.str(message, "msg_id"), "health_currency", CoinApi.coins(a));
    }

    /**
     * EaseChatFragment / HuanXinMessagerUtil: doctor_id (or section_id), msg ({"type":"txt","msg":..},
     * {"type":"img","url":..,"filename":..} or {"type":"audio","url":..,"filename":..,"length":..}),
     * ext -> relays it in the user's open conversation; refused when none is open, except to the
     * customer service (a_mvp.ui.find.DoctorsDetailActivity opens its chat without asking first),
     * with whom the message opens one.
     */
    private Object send(Call c, int actor) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject target = target(c, actor);
        int id = targetId(target, actor);
        JsonObject msg;
        try {
            JsonElement parsed = Json.parse(c.required("msg"));
            msg = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            msg = null;
        }
        if (msg == null) {
            throw ApiException.badParam("msg");
        }
        String kind = Json.str(msg, "type");
        int type = "img".equals(kind) ? 2 : "audio".equals(kind) ? 3 : "txt".equals(kind) ? 1 : 0;
        String value = type == 1 ? Json.str(msg, "msg") : Json.str(msg, "url");
        if (type == 0 || value.isEmpty()) {
            throw ApiException.badParam("msg");
        }
        JsonObject conversation = openConversation(c, a, actor, id);
        if (conversation == null && actor == FollowApi.DOCTOR && isKefu(c, id)) {
            conversation = newConversation(c, a, actor, id, value, 0);
        }
        if (conversation == null) {
            throw new ApiException(ApiException.NOT_FOUND, "会话已关闭");
        }
        JsonObject message = relay(c, a, conversation, type, value, Json.str(msg, "filename"),
                Json.integer(msg, "length", 0));
        return Json.obj("msg_id", Json.str(message, "msg_id"));
    }

    /** Opens a conversation of the user with the doctor or centre (status asked). */
    private static JsonObject newConversation(Call c, Accounts.Account a, int actor, int id, String title, int price) {
        long now = Call.now();
        return c.store().table("conversations", "conversation_id").insert(Json.obj(
                "user_id", a.id, "actor", actor, "doctor_id", id, "status", ASKED, "title", title,
                "price", price, "ctime", now, "mtime", now, "day", Accounts.today()));
    }

    /** Keeps a message from the user in the conversation (the relay to the doctor's side). */
    private static JsonObject relay(Call c, Accounts.Account a, JsonObject conversation, int type, String value,
                                    String filename, int length) {
        int actor = Json.integer(conversation, "actor", FollowApi.DOCTOR);
        int id = Json.integer(conversation, "doctor_id", 0);
        long now = Call.now();
        Store.Table messages = c.store().table("chat_messages", "msg_id");
        JsonObject message = messages.insert(Json.obj(
                "conversation_id", Json.integer(conversation, "conversation_id", 0), "user_id", a.id,
                "from", imName("user", a.id), "target", imName(actor == FollowApi.SECTION ? "section" : "doctor", id),
                "type", type, "value", value, "filename", filename, "length", length, "time", now));
        c.store().table("conversations", "conversation_id").update(
                Store.eq("conversation_id", Json.integer(conversation, "conversation_id", 0)),
                Json.obj("mtime", now));
        return message;
    }

    /**
     * EaseChatFragment: doctor_id (or section_id) -> closes the user's open conversation (status
     * 99, to be rated); refused when none is open.
     */
    private Object close(Call c, int actor) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject target = target(c, actor);
        JsonObject conversation = openConversation(c, a, actor, targetId(target, actor));
        if (conversation == null) {
            throw new ApiException(ApiException.NOT_FOUND, "没有进行中的咨询");
        }
        setStatus(c, conversation, CLOSED);
        return Json.obj("conversation_id", Json.integer(conversation, "conversation_id", 0), "status", CLOSED);
    }

    /**
     * EaseChatFragment's rating: doctor_id, star (3 fair, 4 good, 5 very good) for a doctor;
     * section_id, star, reviews (the comment, required) for a centre, which then shows among
     * its reviews. Rates the user's newest closed, unrated conversation (status 99 -> 992).
     */
    private Object evaluate(Call c, int actor) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject target = target(c, actor);
        int id = targetId(target, actor);
        int star = c.integer("star", 0);
        if (star < 1 || star > 5) {
            throw new ApiException(ApiException.BAD_PARAM, "请选择评价");
        }
        String reviews = c.str("reviews").trim();
        if (actor == FollowApi.SECTION && reviews.isEmpty()) {
            throw new ApiException(ApiException.BAD_PARAM, "评论不能为空");
        }
        JsonObject conversation = null;
        for (JsonObject row : conversationsOf(c, a, actor, id)) {
            if (Json.integer(row, "status", 0) == CLOSED) {
                conversation = row;
                break;
            }
        }
        if (conversation == null) {
            throw new ApiException(ApiException.NOT_FOUND, "没有待评价的咨询");
        }
        c.store().table("conversations", "conversation_id").update(
                Store.eq("conversation_id", Json.integer(conversation, "conversation_id", 0)),
                Json.obj("status", RATED, "star", star, "reviews", reviews));
        if (actor == FollowApi.SECTION) {
            JsonObject info = UserApi.userInfo(c, a);
            c.store().table("section_reviews").insert(Json.obj("section_id", id, "user_id", a.id,
                    "user_name", Json.str(info, "username"), "avatar", Json.str(info, "avatar_thumb"),
                    "satisfy", star, "content", reviews, "time", Call.now()));
        }
        return Json.obj("status", RATED);
    }

    /**
     * ConversationListActivity: nums -> data.list of bean.Conversation rows, the user's
     * conversations, latest activity first: conversation_id, status, actor, doctor_id, doctor_name,
     * avatar_thumb, ctime, mtime, and the last message (msg_id, from, target, target_type, type,
     * value) with num, how many messages it holds.
     */
    private Object conversations(Call c) throws ApiException {
        Accounts.Account a = c.user();
        List<JsonObject> rows = c.store().table("conversations", "conversation_id").find(Store.eq("user_id", a.id));
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int r = Long.compare(Json.num(y, "mtime", 0), Json.num(x, "mtime", 0));
                return r != 0 ? r : Json.integer(y, "conversation_id", 0) - Json.integer(x, "conversation_id", 0);
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.page(rows, c.page(), Math.max(1, c.integer("nums", PAGE_SIZE)))) {
            int actor = Json.integer(row, "actor", FollowApi.DOCTOR);
            int id = Json.integer(row, "doctor_id", 0);
            JsonObject target = actor == FollowApi.DOCTOR && isKefu(c, id) ? kefu(id) : FollowApi.actor(c, actor, id);
            List<JsonObject> messages = c.store().table("chat_messages", "msg_id").find(
                    Store.eq("conversation_id", Json.integer(row, "conversation_id", 0)));
            JsonObject last = messages.isEmpty() ? new JsonObject() : messages.get(messages.size() - 1);
            list.add(Json.resolve(Json.obj("conversation_id", Json.integer(row, "conversation_id", 0),
                    "status", Json.integer(row, "status", ASKED), "actor", actor, "doctor_id", id,
                    "doctor_name", target == null ? "" : Json.str(target, actor == FollowApi.SECTION ? "section_name" : "doctor_name"),
                    "avatar_thumb", target == null ? "" : Json.str(target, "avatar_thumb"),
                    "ctime", time(Json.num(row, "ctime", 0)), "mtime", time(Json.num(row, "mtime", 0)),
                    "msg_id", Json.str(last, "msg_id"), "from", Json.str(last, "from"),
                    "target", Json.str(last, "target"), "target_type", "users",
                    "type", Json.integer(last, "type", 1), "value", Json.str(last, "value"),
                    "num", messages.size()), c.base()));
        }
        return Json.obj("list", list, "num", rows.size());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static JsonObject target(Call c, int actor) throws ApiException {
        return actor == FollowApi.SECTION ? section(c, c.integer("section_id", 0)) : doctor(c, c.integer("doctor_id", 0));
    }

    private static int targetId(JsonObject target, int actor) {
        return Json.integer(target, actor == FollowApi.SECTION ? "section_id" : "doctor_id", 0);
    }

    /** The user's conversations with the doctor or centre, newest first. */
    private static List<JsonObject> conversationsOf(Call c, Accounts.Account a, int actor, int id) {
        return c.store().table("conversations", "conversation_id").findNewest(Store.and(Store.eq("user_id", a.id),
                Store.eq("actor", actor), Store.eq("doctor_id", id)));
    }

    /** The user's conversation with the doctor or centre that is asked or answered, or null. */
    static JsonObject openConversation(Call c, Accounts.Account a, int actor, int id) {
        for (JsonObject row : conversationsOf(c, a, actor, id)) {
            int status = Json.integer(row, "status", 0);
            if (status == ASKED || status == ANSWERED) {
                return row;
            }
        }
        return null;
    }

    private static void setStatus(Call c, JsonObject conversation, int status) {
        c.store().table("conversations", "conversation_id").update(
                Store.eq("conversation_id", Json.integer(conversation, "conversation_id", 0)),
                Json.obj("status", status, "mtime", Call.now()));
    }

    /** Questions the doctor or centre took today, from anybody. */
    private static int askedToday(Call c, int actor, int id) {
        return c.store().table("conversations", "conversation_id").count(Store.and(Store.eq("actor", actor),
                Store.eq("doctor_id", id), Store.eq("day", Accounts.today())));
    }

    /** How many users ever asked the doctor or centre. */
    private static int patients(Call c, int actor, int id) {
        Set<String> users = new HashSet<>();
        for (JsonObject row : c.store().table("conversations", "conversation_id").find(
                Store.and(Store.eq("actor", actor), Store.eq("doctor_id", id)))) {
            users.add(Json.str(row, "user_id"));
        }
        return users.size();
    }

    /** True when id is the customer service's (the seed's app.kefu_id). */
    static boolean isKefu(Call c, int id) {
        int kefu = Json.integer(c.seed().obj("app"), "kefu_id", 0);
        return kefu != 0 && id == kefu;
    }

    /** The customer service as a doctor row: named as the chat screen titles it, free, on duty. */
    private static JsonObject kefu(int id) {
        return Json.obj("doctor_id", id, "doctor_name", "康友客服", "avatar_thumb", "", "hospital", "",
                "job_title", "", "section_office", "", "consult_status", 1, "answer_health_currency", 0);
    }

    /** IM user name as tool.HuanXinRegister makes it: prefix and the id in ten digits. */
    static String imName(String prefix, int id) {
        return prefix + String.format("%010d", id);
    }

    private static String joined(JsonElement field) {
        if (field == null || field.isJsonNull()) {
            return "";
        }
        if (!field.isJsonArray()) {
            return field.getAsString();
        }
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : field.getAsJsonArray()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getAsString());
        }
        return sb.toString();
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000L));
    }

    private static Object page(Call c, List<JsonObject> rows) {
        int nums = Math.max(1, c.integer("nums", PAGE_SIZE));
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.page(rows, c.page(), nums)) {
            list.add(row);
        }
        return Json.obj("list", list, "num", rows.size());
    }
}
