/*
 * Serializable feed entry that is also a map node, holding display, timing, tag, remind, price,
 * contest and site properties that are set and read through accessors. Three methods hold logic:
 * getLocation parses the comma-separated gps string into a MapPoint or null, getUniqueId derives
 * the node key from the numeric id, and isHistory uses activityTime and the current clock to
 * decide whether the entry has ended. headerExtra, customText and relatedCommonTagIds start
 * non-null, other object fields start null and numbers start at zero. FeedItemEx extends this
 * class and keeps a site field of its own.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import com.brimemex.future.marble.AHcommon.map.bean.MapPoint;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.BoardIntro;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelBadge;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedMedia;
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Header;
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo;
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMapNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * getLocation and getUniqueId override AFMapNode members, which lets each entry serve as a map
 * node located by gps and keyed by id.
 */
public class FeedItem extends AFMapNode implements Serializable {
    private List<ChannelDataItem> customData;
    private ChannelBadge badge;
    private BoardIntro board;
    /**
     * Read by isHistory; when this is null, isHistory returns false.
     */
    private ActivityTimeInfo activityTime;
    /**
     * Starts as an empty string instead of null, so a fresh item needs no null check here.
     */
    private String headerExtra ="";
    private String title;
    private String summary;
    /**
     * Starts as an empty list that setCustomText may replace with any list, null included.
     */
    private List<String> customText = new ArrayList<>();
    private String action;
    private boolean hasVideo;

    private List<Region> region;


    /**
     * coverMedias and media are separate lists, both null until set.
     */
    private List<FeedMedia> coverMedias;
    private List<FeedMedia> media;

    /**
     * showPrice is a switch separate from price, which defaults to 0.0, so a zero price and a
     * hidden price are different states.
     */
    private boolean showPrice;
    private double price;

    private List<Tag> tags;
    /**
     * hasRemind and hasRemindRelated are independent flags, both false by default, and remindId
     * below defaults to 0.
     */
    private boolean hasRemind;
    private boolean hasRemindRelated;

    /**
     * Defaults to 0; getUniqueId turns it into the map node key.
     */
    private long id;
    private long relateId;
    private String channelCode;
    private boolean online;
    private long remindId;
    private String channelName;
    private String regionName;


    private List<Integer> timeCode;
    private long timeYearLong;
    /**
     * getLocation expects two numbers separated by a comma here; any other shape makes that method
     * return null.
     */
    private String gps;

    private Header header;


    /**
     * Stored as given, not counted from the size of media or coverMedias.
     */
    private int mediaNum;
    private String scoreText;

    private String enName;

    /**
     * Same name and type as the list on Channel; null until set.
     */
    private List<Integer> defaultRemindTimes;

    private List<String> actorNames;

    private String groupName;
    private String commonTagName;

    private String commonTagAction;
    private String ageDesc;
    private String bgColor;
    private List<H5BridgeOutPageItem> broadcasts;
    private String cellType;
    private String position;
    private String classDesc;
    private String headerTitle;

    private List<H5BridgeOutPageItem> salePlatforms;
    private String specialIntro;
    private String address;

    private String templateChannelCode;
    private long firstLaunchTag;

    /**
     * commonTagIds stays null until set, while relatedCommonTagIds starts as an empty list, so
     * code reading the first must allow for null.
     */
    private List<Long> commonTagIds;
    private List<Long> relatedCommonTagIds = new ArrayList<>();

    private List<TagInfo> relatedCommonTag;

    private List<Brand> brands;

    private String competitionDesc;
    private String contestPhase;
    private String contestRule;
    private String contestType;
    private List<SimpleFeedItem> simpleRelatedList;
    /**
     * Stored as given, not computed from site or simpleRelatedList.
     */
    private int siteUpcomingNum;
    /**
     * FeedItemEx declares its own site field and overrides getSite and setSite, so on a FeedItemEx
     * those accessors never reach this field.
     */
    private Site site;
    private String intro;
    private String openingHours;
    private String linkButtonName;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCellType() {
        return cellType;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public ActivityTimeInfo getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(ActivityTimeInfo activityTime) {
        this.activityTime = activityTime;
    }

    public String getHeaderExtra() {
        return headerExtra;
    }

    public void setHeaderExtra(String headerExtra) {
        this.headerExtra = headerExtra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the list held in the field itself, so items a caller adds to it change this entry.
     */
    public List<String> getCustomText() {
        return customText;
    }

    public List<Region> getRegion() {
        return region;
    }

    public void setRegion(List<Region> region) {
        this.region = region;
    }

    public void setCustomText(List<String> customText) {
        this.customText = customText;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ChannelBadge getBadge() {
        return badge;
    }

    public void setBadge(ChannelBadge badge) {
        this.badge = badge;
    }

    public BoardIntro getBoard() {
        return board;
    }

    public void setBoard(BoardIntro board) {
        this.board = board;
    }

    public List<FeedMedia> getCoverMedias() {
        return coverMedias;
    }

    public void setCoverMedias(List<FeedMedia> coverMedias) {
        this.coverMedias = coverMedias;
    }

    public List<ChannelDataItem> getCustomData() {
        return customData;
    }

    public void setCustomData(List<ChannelDataItem> customData) {
        this.customData = customData;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }


    public boolean isHasRemind() {
        return hasRemind;
    }

    public void setHasRemind(boolean hasRemind) {
        this.hasRemind = hasRemind;
    }

    public boolean isHasRemindRelated() {
        return hasRemindRelated;
    }

    public void setHasRemindRelated(boolean hasRemindRelated) {
        this.hasRemindRelated = hasRemindRelated;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRelateId() {
        return relateId;
    }

    public void setRelateId(long relateId) {
        this.relateId = relateId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public long getRemindId() {
        return remindId;
    }

    public void setRemindId(long remindId) {
        this.remindId = remindId;
    }

    public List<Integer> getTimeCode() {
        return timeCode;
    }

    public void setTimeCode(List<Integer> timeCode) {
        this.timeCode = timeCode;
    }

    public long getTimeYearLong() {
        return timeYearLong;
    }

    public void setTimeYearLong(long timeYearLong) {
        this.timeYearLong = timeYearLong;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    /**
     * Splits and parses on every call, with no caching. The second part becomes the first MapPoint
     * argument and the first part the second, so "10.5,20.25" builds MapPoint(20.25, 10.5). Parts
     * beyond the second are ignored, and Double.parseDouble trims surrounding whitespace. A null
     * gps (NullPointerException), a single part such as "10.5" (ArrayIndexOutOfBoundsException) or
     * a non-numeric part (NumberFormatException) is caught by the broad catch and yields null.
     */
    @Override
    public MapPoint getLocation() {
        try {
            String[] ss = gps.split(",");
            return new MapPoint(Double.parseDouble(ss[1]), Double.parseDouble(ss[0]));
        } catch (Exception e) {
            return null;
        }
    }

    public List<H5BridgeOutPageItem> getSalePlatforms() {
        return salePlatforms;
    }

    public void setSalePlatforms(List<H5BridgeOutPageItem> salePlatforms) {
        this.salePlatforms = salePlatforms;
    }

    /**
     * Returns the decimal text of id, so an id of 42 gives "42", and every item whose id was never
     * set reports "0".
     */
    @Override
    public String getUniqueId() {
        return String.valueOf(id);
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public int getMediaNum() {
        return mediaNum;
    }

    public void setMediaNum(int mediaNum) {
        this.mediaNum = mediaNum;
    }

    public String getScoreText() {
        return scoreText;
    }

    public void setScoreText(String scoreText) {
        this.scoreText = scoreText;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public List<Long> getCommonTagIds() {
        return commonTagIds;
    }

    public void setCommonTagIds(List<Long> commonTagIds) {
        this.commonTagIds = commonTagIds;
    }

    public List<Long> getRelatedCommonTagIds() {
        return relatedCommonTagIds;
    }

    public void setRelatedCommonTagIds(List<Long> relatedCommonTagIds) {
        this.relatedCommonTagIds = relatedCommonTagIds;
    }

    public List<Integer> getDefaultRemindTimes() {
        return defaultRemindTimes;
    }

    public void setDefaultRemindTimes(List<Integer> defaultRemindTimes) {
        this.defaultRemindTimes = defaultRemindTimes;
    }

    public List<String> getActorNames() {
        return actorNames;
    }

    public void setActorNames(List<String> actorNames) {
        this.actorNames = actorNames;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCommonTagName() {
        return commonTagName;
    }

    public void setCommonTagName(String commonTagName) {
        this.commonTagName = commonTagName;
    }

    public String getCommonTagAction() {
        return commonTagAction;
    }

    public void setCommonTagAction(String commonTagAction) {
        this.commonTagAction = commonTagAction;
    }

    public String getAgeDesc() {
        return ageDesc;
    }

    public void setAgeDesc(String ageDesc) {
        this.ageDesc = ageDesc;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public List<H5BridgeOutPageItem> getBroadcasts() {
        return broadcasts;
    }

    public void setBroadcasts(List<H5BridgeOutPageItem> broadcasts) {
        this.broadcasts = broadcasts;
    }

    public String getClassDesc() {
        return classDesc;
    }

    public void setClassDesc(String classDesc) {
        this.classDesc = classDesc;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public List<FeedMedia> getMedia() {
        return media;
    }

    public void setMedia(List<FeedMedia> media) {
        this.media = media;
    }


    public String getSpecialIntro() {
        return specialIntro;
    }

    public void setSpecialIntro(String specialIntro) {
        this.specialIntro = specialIntro;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTemplateChannelCode() {
        return templateChannelCode;
    }

    public void setTemplateChannelCode(String templateChannelCode) {
        this.templateChannelCode = templateChannelCode;
    }

    public long getFirstLaunchTag() {
        return firstLaunchTag;
    }

    public void setFirstLaunchTag(long firstLaunchTag) {
        this.firstLaunchTag = firstLaunchTag;
    }

    public List<TagInfo> getRelatedCommonTag() {
        return relatedCommonTag;
    }

    public void setRelatedCommonTag(List<TagInfo> relatedCommonTag) {
        this.relatedCommonTag = relatedCommonTag;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public String getCompetitionDesc() {
        return competitionDesc;
    }

    public void setCompetitionDesc(String competitionDesc) {
        this.competitionDesc = competitionDesc;
    }

    public String getContestPhase() {
        return contestPhase;
    }

    public void setContestPhase(String contestPhase) {
        this.contestPhase = contestPhase;
    }

    public String getContestRule() {
        return contestRule;
    }

    public void setContestRule(String contestRule) {
        this.contestRule = contestRule;
    }

    public String getContestType() {
        return contestType;
    }

    public void setContestType(String contestType) {
        this.contestType = contestType;
    }

    public List<SimpleFeedItem> getSimpleRelatedList() {
        return simpleRelatedList;
    }

    public void setSimpleRelatedList(List<SimpleFeedItem> simpleRelatedList) {
        this.simpleRelatedList = simpleRelatedList;
    }

    public int getSiteUpcomingNum() {
        return siteUpcomingNum;
    }

    public void setSiteUpcomingNum(int siteUpcomingNum) {
        this.siteUpcomingNum = siteUpcomingNum;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public String getLinkButtonName() {
        return linkButtonName;
    }

    public void setLinkButtonName(String linkButtonName) {
        this.linkButtonName = linkButtonName;
    }

    /**
     * True only when all three tests pass, checked left to right: activityTime exists, its
     * accuracy is not "YEAR_LONG", and its end time in milliseconds is before the current clock.
     * The null test comes first so the later calls never run on null. With an end of 1000 ms and a
     * clock of 2000 ms the result is true, and an end equal to the clock gives false. The same
     * item can turn from false to true as time passes.
     */
    public boolean isHistory(){
      return   activityTime != null && !activityTime.isAccuracy("YEAR_LONG") && activityTime.getEndTimeMillis() < System.currentTimeMillis();

    }
}
