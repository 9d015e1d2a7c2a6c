/*
 * tags decides both what the column shows and what a touched index means. setmSourceDatas rebuilds
 * it, either from the items' distinct tags or from the fixed 27 symbols, and passes a copy to the
 * base view. A touch at index i takes tags[i] and scrolls the layout manager to the first item
 * with that tag. No scrolling happens until setmLayoutManager is called. setNeedRealIndex rebuilds
 * the column at once from the current items.
 */
package com.gartanex.easeim.common.indexlib.IndexBar.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gartanex.easeim.common.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter column beside an indexed list: it shows the tags of the list's items (or every
 * letter), and touching a tag scrolls the list to its first item.
 */
public class IndexBar extends com.bratelor.dls.marble.baseui.view.IndexBar {

    /**
     * The 26 letters, then "#", which is the tag BaseIndexPinyinBean gives items that start with
     * no letter.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private boolean needRealIndex;
    private LinearLayoutManager layoutManager;
    private List<? extends BaseIndexPinyinBean> sourceDatas = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private String currentTag;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndexTouchListener(new IndexTouchListener() {
            @Override
            public void onIndexTouch(int index) {
                // index points into tags; it stays valid because setIndexNames always receives a
                // copy of the current tags.
                scrollTo(tags.get(index));
            }

            @Override
            public void onIndexTouchFinish(int index) {
            }
        });
        // At construction needRealIndex is false, so the full 27-symbol column is shown.
        setmSourceDatas(sourceDatas);
    }

    /** Shows only the tags the items have, instead of every letter. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return setmSourceDatas(sourceDatas);
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        this.sourceDatas = sourceDatas;
        tags.clear();
        if (needRealIndex) {
            for (BaseIndexPinyinBean bean : sourceDatas) {
                // Tags keep the order in which they first appear: items tagged A, A, C, # give [A,
                // C, #]. The items must therefore be sorted for the column to read in order.
                if (!tags.contains(bean.getBaseIndexTag())) tags.add(bean.getBaseIndexTag());
            }
        } else {
            for (char c : LETTERS.toCharArray()) tags.add(String.valueOf(c));
        }
        // A copy, because tags is cleared and refilled on the next call.
        setIndexNames(new ArrayList<>(tags));
        return this;
    }

    /** The tag of the list's top item. */
    public void updateCurrentTag(String tag) {
        currentTag = tag;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    private void scrollTo(String tag) {
        // Linear search for the first item with the tag. With the full letter column, a letter no
        // item has scrolls nothing and leaves currentTag unchanged.
        for (int i = 0; i < sourceDatas.size(); i++) {
            if (tag.equals(sourceDatas.get(i).getBaseIndexTag())) {
                // Offset 0 puts that item at the top of the list.
                if (layoutManager != null) layoutManager.scrollToPositionWithOffset(i, 0);
                updateCurrentTag(tag);
                return;
            }
        }
    }
}
