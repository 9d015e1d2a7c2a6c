/*
 * Keeps data that several fragments in one Activity need to share: the current template info, a
 * template manager, a filter helper, two tag adapters and preset values for tab, tag, age and
 * school class. Presets for age and school class are also pushed into the filter helper when one
 * is already set, so setFilterHelper must be called first for them to reach it. Sharers are
 * tracked only through weak references, registered and removed by identity.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel;

import androidx.lifecycle.ViewModel;

import com.brimemex.future.marble.moudle.allFuture.common.adapter.ChannelTagListAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.FilterHelper;
import com.brimemex.future.marble.moudle.allFuture.template.base.ITemplateManager;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;
import com.brimemex.future.marble.moudle.allFuture.template.v2.CategoryTagAdapter;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 如果存在多个fragment续在一个Activity中，而每个fragment的数据模型不同，模板管理使用不同的模板类。
 * 在此添加数据共享处，增加管理共享的模板，供多个分享者获取
 */
public class SharedViewModel<T, M> extends ViewModel {

    // 共享的数据，模板模块使用时，通常为频道或者标签（筛选信息）
    private M sharedTemplateInfo;

    // 共享的模板管理类
    private ITemplateManager<T, M> templateManager;
    // 声明共享数据的使用者，tag之间的数据共享标记。
    List<WeakReference<T>> sharers = new LinkedList<>();

    // FilterHelper的引用
    private FilterHelper filterHelper;

    // 单选筛选项的adapter, 二级频道筛选标签adapter使用, 二级频道标签筛选和单选标签使用
    private ChannelTagListAdapter tagListAdapter;

    // 多选筛选项的adapter, 二级频道筛选标签adapter使用
    private CategoryTagAdapter categoryTagAdapter;

    // 首页一级预设Tab ID
    private int presetTabId = -1;

    // 预设tab里面的筛选id
    private Long presetTabTagId = -1l;

    // 预设筛选里面的筛选id
    private Long presetFilterTagId = -1l;

    // 预设的年龄
    private String presetAge;
    // 预设的年级
    private List<String> presetSchoolClass;

    // 预设的标签信息
    private String presetTag;

    /**
     * Generic and untyped; only useSharedTag looks inside it, and only when it is a Channel.
     */
    public M getSharedTemplateInfo() {
        return sharedTemplateInfo;
    }

    public void setSharedTemplateInfo(M sharedTemplateInfo) {
        this.sharedTemplateInfo = sharedTemplateInfo;
    }

    public ITemplateManager<T, M> getTemplateManager() {
        return templateManager;
    }

    public void setTemplateManager(ITemplateManager<T, M> templateManager) {
        this.templateManager = templateManager;
    }

    /**
     * 判断是否使用共享的TAG
     */
    public boolean useSharedTag() {
        // instanceof is false for null, so any non-Channel info, null included, returns false
        // here.
        if (sharedTemplateInfo != null && sharedTemplateInfo instanceof Channel) {
            return ((Channel) sharedTemplateInfo).isShareTags();
        }
        return false;
    }

    public FilterHelper getFilterHelper() {
        return filterHelper;
    }

    public void setFilterHelper(FilterHelper filterHelper) {
        this.filterHelper = filterHelper;
    }

    public ChannelTagListAdapter getTagListAdapter() {
        return tagListAdapter;
    }

    public void setTagListAdapter(ChannelTagListAdapter tagListAdapter) {
        this.tagListAdapter = tagListAdapter;
    }

    public CategoryTagAdapter getCategoryTagAdapter() {
        return categoryTagAdapter;
    }

    public void setCategoryTagAdapter(CategoryTagAdapter categoryTagAdapter) {
        this.categoryTagAdapter = categoryTagAdapter;
    }

    public String getPresetAge() {
        return presetAge;
    }

    public void setPresetAge(String presetAge) {
        // The value goes into the helper as both its default and its current age, so a later reset
        // in the helper to its default would keep this preset; with no helper yet it is only
        // stored here.
        this.presetAge = presetAge;
        if (filterHelper != null) {
            filterHelper.setDefaultAge(presetAge);
            filterHelper.setAge(presetAge);
        }
    }

    public List<String> getPresetSchoolClass() {
        return presetSchoolClass;
    }

    public void setPresetSchoolClass(List<String> presetSchoolClass) {
        // Same order as setPresetAge: stored here, then given to the helper as both default and
        // current class list if a helper exists.
        this.presetSchoolClass = presetSchoolClass;
        if (filterHelper != null) {
            filterHelper.setDefaultStudentClass(presetSchoolClass);
            filterHelper.setStudentClass(presetSchoolClass);
        }
    }

    public String getPresetTag() {
        return presetTag;
    }

    public void setPresetTag(String presetTag) {
        this.presetTag = presetTag;
    }

    /**
     * Presets start at -1, so getters return -1 until a caller sets a real id.
     */
    public int getPresetTabId() {
        return presetTabId;
    }

    public void setPresetTabId(int presetTabId) {
        this.presetTabId = presetTabId;
    }

    public Long getPresetTabTagId() {
        return presetTabTagId;
    }

    public void setPresetTabTagId(Long presetTabTagId) {
        this.presetTabTagId = presetTabTagId;
    }

    public Long getPresetFilterTagId() {
        return presetFilterTagId;
    }

    public void setPresetFilterTagId(Long presetFilterTagId) {
        this.presetFilterTagId = presetFilterTagId;
    }

    public void registerSharer(T sharer) {
        // A weak reference lets a sharer be collected while this ViewModel still lives;
        // registering the same sharer twice adds two entries.
        WeakReference<T> weakReference = new WeakReference<>(sharer);
        sharers.add(weakReference);
    }

    public void unRegisterSharer(T sharer) {
        Iterator<WeakReference<T>> it = sharers.iterator();
        WeakReference<T> obj;
        while (it.hasNext()) {
            obj = it.next();
            // Entries are matched by identity, and every entry for that sharer is removed; entries
            // whose referent was already collected stay in the list because get() returns null for
            // them.
            if (obj.get() != null && obj.get() == sharer) {
                it.remove();
            }
        }
    }
}
