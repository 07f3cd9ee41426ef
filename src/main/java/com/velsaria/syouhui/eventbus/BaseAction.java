package com.velsaria.syouhui.eventbus;

/**
 * 通信事件类
 */
public class BaseAction {


    /**
     * cs : coupon_store
     * cd : corcle_detail
     * sd : study detail
     **/

    //分享(哮喘，卵巢囊肿)详情页面
    public static final int SHARE_BACK_PRESSED = 112;

    /**
     * Action codes run from 100 to 123, and from 200 to 213. Value 0 is
     * BaseEvent.REFRESH. These are plain ints, so give a new code a number not already used here.
     */
    public static final int CD_DELETE_ITEM = 113;
    //数据记录
    public static final int RE_DATA = 115;
    public static final int KNOWLEDGE_BACK = 114;

    //忘记密码界面的返回按钮
    public static final int RE_BACK_PRESSED = 111;
   //数据记录设置界面查看自己设置列表返回数据记录界面
    public static final int RE_BACK_DATA = 117;
    //访问添加设备后返回按钮返回
    public static final int RE_BACK_FOLLOW = 116;

    //查看某一条数据设置界面的返回按钮
    public static final int SD_BACK_PRESSED = 110;

    //从数据点击栏点击单条数据添加备注按钮之后修改数据后返回数据记录界面
    public static final int RE_DATA_SETTING = 118;

    public static final int BINDING_CALL_BACK = 119;

    //进入订单详情返回
    public static final int RE_DATA_ORDER = 120;
    public static final int RE_CANCLE_ORDER = 121;
    /**
     * This one belongs to the 200 run even though it is declared among the 120s.
     */
    public static final int SELECT_VOUCHER = 204;
    //从申请退款界面的返回按钮点击后返回到订单界面的动作
    public static final int RE_APPLY_REFUND = 122;

    public static final int RE_MALL_ORDER = 123;

    public static final int RE_VOUCHER = 205;
    //首页：点击栏目后返回首页的按钮
    public static final int RE_COMMENT_DATA = 206;

    public static final int RE_FOLLOW = 207;

    //详情页视频界面
    public static final int RE_ME_VIDEO_INFO = 208;

    //详情点击用户后返回动作
    public static final int RE_VIDEO_WORK = 209;

    //分享返回界面
    public static final int SHARE = 210;

    //我的: 返回用户信息界面和设置界面
    public static final int EDIT_INFO = 211;

    //关注好友返回按钮
    public static final int SUB_FRIEND = 212;

    //删除作品返回视频详情首页的按键
    public static final int DEL_WORK = 213;



    /**
     * 用户详情页面关注圈子
     */
    public static final int CS_FOLLOW_CIRCLE = 100;

    /**
     * 圈子详情页面关注圈子
     */
    public static final int CD_FOLLOW_CIRCLE = 101;

    /**
     * 圈子详情页面取消关注
     */
    public static final int CD_QUIT_CIRCLE = 102;

    public static final int FF_QUIT_FRIEND = 104;

    /**
     * 用户关注好友刷新好友列表
     */
    public static final int CS_FOLLOW_FRIEND = 105;
    public static final int FD_FOLLOW_FRIEND = 106;
    public static final int FD_QUIT_FRIEND = 107;

    /**
     * 首页的页面进入用户详情刷新状态
     */
    public static final int FW_FS_FOLLOW_FRIEND = 108;

    /**
     * 圈子详情页面返回的按钮
     */
    public static final int CD_BACK_PRESSED = 109;
    public static final int SD_IS_FOLLOW_CIRCLE = 103;

    //首页关注组合按钮全部设备批量关注
    public static final int REFRESH_COMBO_ITEM = 200;
    public static final int REFRESH_COMBO_LIST = 201;
    public static final int REFRESH_COMBO_ITEM_QUIT = 202;
    public static final int SWITCH_THE_CITY = 203;
}
