/*
 * Defines the string keys of the feed detail templates, two checks that classify such a key, and
 * the constant API paths and tab names used by the feed screens. checkFeedDetailTemplate accepts a
 * key only when it exactly equals one of the template constants. usePaddingTop picks out six of
 * those same keys. The path and tab constants below carry no logic of their own, and each screen
 * that has a star-chasing mode gets a paired special path.
 */
package com.brimemex.future.marble.moudle.allFuture.template

/**
 * @desc  模版版本定义
 */
const val FEED_DETAIL_TEMPLATE_CONCERT = "concert"
/**
 * Keys are compared with ==, so matching is exact and case-sensitive: "Concert" or " concert" is
 * not a recognised template.
 */
const val FEED_DETAIL_TEMPLATE_FESTIVAL = "festival"
const val FEED_DETAIL_TEMPLATE_GAME = "game"
const val FEED_DETAIL_TEMPLATE_VARIETY = "variety"
const val FEED_DETAIL_TEMPLATE_AWARD = "award"
const val FEED_DETAIL_TEMPLATE_FOLKWAYS = "folkways"
const val FEED_DETAIL_TEMPLATE_ONLINE_COURSE = "onlineCourse"
const val FEED_DETAIL_TEMPLATE_WONDER = "wonder"
const val FEED_DETAIL_TEMPLATE_PARENT_CHILD = "parentChild"
const val FEED_DETAIL_TEMPLATE_LIVE_SHOW = "liveShow"
const val FEED_DETAIL_TEMPLATE_E_COMMERCE = "eCommerce"
const val FEED_DETAIL_TEMPLATE_TELEPLAY = "teleplay"
const val FEED_DETAIL_TEMPLATE_CARTOON = "cartoon"
const val FEED_DETAIL_TEMPLATE_MUSIC_FESTIVAL = "musicFestival"
const val FEED_DETAIL_TEMPLATE_ART_EXHIBITION = "artExhibition"
const val FEED_DETAIL_TEMPLATE_STAR_CALENDAR = "starCalendar"
const val FEED_DETAIL_TEMPLATE_E_SPORT = "eSport"
const val FEED_DETAIL_TEMPLATE_BASKETBALL = "basketball"
/**
 * A new template constant is not treated as supported until it is also added to the chain in
 * checkFeedDetailTemplate.
 */
const val FEED_DETAIL_TEMPLATE_FOOTBALL = "football"

/**
 * @desc  当前支持的详情版本
 */
fun checkFeedDetailTemplate(template: String?): Boolean {
    // The null test comes first, so a null key returns false. Otherwise the result is true only
    // for one of the nineteen template keys above: "eSport" gives true and "esport" gives false.
    return template != null &&
            (FEED_DETAIL_TEMPLATE_CONCERT == template
                    || FEED_DETAIL_TEMPLATE_FESTIVAL == template
                    || FEED_DETAIL_TEMPLATE_GAME == template
                    || FEED_DETAIL_TEMPLATE_VARIETY == template
                    || FEED_DETAIL_TEMPLATE_AWARD == template
                    || FEED_DETAIL_TEMPLATE_FOLKWAYS == template
                    || FEED_DETAIL_TEMPLATE_WONDER == template
                    || FEED_DETAIL_TEMPLATE_PARENT_CHILD == template
                    || FEED_DETAIL_TEMPLATE_LIVE_SHOW == template
                    || FEED_DETAIL_TEMPLATE_E_COMMERCE == template
                    || FEED_DETAIL_TEMPLATE_ONLINE_COURSE == template
                    || FEED_DETAIL_TEMPLATE_TELEPLAY == template
                    || FEED_DETAIL_TEMPLATE_CARTOON == template
                    || FEED_DETAIL_TEMPLATE_MUSIC_FESTIVAL == template
                    || FEED_DETAIL_TEMPLATE_ART_EXHIBITION == template
                    || FEED_DETAIL_TEMPLATE_STAR_CALENDAR == template
                    || FEED_DETAIL_TEMPLATE_E_SPORT == template
                    || FEED_DETAIL_TEMPLATE_BASKETBALL == template
                    || FEED_DETAIL_TEMPLATE_FOOTBALL == template)
}

/**
 * @desc  是否添加顶部间距
 */
fun usePaddingTop(template: String?): Boolean {
    // With the constant on the left, a null key simply compares unequal and yields false, so no
    // separate null check is needed. Every key listed here also passes checkFeedDetailTemplate:
    // "wonder" gives true and "concert" gives false.
    return FEED_DETAIL_TEMPLATE_GAME == template ||
            FEED_DETAIL_TEMPLATE_PARENT_CHILD == template ||
            FEED_DETAIL_TEMPLATE_ONLINE_COURSE == template ||
            FEED_DETAIL_TEMPLATE_FOLKWAYS == template ||
            FEED_DETAIL_TEMPLATE_E_COMMERCE == template ||
            FEED_DETAIL_TEMPLATE_WONDER == template
}

/**
 * @desc  时间线默认色值
 */
const val DEFAULT_FEED_TIMELINE_COLOR = "#22C09F"

/**
 * @desc 首页 画板  列表数据源
 */
const val DEFAULT_FEED_SOURCE = "/api/m/future/v5/n/feed"

/**
 * @desc  首页画板追星模式数据源
 */
const val DEFAULT_FEED_SPECIAL_SOURCE = "/api/m/future/v3/n/specialFeed"


/**
 * @desc 首页 推荐tab
 */
const val HOME_RECOMMEND_FEED_FRAGMENT_NAME = "recommend_tab"
/**
 * @desc 首页 推荐tab 非追星模式 列表数据源
 */
const val DEFAULT_HOME_FEED_RECOMMEND_SOURCE = "/api/m/future/recommend/v3/n/feed"

/**
 * @desc  首页推荐tab 追星模式数据源
 */
const val DEFAULT_HOME_FEED_RECOMMEND_SPECIAL_SOURCE = "/api/m/future/recommend/v1/n/specialFeed"

/**
 * @desc  首页 追踪更新tab
 */
const val HOME_FOLLOW_FEED_FRAGMENT_NAME = "follow_tab"

/**
 * @desc  首页 追踪更新tab数据源
 */
const val DEFAULT_HOME_FEED_FOLLOW_SOURCE = "/api/m/future/focus/v3/n/feed"

/**
 * @desc  首页 点播 tab
 */
const val HOME_VIDEO_FEED_FRAGMENT_NAME = "video_tab"

/**
 * @desc  首页 点播 数据源
 */
const val DEFAULT_HOME_VIDEO_FEED_SOURCE = "/api/m/future/recommend/v1/n/video/feed"

/**
 * @desc  首页 官榜 tab
 */
const val HOME_BOARD_FRAGMENT_NAME = "wholelist_tab"

/**
 * @desc  首页 全场景 tab
 */
const val HOME_WHOLE_SCENE_FRAGMENT_NAME = "allthing_tab"

/**
 * @desc 节点页面 列表数据源
 */
const val DEFAULT_NODE_FEED_SOURCE = "/api/m/future/commonTag/v1/n/tag/feed"

/**
 * @desc 节点页面 追星模式 列表数据源
 */
const val DEFAULT_NODE_FEED_SPECIAL_SOURCE = "/api/m/future/commonTag/v1/n/tag/special/feed"
