/*
 * Holds the shared string and int codes the app uses for events, registrations, tags, merchants,
 * feeds, cards, push actions and group buying, plus source-only annotations that let lint limit a
 * parameter to one listed group. Interface fields are implicitly public static final, so any class
 * can read them by name or by implementing the interface. The string values are compile-time
 * constants, which Java copies into each caller, so changing a value means rebuilding every user.
 * Several groups share the same text, such as "NORMAL" and "FINISH", so a value on its own cannot
 * show which group it came from.
 */
package com.brimemex.future.marble.common.beanhelper;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Constant {

    String EVENT_TYPE_ESCAPE = "ESCAPE_ROOM";
    String EVENT_TYPE_LARP = "LARP";
    String EVENT_TYPE_NORMAL = "NORMAL";

    /**
     * Retention SOURCE drops the annotation after compiling, so it only drives lint checks on
     * annotated parameters and fields. At run time any string passes through unchecked, including
     * null or an unlisted value.
     */
    @StringDef({EVENT_TYPE_ESCAPE, EVENT_TYPE_LARP, EVENT_TYPE_NORMAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface EventType {
    }

    /**
     * SOURCE_TYPE_EVENT has the same text as SHARE_TYPE_EVENT, so where only the string is
     * compared the two are interchangeable.
     */
    String SOURCE_TYPE_DEFAULT = "NO_SOURCE";// 默认
    String SOURCE_TYPE_ACTIVITY = "ACTIVITY";// 活动
    String SOURCE_TYPE_EVENT = "EVENT";// 游戏

    @StringDef({SOURCE_TYPE_DEFAULT, SOURCE_TYPE_ACTIVITY, SOURCE_TYPE_EVENT})
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceType {
    }

    /**
     * Annotation values may name constants declared further down, as these do. Lint accepts only
     * the seven names listed for a parameter marked with this annotation.
     */
    @StringDef({TAG_MODULE_TYPE_BRAND, TAG_MODULE_TYPE_CITY_AREA, TAG_MODULE_TYPE_COMPETITION, TAG_MODULE_TYPE_FIGURE, TAG_MODULE_TYPE_LARP_SCRIPT, TAG_MODULE_TYPE_ORGANIZATION, TAG_MODULE_TYPE_SITE})
    @Retention(RetentionPolicy.SOURCE)
    @interface TagModuleType {
    }

    //注册状态
    String USER_REG_ON_REGISTERING = "REGISTRATION"; // 报名中
    /**
     * 注册相关
     */
    String USER_REG_STATUS_CANCEL = "CANCEL"; //已取消
    String USER_REG_STATUS_REJECT = "REJECT"; //已驳回
    String USER_REG_STATUS_FINISH = "FINISH";  //已结束
    String USER_REG_STATUS_CAN_USE = "WAIT_USE"; //待使用
    String USER_REG_STATUS_AUDIT = "WAIT_AUDIT"; //审核中
    String USER_REG_STATUS_FAIL = "GROUP_FAIL"; //拼团失败
    String USER_REG_NO_REGISTRATION = "UN_REGISTRATION";  //未报名
    String USER_REG_STATUS_PAYING = "INIT";
    /**
     * GROUP_ING is also the text of GROUP_STATUS_PROCEED, and GROUP_FAIL above is the text of
     * GROUP_STATUS_FAIL, so a registration status can be compared directly with a group status
     * using equals.
     */
    String USER_REG_STATUS_GROUPING = "GROUP_ING";
    String USER_REG_STATUS_REFUNDING = "RETURN_ING";
    String USER_REG_STATUS_REFUND_FAIL = "RETURN_FAIL";//退款失败
    String USER_REG_STATUS_REFUND_SUCCESS = "RETURN_SUCCESS";//退款成功
    String USER_REG_STATUS_HIDDEN = "HIDDEN"; //不提及
    String USER_REG_REGISTRATION_SUCCESS = "SUCCESS"; //成功报名
    String USER_REG_REGISTRATION_FAIL = "FAIL"; //报名失败

    /**
     * RegistrationStatus lists all sixteen USER_REG constants above, so each one is a legal value
     * for a parameter marked with it.
     */
    @StringDef({USER_REG_ON_REGISTERING, USER_REG_STATUS_CANCEL, USER_REG_STATUS_REJECT, USER_REG_STATUS_FINISH, USER_REG_STATUS_CAN_USE, USER_REG_STATUS_AUDIT, USER_REG_STATUS_FAIL, USER_REG_NO_REGISTRATION, USER_REG_STATUS_PAYING, USER_REG_STATUS_GROUPING, USER_REG_STATUS_REFUNDING, USER_REG_STATUS_REFUND_FAIL, USER_REG_STATUS_REFUND_SUCCESS, USER_REG_STATUS_HIDDEN, USER_REG_REGISTRATION_SUCCESS, USER_REG_REGISTRATION_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    @interface RegistrationStatus {
    }

    /**
     * Share types are distinct within their own group, but "EVENT" is also a source type and
     * "SITE" is also a tag module type.
     */
    String SHARE_TYPE_EVENT = "EVENT";// 活动分享
    String SHARE_TYPE_SITE = "SITE";// 地点分享
    String SHARE_TYPE_TAG = "TAG";// 标签页分享
    String SHARE_TYPE_THEME = "THEME";// 综合分享
    String SHARE_TYPE_MERCHANT = "MERCHANT";//商家分享
    @StringDef({SHARE_TYPE_EVENT, SHARE_TYPE_SITE, SHARE_TYPE_TAG, SHARE_TYPE_THEME, SHARE_TYPE_MERCHANT})
    @Retention(RetentionPolicy.SOURCE)
    @interface ShareType {
    }

    //标签
    String TAG_MODULE_TYPE_NORMAL = "NORMAL";// 普通标签
    String TAG_MODULE_TYPE_BRAND = "BRAND";// 品牌标签
    String TAG_MODULE_TYPE_ORGANIZATION = "ORGANIZATION";// 组织标签
    String TAG_MODULE_TYPE_SITE = "SITE";// 站点标签
    String TAG_MODULE_TYPE_FIGURE = "FIGURE";// 人物标签
    String TAG_MODULE_TYPE_CITY_AREA = "CITY_AREA";// 城市标签
    String TAG_MODULE_TYPE_COMPETITION = "COMPETITION";// 赛事标签
    String TAG_MODULE_TYPE_REGION = "REGION";// 地区标签
    String TAG_MODULE_TYPE_LARP_SCRIPT = "LARP_SCRIPT";// 安利标签
    //商家业务类型
    String MERCHANT_BUSINESS_TYPE_NORMAL = "NORMAL";// 普通商家
    /**
     * Merchant business types reuse the event type text for ESCAPE_ROOM, LARP and NORMAL, so a
     * merchant type string compares equal to the matching EVENT_TYPE constant.
     */
    String MERCHANT_BUSINESS_TYPE_ESCAPE_ROOM = "ESCAPE_ROOM";// 密室商家
    String MERCHANT_BUSINESS_TYPE_LARP = "LARP";// 安利商家
    String MERCHANT_BUSINESS_TYPE_AR = "AR";//大空间
    String MERCHANT_BUSINESS_TYPE_BOARD_GAME = "BOARD_GAME";//桌游

    //注册相关tag
    String REGISTRATION_NOT_START = "NOT_START"; //未开始
    /**
     * These registration availability codes have no annotation, so lint does not restrict where
     * they are passed.
     */
    String REGISTRATION_CAN_REGISTER = "CAN_REGISTER"; //可报名
    String REGISTRATION_FULL = "FULL"; //报满
    String REGISTRATION_TIME_END = "TIME_END"; //停止报名

    //event状态
    String EVENT_STATUS_NORMAL = "NORMAL"; //正常
    String EVENT_STATUS_DELETED = "DELETED"; //已删除
    String EVENT_STATUS_HIDDEN = "HIDDEN"; //已隐藏

    @StringDef({EVENT_STATUS_NORMAL, EVENT_STATUS_DELETED, EVENT_STATUS_HIDDEN})
    @Retention(RetentionPolicy.SOURCE)
    @interface EventStatus {

    }

    String EVENT_STATUS_REGISTERED_FILTER_FINISH = "FINISH"; //已结束
    String EVENT_STATUS_REGISTERED_FILTER_WAIT_USE = "WAIT_USE"; //待使用
    /**
     * FAIL here has the same text as USER_REG_REGISTRATION_FAIL, not the GROUP_FAIL of
     * USER_REG_STATUS_FAIL. WAIT_USE, FINISH and REGISTRATION have the same text as their USER_REG
     * counterparts.
     */
    String EVENT_STATUS_REGISTERED_FILTER_FAIL = "FAIL"; //拼团失败
    String EVENT_STATUS_REGISTERED_FILTER_REGISTRATION = "REGISTRATION"; //报名中

    @StringDef({EVENT_STATUS_REGISTERED_FILTER_FINISH, EVENT_STATUS_REGISTERED_FILTER_WAIT_USE, EVENT_STATUS_REGISTERED_FILTER_FAIL, EVENT_STATUS_REGISTERED_FILTER_REGISTRATION})
    @Retention(RetentionPolicy.SOURCE)
    @interface EVENT_REGISTER_FILTER_STATUS {

    }

    /**
     * Matching is by exact text, so callers should use these constants rather than retyping values
     * such as REGISTED.
     */
    String EVENT_STATUS_FILTER_REGISTERED = "REGISTED"; //已报名
    String EVENT_STATUS_FILTER_OFFLINE = "OFF_LINE"; //线下举办
    String EVENT_STATUS_FILTER_SUCCESS = "PUBLISHED_SUCCESS"; //已发布
    String EVENT_STATUS_FILTER_ALL = "ALL"; //全部

    @StringDef({EVENT_STATUS_FILTER_REGISTERED, EVENT_STATUS_FILTER_OFFLINE, EVENT_STATUS_FILTER_SUCCESS, EVENT_STATUS_FILTER_ALL})
    @Retention(RetentionPolicy.SOURCE)
    @interface EVENT_FILTER_STATUS {

    }

    //event的排序
    String SORT_BY_DISTANCE = "DISTANCE"; //距离排序
    /**
     * The sort keys have no annotation, so lint accepts any string where they are used.
     */
    String SORT_BY_IMPORTANCE = "IMPORTANCE"; //信息量排序
    String SORT_BY_CREATE_TIME = "CREATE_TIME"; //添加时间
    String SORT_BY_EVENT_TIME = "EVENT_TIME";  //游戏时间


    //首页信息流类型
    String FEED_TYPE_RECOMMEND = "RECOMMEND"; // 推荐
    String FEED_TYPE_FOLLOWED = "FOLLOWED";  // 已关注
    String FEED_TYPE_NEARBY = "NEARBY"; // 周边
    String FEED_TYPE_NORMAL = "NORMAL"; // 普通公告

    @StringDef({FEED_TYPE_RECOMMEND, FEED_TYPE_FOLLOWED, FEED_TYPE_NEARBY, FEED_TYPE_NORMAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface FeedType {
    }

    //游戏价格 收费 免费

    String PRICE_FEE = "FEE"; //收费
    String PRICE_FREE = "FREE"; //免费

    @StringDef({PRICE_FEE, PRICE_FREE})
    @Retention(RetentionPolicy.SOURCE)
    @interface PriceAttribute {
    }

    //卡片样式
    String CARD_STYLE_VERTICAL = "VERTICAL"; //垂直样式
    String CARD_STYLE_HORIZONTAL = "HORIZONTAL"; //水平样式

    @StringDef({CARD_STYLE_VERTICAL, CARD_STYLE_HORIZONTAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface CardStyle {
    }

    //卡片用户行为类型
    String CARD_USER_ACTION_TYPE_PUBLISH = "USER_PUBLISH"; //发布
    String CARD_USER_ACTION_TYPE_INTERESTED = "USER_INTERESTED";
    String CARD_USER_ACTION_TYPE_REGISTERED = "USER_REGISTERED";
    String CARD_USER_ACTION_TYPE_LOCATION = "EVENT_LOCATION"; //地点

    @StringDef({CARD_USER_ACTION_TYPE_INTERESTED, CARD_USER_ACTION_TYPE_LOCATION, CARD_USER_ACTION_TYPE_PUBLISH, CARD_USER_ACTION_TYPE_REGISTERED})
    @Retention(RetentionPolicy.SOURCE)
    @interface CardUserActionType {
    }

    //卡片持有者
    int CARD_IN_ACTION_FEEDS = 0;
    int CARD_IN_USER_FEEDS = 1;
    int CARD_IN_MY_FEEDS = 2;
    int CARD_IN_BOARD = 3;
    int CARD_IN_OTHERS = 4;
    int CARD_IN_NEARBY = 5;

    /**
     * IntDef limits annotated ints to the listed names, here codes 0 to 4, so lint flags a raw
     * number passed in their place.
     */
    @IntDef({CARD_IN_ACTION_FEEDS, CARD_IN_USER_FEEDS, CARD_IN_MY_FEEDS, CARD_IN_BOARD, CARD_IN_OTHERS})
    @Retention(RetentionPolicy.SOURCE)
    @interface CARD_HOLDER {

    }

    // data push type
    String SCHEME_ACTION_TYPE_SIGN_LIST = "signUpList";//我的报名列表
    /**
     * Push action values are camelCase, unlike the other groups. String.equals is case-sensitive,
     * so incoming text must match them exactly.
     */
    String SCHEME_ACTION_TYPE_FANS_LIST = "fansList";//我的粉丝列表
    String SCHEME_ACTION_TYPE_SIGN_DETAIL = "signUpDetail";//报名详情页

    String SCHEME_ACTION_TYPE_ORDER_DETAIL = "orderDetail";//订单详情页

    String SCHEME_ACTION_TYPE_RELEASE_LIST = "releaseList";//我的发布列表

    String SCHEME_ACTION_TYPE_NOTIFICATION_DETAIL = "notificationDetail";//系统通知

    /**
     * Being a plain string, this payload matches only an identical value.
     */
    String ITEM_UPDATE_PAYLOAD_INTEREST = "interest";//有更新感兴趣数的

    //路由path
    String ROUTE_ACTION_EVENT_DETAIL_PAGE = "com.gartanex.activity.event.detail"; //游戏详情
    String ROUTE_ACTION_USER_HOME_PAGE = "com.gartanex.activity.user.home";

    //usercard状态、
    int USER_CARD_ACTION_BTN_STYLE_RBWT = 1;
    /**
     * The button style codes are 1, 3 and 2 in declaration order, so comparisons must go by name
     * and not by declaration position.
     */
    int USER_CARD_ACTION_BTN_STYLE_WBRT = 3;
    int USER_CARD_ACTION_BTN_STYLE_WBBT = 2;

    /**
     * The action codes 1 to 10 are unique within this group, but they overlap the button style
     * codes, so an int alone cannot show which group it belongs to.
     */
    int USER_CARD_ACTION_SHARE = 1;
    int USER_CARD_ACTION_CANCEL = 2;
    int USER_CARD_ACTION_REGROUP = 3;
    int USER_CARD_ACTION_COMPLETE_GROUP = 4;
    int USER_CARD_ACTION_UPDATE_OFFLINE_COUNT = 5;
    int USER_CARD_ACTION_CANCEL_REG = 6;
    int USER_CARD_ACTION_REG_AGAIN = 7;
    int USER_CARD_ACTION_CALL_CS = 8;
    int USER_CARD_ACTION_PAY = 9;
    int USER_CARD_ACTION_MODIFY_INFO = 10;

    //拼团状态
    String GROUP_STATUS_DEFAULT = "NO_NEED";//不需要拼团
    String GROUP_STATUS_PROCEED = "GROUP_ING";//拼团中
    String GROUP_STATUS_SUCCESS = "GROUP_SUCCESS";//拼团成功
    String GROUP_STATUS_FAIL = "GROUP_FAIL";//拼团失败

    /**
     * Like the other annotations here, this check is source-only, so a group status string from
     * elsewhere is not validated at run time.
     */
    @StringDef({GROUP_STATUS_DEFAULT, GROUP_STATUS_PROCEED, GROUP_STATUS_SUCCESS, GROUP_STATUS_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    @interface GroupStatus {

    }
}
