/*
 * A Serializable filter that holds a field name, a title, a checked position, a banner flag, a
 * list of options, child filters of the same type and a list of tags. Because nestedFilters holds
 * Filters, one object can form a tree of any depth, and serializing it writes the whole tree. The
 * checks and selection logic live outside this class: it only stores values.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.TemplateTagFilterItem;

import java.io.Serializable;
import java.util.List;

public class Filter implements Serializable {
    private String field;
    private String title;
    /**
     * A primitive int that reads 0 when not set. Nothing here keeps it within the size of options.
     */
    private int checkedPos;
    private boolean showBanner;
    private List<FilterOption> options;
    /**
     * Each child is a full Filter with its own options and children. Null at any level ends that
     * branch.
     */
    private List<Filter> nestedFilters;
    /**
     * Serializing a Filter throws NotSerializableException if any element of these lists is not
     * Serializable.
     */
    private List<TemplateTagFilterItem> tags;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCheckedPos() {
        return checkedPos;
    }

    public void setCheckedPos(int checkedPos) {
        this.checkedPos = checkedPos;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public List<FilterOption> getOptions() {
        return options;
    }

    public void setOptions(List<FilterOption> options) {
        this.options = options;
    }

    public List<Filter> getNestedFilters() {
        return nestedFilters;
    }

    public void setNestedFilters(List<Filter> nestedFilters) {
        this.nestedFilters = nestedFilters;
    }

    public List<TemplateTagFilterItem> getTags() {
        return tags;
    }

    public void setTags(List<TemplateTagFilterItem> tags) {
        this.tags = tags;
    }

}
