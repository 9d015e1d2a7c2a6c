/*
 * Carries one tag's display data, counts, follow state and hierarchy (parent ID, path, category)
 * as a Serializable bean, with related tags nested as further TagInfo objects. Two methods turn it
 * into other types: toChannelTag keeps only ID and name, and createCardFeedConfig builds a feed
 * card configuration from the tag's FeedInfo, falling back to a default from TagHelper, and then
 * rewrites that FeedInfo's sources.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ShareInfo;
import com.brimemex.future.marble.moudle.allFuture.common.tag.TagHelper;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.uibean.CardFeedConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance also writes every non-transient reference field, so the
 * ShareInfo, ImageObject and FeedInfo values and the nested list contents must themselves be
 * serializable for writeObject to succeed.
 */
public class TagInfo implements Serializable {

    private ShareInfo shareInfo;
    private String bgColor;
    private ImageObject bgImage;
    private ImageObject cover;
    private String name;
    private String module;
    private long id;
    private long moduleId;
    private long commonTagId;
    private long focusNum;
    private long discussNum;
    private boolean regionType;
    private boolean teamOrNot;
    /**
     * Same type nested one entry at a time; this class sets no depth limit, and the setter stores
     * the given list itself rather than a copy.
     */
    private List<TagInfo> relatedCommonTag;
    private boolean hasFollowed;
    private int attentionType;
    private long parentId;
    private String path;
    private long categoryId;
    /**
     * When left null, createCardFeedConfig substitutes the TagHelper default instead.
     */
    private FeedInfo feeds;
    private String enName;
    private String abbreviation;
    private String otherName;
    private String action;
    private boolean showHistory;
    /**
     * The field carries the is prefix while the accessors are isOfficialChannel and
     * setOfficialChannel, so bean-based mappers see a property named officialChannel.
     */
    private boolean isOfficialChannel;

    public long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(long commonTagId) {
        this.commonTagId = commonTagId;
    }

    public ImageObject getCover() {
        return cover;
    }

    public void setCover(ImageObject cover) {
        this.cover = cover;
    }

    public long getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(long focusNum) {
        this.focusNum = focusNum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRegionType() {
        return regionType;
    }

    public void setRegionType(boolean regionType) {
        this.regionType = regionType;
    }

    public List<TagInfo> getRelatedCommonTag() {
        return relatedCommonTag;
    }

    public void setRelatedCommonTag(List<TagInfo> relatedCommonTag) {
        this.relatedCommonTag = relatedCommonTag;
    }

    public boolean isTeamOrNot() {
        return teamOrNot;
    }

    public void setTeamOrNot(boolean teamOrNot) {
        this.teamOrNot = teamOrNot;
    }

    public ImageObject getBgImage() {
        return bgImage;
    }

    public void setBgImage(ImageObject bgImage) {
        this.bgImage = bgImage;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public long getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(long discussNum) {
        this.discussNum = discussNum;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(int attentionType) {
        this.attentionType = attentionType;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Only id and name are passed on; every other field is dropped.
     */
    public ChannelTag toChannelTag() {
        return new ChannelTag(id, name);
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public FeedInfo getFeeds() {
        return feeds;
    }

    public void setFeeds(FeedInfo feeds) {
        this.feeds = feeds;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isShowHistory() {
        return showHistory;
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    public boolean isOfficialChannel() {
        return isOfficialChannel;
    }

    public void setOfficialChannel(boolean officialChannel) {
        isOfficialChannel = officialChannel;
    }

    /**
     * Repeated calls write the same source values each time, so calling it more than once leaves
     * the tag in the same state.
     */
    public CardFeedConfig createCardFeedConfig() {
        CardFeedConfig cardFeedConfig = new CardFeedConfig();
        // A null feeds gets a default FeedInfo from TagHelper; otherwise the tag's own FeedInfo
        // object is used, not a copy.
        cardFeedConfig.setFeedInfo(feeds == null ? TagHelper.INSTANCE.createDefault() : feeds);
        // Because the non-null case shares this.feeds, this write and the extend-source write
        // below also change the tag's stored FeedInfo, so after any call its source is this path.
        cardFeedConfig.getFeedInfo().setSource("/api/m/future/commonTag/v1/n/tag/feed");
        // A fresh one-element list per call, so separate configs never share the extend-source
        // list.
        List<String> sourceList = new ArrayList<>();
        sourceList.add("/api/m/future/commonTag/v1/n/tag/special/feed");
        cardFeedConfig.getFeedInfo().setExtendSources(sourceList);
        // Only showHistory passes through directly; no other tag field reaches the config.
        cardFeedConfig.setShowHistory(showHistory);
        return cardFeedConfig;
    }
}
