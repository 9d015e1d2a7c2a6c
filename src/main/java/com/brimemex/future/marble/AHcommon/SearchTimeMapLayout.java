/*
 * A search bar with a back image on the left and a cancel text on the right; the search area's
 * margins slide over them as the edit box gains or loses focus. Construction reads the hint
 * attribute, inflates the layout and wires the click, Enter-key, text and focus listeners. It also
 * posts two runnables that record the measured widths of the cancel text and the back image. Once
 * both widths are known, each focus change passes new left and right margin targets for the search
 * area to AnimUtils.marginAnim. Text, search, cancel and back events go to one
 * OnSearchLayoutListener. setTextQuietly sets isTmpChange so one change skips onTextChange.
 */
package com.brimemex.future.marble.AHcommon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.AnimUtils;
import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.ViewUtils;
import com.brimemex.future.marble.R;

public class SearchTimeMapLayout extends RelativeLayout
        implements View.OnClickListener {

    private static final int DURATION = 200;
    /**
     * The part of each side's width left uncovered. Example: a 60 px cancel text with MARGIN_RIGHT
     * at 45 px (15dp at 3x density) gives a right margin of -15.
     */
    private static final int MARGIN_LEFT = DrawUtils.dip2px(12f);
    private static final int MARGIN_RIGHT = DrawUtils.dip2px(15f);

    private String hint;
    private EditText et_search;
    private ImageView img_delete;
    private TextView tv_right;
    private ImageView img_magnifier;
    private ImageView img_back;

    //动态变化的二个边界宽度
    private int rightPartLength = 0;
    /**
     * Both widths stay 0 until the posted runnables run, and the focus listener skips the margin
     * animation while either is 0.
     */
    private int leftPartLength = 0;
    private ViewGroup layout_search_area;

    private OnSearchLayoutListener mOnSearchLayoutListener;
    private boolean isTmpChange = false;

    public SearchTimeMapLayout(Context context) {
        this(context, null);
    }

    public SearchTimeMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        initView(context);
    }

    /**
     * 获取自定义属性
     */
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SearchLayout);
        // Only indices present in the XML are visited, and only the hint is read; other
        // SearchLayout attributes are ignored here.
        for (int i = 0, n = a.getIndexCount(); i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.SearchLayout_hint: {
                    hint = a.getString(R.styleable.SearchLayout_hint);
                    break;
                }
            }
        }
        a.recycle();
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_search_timemap, this, true);

        img_delete = rootView.findViewById(R.id.img_delete);
        img_magnifier = rootView.findViewById(R.id.img_magnifier);
        // tv_right is bound to the tv_cancel id, which is the id onClick matches.
        tv_right = rootView.findViewById(R.id.tv_cancel);
        img_back = rootView.findViewById(R.id.img_back);
        layout_search_area = rootView.findViewById(R.id.layout_search_area);

        img_delete.setOnClickListener(this);
        img_magnifier.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        img_back.setOnClickListener(this);

        et_search = rootView.findViewById(R.id.et_search);
        if (!TextUtils.isEmpty(hint)) {
            et_search.setHint(hint);
        }


        // 监听输入框内容变化
        et_search.addTextChangedListener(mTextWatcher);
        et_search.requestFocus();
        et_search.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter is handled. Returning false leaves Back and all other keys to normal
                // handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    // 搜索
                    if (mOnSearchLayoutListener != null) {
                        mOnSearchLayoutListener.onSearch(et_search.getText().toString());
                    }
                }

                return false;
            }
        });
        // Runs after the watcher is attached, so the delete icon and magnifier start in their
        // empty-text state.
        et_search.setText("");
        // Deferred with post because a view's measured width is 0 before it has been measured.
        tv_right.post(new Runnable() {
            @Override
            public void run() {
                //初始计算右侧宽度
                rightPartLength = tv_right.getMeasuredWidth();
                // Sets the unfocused starting state: the search area's right edge is pushed over
                // the cancel text by its width minus MARGIN_RIGHT.
                ViewUtils.setMargins(layout_search_area, 0, 0, -(rightPartLength -
                        MARGIN_RIGHT), 0);
            }
        });
        img_back.post(new Runnable() {
            @Override
            public void run() {
                //初始计算左侧宽度
                leftPartLength = img_back.getMeasuredWidth();
            }
        });
        et_search.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnSearchLayoutListener != null) {
                    mOnSearchLayoutListener.onFocusChange(hasFocus);
                }
                if (hasFocus) {
                    img_delete.setVisibility(TextUtils.isEmpty(getText()) ? View.GONE :
                            View.VISIBLE);

                } else {
                    img_delete.setVisibility(View.GONE);
                }
                // Before both widths are known, focus changes only update the delete icon and skip
                // the margin animation.
                if (rightPartLength == 0 || leftPartLength == 0) return;
                //伸缩动画实现
                if (hasFocus) {
                    // Focused: right margin 0 reveals the cancel text, and a negative left margin
                    // of back width minus MARGIN_LEFT slides over the back image.
                    layout_search_area.clearAnimation();
                    AnimUtils.marginAnim(layout_search_area, 0, DURATION, AnimUtils
                            .Direction.RIGHT);
                    AnimUtils.marginAnim(layout_search_area, -(leftPartLength -
                            MARGIN_LEFT), DURATION, AnimUtils.Direction.LEFT);

                } else {
                    layout_search_area.clearAnimation();
                    // Unfocused: the reverse targets, with the right margin back over the cancel
                    // text and the left margin at 0 revealing the back image.
                    AnimUtils.marginAnim(layout_search_area, -(rightPartLength - MARGIN_RIGHT),
                            DURATION, AnimUtils.Direction.RIGHT);
                    AnimUtils.marginAnim(layout_search_area, 0, DURATION, AnimUtils
                            .Direction.LEFT);

                }
            }
        });
    }

    public void setSearchLayoutListener(OnSearchLayoutListener listener) {
        mOnSearchLayoutListener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mOnSearchLayoutListener != null) {
                    // Unlike SearchLayout, onCancel takes no argument, and the Back key never
                    // reaches it.
                    mOnSearchLayoutListener.onCancel();
                }
                break;
            case R.id.img_delete:
                et_search.setText("");
                break;
            case R.id.img_magnifier:
                if (mOnSearchLayoutListener != null) {
                    mOnSearchLayoutListener.onSearch(et_search.getText().toString());
                }
                break;
            case R.id.img_back:
                if (mOnSearchLayoutListener != null) {
                    mOnSearchLayoutListener.onBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 输入框文本改变监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (et_search.isFocused()) {
                img_delete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            } else {
                img_delete.setVisibility(View.GONE);
            }
            img_magnifier.setEnabled(!TextUtils.isEmpty(s));
            if (mOnSearchLayoutListener != null) {
                // The flag is consumed only while a listener is set. With none, it stays true, and
                // the first change after a listener is set is not reported.
                if (isTmpChange) {
                    isTmpChange = false;
                } else {
                    mOnSearchLayoutListener.onTextChange(s.toString());
                }


            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void setText(String text) {
        et_search.setText(text);
        et_search.setSelection(et_search.length());
    }

    /**
     * 静默设置输入框文字，不触发 {@link OnSearchLayoutListener#onTextChange} 回调
     *
     * @param text
     */
    public void setTextQuietly(String text) {
        isTmpChange = true;
        // Unlike setText, the caret is not moved to the end.
        et_search.setText(text);
    }

    public String getText() {
        return et_search.getText().toString();
    }

    /**
     * Same shape as SearchLayout's listener, except that onCancel has no Back-key flag and onBack
     * reports clicks on the back image.
     */
    public interface OnSearchLayoutListener {

        /**
         * 文本改变时触发
         *
         * @param text 改变后文本内容
         */
        void onTextChange(String text);

        /**
         * 搜索按钮被点击时触发
         *
         * @param text 输入框内文本内容
         */
        void onSearch(String text);

        /**
         * 取消按钮被点击时触发
         */
        void onCancel();

        /**
         * 输入框获取焦点改变时触发
         *
         * @param hasFocus 是否获取焦点，true=获取了焦点，false=失去了焦点
         */
        void onFocusChange(boolean hasFocus);

        /**
         * 返回按钮被点击
         */
        void onBack();

    }

}
