/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): partJob/* , the part-time
 * job (inviting friends for a reward), its wallet and withdrawals (Me tab: 邀请好友, 我的钱包).
 *
 * The job is seed "part_job" (job_id, part_job_name, part_job_picture, part_job_introduce,
 * job_start_time, job_end_time (yyyy-MM-dd), need_num (0 no limit), share_title,
 * share_content, share_url, registration_price = the reward for one invited user,
 * min_withdrawals_price). Joining it is a row of store table "part_job_applies" (user_id,
 * job_id, the applicant's details). An invited user is an account registered with the
 * inviter's invite code (Accounts.Account.invitedBy); invitations count once the inviter has
 * joined. The reward of one is "activated" (reward_status 1) once the invited user has logged
 * in; before that it is 0 (未激活). A withdrawal (table "withdrawals": withdrawal_id, user_id,
 * withdrawals_cash, settlement_type 1 Alipay / 2 WeChat, settlement_account, applicant_name,
 * applicant_mobile, update_time, status 0 asked / 1 paid) takes all activated rewards, which
 * turn 2 (申请中) until the operator pays them (3, 已经提现; not part of this stand-in). Reward
 * states kept: store table "invite_rewards" (inviter_id, invitee_id, reward_status,
 * withdrawal_id). Also application/getShareText, the share texts of the job's page.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PartJobApi {

    /** The user has not joined the part-time job (MyMoneyBallActivity checks 130006). */
    public static final int NOT_JOINED = 130006;

    public PartJobApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("partJob/partJobInfo", this::jobInfo);
        e.add("partJob/applyPartJob", this::apply);
        e.add("partJob/userPartJobInfo", this::wallet);
        e.add("partJob/inviteList", this::invites);
        e.add("partJob/withdrawalsInfo", this::lastWithdrawal);
        e.add("partJob/withdrawals", this::withdraw);
        e.add("partJob/withdrawalsList", this::withdrawals);
        e.add("application/getShareText", this::shareTexts);
    }

    /**
     * PartTimeJobsActivity: data.list of the share texts, seed "share_texts" (bean.Share:
     * share_title, share_content, share_url). The second is the invitation, whose "XXXX" the
     * app replaces by the user's invite code.
     */
    private Object shareTexts(Call c) {
        return Json.obj("list", Json.resolveArr(c.seed().list("share_texts"), c.base()));
    }

    private static JsonObject job(Call c) {
        return Json.resolveObj(c.seed().obj("part_job"), c.base());
    }

    private static JsonObject applied(Call c, Accounts.Account a) {
        return c.store().table("part_job_applies").first(Store.eq("user_id", a.id));
    }

    /** 1 open, 2 not started, 3 ended, 4 full. */
    private static int jobStatus(Call c, JsonObject job) {
        String today = Accounts.today();
        if (today.compareTo(Json.str(job, "job_start_time")) < 0) {
            return 2;
        }
        String end = Json.str(job, "job_end_time");
        if (!end.isEmpty() && today.compareTo(end) > 0) {
            return 3;
        }
        int need = Json.integer(job, "need_num", 0);
        if (need > 0 && c.store().table("part_job_applies").count(Store.ALL) >= need) {
            return 4;
        }
        return 1;
    }

    /**
     * PartTimeJobsActivity: the job's keys, job_id, is_apply and apply_status as the screen reads
     * them: joined -> is_apply 1, apply_status 0 (share and wallet shown); not joined and open ->
     * 0 and 1 (join button); not joined and closed -> 1 and 2 not started / 3 ended / 4 full.
     */
    private Object jobInfo(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject job = job(c);
        JsonObject out = job.deepCopy();
        out.remove("registration_price");
        out.remove("min_withdrawals_price");
        out.remove("need_num");
        int status = jobStatus(c, job);
        if (applied(c, a) != null) {
            out.addProperty("is_apply", 1);
            out.addProperty("apply_status", 0);
        } else {
            out.addProperty("is_apply", status == 1 ? 0 : 1);
            out.addProperty("apply_status", status);
        }
        return out;
    }

    /** PartTimeJobsActivity: job_id and the applicant's details; refused when closed or joined. */
    private Object apply(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject job = job(c);
        if (c.integer("job_id", 0) != Json.integer(job, "job_id", 0)) {
            throw new ApiException(ApiException.NOT_FOUND, "兼职活动不存在");
        }
        int status = jobStatus(c, job);
        if (status != 1) {
            throw new ApiException(ApiException.BAD_PARAM, status == 2 ? "兼职活动还没开始"
                    : status == 3 ? "活动已经结束" : "申请人数达到需要人数");
        }
        Store.Table t = c.store().table("part_job_applies");
        synchronized (t) {
            if (applied(c, a) != null) {
                throw new ApiException(ApiException.BAD_PARAM, "您已经申请过了");
            }
            JsonObject row = Json.obj("user_id", a.id, "job_id", Json.integer(job, "job_id", 0), "time", Call.now());
            for (String k : new String[]{"apply_user_name", "apply_user_age", "apply_user_sex", "apply_user_address",
                    "apply_user_mobile"}) {
                row.addProperty(k, c.str(k));
            }
            t.insert(row);
        }
        return null;
    }

    /** The users a invited (registered with a's code), oldest first, with their reward state. */
    private static List<JsonObject> invited(Call c, Accounts.Account a) {
        List<JsonObject> out = new ArrayList<>();
        if (applied(c, a) == null) {
            return out;
        }
        Store.Table rewards = c.store().table("invite_rewards");
        for (Accounts.Account o : c.accounts().all()) {
            if (o.id == a.id || a.inviteCode == null || !a.inviteCode.equalsIgnoreCase(o.invitedBy)) {
                continue;
            }
            JsonObject r;
            synchronized (rewards) {
                r = rewards.first(Store.and(Store.eq("inviter_id", a.id), Store.eq("invitee_id", o.id)));
                if (r == null) {
                    r = rewards.insert(Json.obj("inviter_id", a.id, "invitee_id", o.id, "reward_status", 0));
                }
                if (Json.integer(r, "reward_status", 0) == 0 && o.lastLoginTime > 0) {
                    rewards.update(Store.eq("id", Json.integer(r, "id", 0)), Json.obj("reward_status", 1));
                }
            }
            JsonObject row = r.deepCopy();
            row.addProperty("created_at", o.createdAt);
            row.addProperty("login_time", o.lastLoginTime);
            out.add(row);
        }
        return out;
    }

    private static BigDecimal price(Call c) {
        try {
            return new BigDecimal(Json.str(c.seed().obj("part_job"), "registration_price", "0"));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static double sum(Call c, List<JsonObject> rows, int... states) {
        int n = 0;
        for (JsonObject r : rows) {
            int s = Json.integer(r, "reward_status", 0);
            for (int want : states) {
                if (s == want) {
                    n++;
                }
            }
        }
        return price(c).multiply(new BigDecimal(n)).doubleValue();
    }

    private static int count(List<JsonObject> rows, int... states) {
        int n = 0;
        for (JsonObject r : rows) {
            for (int want : states) {
                if (Json.integer(r, "reward_status", 0) == want) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * MyMoneyBallActivity: money_wait_withdrawals (activated, not asked for), money_apply_withdrawals
     * (asked for), money_withdrawals (paid), money_count (all three), invitation_count, unclear (not
     * activated), clearing (asked for), cleared (activated or paid), share texts, current_date,
     * apply_id, min_withdrawals_price. NOT_JOINED (130006) before joining the job.
     */
    private Object wallet(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject apply = applied(c, a);
        if (apply == null) {
            throw new ApiException(NOT_JOINED, "您还没有参加兼职活动");
        }
        List<JsonObject> rows = invited(c, a);
        JsonObject job = job(c);
        return Json.obj(
                "money_wait_withdrawals", sum(c, rows, 1),
                "money_apply_withdrawals", sum(c, rows, 2),
                "money_withdrawals", sum(c, rows, 3),
                "money_count", sum(c, rows, 1, 2, 3),
                "invitation_count", rows.size(),
                "unclear", count(rows, 0),
                "clearing", count(rows, 2),
                "cleared", count(rows, 1, 3),
                "share_url", Json.str(job, "share_url") + "?invite_code=" + a.inviteCode,
                "share_title", Json.str(job, "share_title"),
                "share_content", Json.str(job, "share_content"),
                "current_date", Accounts.today(),
                "apply_id", Json.integer(apply, "id", 0),
                "min_withdrawals_price", Json.integer(c.seed().obj("part_job"), "min_withdrawals_price", 0));
    }

    /**
     * ConcreteDetailsActivity, InvitedSearchResultActivity: page, keywords (mobile or name) ->
     * data.list of {invited_mobile (middle hidden), invited_username, registration_price,
     * registration_time, reward_status, login_time}, newest first, 10 a page.
     */
    private Object invites(Call c) throws ApiException {
        Accounts.Account a = c.user();
        String keywords = c.str("keywords").trim();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject r : invited(c, a)) {
            Accounts.Account o = c.accounts().byId(Json.integer(r, "invitee_id", 0));
            String name = Json.str(UserApi.userInfo(c, o), "username");
            String mobile = o.mobile == null ? "" : o.mobile;
            if (!keywords.isEmpty() && !mobile.contains(keywords) && !name.contains(keywords)) {
                continue;
            }
            long login = Json.num(r, "login_time", 0);
            shown.add(0, Json.obj("invited_mobile", mobile.length() == 11
                            ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile,
                    "invited_username", name,
                    "registration_price", price(c).doubleValue(),
                    "registration_time", f.format(new Date(Json.num(r, "created_at", 0) * 1000L)),
                    "reward_status", Json.integer(r, "reward_status", 0),
                    "login_time", login > 0 ? f.format(new Date(login * 1000L)) : ""));
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(shown, c.page(), 10)) {
            list.add(r);
        }
        return Json.obj("list", list);
    }

    /** ApplyWithdrawCashActivity: the details of the user's last withdrawal, to fill in again. */
    private Object lastWithdrawal(Call c) throws ApiException {
        Accounts.Account a = c.user();
        List<JsonObject> rows = c.store().table("withdrawals").findNewest(Store.eq("user_id", a.id));
        if (rows.isEmpty()) {
            throw new ApiException(ApiException.NOT_FOUND, "暂无提现记录");
        }
        JsonObject last = rows.get(0);
        return Json.obj("applicant_name", Json.str(last, "applicant_name"),
                "applicant_mobile", Json.str(last, "applicant_mobile"),
                "settlement_type", Json.integer(last, "settlement_type", 1),
                "settlement_account", Json.str(last, "settlement_account"));
    }

    /**
     * ApplyWithdrawCashActivity: apply_id, settlement_type, applicant_name, settlement_account,
     * applicant_mobile -> all activated rewards are asked for. Refused below min_withdrawals_price.
     */
    private Object withdraw(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject apply = applied(c, a);
        if (apply == null) {
            throw new ApiException(NOT_JOINED, "您还没有参加兼职活动");
        }
        if (c.integer("apply_id", 0) != Json.integer(apply, "id", 0)) {
            throw ApiException.badParam("apply_id");
        }
        int type = c.integer("settlement_type", 0);
        if (type != 1 && type != 2) {
            throw ApiException.badParam("settlement_type");
        }
        String name = c.required("applicant_name");
        String account = c.required("settlement_account");
        String mobile = c.required("applicant_mobile");
        Store.Table rewards = c.store().table("invite_rewards");
        synchronized (rewards) {
            List<JsonObject> rows = invited(c, a);
            double cash = sum(c, rows, 1);
            int min = Json.integer(c.seed().obj("part_job"), "min_withdrawals_price", 0);
            if (cash <= 0 || cash < min) {
                throw new ApiException(ApiException.BAD_PARAM, "待提现金额低于" + min + "元，不能申请提现");
            }
            JsonObject w = c.store().table("withdrawals").insert(Json.obj("user_id", a.id, "withdrawals_cash", cash,
                    "settlement_type", type, "settlement_account", account, "applicant_name", name,
                    "applicant_mobile", mobile, "update_time", Call.now(), "status", 0));
            rewards.update(Store.and(Store.eq("inviter_id", a.id), Store.eq("reward_status", 1)),
                    Json.obj("reward_status", 2, "withdrawal_id", Json.integer(w, "id", 0)));
        }
        return null;
    }

    /** WithdrawCashDetailsActivity: page -> data.list of {update_time, withdrawals_cash}, newest first. */
    private Object withdrawals(Call c) throws ApiException {
        Accounts.Account a = c.user();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonArray list = new JsonArray();
        for (JsonObject w : Store.page(c.store().table("withdrawals").findNewest(Store.eq("user_id", a.id)),
                c.page(), 10)) {
            list.add(Json.obj("update_time", f.format(new Date(Json.num(w, "update_time", 0) * 1000L)),
                    "withdrawals_cash", Double.parseDouble(Json.str(w, "withdrawals_cash", "0"))));
        }
        return Json.obj("list", list);
    }
}
