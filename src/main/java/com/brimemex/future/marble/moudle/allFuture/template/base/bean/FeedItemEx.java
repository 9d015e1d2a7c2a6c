/*
 * Serializable FeedItem with extra detail: a common tag list, editor items, ad codes, a creator
 * node, formatted time text and a site. It declares its own site field and overrides getSite and
 * setSite to use it, so site values set on an instance are stored here. The inherited site field
 * in FeedItem is never touched through these accessors.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeInfo;
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.EditorItem;
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo;

import java.io.Serializable;
import java.util.List;

public class FeedItemEx  extends FeedItem implements Serializable {

    private List<TagInfo> commonTagList;

    private List<EditorItem> detail;

    private List<String> adCode;

    private NodeInfo creator;

    /**
     * Stored as given; nothing here derives it from activityTime or the other time fields.
     */
    private String formatedTimeDesc;

    /**
     * Shadows the private site field in FeedItem, and only the overridden accessors below reach
     * it.
     */
    private Site site;

    public List<TagInfo> getCommonTagList() {
        return commonTagList;
    }

    public void setCommonTagList(List<TagInfo> commonTagList) {
        this.commonTagList = commonTagList;
    }

    public List<EditorItem> getDetail() {
        return detail;
    }

    public void setDetail(List<EditorItem> detail) {
        this.detail = detail;
    }

    public List<String> getAdCode() {
        return adCode;
    }

    public void setAdCode(List<String> adCode) {
        this.adCode = adCode;
    }

    public NodeInfo getCreator() {
        return creator;
    }

    public void setCreator(NodeInfo creator) {
        this.creator = creator;
    }

    public String getFormatedTimeDesc() {
        return formatedTimeDesc;
    }

    public void setFormatedTimeDesc(String formatedTimeDesc) {
        this.formatedTimeDesc = formatedTimeDesc;
    }

    @Override
    public Site getSite() {
        return site;
    }

    @Override
    public void setSite(Site site) {
        this.site = site;
    }
}
