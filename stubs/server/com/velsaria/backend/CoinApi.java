/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): health coins (健康币).
 * score/userScore (balance and rank), healthyCurrencyTask/* (today's sign-in state, the coin
 * tasks and their classes, the history of coins earned and spent).
 *
 * The balance is the profile's health_currency (the figure user/showUserInfo shows and the
 * sign-in adds to). Every change made through earn/spend is a row of store table "coin_log"
 * (user_id, type 1 earned / 2 spent, task_id, task_name, health_currency, time), which the
 * history lists and the task counts are worked out from. The tasks come from seed "coin_tasks"
 * (task_id, task_name, type 1 daily / 2 newcomer / 3 repeatable, health_currency, day_times =
 * times a day, task_total_num = times in all (0 no limit), task_score, url, image, gray_image,
 * action). A task is done by the action named in it: "attendance" the daily sign-in
 * (user/setUserAttendance), "avatar" the first own avatar (user/editUserInfo), "patient_file"
 * the first saved health file (PatientFileApi).
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CoinApi {

    /** Not enough coins for what was asked. */
    public static final int NOT_ENOUGH = 130002;

    public CoinApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("score/userScore", this::userScore);
        e.add("score/setUserScore", this::setUserScore);
        e.add("healthyCurrencyTask/SignStatus", this::signStatus);
        e.add("healthyCurrencyTask/defaultTask", this::defaultTasks);
        e.add("healthyCurrencyTask/taskType", this::taskTypes);
        e.add("healthyCurrencyTask/taskList", this::taskList);
        e.add("healthyCurrencyTask/healthCurrencyDetail", this::history);
    }

    // ---- balance ----------------------------------------------------------------------------

    public static int coins(Accounts.Account a) {
        synchronized (a) {
            return Json.integer(a.profile, "health_currency", 0);
        }
    }

    /** Adds amount coins to a's balance for the task and writes it to the log. */
    public static void earn(Call c, Accounts.Account a, int taskId, String name, int amount) {
        synchronized (a) {
            a.profile.addProperty("health_currency", coins(a) + amount);
        }
        log(c, a, 1, taskId, name, amount);
    }

    /** Takes amount coins from a's balance; ApiException NOT_ENOUGH when the balance is smaller. */
    public static void spend(Call c, Accounts.Account a, String name, int amount) throws ApiException {
        synchronized (a) {
            int have = coins(a);
            if (have < amount) {
                throw new ApiException(NOT_ENOUGH, "健康币不足");
            }
            a.profile.addProperty("health_currency", have - amount);
        }
        if (amount > 0) {
            log(c, a, 2, 0, name, amount);
        }
    }

    /** A log row only (for changes of the balance made elsewhere, e.g. the sign-in). */
    public static void log(Call c, Accounts.Account a, int type, int taskId, String name, int amount) {
        c.store().table("coin_log").insert(Json.obj("user_id", a.id, "type", type, "task_id", taskId,
                "task_name", name, "health_currency", amount, "time", Call.now()));
    }

    /**
     * Marks the seed task whose action is action as done once more for a, paying its coins,
     * unless its daily or total limit is reached. Returns the coins paid.
     */
    public static int complete(Call c, Accounts.Account a, String action) {
        for (JsonObject t : c.seed().rows("coin_tasks")) {
            if (!action.equals(Json.str(t, "action"))) {
                continue;
            }
            int id = Json.integer(t, "task_id", 0);
            int day = Json.integer(t, "day_times", 0);
            int total = Json.integer(t, "task_total_num", 0);
            if ((day > 0 && doneCount(c, a, id, true) >= day) || (total > 0 && doneCount(c, a, id, false) >= total)) {
                return 0;
            }
            int amount = Json.integer(t, "health_currency", 0);
            earn(c, a, id, Json.str(t, "task_name"), amount);
            return amount;
        }
        return 0;
    }

    /** The id of the seed task done by action, or 0. */
    public static int taskId(Call c, String action) {
        for (JsonObject t : c.seed().rows("coin_tasks")) {
            if (action.equals(Json.str(t, "action"))) {
                return Json.integer(t, "task_id", 0);
            }
        }
        return 0;
    }

    /** How often a did the task: today only, or ever. */
    static int doneCount(Call c, Accounts.Account a, int taskId, boolean today) {
        long from = today ? startOfToday() : 0;
        int n = 0;
        for (JsonObject r : c.store().table("coin_log").find(Store.and(Store.eq("user_id", a.id),
                Store.eq("type", 1), Store.eq("task_id", taskId)))) {
            if (Json.num(r, "time", 0) >= from) {
                n++;
            }
        }
        return n;
    }

    static long startOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000L;
    }

    // ---- endpoints --------------------------------------------------------------------------

    /**
     * HealthGoldActivity, ExchangeMallActivity, CommodityActivity: user_health_currency (the
     * balance), score, percentage (share of the other users holding fewer coins, e.g. "50%").
     */
    private Object userScore(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int mine = coins(a);
        int others = 0;
        int fewer = 0;
        for (Accounts.Account o : c.accounts().all()) {
            if (o.id != a.id) {
                others++;
                if (coins(o) < mine) {
                    fewer++;
                }
            }
        }
        int percent = others == 0 ? (mine > 0 ? 100 : 0) : fewer * 100 / others;
        int score;
        synchronized (a) {
            score = Json.integer(a.profile, "score", 0);
        }
        return Json.obj("user_health_currency", mine, "score", score, "percentage", percent + "%");
    }

    /**
     * After a rewarded action (health.ShareCricleActivity "share_health_report", ui.share.ShareActivity,
     * RemindedUseMedicineActivity "drug_plan", QQShares / WXEntryActivity "share_article", ...):
     * modify names the action. Points (the profile's score, which userScore shows) are given once a
     * day per action: the task_score of the seed coin task of that action, else the seed app's
     * "<modify>_score" (1 when unset); each grant is a row of store table "score_log" (user_id,
     * modify, score, time). A seed coin task of the action is done once more too (complete).
     * -> add_score, score (the total), add_health_currency, health_currency.
     */
    private Object setUserScore(Call c) throws ApiException {
        Accounts.Account a = c.user();
        String modify = c.required("modify").trim();
        int points = Json.integer(c.seed().obj("app"), modify + "_score", 1);
        for (JsonObject t : c.seed().rows("coin_tasks")) {
            if (modify.equals(Json.str(t, "action"))) {
                points = Json.integer(t, "task_score", points);
            }
        }
        int add = 0;
        Store.Table log = c.store().table("score_log");
        synchronized (log) {
            int today = 0;
            for (JsonObject r : log.find(Store.and(Store.eq("user_id", a.id), Store.eq("modify", modify)))) {
                if (Json.num(r, "time", 0) >= startOfToday()) {
                    today++;
                }
            }
            if (today == 0) {
                add = points;
                log.insert(Json.obj("user_id", a.id, "modify", modify, "score", add, "time", Call.now()));
            }
        }
        int score;
        synchronized (a) {
            score = Json.integer(a.profile, "score", 0) + add;
            a.profile.addProperty("score", score);
        }
        int coins = CoinApi.complete(c, a, modify);
        return Json.obj("add_score", add, "score", score, "add_health_currency", coins, "health_currency", coins(a));
    }

    /** HealthGoldActivity: sign_status 1 when the user signed in today, else 0. */
    private Object signStatus(Call c) throws ApiException {
        Accounts.Account a = c.user();
        synchronized (a) {
            return Json.obj("sign_status", Accounts.today().equals(a.lastAttendanceDay) ? 1 : 0);
        }
    }

    /** One task as bean.HealthTask and bean.TaskList read it, with a's progress. */
    private static JsonObject task(Call c, Accounts.Account a, JsonObject t) {
        int id = Json.integer(t, "task_id", 0);
        int type = Json.integer(t, "type", 1);
        int day = Json.integer(t, "day_times", 0);
        int total = Json.integer(t, "task_total_num", 0);
        int done = doneCount(c, a, id, type == 1);
        boolean finished = type == 1 ? day > 0 && done >= day : total > 0 && done >= total;
        JsonObject out = Json.resolveObj(t, c.base());
        if ("attendance".equals(Json.str(t, "action"))) {
            // the sign-in pays what UserApi.attend gives
            out.addProperty("health_currency", Json.integer(c.seed().obj("app"), "attendance_currency", 1));
        }
        out.remove("action");
        out.addProperty("complete_num", done);
        out.addProperty("task_status", finished ? 1 : 0);
        return out;
    }

    private static List<JsonObject> tasksOfType(Call c, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : c.seed().rows("coin_tasks")) {
            if (Json.integer(t, "type", 1) == type) {
                out.add(t);
            }
        }
        return out;
    }

    /** HealthGoldActivity: data.list of the daily tasks (bean.HealthTask). */
    private Object defaultTasks(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonArray list = new JsonArray();
        for (JsonObject t : tasksOfType(c, 1)) {
            list.add(task(c, a, t));
        }
        return Json.obj("list", list);
    }

    /**
     * GoldTaskActivity: data.list of the task classes present in the seed (bean.TaskClass: type,
     * complete = tasks finished, total = tasks, health_currency = the coins they give).
     */
    private Object taskTypes(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonArray list = new JsonArray();
        for (int type = 1; type <= 3; type++) {
            List<JsonObject> tasks = tasksOfType(c, type);
            if (tasks.isEmpty()) {
                continue;
            }
            int complete = 0;
            int coins = 0;
            for (JsonObject t : tasks) {
                JsonObject shown = task(c, a, t);
                complete += type == 3 ? (Json.integer(shown, "complete_num", 0) > 0 ? 1 : 0)
                        : Json.integer(shown, "task_status", 0);
                coins += Json.integer(t, "health_currency", 0);
            }
            list.add(Json.obj("type", type, "complete", complete, "total", tasks.size(),
                    "health_currency", String.valueOf(coins)));
        }
        return Json.obj("list", list);
    }

    /** GoldTaskListActivity: type -> data.list of its tasks (bean.TaskList). */
    private Object taskList(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonArray list = new JsonArray();
        for (JsonObject t : tasksOfType(c, c.integer("type", 1))) {
            list.add(task(c, a, t));
        }
        return Json.obj("list", list);
    }

    /**
     * GoldDetailFragment: type 1 coins earned / 2 spent, page, nums -> data.list of
     * {task_name, time (seconds), health_currency}, newest first.
     */
    private Object history(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int type = c.integer("type", 1);
        int nums = Math.max(1, c.integer("nums", 10));
        List<JsonObject> rows = c.store().table("coin_log").findNewest(
                Store.and(Store.eq("user_id", a.id), Store.eq("type", type)));
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(rows, c.page(), nums)) {
            int amount = Json.integer(r, "health_currency", 0);
            list.add(Json.obj("task_name", Json.str(r, "task_name"), "time", Json.num(r, "time", 0),
                    "health_currency", (type == 1 ? "+" : "-") + amount));
        }
        return Json.obj("list", list);
    }
}
