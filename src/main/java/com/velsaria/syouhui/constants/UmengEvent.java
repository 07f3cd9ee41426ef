/*
 * Defines integer codes, one per tracked user action, as public static final int fields with no
 * methods and no state. The main run is numbered 101 to 167 without gaps. A separate group of four
 * codes, in the six- and seven-digit range, follows under the 彩蛋1 heading, and 211 to 213 close
 * the class. No two fields share a value, so each code identifies exactly one action; a new field
 * needs a number none of these use.
 */
package com.velsaria.syouhui.constants;

/**
 * Each field is a compile-time constant, so Java copies its value into every class that reads it.
 * Changing a number therefore takes effect there only after those classes are recompiled.
 */
public class UmengEvent {

    /**我的消息*/
    public final static int EVENT_MY_MESSAGE = 101;
    /**轮播图*/
    public final static int EVENT_BANNER = 102;
    /**切换tab*/
    public final static int EVENT_TAB_CHANGE = 103;
    /**进入群组更多*/
    public final static int EVENT_GROUP_MORE = 104;
    /**点击群组详情*/
    public final static int EVENT_GROUP_DETIAL = 105;

    /**点击动态分享*/
    public final static int EVENT_STATUS_SHARE = 106;
    /**点击动态评论*/
    public final static int EVENT_STATUS_COMMENT = 107;
    /**
     * 108 fills the gap between the status comment code 107 and the share code 109. This keeps the
     * status actions in one consecutive block.
     */
    public final static int EVENT_STATUS_HUG = 108;
    /**分享*/
    public final static int EVENT_SHARE = 109;
    /**点击 帖子 分享按钮*/
    public final static int EVENT_SHARE_POSTS = 110;
    /**点击 发布血压 分享按钮*/
    public final static int EVENT_SHARE_PRESSURE = 111;

    /**进入群组*/
    public final static int EVENT_ENTER_GROUP = 112;
    /**点击楼主头像进入详情*/
    public final static int EVENT_FOLLOW_POSTER = 113;
    /**点击知识页搜索*/
    public final static int EVENT_KNOWLEDGE_SEARCH = 114;
    /**浏览知识页轮播图*/
    public final static int EVENT_LOOK_KNOWLEDGE_BANNER = 115;
    /**点击查看文章*/
    public final static int EVENT_LOOK_KNOWLEDGE_ARITLE = 116;
    /**点击关注作者*/
    public final static int EVENT_KNOWLEDGE_FOLLOW_AUTHOR = 117;
    /**文章评论*/
    public final static int EVENT_KNOWLEDGE_ARITLE_COMMENT = 118;
    /**文章收藏*/
    public final static int EVENT_KNOWLEDGE_ARITLE_COLLECT = 119;
    /**参与分享*/
    public final static int EVENT_KNOWLEDGE_ARITLE_SHARE = 120;

    /**看文章篇幅*/
    public final static int EVENT_KNOWLEDGE_LOOK_ARITLE_PAGE = 121;
    /**文章分类*/
    public final static int EVENT_KNOWLEDGE_ARITLE_KIND = 122;
    /**血压计记录操作*/
    public final static int EVENT_RECORD_BLOOD_PRESSURE = 123;
    /**智能录入*/
    public final static int EVENT_SMART_MEASURE = 124;
    /**看健康*/
    public final static int EVENT_LOOK_HEALTH= 125;
    /**查看健康指标*/
    public final static int EVENT_LOOK_CHECK_INDEX = 126;
    /**检查报告点击次数*/
    public final static int EVENT_CHECK_RECORD_CLICK_NUM = 127;
    /**添加检查报告*/
    public final static int EVENT_ADD_CHECK_REPORT = 128;
    /**点击查看用药记划*/
    public final static int EVENT_MEDICINE_PLAN_CLICK_NUM = 129;
    /**添加用药记划*/
    public final static int EVENT_ADD_MEDICINE_PLAN = 130;
    /**查看图片记录*/
    public final static int EVENT_PICTURE_RECORD_CLICK_NUM = 131;
    /**添加图片记录*/
    public final static int EVENT_ADD_PICTURE_RECORD = 132;
    /**发现tab*/
    public final static int EVENT_FIND_TAB_CLICK_NUM = 133;
    /**
     * 134 sits between the find-tab code 133 and the search code 135. Any renumbering inside 101
     * to 167 would break the gap-free run that the other fields follow.
     */
    public final static int EVENT_FRIEND_GROUP_CLICK_NUM = 134;
    /**搜索*/
    public final static int EVENT_SEARCH_GROUP_OR_FRIEND = 135;
    /**查看我的好友*/
    public final static int EVENT_LOOK_MY_FOLLOW_FRIEND = 136;
    /**发现 切换好友/组*/
    public final static int EVENT_CHANGE_GROUP_OR_FRIEND = 137;
    /**关注组*/
    public final static int EVENT_FOLLOW_GROUP = 138;
    /**关注好友*/
    public final static int EVENT_FOLLOW_FRIEND = 139;
    /**点击进入组内容*/
    public final static int EVENT_LOOK_GROUP_CONTENT = 140;
    /**查看组详情*/
    public final static int EVENT_LOOK_GROUP_DETAILS = 141;
    /**取消关注*/
    public final static int EVENT_CANCLE_FOLLOW_GROUP = 142;
    /**查看组规则*/
    public final static int EVENT_LOOK_GROUP_RULE = 143;
    /**点击热贴*/
    public final static int EVENT_LOOK_TOP_POSTS = 144;
    /**查看 帖 分享*/
    public final static int EVENT_SHARE_GROUP_POSTS = 145;
    /**用户发匿名帖*/
    public final static int EVENT_ANONYMOUS_POSTS = 146;
    /**用户交友动态点击次数*/
    public final static int EVENT_FRIEND_ACTION_CLICK_NUM = 147;
    /**点击积分商城*/
    public final static int EVENT_FRIEND_MALL_CLICK_NUM = 148;
    /**查看健康乐园*/
    public final static int EVENT_HEALTH_GOLD = 149;
    /**用户点击签到*/
    public final static int EVENT_SIGN = 150;
    /**查看积分明细*/
    public final static int EVENT_LOOK_HEALTH_GOLD_DETAILS = 151;
    /**查看 我的订单*/
    public final static int EVENT_LOOK_MY_ORDERS = 152;
    /**查看任务详情*/
    public final static int EVENT_LOOK_TASK_DETAILS = 153;
    /**点击积分商城-猜你喜欢-商品详情*/
    public final static int EVENT_LOOK_MALL_GUESS_LIKE_DETAILS= 154;
    /**积分商城-热门公益-商品详情*/
    public final static int EVENT_LOOK_HOT_MALL_DETAILS = 155;
    /**积分商城-等级专区-商品详情*/
    public final static int EVENT_LOOK_LEVEL_MALL_DETAILS = 156;
    /**积分商城-您可能还喜欢-商品详情*/
    public final static int EVENT_LOOK_YOU_LIKES_MALL_DETAILS = 157;
    /**积分商城-点击商品分享按钮*/
    public final static int EVENT_MALL_SHARE = 158;
    /**点击医生*/
    public final static int EVENT_DOCTOR_CLICK_NUM = 159;
    /**点击透析小镇*/
    public final static int EVENT_DIALYSIS_TOWN_CLICK_NUM = 160;
    /**点击健康服务*/
    public final static int EVENT_HEALTH_SERVICE_CLICK_NUM = 161;
    /**个人界面点击签到*/
    public final static int EVENT_PERSON_FRAGMENT_SIGN = 162;
    /**编辑个人资料*/
    public final static int EVENT_EDIT_INFO = 163;
    /**编辑健康档案*/
    public final static int EVENT_EDIT_HEALTH_FILE = 164;
    /**邀请 好友按钮*/
    public final static int EVENT_INVITED_FRIEND = 165;
    /**点赞*/
    public final static int EVENT_LIKE = 166;
    /**
     * 167 ends the consecutive run that starts at 101. The codes after it leave that sequence
     * (171009, 171010, 1710101, 1710102, then 211 to 213), so the next code in the run would be
     * 168, which no field uses.
     */
    public final static int EVENT_DESPISE = 167;

    /*--彩蛋1--*/
    public final static int EVENT_LOTTERY_BANNER = 171009;
    /**彩蛋1 悬浮*/
    public final static int EVENT_LOTTERY_SUSPENSION = 171010;
    /**彩蛋1 分享*/
    public final static int EVENT_LOTTERY_SHARE = 1710101;
    /**彩蛋1 邀请*/
    public final static int EVENT_LOTTERY_INVITE = 1710102;

    /**点击医生详情*/
    public final static int EVENT_DOCTOR_DETIAL = 211;
    /**点击医院*/
    public final static int EVENT_HOSPTAI_DETIAL = 212;
    /**点击套餐*/
    public final static int EVENT_LOOK_PACKAGES = 213;
}
