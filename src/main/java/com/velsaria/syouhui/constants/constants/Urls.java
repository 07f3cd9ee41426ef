/*
 * Collects the app's network endpoint strings in one class of public static final String
 * constants: a base address, a storage host, a version tag and many relative request paths grouped
 * by area (users, articles, goods, groups and status, notices, scores, health records, part-time
 * jobs, ads). No path starts with a slash, while the base address ends with one. Joining base and
 * path by plain concatenation therefore gives exactly one slash between them. Several names share
 * the same path, and some paths differ only in their first segment.
 */
package com.velsaria.syouhui.constants.constants;

/**
 * Every member is a static final String set from a literal, so each is a compile-time constant
 * that javac copies into the classes that read it; after changing a value, those classes must be
 * recompiled too to pick it up.
 */
public class Urls {

    /*********************************版本标记**********************************/
    public static final String TJ_VERSION = "1.0.0";
    /*******所有接口**********/
    public static final String URL = "https://203.0.113.10:8694/v3/";

    /**
     * Uses plain http, unlike the https base address, and ends with a slash so a stored key can be
     * appended to it; UploadImageService strips a different host prefix, so editing this value
     * does not change what that service removes.
     */
    public static final String BUCKET = "http://bucket-one.example/";
    //查看用户状态信息
    public static final String USER_STATUS_INFO = "user/getUserStatusInfo";

    /**
     * Holds the same path as ARTICLE_MENU further down; the two constants are independent, so
     * changing one leaves the other pointing at the old path.
     */
    public static final String LIBRARY_CATEGORY_MENU = "article/menu";
    /**
     * Same string as ARTICLE_LIST; keep both in step if the article list path changes.
     */
    public static final String ARTICLE_TYPE_LIST = "article/articleList";

    //////////////////////////////////商城//////////////////////////////////

    //展示用户问题
    public static final String GET_QUESTION = "question/showGoodsQuestion";
    //展示所有未登录用户问题
    public static final String GET_QUESTION_LIST = "question/showCommonGoodsQuestion";
    /**
     * Same path as CONVERT_GOODS but declared separately, so callers using either name reach the
     * same endpoint only while both literals stay equal.
     */
    public static final String GET_INFO = "goods/convertGoods";
    //展示商品列表
    public static final String SHOW_GOODS_LIST = "goods/showGoodsList";
    //展示商品详情
    public static final String SHOW_GOODS_DETAIL = "goods/showGoodsDetail";
    //我的好物
    public static final String SHOW_MY_GOODS_LIST = "goods/showUserGoodsList";
    //编辑用户好物
    public static final String EDITUSERGOODS_GOODS = "goods/editUserGoods";
    ///////////////////////////////////基础/////////////////////////////////////
    //进入页面统计
    public static final String APP_PAGE_COMMIT = "application/app_page_commit";
    //崩溃日志上传
    public static final String APP_CRASH_COMMIT = "application/crash_log_commit";
    /**
     * Sits in the application segment with the page and crash commit paths, and like them uses
     * underscores rather than camel case in its last segment.
     */
    public static final String APP_STATUS_COMMIT = "application/app_status_commit";
    //获取app token
    public static final String GET_APP_TOKEN = "application/getAppToken";
    //获取七牛的token
    public static final String GET_QINIU_TOKEN = "module/getQINIUToken";

    //APP推送token提交
    public static final String PUSH_TOKEN_COMMIT = "push/push_token_commit";
    /**
     * Differs from PUSH_TOKEN_COMMIT only in its last segment; both live under push/.
     */
    public static final String DEFAULT_PUSH_TOKEN_COMMIT = "push/app_push_commit";


    //根据分组ID获取用户文章列表
    public static final String ARTICLE_LIST = "article/articleList";
    //用户收藏文字列表
    public static final String ARTICLE_INFO_USERCOLLECTLIST = "article/userCollectList";
    //取消用户收藏
    public static final String ARTICLE_INFO_CANCEL_COLLECTION = "article/delCollect";
    //获取文章下的评论
    public static final String ARTICLE_INFO_COMMENT = "article/commentList";
    /**
     * Same value as LIBRARY_CATEGORY_MENU.
     */
    public static final String ARTICLE_MENU = "article/menu";
    //文章详情
    public static final String ARTICLE_INFO = "article/getArticleInfo";
    //收藏文字
    public static final String ARTICLE_INFO_COLLECTION = "article/collectArticle";
    //搜索文章
    public static final String ARTICLE_SEARCH = "article/searchArticle";
    //用户注册
    public static final String USER_INFO_REGISTER = "user/register";
    //用户提交文章评论
    public static final String ARTICLE_INFO_COMMENTARTICLE = "article/commentArticle";
    //文章点赞
    public static final String ARTICLE_INFO_SETARTICLESTAR = "article/setArticleStar";
    ///////////////////////////////////状态//////////////////////////////////////////
    //用户上传状态
    public static final String POST_STATUS = "group/addUserGroupStatus";
    //热门搜索
    public static final String HOT_SEARCH = "article/hotSearchArticle";
    //推荐列表
    public static final String DISCOVERY_RECOMMEN_LIST = "article/rec_list";
    //状态搜索
    public static final String STATUS_SEARCH = "article/statusSearch";
    //回复我的文章评论
    public static final String ARTICLE_REPLY_ME = "article/commentUserList";
    //删除文章评论
    public static final String ARTICLE_INFO_DELCOMMENT = "article/delComment";
    //用户删除状态信息
    public static final String MODIFY_STATUS = "group/groupStatusDelete";
    //用户修改状态评论
    public static final String MODIFY_COMMENT = "group/statusCommentModify";
    //根据用户组获取所有状态
    public static final String GET_GROUP_USER_STATUS = "group/getGroupUserStatus";
    /**
     * From here to STATUS_STAR every path is under group/, the same segment used by the status
     * upload, delete and comment constants above.
     */
    public static final String GET_MY_STATUS = "group/showUserGroupStatus";
    public static final String GET_REPLY_ME = "group/showCommentUserGroupStatus";
    public static final String GET_STATUS_DETAIL = "group/getStatusComment";
    public static final String GET_STATUS_HEAD_INFO = "group/getStatusHeadInfo";
    public static final String ADD_STATUS_TO_GROUPS = "group/addStatusToGroups";
    public static final String EXIT_GROUP = "group/userExitGroup";
    public static final String JOIN_GROUP = "group/userJoinGroup";
    public static final String SHARESTATUS = "group/shareStatus";
    public static final String STATUS_STAR = "group/statusStar";
    //展示系统公告
    public static final String SYSTEM_NOTICE_LIST = "notice/showSystemNoticeList";
    //展示系统公告详情
    public static final String SYSTEM_NOTICE_DETAIL = "notice/showSystemNoticeOne";
    ////////////////////////////////////////////////////////////////
    //根据分类ID获取组
    public static final String GET_GROUP_BY_CATID = "group/getGroupByCatId";


    /**
     * The cogradient paths come in five pairs, each a get...Data path followed by a set...Update
     * path sharing the same middle word (exam list, exam values, checklist, checklist images,
     * physiological).
     */
    public static final String GET_EXAMLIST_DATA = "cogradient/getExamListData";
    public static final String SET_EXAMLIST_UPDATE = "cogradient/setExamListUpdate";

    public static final String GET_EXAMVALUES_DATA = "cogradient/getExamValuesData";
    public static final String SET_EXAMVALUES_UPDATE = "cogradient/setExamValuesUpdate";

    public static final String GET_CHECKLIST_DATA = "cogradient/getCheckListData";
    public static final String SET_CHECKLIST_UPDATE = "cogradient/setCheckListUpdate";

    public static final String GET_CHECKLISTIMG_DATA = "cogradient/getCheckListImgData";
    public static final String SET_CHECKLISTIMG_UPDATE = "cogradient/setCheckListImgUpdate";

    /**
     * Not the same endpoint as UPLOAD_PHYSIOLOGICAL_PARAMETER below, which lives under
     * physiological/ instead of cogradient/.
     */
    public static final String GET_PHYSIOLOGICAL_DATA = "cogradient/getPhysiologicalData";
    public static final String SET_PHYSIOLOGICAL_UPDATE = "cogradient/setPhysiologicalUpdate";

    //写评分
    public static final String SET_USER_SCORE = "score/setUserScore";
    //获取评分
    public static final String GET_USER_SCORE = "score/getUserScoreDetail";
    //用户体温上传
    public static final String UPLOAD_PHYSIOLOGICAL_PARAMETER = "physiological/editPhysiologicalRecord";
    public static final String GET_GROUP_CATEGORY = "group/getGroupCategory";
    public static final String GET_USER_GROUP = "group/getUserGroup";
    public static final String GET_GROUP_STATUS = "group/getGroupStatus";
    /**
     * The view/ constants share last segments with group/ paths: view/getGroupStatus mirrors
     * GET_GROUP_STATUS, view/getStatusComment mirrors GET_STATUS_DETAIL, view/getStatusHeadInfo
     * mirrors GET_STATUS_HEAD_INFO and view/getGroupInfo mirrors GET_ALL_GROUP, so pick the prefix
     * deliberately when wiring a call.
     */
    public static final String DEFAULT_GET_GROUP_INFO = "view/getGroupInfo";
    public static final String DEFAULT_GET_GROUP_STATUS = "view/getGroupStatus";
    public static final String DEFAULT_GET_GROUP_ID = "view/getDefaultGroupIds";
    public static final String DEFAULT_GET_GROUP_BY_ID = "view/getGroupInfoByIds";
    public static final String DEFAULT_GET_STATUS_DETAIL = "view/getStatusComment";
    /**
     * Status comments and replies go under group/, not view/, even though nearby status reads have
     * view/ variants.
     */
    public static final String COMMENT_STATUS = "group/statusCommentCommit";
    public static final String REPLY_COMMENT = "group/commentStatusUserComment";
    public static final String DEFAULT_GET_HEAD_INFO = "view/getStatusHeadInfo";
    /**
     * Seven partJob/ paths follow, six of them with the USER_APPLY_PARTJOB prefix in the constant
     * name; only the last segments (userPartJobInfo, inviteList, withdrawals and so on) reach the
     * server, not the constant names.
     */
    public static final String USER_APPLY_PARTJOB_USERPARTJOBINFO = "partJob/userPartJobInfo";
    public static final String USER_APPLY_PARTJOB_INFO = "partJob/applyPartJob";
    public static final String USER_APPLY_PARTJOB_INVITELIST = "partJob/inviteList";
    public static final String USER_APPLY_PARTJOB_WITHDRAWALS = "partJob/withdrawals";
    public static final String USER_APPLY_PARTJOB_WITHDRAWALSLIST = "partJob/withdrawalsList";
    public static final String USER_APPLY_PARTJOB_WITHDRAWALSINFO = "partJob/withdrawalsInfo";
    public static final String USER_PARTJOB_INFO = "partJob/partJobInfo";
    //获取组
    public static final String GET_ALL_GROUP = "group/getGroupInfo";
    /**
     * Uses the adver/ segment shared with ADVER_LIST at the end of the class.
     */
    public static final String SHOW_ADVER_GETACTIVITYLIST = "adver/getActivityList";
    /**
     * Lives under application/ alongside UPDATE.
     */
    public static final String SHOW_APPLICATION_GETSHARETEXT = "application/getShareText";
    //监测登陆状态
    public static final String CHECK_LOGIN = "user/checkUserLogin";

    /**
     * Under user/ like the account paths that follow; only its last segment tells it apart from
     * CHECK_LOGIN.
     */
    public static final String GET_CONTINUANCE_LOGIN = "user/getUserLoginContinuance";
    //用户退出注销
    public static final String LOGOUT = "user/userExit";
    //获取验证码
    public static final String GET_CODE = "user/sendUserMobileCode";
    //用户使用手机号注册
    public static final String MOBILE_REGISTER = "user/bindUserMobile";
    //重置密码
    public static final String RESET_PASSWORD = "user/resetUserPassword";
    //获取评分等级规则
    public static final String GET_GRADE_RULE = "score/showScoreLevelRules";
    //展示用户信息
    public static final String GET_USER_INFO = "user/showUserInfo";
    //用户签到
    public static final String SIGN_UP = "user/setUserAttendance";
    //获取当天是否签到
    public static final String IS_SIGN_UP = "user/getUserHasAttendanceToday";
    //用户登陆
    public static final String LOGIN = "user/login";
    //兑换好物
    public static final String CONVERT_GOODS = "goods/convertGoods";
    //获取邀请码
    public static final String GET_INVITE_CODE = "user/getUserInviteCode";
    //编辑用户信息
    public static final String EDIT_USER_INFO = "user/editUserInfo";
    //展示注册感兴趣组
    public static final String GET_INTEREST = "user/showRegisterGroup";

    //检查更新
    public static final String UPDATE = "application/version";
    /**
     * 获取医生列表
     */
    public static final String DOCTORS_LIST = "user/doctors";
    /**
     * 医生详情
     */
    public static final String DOCTORINFO = "user/doctorInfo";

    //体检记录列表
    public static final String PAPER_RECORDS = "score/paperRecords";
    //查看某天的健康记录
    public static final String LOOK_FOR_HEALTHLIST = "score/lookForHealthList";
    //每日健康数据
    public static final String DAILY_HEALTH_DATA = "score/dailyHealthData";
    //体检记录拍照
    public static final String TAKE_PHOTO_RECORD = "score/takePhotoRecord";
    //获取默认的组
    public static final String GET_DEFAULT_GROUP = "view/getDefaultGroup";

    //获取广告列表
    public static final String ADVER_LIST = "adver/adverList";
    //获取通知状态
    public static final String NOTICE_STATUS = "module/getNoticeStatus";
}
