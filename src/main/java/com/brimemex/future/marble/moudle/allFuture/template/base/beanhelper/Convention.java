/*
 * Holds the string and int keys that the template module agrees on for filters, channel levels,
 * special labels, banner and feed layouts, reminders, sync states and card layouts. Small static
 * predicates compare an incoming string to one key without regard to case. Three factories turn a
 * special label or a category into a Channel, putting in its code the label type or the category
 * id and marking it with a level key that isChannel or isCategory later recognise.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper;

import android.text.TextUtils;

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Category;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SpecialLabel;

/**
 * 预置和约定内容的处理
 */
public class Convention {

    /**
     * 预置的常见key
     */
    public final static String FILTER_HOT = "hot";//筛选项“热门”
    /**
     * FILTER_HOT and SPECIAL_LABEL_HOT share the value "hot", so isFilterHot and isSpecialHot
     * accept exactly the same strings.
     */
    public final static String FILTER_PRICE = "price";//筛选项“价格”
    public final static String FILTER_NEARBY = "nearby";//筛选项“附近”
    public final static String FILTER_ALL = "all";//筛选项“全部”
    public final static String FILTER_AGE = "age";
    public final static String FILTER_MONTH = "month";
    public final static String FILTER_NESTED_H = "horizon";
    public final static String FILTER_NESTED_V = "vertical";
    public final static String FILTER_TIME = "time";
    public final static String FILTER_REGION = "region";
    public final static String FILTER_BUSINESS_AREA = "businessArea";
    public final static String FILTER_STUDENT_CLASS = "studentclass";
    public final static String FILTER_REGISTRATION = "registration";
    public final static String FILTER_HOME_TABS = "home_tabs";//首页二级导航

    /**
     * These level values are what the create methods below store with setLevel and what isTag,
     * isCategory and isChannel test for.
     */
    public final static String LEVEL_TAG = "tag";
    public final static String LEVEL_CATEGORY = "category";
    public final static String LEVEL_SUB_CHANNEL = "subchannel";

    public final static String SPECIAL_LABEL_HOT = "hot";
    public final static String SPECIAL_LABEL_ALL = "all";

    public final static String CATEGORY_STAR_CALENDAR = "starCalendar";   // 星历计算器

    public final static String DATA_TYPE_NONE = "NONE"; //默认类型
    public final static String DATA_TYPE_UN_OPEN = "un_open"; //未开放
    public final static String DATA_TYPE_HISTORY = "HISTORY"; //历史数据
    public final static String DATA_TYPE_CURRENT_QUERY = "currentQuery"; //默认的查询展示
    public final static String DATA_TYPE_RECOMMEND = "RECOMMEND"; //推荐数据

    public final static String CATEGORY_FESTIVAL = "festival";   // 节日
    /**
     * Compared by isBannerRectangle, isBannerSquare and isBannerBoard; any other value matches
     * none of them.
     */
    public final static String BANNER_TYPE_RECTANGLE = "rectangle"; //矩形banner
    public final static String BANNER_TYPE_SQUARE = "square";//正方形banner
    public final static String BANNER_TYPE_BOARD = "board";//板块


    public final static String TIME_OPTION_1_MONTH = "IN_1_MONTH";//近1个月
    public final static String TIME_OPTION_3_MONTH = "IN_3_MONTH";//近3个月

    public final static String TIME_OPTION_ALL_TIME = "ALL_TIME";//全部时间
    public final static String TIME_OPTION_WEEKEND = "WEEKEND";//周末


    // 信息流布局类型
    public final static String FEED_LAYOUT_TIMELINE = "timeline"; // 信息流
    /**
     * The collapsed and collapse-auto-load values are distinct strings, so isFeedCollapse does not
     * match the auto-load layout; callers that want both must test both.
     */
    public final static String FEED_LAYOUT_TIMELINE_COLLAPSE = "timeline_collapsed"; // 信息流折叠
    public final static String FEED_LAYOUT_TIMELINE_COLLAPSE_AUTO_LOAD = "timeline_collapse_auto_load"; // 信息流折叠自动加载

    public final static String REMIND_TYPE_CUSTOM = "CUSTOM";  // 自定义的事件提醒
    public final static String REMIND_TYPE_NORMAL = "NORMAL";  // 普通用户的事件提醒
    public final static String REMIND_TYPE_SYSTEM = "SYSTEM";  // 系统事件提醒

    // 自定义事件
    public final static String REMIND_CUSTOM_TYPE_MEMORIAL = "MEMORIAL";  // 纪念日
    public final static String REMIND_CUSTOM_TYPE_BIRTHDAY = "BIRTHDAY";  // 生日
    public final static String REMIND_CUSTOM_TYPE_REMIND = "REMIND";   // 用户自定义提醒

    // 账号同步状态
    public final static int WAN_MEI_SYNC_STATE_NO_ACCOUNT = 0; // 没有关联账号
    /**
     * Sync states form the range 0 to 2, from no linked account through linked but unsynced to
     * linked and synced.
     */
    public final static int WAN_MEI_SYNC_STATE_NOT_SYNC = 1; // 关联没有同步
    public final static int WAN_MEI_SYNC_STATE_SYNC = 2;  // 关联并且同步成功


    // 信息流card
    public final static String CARD_0_a_001 = "0_a_001"; // 空布局的card
    /**
     * Card keys are plain strings and nothing in this class checks them; they are only shared
     * names for layouts.
     */
    public final static String CARD_0_a_002 = "0_a_002"; // 更多布局的card
    public final static String CARD_0_a_003 = "0_a_003"; // 间隔
    public final static String CARD_1_t_002 = "1_t_002"; //调查问卷;
    public final static String CARD_1l_a_001 = "1l_a_001"; // 左文右图
    public final static String CARD_1r_a_001 = "1r_a_001"; // 无图文字
    public final static String CARD_1tr_a_001 = "1tr_a_001"; // 左文右多图
    public final static String CARD_1tr_a_002 = "1tr_a_002";  // 3图文字布局
    public final static String CARD_1tr_a_003 = "1tr_a_003"; // 右图1文字
    public final static String CARD_1tr_a_004 = "1tr_a_004";
    public final static String CARD_1tr_a_005 = "1tr_a_005";
    public final static String CARD_2tr_a_001 = "2tr_a_001"; // 左文右多图
    public final static String CARD_1lt_a_001 = "1lt_a_001"; // 左图右文
    public final static String CARD_1lt_a_002 = "1lt_a_002"; // 3图文字布局
    public final static String CARD_1lt_a_003 = "1lt_a_003"; // 右图1文字

    public final static String CARD_1l_f_001 = "1l_f_001"; // 视频卡片
    public final static String CARD_1l_f_002 = "1l_f_002"; // 菜品卡
    public final static String CARD_1r_f_001 = "1r_f_001"; // 视频卡片
    public final static String CARD_1r_f_002 = "1r_f_002"; // 引用卡片
    public final static String CARD_1r_f_003 = "1r_f_003"; // 热门卡片

    /**
     * equalsIgnoreCase returns false for null, so a null level is never a category; "CATEGORY" or
     * "Category" both count.
     */
    public static boolean isCategory(String level) {
        return LEVEL_CATEGORY.equalsIgnoreCase(level);
    }

    public static boolean isChannel(String level) {
        return LEVEL_SUB_CHANNEL.equalsIgnoreCase(level);
    }

    public static boolean isTag(String level) {
        return LEVEL_TAG.equalsIgnoreCase(level);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either value means the root.
     */
    public static boolean isRoot(String code) {
        return TextUtils.isEmpty(code);
    }

    /**
     * 判断标签【全部】
     */
    public static boolean isSpecialAll(String specialLabelType) {
        return SPECIAL_LABEL_ALL.equalsIgnoreCase(specialLabelType);
    }

    /**
     * 判断标签【热门】
     */
    public static boolean isSpecialHot(String specialLabelType) {
        return SPECIAL_LABEL_HOT.equalsIgnoreCase(specialLabelType);
    }

    /**
     * 判断banner【矩形】
     */
    public static boolean isBannerRectangle(String bannerType) {
        return BANNER_TYPE_RECTANGLE.equalsIgnoreCase(bannerType);
    }

    /**
     * 判断banner【正方形】
     */
    public static boolean isBannerSquare(String bannerType) {
        return BANNER_TYPE_SQUARE.equalsIgnoreCase(bannerType);
    }

    /**
     * 判断banner【板块】
     */
    public static boolean isBannerBoard(String bannerType) {
        return BANNER_TYPE_BOARD.equalsIgnoreCase(bannerType);
    }

    /**
     * 根据二级标签创建三级频道
     */
    public static Channel createSpecialChannel(SpecialLabel specialLabel) {
        // The code is the label type unchanged, so a label of type "hot" gives a sub-channel with
        // code "hot"; title is not copied, unlike in createSpecialCategoryChannel.
        Channel specialChannel = new Channel();
        specialChannel.setShowBanner(specialLabel.isShowBanner());
        specialChannel.setIconUrl(specialLabel.getIconUrl());
        specialChannel.setIconCheckedUrl(specialLabel.getIconCheckedUrl());
        specialChannel.setCode(specialLabel.getType());
        specialChannel.setLevel(Convention.LEVEL_SUB_CHANNEL);
        return specialChannel;
    }

    /**
     * 根据二级标签创建级联频道
     */
    public static Channel createSpecialCategoryChannel(SpecialLabel specialLabel) {
        Channel specialCategory = new Channel();
        // The code is the level key plus the label type, so type "all" gives code "categoryall",
        // which keeps it apart from the plain sub-channel code "all" built in
        // createSpecialChannel.
        specialCategory.setCode(Convention.LEVEL_CATEGORY + specialLabel.getType());
        specialCategory.setShowBanner(specialLabel.isShowBanner());
        Category category = new Category();
        // showBanner is set on both the channel and its category, so code reading either sees the
        // same value.
        category.setShowBanner(specialLabel.isShowBanner());
        category.setName(specialLabel.getTitle());
        category.setSpecialLabel(specialLabel.getType());
        specialCategory.setCurCategory(category);
        specialCategory.setLevel(Convention.LEVEL_CATEGORY);
        return specialCategory;
    }

    /**
     * 根据三级标签创建级联频道
     */
    public static Channel createCategoryChannel(Category category) {
        Channel channel = new Channel();
        // The code is "category" followed by the category id, so id 12 gives "category12", the
        // same prefix scheme as createSpecialCategoryChannel.
        channel.setCode(Convention.LEVEL_CATEGORY + category.getId());
        channel.setCurCategory(category);
        channel.setLevel(LEVEL_CATEGORY);
        return channel;
    }

    /**
     * 判断筛选是否是【热门】的key
     */
    public static boolean isFilterHot(String key) {
        return FILTER_HOT.equalsIgnoreCase(key);
    }

    /**
     * 判断信息流是折叠形式
     */
    public static boolean isFeedCollapse(String layout) {
        return FEED_LAYOUT_TIMELINE_COLLAPSE.equalsIgnoreCase(layout);
    }

    /**
     * 判断折叠类型，是否是自动加载更多
     */
    public static boolean isFeedCollapseAutoLoad(String layout) {
        return FEED_LAYOUT_TIMELINE_COLLAPSE_AUTO_LOAD.equalsIgnoreCase(layout);
    }
}
