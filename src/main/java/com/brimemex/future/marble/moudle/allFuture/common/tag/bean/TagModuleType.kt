package com.brimemex.future.marble.moudle.allFuture.common.tag.bean

//时代
const val MODULE_NORMAL = "NORMAL"
//赛事
const val MODULE_COMPETITION = "COMPETITION"
//品牌
const val MODULE_BRAND = "BRAND"
//国家 地区
const val MODULE_REGION = "REGION"
//频道
const val MODULE_CHANNEL = "CHANNEL"
//场馆
const val MODULE_SITE = "SITE"
//城市
const val MODULE_CITY_AREA = "CITY_AREA"
//机构
const val MODULE_ORGANIZATION = "ORGANIZATION"
//人物
const val MODULE_FIGURE = "FIGURE"
