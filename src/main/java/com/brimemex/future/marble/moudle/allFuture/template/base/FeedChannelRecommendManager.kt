/*
 * Decides whether and in what order to show channel recommendation categories in the feed. It
 * persists three values through Settings: per-day display records, checked channel ids and a
 * rotation counter. getRecommendCategories is the entry point. It first calls needShowRecord,
 * which can suppress the display after two unchecked days and otherwise records today, advancing
 * curId on a new day. It then picks a category list by sex and role, rotates it by curId and marks
 * channels whose ids are in checkedIds, while checkId feeds user selections back into that state.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base

import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.main.setting.Settings
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.LocalFeedRecommendRecord

object FeedChannelRecommendManager {
  /**
   * One-based start position for rotating the category list, where 0 or less means no rotation;
   * the 0 here is replaced in init by the stored value, since init runs after these initializers
   * in declaration order.
   */
  var curId=0
  /**
   * Daily display records, oldest first; a missing or empty stored string gives a fresh list, and
   * needShowRecord keeps only the two newest after each append, which is all twoDaysUnCheck reads.
   */
  var recordList:MutableList<LocalFeedRecommendRecord> = if(Settings.getLocalFeedRecommendRecords().isNullOrEmpty()) mutableListOf() else JSON.parseArray(Settings.getLocalFeedRecommendRecords(),LocalFeedRecommendRecord::class.java)
  /**
   * Ids of channels the user selected; checkId never adds a duplicate, and getRecommendCategories
   * uses these ids to set the checked flag on shown channels.
   */
  var checkedIds = if(Settings.getLocalFeedCheckedIds().isNullOrEmpty()) mutableListOf<Long>() else JSON.parseArray(Settings.getLocalFeedCheckedIds(),Long::class.java)
  var hide15:Boolean = Settings.getLocalFeedRecommend15days()
  init {
    curId = Settings.getLocalFeedRecommendId()
  }
  /**
   * Each category pairs a title with six channels identified by numeric ids, the same ids stored
   * in checkedIds; these objects are shared by every call, so index and checked values set on them
   * persist between calls.
   */
  private val CATEGORY_SPORT = FeedChannelRecommendCategory("体育赛事来这看",
    listOf(
      FeedChannelRecommend("欧冠",157996),
      FeedChannelRecommend("NBA",157986),
      FeedChannelRecommend("英超",157992),
      FeedChannelRecommend("西甲",157991),
      FeedChannelRecommend("马拉松",275097),
      FeedChannelRecommend("格斗赛事",229215)
    )
  )
  private val CATEGORY_CARTOON = FeedChannelRecommendCategory("追番逛展入周边，同好一键get",
    listOf(
      FeedChannelRecommend("一月新番",227224),
      FeedChannelRecommend("国漫",260002),
      FeedChannelRecommend("漫展活动",216885),
      FeedChannelRecommend("广播剧",227139),
      FeedChannelRecommend("手办模玩",227134),
      FeedChannelRecommend("冒险热血动漫",233567)
    )
  )
  private val CATEGORY_ESPORT =FeedChannelRecommendCategory("解锁最热电竞赛事",
    listOf(
      FeedChannelRecommend("英雄联盟",259012),
      FeedChannelRecommend("王者荣耀",259011),
      FeedChannelRecommend("绝地求生",260018),
      FeedChannelRecommend("JJ斗地主",262039),
      FeedChannelRecommend("LPL",158008),
      FeedChannelRecommend("KPL",158012)
    )
  )
  private val CATEGORY_VIDEO_GAME = FeedChannelRecommendCategory("争做头号玩家",
    listOf(
      FeedChannelRecommend("手游",217773),
      FeedChannelRecommend("限时折扣游戏",236019),
      FeedChannelRecommend("PC游戏",217774),
      FeedChannelRecommend("PS5游戏",232183),
      FeedChannelRecommend("角色扮演类游戏",217794),
      FeedChannelRecommend("年度游戏大作",262007)
    )
  )
  private val CATEGORY_STAR_CALENDAR =FeedChannelRecommendCategory("一站式追星助手",
    listOf(
      FeedChannelRecommend("明星日历",425088),
      FeedChannelRecommend("明星行程",317268),
      FeedChannelRecommend("明星周边",425018),
      FeedChannelRecommend("粉丝活动",425020),
      FeedChannelRecommend("粉丝应援",422587),
      FeedChannelRecommend("明星路演",240008)
    )
  )
  private val CATEGORY_ESHOPPING = FeedChannelRecommendCategory("最全剁手省钱指南",
    listOf(
      FeedChannelRecommend("食品酒饮",381071),
      FeedChannelRecommend("服饰美妆",437091),
      FeedChannelRecommend("亲子好物折扣",233618),
      FeedChannelRecommend("家居家装",356130),
      FeedChannelRecommend("数码产品",438003),
      FeedChannelRecommend("海淘",484002)
    )
  )
  private val CATEGORY_LOCAL_SHOPPING = FeedChannelRecommendCategory("你周边的薅羊毛攻略",
    listOf(
      FeedChannelRecommend("店庆大促",438009),
      FeedChannelRecommend("商超折扣",438010),
      FeedChannelRecommend("吃喝省钱",439002),
      FeedChannelRecommend("文娱生活福利",439004),
      FeedChannelRecommend("刷卡优惠",439009),
      FeedChannelRecommend("特卖会",484003)
    )
  )
  private val CATEGORY_OUTDOOR =FeedChannelRecommendCategory("运动户外",
    listOf(
      FeedChannelRecommend("跑步活动",358146),
      FeedChannelRecommend("球类运动",473249),
      FeedChannelRecommend("室内运动",392004),
      FeedChannelRecommend("户外运动",465330),
      FeedChannelRecommend("冰雪运动",474264),
      FeedChannelRecommend("运动健身",473303)
    )
  )
  private val CATEGORY_FINANCE = FeedChannelRecommendCategory("帮你精准把握未来方向",
    listOf(
      FeedChannelRecommend("峰会沙龙",466122),
      FeedChannelRecommend("商业课程",466123),
      FeedChannelRecommend("未来趋势",466349),
      FeedChannelRecommend("就业风向",465146),
      FeedChannelRecommend("重大事件",466121),
      FeedChannelRecommend("行业报告",493017)
    )
  )
  private val CATEGORY_VARIETY_SHOW = FeedChannelRecommendCategory("追综狂必看",
    listOf(
      FeedChannelRecommend("王牌综艺",251003),
      FeedChannelRecommend("搞笑下饭综艺",229124),
      FeedChannelRecommend("选秀团综",227212),
      FeedChannelRecommend("婚恋观察综艺",229128),
      FeedChannelRecommend("综艺观众招募",227157),
      FeedChannelRecommend("潮流文化综艺",227179)
    )
  )
  private val CATEGORY_TV_DRAMA =FeedChannelRecommendCategory("剧荒看这里",
    listOf(
      FeedChannelRecommend("高分剧",261008),
      FeedChannelRecommend("待播好剧",237053),
      FeedChannelRecommend("甜宠虐恋",305020),
      FeedChannelRecommend("大IP电视",261007),
      FeedChannelRecommend("古装武侠",237055),
      FeedChannelRecommend("日韩热门",237003)
    )
  )
  private val CATEGORY_DOCUMENTARY = FeedChannelRecommendCategory("拯救纪录片荒",
    listOf(
      FeedChannelRecommend("美食纪录片",234592),
      FeedChannelRecommend("历史人文纪录片",236007),
      FeedChannelRecommend("纪实访谈纪录片",236051),
      FeedChannelRecommend("BBC纪录片",256002),
      FeedChannelRecommend("CCTV纪录片",256003),
      FeedChannelRecommend("国家地理纪录片",259002)
    )
  )
  private val CATEGORY_FOOD_CALENDAR = FeedChannelRecommendCategory("整个世界都是你的菜",
    listOf(
      FeedChannelRecommend("特色小吃",465170),
      FeedChannelRecommend("应季海鲜",465168),
      FeedChannelRecommend("地道风味",465169),
      FeedChannelRecommend("时令果蔬",465167),
      FeedChannelRecommend("美味尝鲜季",490004),
      FeedChannelRecommend("最佳赏味期",490002)
    )
  )
  private val CATEGORY_MOOC = FeedChannelRecommendCategory("线上学习来这里",
    listOf(
      FeedChannelRecommend("IT互联网课程",274118),
      FeedChannelRecommend("设计课程",284037),
      FeedChannelRecommend("语言学习课程",284140),
      FeedChannelRecommend("生活兴趣课程",284187),
      FeedChannelRecommend("职场成长课程",284077),
      FeedChannelRecommend("投资理财课程",284224)
    )
  )

  /**
   * Only moves curId forward and persists it; e.g. with curId 4, addCurId(2) changes nothing,
   * while addCurId(6) stores 6.
   */
  fun addCurId(categoryId:Int){
    if(curId<categoryId){
      curId=categoryId
      Settings.setLocalFeedRecommendId(curId)
    }
  }
  fun checkId(id:Long,checked:Boolean){
    // The contains guards make repeated calls with the same id and flag no-ops.
    if(checked&&!checkedIds.contains(id)) checkedIds.add(id)
    if(!checked&&checkedIds.contains(id)) checkedIds.remove(id)
    // Any toggle, including unchecking, marks the newest record as checked, which makes
    // twoDaysUnCheck false and lifts the suppression in needShowRecord.
    if(recordList.size>0)recordList[recordList.size-1].isChecked = true
    Settings.setLocalFeedCheckedIds(JSON.toJSONString(checkedIds))
  }
  private fun needShowRecord(date:String):Boolean{
    // When the two newest records are both unchecked, nothing is shown while the newest is at most
    // 15 days old; this also applies to later calls on the same day the second unchecked record
    // was added, since its distance is 0.
    if(twoDaysUnCheck()){
      if (TimeUtils.distanceToToday(recordList[recordList.size-1].date)<=15){
        return false
      }
    }
    // An existing record for the date means the day was already counted, so curId is not advanced
    // again and the list is still shown.
    var hasThisDay = false
    for (record in recordList){
      if(record.date == date){
        hasThisDay = true
        break
      }
    }
    if(!hasThisDay){
      recordList.add(LocalFeedRecommendRecord().apply {
        this.date = date
        this.isChecked = false
      })
      // Each newly recorded day advances the rotation by one category.
      curId++

      if(recordList.size>2){
        // Trims to the two newest; e.g. after a lapse, [A, B] plus a new unchecked C becomes [B,
        // C], so if B was unchecked the next call suppresses again.
        recordList.removeAt(0)
      }
      // Both values are written only when a new day is added.
      Settings.setLocalFeedRecommendRecords(JSON.toJSONString(recordList))
      Settings.setLocalFeedRecommendId(curId)
    }
    return true
  }

  // true when both of the last two records are unchecked
  private fun twoDaysUnCheck():Boolean{
    if(recordList.size<2){
      return false
    }
    // Walks from newest to second newest: a checked record at either position returns false at
    // once, an unchecked newest moves on, and an unchecked second newest returns true; e.g.
    // [checked, unchecked] returns false on the second step.
    for (i in (recordList.size-1) downTo recordList.size-2){
      if(!recordList[i].isChecked){
        if(i==(recordList.size-2)){
          return true
        }
      }
      else{
        return false
      }
    }
    return true
  }
  /**
   * sex and role are concatenated as given, so only the exact upper-case pairs below match; any
   * other pair yields an empty list whatever curId holds.
   */
  fun getRecommendCategories(sex:String ,role:String):List<FeedChannelRecommendCategory>{
    val date = TimeUtils.getDateOfToday()
    // Must run before the rotation because it may advance curId for a new day, which shifts
    // today's starting category.
    if(!needShowRecord(date)){
      return listOf()
    }
    val chosenList:List<FeedChannelRecommendCategory> =when(sex+role){
      "MALEWORKER" -> listOf(
        CATEGORY_SPORT,
        CATEGORY_ESPORT,
        CATEGORY_OUTDOOR,
        CATEGORY_ESHOPPING,
        CATEGORY_LOCAL_SHOPPING,
        CATEGORY_MOOC,
        CATEGORY_VIDEO_GAME,
        CATEGORY_DOCUMENTARY,
        CATEGORY_FOOD_CALENDAR,
        CATEGORY_FINANCE)
      "MALESTUDENT"-> listOf(
        CATEGORY_SPORT,
        CATEGORY_ESPORT,
        CATEGORY_OUTDOOR,
        CATEGORY_VIDEO_GAME,
        CATEGORY_ESHOPPING,
        CATEGORY_LOCAL_SHOPPING,
        CATEGORY_FINANCE,
        CATEGORY_MOOC,
        CATEGORY_FOOD_CALENDAR)
      "MALEPARENT"-> listOf(CATEGORY_SPORT,
        CATEGORY_ESPORT,
        CATEGORY_OUTDOOR,
        CATEGORY_VARIETY_SHOW,
        CATEGORY_ESHOPPING,
        CATEGORY_LOCAL_SHOPPING,
        CATEGORY_DOCUMENTARY,
        CATEGORY_FINANCE,
        CATEGORY_VIDEO_GAME,
        CATEGORY_FOOD_CALENDAR,
        CATEGORY_MOOC)

      "FEMALEWORKER"-> listOf(
        CATEGORY_CARTOON,
        CATEGORY_ESPORT,
        CATEGORY_STAR_CALENDAR,
        CATEGORY_SPORT,
        CATEGORY_OUTDOOR,
        CATEGORY_MOOC,
        CATEGORY_FINANCE,
        CATEGORY_DOCUMENTARY)
      "FEMALESTUDENT"-> listOf(
        CATEGORY_ESPORT,
        CATEGORY_STAR_CALENDAR,
        CATEGORY_MOOC,
        CATEGORY_DOCUMENTARY,
        CATEGORY_SPORT,
        CATEGORY_OUTDOOR,
        CATEGORY_FINANCE)
      "FEMALEPARENT"-> listOf(
        CATEGORY_CARTOON,
        CATEGORY_ESPORT,
        CATEGORY_STAR_CALENDAR,
        CATEGORY_VARIETY_SHOW,
        CATEGORY_SPORT,
        CATEGORY_OUTDOOR,
        CATEGORY_DOCUMENTARY,
        CATEGORY_FINANCE,
        CATEGORY_VIDEO_GAME,
        CATEGORY_MOOC)
      else -> {
        listOf()
      }
    }
    // Used only for its side effect of numbering each category by its position in the unrotated
    // list; the mapped result is discarded.
    chosenList.mapIndexed { index, feedChannelRecommendCategory -> feedChannelRecommendCategory.index = index }
    // Returned unrotated, and the checked flags below are not applied on this path.
    if(curId<=0){
      return chosenList
    }
    else if(curId>chosenList.size){
      return listOf()
    }
    else{
      // rotate the list so that it starts at the current category
      val showList = mutableListOf<FeedChannelRecommendCategory>()
      // E.g. with 10 categories and curId 3, entries 3 to 10 come first, then 1 and 2; curId 1
      // leaves the order unchanged.
      showList.addAll(chosenList.subList(curId-1,chosenList.size))
      showList.addAll(chosenList.subList(0,curId-1))
      showList.map {
        it.apply {
          // Flags are only set to true, never cleared, and stay on the shared channel objects for
          // later calls.
          channels.mapIndexed { _, feedChannelRecommend ->
            if(checkedIds.contains(feedChannelRecommend.id)){
              feedChannelRecommend.checked = true
            }
          }
        }
      }
      return showList
    }

  }
}
