/*
 * Collects, as string constants, the addresses the client needs for its server calls: two base
 * addresses, a storage base, one version-like string and a long list of relative paths grouped by
 * feature area. Each relative path is a lower-case area prefix, one slash and an operation
 * segment, with no leading or trailing slash. Each of the three base strings ends in a slash, so a
 * base followed directly by a path gives exactly one separator. The class holds no state and runs
 * no code, and it does not say which base a given path belongs with. Some constants carry the same
 * path under different names, and others differ only in their prefix, so callers must pick the
 * exact field they mean.
 */
package com.velsaria.syouhui.constants;

/**
 * Callers reach every member through the class name, because all fields are static. The fields are
 * constant expressions, so Java copies their values into each class that uses them. A change here
 * reaches those classes only when they are rebuilt as well.
 */
public class Urls {

    /**
     * One of two base addresses that end in a version segment. It carries a different host, port
     * and version segment from URL, so switching a path between the two changes the server that is
     * contacted, not just the route.
     */
    public static final String NEW_URL = "https://api.example:8080/v1/";
    /**
     * Second base address. Its trailing slash matters, because the paths below have no leading
     * slash; dropping it would merge the version segment with the path's prefix.
     */
    public static final String URL = "https://203.0.113.10:8693/v9/";
    /**
     * Not a path: it has no slash and no prefix, so it must not be appended to a base the way the
     * constants below are.
     */
    public static final String TJ_VERSION = "3.5.1";
    /**
     * Storage base, kept apart from the two API bases. It also ends in a slash, so a relative key
     * appended to it gets one separator.
     */
    public static final String BUCKET = "http://bucket.example/";

    /**
     * 用户相关
     */
    //用户注册
    public static final String USER_INFO_REGISTER = "user/register";
    //用户登陆
    public static final String LOGIN = "user/login";
    //检测用户是否登录
    public static final String CHECK_LOGIN = "user/checkUserLogin";
    //获取验证码
    public static final String GET_CODE = "user/sendUserMobileCode";
    //获取用户信息
    public static final String GET_USER_INFO = "user/showUserInfo";
    //忘记密码
    public static final String RESET_PASSWORD = "user/resetUserPassword";
    //设置用户关注
    public static final String GET_USER_FOLLOW = "user/setfollows";
    //获取用户的关注列表
    public static final String GET_LOOK_USER_FOLLOW = "user/lookUserFollows";
    //编辑/维护用户信息
    public static final String EDIT_USER_INFO = "user/editUserInfo";
    //退出登录
    public static final String LOGOUT = "user/userExit";
    //获取最新的关注列表（前三条）
    public static final String GET_NEW_USER_FOLLOW = "user/followList";
    //绑定手机号
    public static final String MOBILE_REGISTER = "user/bindUserMobile";
    //治疗经历列表
    public static final String GET_UNDERGO_LIST = "user/TreatmentExperiencelist";
    //新建治疗经历
    public static final String POST_CREATE_UNDERGO = "user/createTreatmentExperience";
    //编辑治疗经历
    public static final String POST_UPDATE_UNDERGO = "user/editTreatmentExperience";
    //删除治疗经历
    public static final String POST_DELETE_UNDERGO = "user/deleteTreatmentExperience";

    /**
     * 圈子
     */

    //获取一圈内容
    public static final String GET_GROUP_STATUS = "group/getGroupStatus";
    //退出圈子
    public static final String EXIT_GROUP = "group/userExitGroup";
    //加入圈子
    public static final String JOIN_GROUP = "group/userJoinGroup";
    //发帖
    public static final String POST_STATUS = "group/postStatus";
    //获取默认圈内容
    public static final String GET_DEFAULT_GROUP = "view/getDefaultGroup";
    //默认圈（未登录浏览）
    public static final String DEFAULT_GET_GROUP_ID = "view/getDefaultGroupIds";
    /**
     * The name says ID, but the path ends in the plural Ids. Under the view prefix it sits beside
     * DEFAULT_GET_GROUP_ID, whose path is view/getDefaultGroupIds.
     */
    public static final String DEFAULT_GET_GROUP_BY_ID = "view/getGroupInfoByIds";
    /**
     * Same final segment as GET_ALL_GROUP and GET_CIRCLE_DETAIL_TOP (both group/getGroupInfo), but
     * under the view prefix instead of group, so the two must not be swapped.
     */
    public static final String DEFAULT_GET_GROUP_INFO = "view/getGroupInfo";
    /**
     * Mirrors GET_GROUP_STATUS: the segment is identical and only the view prefix differs from
     * that constant's group prefix.
     */
    public static final String DEFAULT_GET_GROUP_STATUS = "view/getGroupStatus";
    /**
     * View-prefixed twin of GET_STATUS_HEAD_INFO, whose path is group/getStatusHeadInfo; the
     * segment matches and only the area prefix differs.
     */
    public static final String DEFAULT_GET_HEAD_INFO = "view/getStatusHeadInfo";
    /**
     * The name says detail, but the path ends in getStatusComment, the same segment
     * GET_STATUS_DETAIL uses under the group prefix.
     */
    public static final String DEFAULT_GET_STATUS_DETAIL = "view/getStatusComment";
    //获取我的圈子
    public static final String GET_USER_GROUP = "group/getUserGroup";
    //发表对帖子的评论
    public static final String COMMENT_STATUS = "group/statusCommentCommit";
    //修改对帖子的评论
    public static final String MODIFY_COMMENT = "group/statusCommentModify";
    //获取帖子的评论
    public static final String GET_POSTS_COMMENT = "group/statusCommentList";
    /**
     * The name suggests every group, yet the path is group/getGroupInfo, identical to
     * GET_CIRCLE_DETAIL_TOP. The path ending in getAllGroup is held by COMUNITY_ALL_GROUPS.
     */
    public static final String GET_ALL_GROUP = "group/getGroupInfo";
    //删除评论
    public static final String POST_COMMENT_DELETE = "group/deleteComment";
    //删除帖子
    public static final String POST_POSTS_DELETE = "group/deleteStatus";
    //评论posts
    public static final String POST_POSTS_COMMENT = "group/commentStatus";
    //我关注的Users
    public static final String GET_FOLLOW_FRIEND = "group/getUsers";
    //我关注的圈子
    public static final String GET_FOLLOW_CIRCLE = "group/getUserGroup";
    //点赞
    public static final String GROUP_STARME = "group/starMe";
    //评论点赞帖子操作
    public static final String STATUS_STAR = "group/statusStar";
    //好友圈子、关注的用户列表
    public static final String GET_FRIEND_CIRCLE = "group/getOtherUserGroup";
    //获取好友粉丝列表
    public static final String GET_FRIEND_FANS = "group/getOtherUserFans";
    //获取好友关注列表
    public static final String GET_FRIEND_FOLLOW = "group/getOtherUserFollows";
    //获取好友信息
    public static final String GET_FRIEND_INFO = "group/getOtherUserInfo";
    //获取好友帖子
    public static final String GET_FRIEND_POSTS = "group/getOtherUserStatus";
    //关注用户
    public static final String POST_FOLLOW_FRIEND = "group/followUser";
    //取消关注用户
    public static final String POST_QUIT_FRIEND = "group/unfollowUser";
    //获取分享者的帖子详情
    public static final String GET_SHARE_DETAIL = "group/getStatusInfo";
    //分享次数统计
    public static final String POST_SHARE_COUNT = "group/addStatusShareNum";
    //圈子操作
    public static final String POST_FOLLOW_CIRCLE = "group/userJoinGroup";
    /**
     * Same string as EXIT_GROUP, and the line above matches JOIN_GROUP. Each is its own literal,
     * so editing one leaves callers of the other on the old path.
     */
    public static final String POST_QUIT_CIRCLE = "group/userExitGroup";
    //回复评论
    public static final String REPLY_COMMENT = "group/commentStatusUserComment";
    //查看某条评论所有的评论列表
    public static final String GET_COMMENT_DETAIL = "group/commentDetail";
    //评论点赞
    public static final String POST_COMMENT_STAR = "group/setCommentStar";
    //查看为别人点赞的用户状态
    public static final String GET_MY_STATUS = "group/showUserGroupStatus";
    //查看点赞我的用户状态
    public static final String GET_REPLY_ME =  "group/showCommentUserGroupStatus";
    //查看评论区点赞的用户
    public static final String GET_COMMENT_STAR =  "group/starCommentUser";
    //查看帖子最热的评论和最新的评论
    public static final String GET_STATUS_DETAIL =  "group/getStatusComment";
    //顶部头像列表
    public static final String GET_STATUS_HEAD_INFO = "group/getStatusHeadInfo";
    //帖子分享
    public static final String POST_SHARE = "group/postShareStatus";
    /**
     * A separate route from POST_SHARE (group/postShareStatus) and from POST_SHARE_COUNT
     * (group/addStatusShareNum), even though all three concern sharing a post.
     */
    public static final String SHARESTATUS = "group/shareStatus";

    //帖子点赞
    public static final String GET_POSTS_OPERATION = "group/setStatusStar";
    //圈子(全部圈子)
    public static final String COMUNITY_ALL_GROUPS ="group/getAllGroup";
    /**
     * Plural Groups in both name and path, unlike the single-group routes around it. Path segments
     * are matched as written, so the camel case must be kept exactly.
     */
    public static final String ADD_STATUS_TO_GROUPS = "group/addStatusToGroups";
    //圈子（热门帖子和新帖子）
    public static final String COMUNITY_HOT_STATUS ="group/getHotStatus";
    //查看对你的评论
    public static final String GET_TO_COMMENT_LIST = "group/CommentToList";
    //圈子搜索
    public static final String GET_CIRCLE_SEARCH_LIST ="group/search";
    //获取圈子信息
    public static final String GET_CIRCLE_DETAIL_TOP ="group/getGroupInfo";
    //获取圈子的顶置帖子和精华帖子
    public static final String GET_CIRCLE_DETAIL_TOP_LIST ="group/getGroupTopStatusList";
    //预览一圈内容
    public static final String GET_CIRCLE_DETAIL_LIST ="group/getGroupStatusList";

    //获取用户的圈子通知
    public static final String GET_GROUP_USER_STATUS ="group/getGroupUserStatus";
    //获取一圈的分类
    public static final String GET_GROUP_CATEGORY ="group/getGroupCategory";
    //所有一圈
    public static final String GET_GROUP_BY_CATID ="group/getGroupByCatId";
    //删除帖子
    public static final String MODIFY_STATUS ="group/groupStatusDelete";
    /**
     * 套餐
     */
    //获取营养计划单列表
    public static final String GET_DIALYZES_INFO = "package/packageListWithMenu";
    //获取营养计划单套餐列表
    public static final String GET_DIALYZES_COMBO_LIST = "package/packageList";
    /**
     * Begins an uncommented run of package-area routes. Most follow the pattern of a package
     * prefix plus a camel-case segment, and the name does not always echo the segment.
     */
    public static final String GET_COMBO_DETAIL = "package/packageDetail";
    /**
     * The name mentions a merchant, but the path segment is packageService. Match on the path, not
     * the name, when tracing which route a screen calls.
     */
    public static final String GET_MERCHANT_INFO = "package/packageService";
    /**
     * Comment listing for a package. It is separate from the group and repository comment lists,
     * which live under other prefixes.
     */
    public static final String GET_COMBO_COMMENT_LIST = "package/packageCommentList";
    /**
     * Ends in serviceImages rather than a package-prefixed segment, though it stays under the
     * package prefix.
     */
    public static final String GET_MERCHANT_IMAGE = "package/serviceImages";
    /**
     * Package orders. The shop area has its own shop/orders in PUSH_ORDER, so the prefix alone
     * decides which ordering route is hit.
     */
    public static final String PLACE_ORDER = "package/orders";
    /**
     * Order list under the package prefix. The shop-side list is MY_ORDER_LIST (shop/buyertrade).
     */
    public static final String GET_ORDER_LIST = "package/orderList";
    /**
     * Uses the shop prefix although it sits in the package block. The lower-case segment
     * tradeitemdetail breaks the camel case used elsewhere and must be kept as is.
     */
    public static final String GET_ORDER_DETAIL = "shop/tradeitemdetail";
    /**
     * A user-info segment under the package prefix, distinct from GET_USER_INFO in the user area.
     */
    public static final String GET_ORDER_INFO = "package/getPackageUserInfo";
    /**
     * Reads the patient record tied to a package. UPLOAD_HEALTH_INFO_DATA on the next line writes
     * it through editPackagePatient.
     */
    public static final String GET_USER_PATIENT = "package/packagePatient";
    /**
     * Write side of GET_USER_PATIENT: the same entity with an edit verb in the segment.
     */
    public static final String UPLOAD_HEALTH_INFO_DATA = "package/editPackagePatient";
    /**
     * Order-centre route under the package prefix, separate from the order list and the order
     * detail routes.
     */
    public static final String GET_ORDER_STATUS = "package/orderCenter";
    /**
     * Same final segment as PAY_ORDER (shop/payOrders). Only the prefix separates package payment
     * from shop payment.
     */
    public static final String ORDER_PAY = "package/payOrders";
    /**
     * The name mentions binding a phone, while the segment is checkMobileCode. Keep it distinct
     * from MOBILE_REGISTER (user/bindUserMobile).
     */
    public static final String BINDING_COMBO_PHONE = "package/checkMobileCode";
    /**
     * Adds an image to the package patient record, complementing the text fields written through
     * UPLOAD_HEALTH_INFO_DATA.
     */
    public static final String UPLOAD_HEALTH_PICTURE = "package/addPackagePatientImage";
    /**
     * City list for packages. FIND_DISTRICT in the application area is a different route.
     */
    public static final String COMBO_ADDRESS_LIST = "package/getAllPackageCity";
    /**
     * Package order detail. It differs from GET_ORDER_DETAIL, which points into the shop area
     * despite its name.
     */
    public static final String GET_MY_ORDER_DETAIL = "package/orderDetail";
    /**
     * Posts an evaluation for a package order; the segment is evaluation, not a comment verb.
     */
    public static final String POST_ORDER_COMMENT = "package/evaluation";
    /**
     * 积分和基金
     */
    //获取积分
    public static final String GET_GOLD = "score/userScore";
    //设置用户积分
    public static final String SET_USER_SCORE = "score/setUserScore";
    /**
     * Sits in the score block but carries the package prefix, so it is served by the package area.
     */
    public static final String GET_COUPONCODE_LIST = "package/couponCodeList";
    //获取积分规则
    public static final String GET_GRADE_RULE = "score/showScoreLevelRules";
    /**
     * 意见反馈
     */
    public static final String COMMIT_QUESTION = "question/tiwen";
    //获取问题
    public static final String GET_QUESTION = "question/showGoodsQuestion";
    //获取问题列表
    public static final String GET_QUESTION_LIST = "question/showCommonGoodsQuestion";
    //获取问题分类
    public static final String QUESTION_TYPE = "question/wendaType";
    //查看我的问答列表
    public static final String QUESTION_WENDALIST = "question/wendaList";
    /**
     * 健营圈
     */
    //获取营养知识智库文章列表
    public static final String GET_ARTICLE_LIST = "repository/articleList";
    //获取营养知识智库文章详情
    public static final String GET_ARTICLE_DETAIL = "repository/articleDetail";
    //搜索
    public static final String GET_SEARCH_LIST = "repository/search";
    //栏目推荐
    public static final String GET_ARTICLE_RECOMMEND = "repository/pageRecommendArticle";
    //热门知识智库
    public static final String GET_HOT_ARTICLE_LIST = "repository/hotArticleList";
    //推荐知识智库
    public static final String GET_RECOMMEND_ARTICLE_LIST = "repository/recommendedArticleList";
    //视频智库
    public static final String GET_VIDEO_ARTICLE_LIST = "repository/shipingArticleList";
    //知识智库分类
    public static final String GET_ARTICLEMENU = "repository/articleMenu";
    //知识智库列表
    public static final String GET_ORGARTICLE_LIST = "repository/orgArticleList";
    //查看评论点赞用户
    public static final String GET_STARCOMMENTUSER = "repository/starCommentUser";
    //查看评论的所有评论
    public static final String POST_COMMENTTOLIST = "repository/commentToList";
    //删除评论
    public static final String POST_DELETEARTICLECOMMENT = "repository/deleteArticleComment";
    //查看某条评论详情
    public static final String POST_COMMENTDETAIL = "repository/commentDetail";
    //回复文章点赞操作
    public static final String POST_ARTICLE_STAR = "repository/setArticleStar";
    //文章发表评论
    public static final String POST_ARTICLE_COMMEND = "repository/commentArticle";
    //知识智库轮播
    public static final String GET_BANNER = "repository/banner";
    //文章评论列表
    public static final String GET_ARTICLE_COMMENT = "repository/articleCommentList";
    //评论点赞
    public static final String POST_SETCOMMENTSTAR = "repository/setCommentStar";
    //收藏
    public static final String POST_SETARTICLECOLLECT = "repository/setArticleCollect";
    //知智收藏列表
    public static final String ARTICLE_INFO_USERCOLLECTLIST = "repository/userCollectArticle";
    //知智库内容列表（知智馆）
    public static final String ARTICLE_LIST = "article/activityList";
    //知智库内容搜索
    public static final String ARTICLE_SEARCH = "article/searchArticle";
    //帖子搜索
    public static final String STATUS_SEARCH = "article/statusSearch";
    //知智库全部内容搜索
    public static final String ARTICLE_ALL_SEARCH= "article/searchAllArticle";
    //热门搜索
    public static final String HOT_SEARCH= "article/hotSearchArticle";
    //查看最新评论
    public static final String ARTICLE_REPLY_ME = "article/commentUserList";
    //我发表的评论
    public static final String ARTICLE_COMMENT_ME = "activities/commentMe";
    /**
     * Pairs with CHECK_DIET_UPDATE, whose path is this segment with check prepended and the first
     * letter raised.
     */
    public static final String ARTICLE_SANCAN = "article/sancan";
    //知智库文章评论详情（活动详情）
    public static final String ARTICLE_INFO = "article/getArticleInfo";
    //知智库的分类
    public static final String ARTICLE_TYPE_LIST = "article/articleList";
    //用户评论列表（活动详情）
    public static final String ARTICLE_INFO_COMMENT = "article/commentList";
    //用户发表评论（活动详情）
    public static final String ARTICLE_INFO_COMMENTARTICLE = "article/commentArticle";
    //用户文章点赞操作（活动详情）
    public static final String ARTICLE_INFO_SETARTICLESTAR = "article/setArticleStar";
    //用户删除评论（活动详情）
    public static final String ARTICLE_INFO_DELCOMMENT = "article/delComment";
    //用户收藏（活动详情）
    public static final String ARTICLE_INFO_COLLECTION = "article/collectArticle";
    //用户取消收藏
    public static final String ARTICLE_INFO_CANCEL_COLLECTION = "article/delCollect";
    //知智库的分类
    public static final String LIBRARY_CATEGORY_MENU = "article/menu";
    //知智分类
    public static final String ARTICLE_MENU = "article/menu";
    //推荐分享，
    public static final String ADVER_LIST = "adver/adverList";
    /**
     * Uses an underscore (rec_list) instead of camel case, so the segment has to be copied exactly
     * when referenced or changed.
     */
    public static final String DISCOVERY_RECOMMEN_LIST = "article/rec_list";
    //检测饮食方案是否更新
    public static final String CHECK_DIET_UPDATE = "article/checkSancan";

    /**
     * 咨询 ;跟医生聊天
     */
    //获取会话内容
    public static final String USER_CONVERSATION = "user/conversations";
    //提问
    public static final String USER_ASKQUESTION = "user/askQuestion";
    //检测用户是否提问
    public static final String USER_CHECKASKING = "user/checkAsking";
    //问题关闭
    public static final String USER_CLOSECONVERSATION = "user/closeConversation";
    //发送消息
    public static final String USER_SENDMESSAGE = "user/sendMessage";
    //开始咨询
    public static final String START_CONVERSATION = "doctor/startConversation";
    //提交个人信息
    public static final String USER_EDITPATIENTFILE = "user/editPatientFile";
    //获取个人信息
    public static final String USER_GETPATIENTFILE = "user/getPatientFile";

    /**
     * 科室
     */
    //科室的列表
    public static final String USER_SECTIONS = "user/sections";
    //用户的活动列表
    public static final String GET_USER_ACTION_LIST = "activity/getUserActivity";
    //获取关注科室信息
    public static final String DOCTOR_DEPARTMENT_LIST = "user/myFollows";
    //关注科室的文章
    public static final String USER_MYFOLLOWSARTICLES = "user/myFollowsArticles";
    //科室提问
    public static final String DEPARTMENT_ASKSECTIONQUESTION = "user/askSectionQuestion";
    //检查用户是否为该科室提问
    public static final String DEPARTMENT_CHECKSECTIONASKING = "user/checkSectionAsking";
    //获取科室信息
    public static final String DEPARTMENT_INFO = "user/sectionInfo";
    //获取科室的医生及关联的专栏文章
    public static final String DOCTOR_DEPARTMENT_EXPERT = "user/sectionDoctors";
    /**
     * Ends in sectionReviews. It is a different route from USER_EVALUATESECTION
     * (user/evaluateSection), though both concern department feedback.
     */
    public static final String DOCTOR_DEPARTMENT_COMMENT = "user/sectionReviews";
    //科室关注于取消
    public static final String DEPARTMENT_FOLLOWS = "user/followSection";
    //向科室发送消息
    public static final String USER_SENDMESSAGETOSECTION = "user/sendMessageToSection";
    //评价科室
    public static final String USER_EVALUATESECTION = "user/evaluateSection";
    //关闭科室的问答
    public static final String USER_CLOSESECTIONCONVERSATION = "user/closeSectionConversation";
    /*
    *项目外包（兼职）
    * */
    //申请兼职
    public static final String USER_APPLY_PARTJOB_INFO ="partJob/applyPartJob";
    //兼职的信息
    public static final String USER_PARTJOB_INFO = "partJob/partJobInfo";
    //查看用户是否已经申请过兼职
    public static final String USER_APPLY_PARTJOB_USERPARTJOBINFO = "partJob/userPartJobInfo";
    //提现的信息
    public static final String USER_APPLY_PARTJOB_WITHDRAWALSINFO = "partJob/withdrawalsInfo";
    //申请提现
    public static final String USER_APPLY_PARTJOB_WITHDRAWALS = "partJob/withdrawals";
    //提现记录列表
    public static final String USER_APPLY_PARTJOB_WITHDRAWALSLIST = "partJob/withdrawalsList";
    //邀请钱列表
    public static final String USER_APPLY_PARTJOB_INVITELIST = "partJob/inviteList";
    /**
     * 活动
     */
    public static final String SHOW_ADVER_GETACTIVITYLIST = "adver/getActivityList";
    /**
     * Like the line above, the name is SHOW_ plus the path with the slash turned into an
     * underscore and upper-cased. The prefix here is application, not activity.
     */
    public static final String SHOW_APPLICATION_GETSHARETEXT = "application/getShareText";
    //获取活动详情
    public static final String GET_ACTION_DETAIL = "activity/activityInfo";
    /**
     * Uses the plural activities prefix. GET_ACTION_DETAIL uses activity/activityInfo, so two
     * similar info routes exist under different prefixes.
     */
    public static final String ACTIVITY_INFO = "activities/activitiesInfo";
    //兴趣活动或者热门活动
    public static final String GET_INTEREST_ACTION = "activity/interestedActivity";
    //热门活动
    public static final String GET_HOT_ACTION_LIST = "activity/getHotActivity";

    /**
     * Banner for activities. GET_BANNER (repository/banner) is the knowledge-base banner, so the
     * two share a segment but not a prefix.
     */
    public static final String GET_HOT_ACTION_BANNER = "activity/banner";
    //收藏
    public static final String ACTIVITIES_COLLECT = "activities/collectActivities";
    //取消收藏
    public static final String ACTIVITIES_DELCOLLECT = "activities/delCollect";
    //评论
    public static final String ACTIVITIES_COMMENT = "activities/commentActivities";
    //评论列表
    public static final String ACTIVITIES_COMMENTLIST = "activities/commentList";
    //评论点赞操作
    public static final String ACTIVITIES_STAR = "activities/setStar";
    //我报名的活动列表
    public static final String ACTIVITIES_USERS = "activities/activitiesUsers";
    //我收藏的活动列表
    public static final String ACTIVITIES_LIST = "activities/activitiesList";
    //活动报名
    public static final String ARTICLE_SIGN_UP = "activities/activitiesApply";
    //删除评论
    public static final String ACTIVITIES_DEL = "activities/delComment";

    /**
     * Detail of the user's score, separate from GET_GOLD (score/userScore) and SET_USER_SCORE.
     */
    public static final String GET_USER_SCORE = "score/getUserScoreDetail";
    /**
     * 商城
     */
    //热卖和新品
    public static final String SHOW_MALL_LIST = "shop/homePage";
    //积分兑换
    public static final String PUSH_EXCHANGE = "shop/convert";
    //获取全部商品
    public static final String GET_COMMODITY_LIST = "shop/commoditiesList";
    //获取全部商品详情
    public static final String GET_COMMODITY_DETAIL = "shop/commoditiesInfo";
    //获取全部属性标准
    public static final String GET_COMMODITY_STANDARD = "shop/commoditiesProperty";
    //下单
    public static final String PUSH_ORDER = "shop/orders";
    //创建用户所属地址
    public static final String CREATE_NEW_ADDRESS = "shop/createShippingAddress";
    //删除收货人地址
    public static final String DELETE_ADDRESS = "shop/deleteShippingAddress";
    //编辑收货人地址
    public static final String EDIT_ADDRESS = "shop/editShippingAddress";
    //获取收货人地址
    public static final String GET_ADDRESS_DETAIL = "shop/shippingAddress";
    //获取用户地址列表
    public static final String GET_ADDRESS_LIST = "shop/shippingAddressList";
    //支付订单
    public static final String PAY_ORDER = "shop/payOrders";

    /**
     * Uses the goods prefix while placed in the shop block. The goods block below holds the other
     * goods routes.
     */
    public static final String SHOW_GOODS_DETAIL = "goods/showGoodsDetail";
    //我家兑换的订单
    public static final String MY_ORDER_LIST = "shop/buyertrade";
    //取消订单
    public static final String CANCEL_ORDER = "shop/closeOrder";


    /**
     * 商城-商品
     */
    //显示用户兑换的商品
    public static final String SHOW_MY_GOODS_LIST = "goods/showUserGoodsList";
    //用户兑换商品
    public static final String GET_INFO = "goods/convertGoods";
    //编辑用户兑换商品
    public static final String EDITUSERGOODS_GOODS = "goods/editUserGoods";
    /**
     * 工具
     */
    //获取七牛云的token
    public static final String GET_QINIU_TOKEN = "module/getQINIUToken";
    //获取通知状态
    public static final String NOTICE_STATUS = "module/getNoticeStatus";
    /**
     * 生活习惯
     */
    public static final String GET_CHECKLIST_DATA = "cogradient/getCheckListData";
    /**
     * Read side of SET_PHYSIOLOGICAL_UPDATE. Each getX route in this block has a setXUpdate
     * counterpart further down.
     */
    public static final String GET_PHYSIOLOGICAL_DATA = "cogradient/getPhysiologicalData";
    /**
     * Read side paired with SET_EXAMLIST_UPDATE.
     */
    public static final String GET_EXAMLIST_DATA = "cogradient/getExamListData";
    /**
     * Read side paired with SET_EXAMVALUES_UPDATE.
     */
    public static final String GET_EXAMVALUES_DATA = "cogradient/getExamValuesData";
    /**
     * Read side paired with SET_CHECKLISTIMG_UPDATE, kept separate from the checklist text route.
     */
    public static final String GET_CHECKLISTIMG_DATA = "cogradient/getCheckListImgData";
    /**
     * Write side of GET_EXAMLIST_DATA.
     */
    public static final String SET_EXAMLIST_UPDATE = "cogradient/setExamListUpdate";
    /**
     * Write side of GET_CHECKLIST_DATA.
     */
    public static final String SET_CHECKLIST_UPDATE = "cogradient/setCheckListUpdate";
    /**
     * Write side of GET_EXAMVALUES_DATA.
     */
    public static final String SET_EXAMVALUES_UPDATE = "cogradient/setExamValuesUpdate";
    /**
     * Write side of GET_PHYSIOLOGICAL_DATA. UPLOAD_DATA below appends Instant to this segment and
     * is a distinct path.
     */
    public static final String SET_PHYSIOLOGICAL_UPDATE= "cogradient/setPhysiologicalUpdate";
    /**
     * Write side of GET_CHECKLISTIMG_DATA.
     */
    public static final String SET_CHECKLISTIMG_UPDATE = "cogradient/setCheckListImgUpdate";
    /**
     * The segment is setPhysiologicalUpdate plus Instant, so it does not resolve to the same route
     * as SET_PHYSIOLOGICAL_UPDATE.
     */
    public static final String UPLOAD_DATA = "cogradient/setPhysiologicalUpdateInstant";

    /**
     * 数据
     */
    public static final String GET_USER_PHISIOLOCAL_DATA = "user/getPhisiolocalData";
    //上传生理指标
    public static final String UPLOAD_PHYSIOLOGICAL_PARAMETER = "physiological/editPhysiologicalRecord";

    /**
     * 医生
     */
    public static final String GET_DOCTOR_LIST = "package/serviceList";
    //医生列表及分类菜单
    public static final String GET_DOCTOR_MENU = "package/serviceListWithMenu";
    //医生详情
    public static final String GET_DOCTOR_DETAIL = "package/doctorDetail";

    //更新所有的数据
    public static final String DAILY_HEALTH_DATA = "score/dailyHealthData";
    /**
     * 拍照
     */
    //拍照记录
    public static final String TAKE_PHOTO_RECORD = "score/takePhotoRecord";
    /**
     * 报告
     */
    public static final String PAPER_RECORDS = "score/paperRecords";
    /**
     * 数据
     */
    public static final String LOOK_FOR_HEALTHLIST = "score/lookForHealthList";

    /**
     * Attendance under the user prefix. ARTICLE_SIGN_UP (activities/activitiesApply) is the
     * activity sign-up, so the similar names lead to unrelated routes.
     */
    public static final String SIGN_UP = "user/setUserAttendance";
    /**
     * Companion query to SIGN_UP: the segment asks about attendance on the current day, under the
     * same user prefix.
     */
    public static final String IS_SIGN_UP = "user/getUserHasAttendanceToday";
    /**
     * The segment starts with a capital S, unlike the lower-case starts around it. Case must be
     * kept as written.
     */
    public static final String GET_SIGN_STATE = "healthyCurrencyTask/SignStatus";
    /**
     * One of several routes under the healthyCurrencyTask prefix. The prefix itself is camel case,
     * unlike most lower-case prefixes in this class.
     */
    public static final String GET_TASK_LIST = "healthyCurrencyTask/taskList";
    /**
     * Task categories under the same prefix as GET_TASK_LIST.
     */
    public static final String GET_TASK_CLASS = "healthyCurrencyTask/taskType";
    /**
     * The name says health detail, while the segment is healthCurrencyDetail under the
     * healthyCurrencyTask prefix.
     */
    public static final String GET_HEALTH_DETAIL = "healthyCurrencyTask/healthCurrencyDetail";
    /**
     * Application-area route. The name and the segment do not match word for word; use the path as
     * written.
     */
    public static final String STATEMENT = "application/getShengMing";
    /**
     * Default task route, sharing the healthyCurrencyTask prefix with the task list and type
     * routes above.
     */
    public static final String GET_HEALTH_TASK = "healthyCurrencyTask/defaultTask";
    //获取医疗服务
    public static final String GET_HEALTH_SERVICE_DATA = "application/getMedicalServices";
    //用户专属医院
    public static final String GET_HOSPITAL_LIST = "application/findHospital";
    //查找地区
    public static final String FIND_DISTRICT = "application/findDistrict";
    /**
     * 检测应用维护状态
     */
    public static final String CHECK_APP_STATUE = "application/appMaintenance";
    //获取推送信息的开关
    public static final String GET_PUSH_MESSAGE_STATE= "application/getAppPushConfig";
    //设置推送信息的开关
    public static final String SET_PUSH_MESSAGE_STATE= "application/setAppPushConfig";
    //检测版本
    public static final String UPDATE= "application/version";
    //发现页面
    public static final String POST_DISCOVERY_INFO= "application/discoveryMainInterface";
    //广告显示
    public static final String GET_AD_INFORMATION= "adver/qidongAd";
    /**
     * Singular activity prefix. ACTIVITIES_LIST uses activities/activitiesList, a different route.
     */
    public static final String GET_ACTION_LIST= "activity/activityList";
    /**
     * Home feed of posts under the group prefix, despite the SHARE in its name.
     */
    public static final String GET_SHARE_LIST= "group/getHomeStatusList";
    /**
     * Application prefix, not group, even though it serves the same share screen as the lines
     * around it.
     */
    public static final String GET_SHARE_TAG_BANNER= "application/getAdverListWithPostTab";
    /**
     * Tab list under the group prefix, next to the feed and banner routes.
     */
    public static final String GET_SHARE_TAB= "group/getTabList";

    /*
    * 营养平台
    * */
    public static final String GET_INTEREST= "user/showRegisterGroup";

    /**
     * 患者档案
     */
    public static final String GET_PATIENT_RECORDS = "user/getBasePatientFile";
    /**
     * Write side of GET_PATIENT_RECORDS (the BasePatientFile pair). It differs from
     * USER_EDITPATIENTFILE, whose segment lacks Base.
     */
    public static final String POST_PATIENT_RECORDS = "user/editBasePatientFile";


    /**
     * User-status route under the user prefix, unrelated to the group status routes despite the
     * shared word.
     */
    public static final String USER_STATUS_INFO = "user/getUserStatusInfo";

    /**
     * User-area route whose segment is getUserLoginContinuance.
     */
    public static final String GET_CONTINUANCE_LOGIN = "user/getUserLoginContinuance";
    //邀请码
    public static final String GET_INVITE_CODE= "user/getUserInviteCode";
    //个人组织信息
    public static final String GET_COMPANY_INFO= "user/companyInfo";
    //兑换
    public static final String CONVERT_GOODS= "goods/convertGoods";
    /**
     * 医生
     */
    public static final String DOCTORS_LIST= "user/doctors";
    /**
     * Doctor routes in this block use the user prefix. GET_DOCTOR_DETAIL uses package/doctorDetail
     * instead.
     */
    public static final String DOCTORINFO= "user/doctorInfo";
    /**
     * Articles for a doctor, separate from USER_MYFOLLOWSARTICLES, which covers followed
     * departments.
     */
    public static final String DOCTOR_ARTICLES= "user/doctorArticles";
    /**
     * The segment is doctorScheduling, while the name uses SCHEDULE.
     */
    public static final String DOCTOR_SCHEDULE= "user/doctorScheduling";
    /**
     * Bare user/follows. It is distinct from DEPARTMENT_FOLLOWS (user/followSection) and from
     * GET_LOOK_USER_FOLLOW (user/lookUserFollows).
     */
    public static final String FOLLOWS= "user/follows";
    /**
     * Generic evaluate route under user. USER_EVALUATESECTION adds Section to the segment and is a
     * separate route.
     */
    public static final String USER_EVALUATE= "user/evaluate";


    /*
        快测上报接口
     */
    public static final String UPLOAD_PHOTE= "user/addPatientFileImage";
    /**
     * 用户反馈日志接口
     */
    //crash日志上报接口
    public static final String APP_CRASH_COMMIT = "application/crash_log_commit";
    //状态码错误上报接口
    public static final String APP_STATUS_COMMIT = "application/app_status_commit";
    //当前页面上报接口
    public static final String APP_PAGE_COMMIT = "application/app_page_commit";
    //查看马甲包
    public static final String APPLICATION_GETMAJIA = "application/getMajia";
    /**
     * 推送相关
     */
    public static final String DEFAULT_PUSH_TOKEN_COMMIT = "push/app_push_commit";
    /**
     * Same push prefix as DEFAULT_PUSH_TOKEN_COMMIT, but a different underscored segment, so the
     * two token submissions reach different routes.
     */
    public static final String PUSH_TOKEN_COMMIT = "push/push_token_commit";
    /**
     * 加载更多
     */

    public static final String LOAD_MORE_DISCOVERY = "package/guestNeed";
    //加载全部信息
    public static final String ALL_MESSAGE = "notice/myNewNews";
    //系统通知
    public static final String SYSTEM_NOTICE_LIST = "notice/showSystemNoticeList";
    //系统通知
    public static final String SYSTEM_NOTICE_DETAIL = "notice/showSystemNoticeOne";
    /**
     * Application-area token route, distinct from GET_QINIU_TOKEN, which lives under the module
     * prefix.
     */
    public static final String GET_APP_TOKEN = "application/getAppToken";
}
