/*
 * Holds the view-type ids used by the community feed lists and the relative API paths their feeds
 * are requested from.
 */
package com.brimemex.future.marble.moudle.allFuture.community.constant

const val RECOMMEND_HEAD_VIEW_TYPE = 0
const val GUESS_VIEW_TYPE = 1

//content
const val VERTICAL_VIDEO_VIEW_TYPE = 6
/**
 * The ids run from 0 to 11 without repeats but are not declared in numeric order, so each maps to
 * exactly one row kind.
 */
const val MULTI_IMAGE_VIEW_TYPE = 2
const val IMAGE_VIEW_TYPE = 3
const val VERTICAL_IMAGE_VIEW_TYPE = 4
const val VIDEO_VIEW_TYPE = 5
/**
 * 打标的内容
 */
const val CONTENT_VIEW_TYPE = 7
/**
 * 打标内容的头部
 */
const val CIRCLE_HEAD_VIEW_TYPE = 8

const val VOTE_VIEW_TYPE = 9
const val EMPTY_VIEW_TYPE = 10

const val POSTER_VIEW_TYPE = 11
//  url常量
const val RECOMMEND_URL = "api/m/future/social/recommend/v1/n/feed"
const val EXPERT_URL = "api/m/future/social/expert/v1/n/feed"
const val CIRCLE_URL = "api/m/future/social/circle/v1/n/feed"

const val CIRCLE_RECOMMEND_URL = "api/m/future/social/circle/v1/n/recommend/feed"

//  所有猜测，我的猜测
const val ALL_GUESS_URL = "api/m/future/social/guess/v1/n/feed"
/**
 * Differs from ALL_GUESS_URL only by the extra my segment before feed.
 */
const val MY_GUESS_URL = "api/m/future/social/guess/v1/n/my/feed"
