/*
 * Scoring rule for a task, holding its name, target count, per-completion score, completion and
 * day counts, completion score and task type. Rules are built from server JSON through getList and
 * getEntity. They are passed between components as a Parcelable, with the Parcel constructor and
 * writeToParcel sharing one field order. The three TASK_ constants give the type codes for
 * per-day, per-count and no task.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：评分规则
 */
public class ScoreRule implements Parcelable {

    public static final int TASK_BY_DAY = 1;//任务类型 按天计算
    public static final int TASK_BY_NUM = 2;//任务类型 按次数计算
    public static final int TASK_NO = 3;//任务类型 无
    /**
     * These are the JSON keys. DAY_TIMES fills dateCount, COMPLETE_NUM fills completeCount and
     * TASK_TOTAL_NUM fills totalCount.
     */
    public static final String TASK_NAME = "task_name";
    public static final String TASK_TOTAL_NUM = "task_total_num";
    public static final String TASK_SCORE = "task_score";
    public static final String COMPLETE_NUM = "complete_num";
    public static final String COMPLETE_SCORE = "complete_score";
    public static final String DAY_TIMES = "day_times";
    public static final String TYPE = "type";

    private String name;
    private int totalCount;//需要完成的任务次数
    private int score;//每完成一次累加的评分
    private int completeCount;//完成任务的次数
    private int dateCount;//完成任务天数
    private int completeScore;//完成最大次数累加的评分
    /**
     * Holds the task type code; getEntity stores whatever number the JSON gives, or 0 if the key
     * is absent.
     */
    private int type;
    private static final String TAG = "ScoreRule";

    public ScoreRule() {
    }

    /**
     * Reads name, totalCount, score, completeCount, dateCount, completeScore and type in the order
     * writeToParcel writes them. Adding a field means adding it at the same place in both.
     */
    protected ScoreRule(Parcel in) {
        name = in.readString();
        totalCount = in.readInt();
        score = in.readInt();
        completeCount = in.readInt();
        dateCount = in.readInt();
        completeScore = in.readInt();
        type = in.readInt();
    }

    public static final Creator<ScoreRule> CREATOR = new Creator<ScoreRule>() {
        @Override
        public ScoreRule createFromParcel(Parcel in) {
            return new ScoreRule(in);
        }

        @Override
        public ScoreRule[] newArray(int size) {
            return new ScoreRule[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getDateCount() {
        return dateCount;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public int getCompleteScore() {
        return completeScore;
    }

    public void setCompleteScore(int completeScore) {
        this.completeScore = completeScore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must stay identical to the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(totalCount);
        dest.writeInt(score);
        dest.writeInt(completeCount);
        dest.writeInt(dateCount);
        dest.writeInt(completeScore);
        dest.writeInt(type);
    }

    /**
     * Every key is optional: a missing text becomes empty and a missing number becomes 0. A rule
     * built from an empty object therefore has type 0, which matches none of the TASK_ constants.
     */
    public static ScoreRule getEntity(JSONObject mobject) {
        ScoreRule sr = new ScoreRule();
        sr.setName(mobject.optString(TASK_NAME));
        sr.setTotalCount(mobject.optInt(TASK_TOTAL_NUM));
        sr.setScore(mobject.optInt(TASK_SCORE));
        sr.setCompleteCount(mobject.optInt(COMPLETE_NUM));
        sr.setCompleteScore(mobject.optInt(COMPLETE_SCORE));
        sr.setDateCount(mobject.optInt(DAY_TIMES));
        sr.setType(mobject.optInt(TYPE));
        return sr;
    }

    /**
     * Elements that are not JSON objects are logged and skipped, so the list can be shorter than
     * the array; an empty array gives an empty list.
     */
    public static ArrayList<ScoreRule> getList(JSONArray array) {
        ArrayList<ScoreRule> mailList = new ArrayList<ScoreRule>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject mobject;
            try {
                mobject = array.getJSONObject(i);
                mailList.add(getEntity(mobject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mailList;
    }

    @Override
    public String toString() {
        // Lists every instance field for logging; the static TAG is not included.
        return "ScoreRule{" +
                "name='" + name + '\'' +
                ", totalCount=" + totalCount +
                ", score=" + score +
                ", completeCount=" + completeCount +
                ", dateCount=" + dateCount +
                ", completeScore=" + completeScore +
                ", type=" + type +
                '}';
    }

}
