/*
 * Forwards an analytics event to MobclickAgent, using its numeric id as a string, but only for ids
 * that match one of the listed UmengEvent constants. Any other id is dropped without a call or an
 * error.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.velsaria.syouhui.constants.UmengEvent;

/**
 * @see 向umeng 推送埋点 事件
 */

public class UmengEventStatistics {


    /**
     * The event name sent is String.valueOf(eventId), so an id of 12 is reported as "12". The
     * context is handed straight to onEvent.
     */
    public static void eventStatistics(Context context,int eventId) {
        // Case labels must be distinct compile-time int constants, so two UmengEvent constants
        // with the same value would not compile here. There is no default branch, so an unknown id
        // does nothing.
        switch (eventId) {

            case UmengEvent.EVENT_MY_MESSAGE:
               // Every case body is this same call, so which label matched never changes what is
               // sent; the switch only decides whether the id is accepted.
               MobclickAgent.onEvent(context, String.valueOf(eventId));
                // Each break ends its case. Without it, control would fall into the next case body
                // and report the same id a second time.
                break;

            case UmengEvent.EVENT_BANNER:
               MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_TAB_CHANGE:
               MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_GROUP_MORE:
               MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_GROUP_DETIAL:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;

            case UmengEvent.EVENT_STATUS_SHARE:
               MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_STATUS_COMMENT:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;

            case UmengEvent.EVENT_STATUS_HUG:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_SHARE:
               MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_SHARE_POSTS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_SHARE_PRESSURE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_ENTER_GROUP:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_FOLLOW_POSTER:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_KNOWLEDGE_SEARCH:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOTTERY_SHARE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOTTERY_INVITE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_KNOWLEDGE_BANNER:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_KNOWLEDGE_ARITLE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;

            case UmengEvent.EVENT_KNOWLEDGE_FOLLOW_AUTHOR:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_KNOWLEDGE_ARITLE_COMMENT:
               MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_KNOWLEDGE_ARITLE_COLLECT:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;

            case UmengEvent.EVENT_KNOWLEDGE_ARITLE_SHARE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_KNOWLEDGE_LOOK_ARITLE_PAGE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_KNOWLEDGE_ARITLE_KIND:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;

            case UmengEvent.EVENT_RECORD_BLOOD_PRESSURE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_SMART_MEASURE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_HEALTH:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_CHECK_INDEX:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_CHECK_RECORD_CLICK_NUM:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_ADD_CHECK_REPORT:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_MEDICINE_PLAN_CLICK_NUM:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;

            case UmengEvent.EVENT_ADD_MEDICINE_PLAN:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_PICTURE_RECORD_CLICK_NUM:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_ADD_PICTURE_RECORD:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;

            case UmengEvent.EVENT_FIND_TAB_CLICK_NUM:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_FRIEND_GROUP_CLICK_NUM:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;

            case UmengEvent.EVENT_SEARCH_GROUP_OR_FRIEND:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;

            case UmengEvent.EVENT_LOOK_MY_FOLLOW_FRIEND:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_CHANGE_GROUP_OR_FRIEND:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_FOLLOW_GROUP:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_FOLLOW_FRIEND:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_GROUP_CONTENT:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_GROUP_DETAILS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_CANCLE_FOLLOW_GROUP:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_GROUP_RULE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_TOP_POSTS:

                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_SHARE_GROUP_POSTS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_ANONYMOUS_POSTS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_FRIEND_ACTION_CLICK_NUM:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_FRIEND_MALL_CLICK_NUM:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_HEALTH_GOLD:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_SIGN:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_HEALTH_GOLD_DETAILS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_MY_ORDERS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_TASK_DETAILS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_MALL_GUESS_LIKE_DETAILS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_HOT_MALL_DETAILS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_LEVEL_MALL_DETAILS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOOK_YOU_LIKES_MALL_DETAILS:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_MALL_SHARE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_DOCTOR_CLICK_NUM:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_DIALYSIS_TOWN_CLICK_NUM:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_HEALTH_SERVICE_CLICK_NUM:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_PERSON_FRAGMENT_SIGN:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_EDIT_INFO:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_EDIT_HEALTH_FILE:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_INVITED_FRIEND:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOTTERY_BANNER:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_LOTTERY_SUSPENSION:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_DOCTOR_DETIAL:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            case UmengEvent.EVENT_HOSPTAI_DETIAL:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
            // This is the last accepted id. A new UmengEvent constant needs its own case in this
            // switch, or its events are silently dropped.
            case UmengEvent.EVENT_LOOK_PACKAGES:
                MobclickAgent.onEvent(context, String.valueOf(eventId));
                break;
        }
    }
}
