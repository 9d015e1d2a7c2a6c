/*
 * Keeps one entry of a list of editor beans in sync with the rich text field it watches.
 * updatePosition picks the bean. beforeTextChanged queues tag spans that overlap the text being
 * replaced. onTextChanged shifts tag offsets at or after the edit start and copies the text into
 * the bean. afterTextChanged then deletes the queued spans along with their text and tag data.
 * Edits flagged as coming from setText skip the queuing and shifting, and onTextChanged clears
 * that flag.
 */
package com.brimemex.future.marble.AHcommon.rich.span;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;

import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean;
import com.brimemex.future.marble.AHcommon.rich.bean.PostTagBean;
import com.brimemex.future.marble.AHcommon.rich.callback.OnEditorAdapterCallBack;
import com.brimemex.future.marble.AHcommon.rich.view.RichEditText;

import java.util.LinkedList;
import java.util.List;

/**
 * TextWatcher，监听EditText变化，删除对应Span
 *
 */
public class EditorTextWatcher implements TextWatcher, ISpanFilter {
    private List<EditorBean> mData;
    private int position;
    /**
     * Spans queued in beforeTextChanged, then consumed and cleared in afterTextChanged of the same
     * edit.
     */
    private List<PostTagSpan> deleteSpans = new LinkedList<>();
    private EditorBean richModel;
    /**
     * Set by updatePosition so the next afterTextChanged skips saving the cursor position, then
     * cleared.
     */
    private boolean isNotify;
    private RichEditText etv;
    private OnEditorAdapterCallBack mOnEditorAdapterCallBack;


    public EditorTextWatcher(RichEditText etv, List<EditorBean> mData) {
        this.etv = etv;
        this.mData = mData;
    }

    /**
     * @param mOnEditorAdapterCallBack  文本变化实时返回是否能发布
     */
    public EditorTextWatcher(RichEditText etv, List<EditorBean> mData, OnEditorAdapterCallBack mOnEditorAdapterCallBack) {
        this.etv = etv;
        this.mData = mData;
        this.mOnEditorAdapterCallBack = mOnEditorAdapterCallBack;
    }



    /**
     * 获取需要监听的EditText
     *
     * @param position    EditText position
     */
    @Override
    public void updatePosition(int position) {
        this.position = position;
        richModel = mData.get(position);
        isNotify = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtils.i("@@","start==="+start);
        if (!etv.isBySetText()) {
            if (s instanceof Spannable) {
                Spannable spannable = (Spannable) s;
                // Example: replacing 2 chars at start 4 gives end 6, so a span over 5..8 overlaps
                // because 5 < 6 and 8 > 4.
                int end = start + count;
                PostTagSpan[] spans = spannable.getSpans(start, end, PostTagSpan.class);
                for (PostTagSpan span : spans) {
                    int bs = spannable.getSpanStart(span);
                    int be = spannable.getSpanEnd(span);
                    // before 与 span 有交集，就删除这个span
                    if (bs < end && be > start)
                        deleteSpans.add(span);
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //记录某个tag偏移位置
        EditorBean bean = mData.get(position);
        if (!etv.isBySetText()) {
            for (PostTagBean tag :bean.getPostTags()){
                // Example: inserting 3 chars (count 3, before 0) at start 5 moves a tag at offset
                // 10 to 13, while tags before the edit keep their offset.
                if(start<=tag.getParamOffset()){
                    tag.setParamOffset(tag.getParamOffset() + count - before);
                }
            }
        } else {
            etv.setBySetText(false);
        }
        bean.setSource(s.toString());
        if(mOnEditorAdapterCallBack!=null){
            // Publishing is allowed only when the first bean's text still has something after
            // trimming.
            mOnEditorAdapterCallBack.isRelease(!StringUtils.trimAllLine(mData.get(0).source).isEmpty());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditorBean bean = mData.get(position);
        if (!isNotify) {
            if (richModel != null) {
                richModel.curIndex = etv.getSelectionStart();
            }
        } else {
            isNotify = false;
        }
        if (deleteSpans != null && deleteSpans.size() > 0) {
            for (PostTagSpan span : deleteSpans) {
                //删除tag数据源
                bean.postTags.remove(span.getTag());
                //删除span
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                if (start != -1) {
                    // Deleting the whole span text means that touching any part of a tag removes
                    // the entire tag. Start is -1 once the span is gone.
                    s.replace(start, end, "");
                    s.removeSpan(span);
                }
            }
            deleteSpans.clear();
        }
    }
}
