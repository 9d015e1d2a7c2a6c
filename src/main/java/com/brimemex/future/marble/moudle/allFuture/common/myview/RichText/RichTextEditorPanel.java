/*
 * Hosts a rich-text editor as a vertical stack: a MyEditorRecyclerView that fills the remaining
 * height above an EditorBottom toolbar, with this view passing events between the two and an
 * outside listener. Toolbar style taps go to the recycler view's setTextStyle, and image or video
 * taps go out to OnCallbackListener. Content-change and release events from the recycler view are
 * forwarded to the listener, and index events update the toolbar. Content is read back through
 * getData, isEmpty and getJsonData, and preloaded through setOutBeans. The wiring is done once
 * during construction, so events that arrive before setCallbackListener is called are dropped.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.RichText;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.brimemex.future.marble.AHcommon.rich.adapter.BaseEditorAdapterKt;
import com.brimemex.future.marble.AHcommon.rich.bean.CacheEditorBean;
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean;
import com.brimemex.future.marble.AHcommon.rich.callback.OnEditorAdapterCallBack;
import com.brimemex.future.marble.AHcommon.rich.view.EditorBottom;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo;
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RichTextEditorPanel extends LinearLayout {
    private OnCallbackListener callbackListener;

    private EditorBottom editorBottom;
    private MyEditorRecyclerView editorRecyclerView;

    /**
     * Read from the XML attributes and given to the recycler view's constructor, so changing it
     * later has no effect on the built view.
     */
    private boolean hideHeader;

    private static final int MAX_CONTENT_TEXT_NUM = 10000; // 最大字数


    public RichTextEditorPanel(Context context) {
        super(context);
        initView(context, null);
    }

    public RichTextEditorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attrs null, as from the one-argument constructor, getBoolean falls back to the
        // default false; recycle is called only after the value has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RichTextEditorPanel);
        hideHeader = ta.getBoolean(R.styleable.EditorPanel_editor_panel_hide_header, false);
        ta.recycle();
        editorRecyclerView= new MyEditorRecyclerView( context,null,hideHeader);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // In a vertical LinearLayout, weight 1 gives the recycler view whatever height is left
        // after the toolbar is measured at its wrap-content height.
        params.weight  = 1;
        addView(editorRecyclerView,params);
        editorBottom = new EditorBottom(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(editorBottom,params1);
        // Must run after both child views exist, because the listeners are attached to them.
        initCallBack();
    }

    public List<EditorBean> getData() {
        return editorRecyclerView.getData();
    }

    /**
     * 如果要设置详情则调此方法传入数据
     */
    public void setOutBeans(List<EditorBean> list) {
        // A null or empty list leaves the current content as it is.
        if (list == null || list.isEmpty()) {
            return;
        }
        final LinkedList<EditorBean> beans = new LinkedList<>();
        for (EditorBean editorBean : list) {
            // The list handed to the editor holds the results of clone(), not the caller's bean
            // objects.
            beans.add((EditorBean) editorBean.clone());
        }
        // The update is posted 200 ms later on the UI thread, so getData called straight after
        // setOutBeans still returns the old content.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                editorRecyclerView.notifyDataChanged(beans);
            }
        }, 200);
    }

    /**
     * 统计文本类型内容的总字数
     */
    private int getTextLength() {
        // Only TYPE_EDIT items are counted; for example, text blocks "ab" and "cde" plus one image
        // give 5.
        int num = 0;
        for (EditorBean editorBean : getData()) {
            if (editorBean.type == BaseEditorAdapterKt.TYPE_EDIT) {
                num += editorBean.source.length();
            }
        }
        return num;
    }


    /**
     * Returns false on the first media item or non-blank text block; an empty list, or one holding
     * only blank text blocks, gives true.
     */
    public boolean isEmpty() {
        for (EditorBean editorBean : getData()) {
            if (editorBean.type == BaseEditorAdapterKt.TYPE_EDIT && editorBean.source.length() > 0) {
                return false;
            } else if (editorBean.type == BaseEditorAdapterKt.TYPE_MEDIA) {
                return false;
            }
        }
        return true;
    }

    public String getJsonData(){
        CacheEditorBean bean;
        if(!isEmpty()){
            // getData is cast to LinkedList, so the recycler view must return that list type; an
            // empty editor serializes with a null list instead of its blank blocks.
            bean = new CacheEditorBean(false, (LinkedList<EditorBean>) getData());
        }else{
            bean = new CacheEditorBean(false, null);
        }
        return JSON.toJSON(bean).toString();
    }


    /**
     * 图片选择之后的添加
     */
    public void addPhoto(List<PhotoInfo> photoPaths) {
        if (photoPaths != null && photoPaths.size() != 0) {
            // The caller's list must be an ArrayList, because it is cast before being passed on.
            editorRecyclerView.addPhoto(((ArrayList<PhotoInfo>) photoPaths));
        }
    }


    /**
     * 添加视频
     */
    public void addVideo(MediaBean video) {
        if (video != null) {
            editorRecyclerView.addVideo(video);
        }
    }

    private void initCallBack() {
        editorRecyclerView.setOnEditorAdapterCallBack(new OnEditorAdapterCallBack() {
            @Override
            public void changed() {
                if (callbackListener != null) {
                    callbackListener.contentChanged();
                }
            }

            @Override
            public void onIndex(int dy, int size, String title) {
                // Only size and title reach the toolbar; dy is not used.
                editorBottom.onIndexChange(size, title);
            }

            @Override
            public void scroll(int y) {
            }

            @Override
            public void isRelease(boolean isRelease) {
                if (callbackListener != null) {
                    callbackListener.isRelease(isRelease);
                }
            }

        });
        editorBottom.setBottomStyleClickListener(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String style) {
                editorRecyclerView.setTextStyle(style);
                return null;
            }
        });
        // 选择图片
        editorBottom.setBottomStyleImageClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (callbackListener!=null) {
                    callbackListener.imageClick(view, 9);
                }
                return null;
            }
        });
        // 选择视频
        editorBottom.setBottomStyleVideoClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (callbackListener!=null) {
                    callbackListener.videoClick(view);
                }
                return null;
            }
        });
        // Runs last, once both views and all listeners are in place.
        editorRecyclerView.toTop();
    }

    public void setCallbackListener(OnCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Implemented by the host screen to handle media picking and to learn about content and
     * release-state changes.
     */
    public interface OnCallbackListener {
        void imageClick(View view, int type);
        void videoClick(View view);
        void contentChanged();
        void isRelease(boolean isRelease);
    }
}
