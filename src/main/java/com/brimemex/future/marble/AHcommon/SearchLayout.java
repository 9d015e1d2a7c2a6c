/*
 * A search bar view that reads styling from XML attributes in getAttrs and then builds its child
 * views in initView. Those children are an edit box, a delete icon, a magnifier, a right-hand text
 * button and an extra search image. User actions from Enter and Back key releases, clicks, focus
 * changes and text edits go through listeners. These listeners switch the delete icon and search
 * image between visible and gone, and call the one OnSearchLayoutListener. Two fields are shared
 * across these paths: isShowSearch, set by showSearchBtn, decides when the search image may
 * appear, and isTmpChange lets setTextQuietly keep one change from reaching onTextChange.
 */
package com.brimemex.future.marble.AHcommon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.future.marble.R;

public class SearchLayout extends RelativeLayout
        implements View.OnClickListener {

    private String hint;
    private Drawable editAreaBackground;
    private EditText et_search;
    private ImageView img_delete;
    private TextView tv_right;
    private ImageView img_magnifier;
    private ViewGroup rl_editBox;

    private ImageView imSearchImageBtn;
    private OnSearchLayoutListener mOnSearchLayoutListener;
    /**
     * One-shot flag set by setTextQuietly and cleared by the watcher on its next onTextChanged,
     * which then skips onTextChange for that change.
     */
    private boolean isTmpChange = false;
    private boolean isShowSearch = false;
    private int searchIconVisible = View.VISIBLE;//右边放大镜是否显示
    /**
     * Negative means unset; initView applies it as the edit box's text size in pixels, so it sizes
     * typed text as well as the hint.
     */
    private float hintTextSize = -1;// 提示文字大小
    private float rightTextSize = -1;// 取消字体大小
    /**
     * Field initializers run after the super constructor and before getAttrs, so this default
     * colour stays when the attribute is absent.
     */
    private int rightTextColor = getResources().getColor(R.color.text_6);// 取消字体颜色
    /**
     * A long with Long.MAX_VALUE as the unset mark, because every int value, including 0 and
     * negative ARGB colours, is a valid colour.
     */
    private long editTextColor = Long.MAX_VALUE;// 搜索框文字颜色
    /**
     * -1 keeps the layout's own start padding.
     */
    private int editPaddingStart = -1;// 搜索框字体距离左侧距离
    private boolean hideDeleteIconAlways = false;// 是否始终不显示 删除icon

    /**
     * Uses the default attribute values and inflates the layout as the two-argument constructor does.
     */
    public SearchLayout(Context context) {
        this(context, null);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initView, which reads every field that getAttrs fills in.
        getAttrs(context, attrs);
        initView(context);
    }

    /**
     * 获取自定义属性
     */
    private void getAttrs(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchLayout);
        hint = a.getString(R.styleable.SearchLayout_hint);

        editAreaBackground = a.getDrawable(R.styleable.SearchLayout_editBackground);

        // getDimension returns raw pixels as a float; the -1 default leaves tv_right's size as
        // inflated.
        rightTextSize = a.getDimension(R.styleable.SearchLayout_rightTextSize, -1);
        rightTextColor = a.getColor(R.styleable.SearchLayout_rightTextColor, rightTextColor);

        if (a.hasValue(R.styleable.SearchLayout_editTextColor)) {
            // The 0 default is never used because of the hasValue check. An int such as 0xFF000000
            // widens to -16777216L, and the cast in initView restores it exactly.
            editTextColor = a.getColor(R.styleable.SearchLayout_editTextColor, 0);
        }
        // Rounded to whole pixels, unlike rightTextSize.
        hintTextSize = a.getDimensionPixelSize(R.styleable.SearchLayout_hintTextSize, -1);

        searchIconVisible = a.getInt(R.styleable.SearchLayout_searchIconVisible, searchIconVisible);
        // The cast truncates the pixel value; the -1 default passes through unchanged.
        editPaddingStart = (int) a.getDimension(R.styleable.SearchLayout_editPaddingStart, editPaddingStart);
        hideDeleteIconAlways = a.getBoolean(R.styleable.SearchLayout_hideDeleteIconAlways, hideDeleteIconAlways);//删除icon总是隐藏
        a.recycle();

    }

    /**
     * initView inflates whatever layout this returns, and that layout must contain every id looked
     * up there.
     */
    public int getLayoutId() {
        return R.layout.layout_search;
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context)
                .inflate(getLayoutId(), this, true);

        rl_editBox = (ViewGroup) rootView.findViewById(R.id.rl_editBox);
        img_delete = (ImageView) rootView.findViewById(R.id.img_delete);
        img_magnifier = (ImageView) rootView.findViewById(R.id.img_magnifier);
        tv_right = (TextView) rootView.findViewById(R.id.tv_right);
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        // Inflating with attachToRoot true returns this layout itself, so this lookup searches the
        // same tree as rootView.findViewById.
        imSearchImageBtn = (ImageView) findViewById(R.id.img_search_image);

        img_delete.setOnClickListener(this);
        img_magnifier.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        imSearchImageBtn.setOnClickListener(this);
        if (editAreaBackground != null) {
            rl_editBox.setBackground(editAreaBackground);
        }
        if (hintTextSize >= 0) {
            et_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        }
        if (rightTextSize >= 0) {
            tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }

        if (editTextColor != Long.MAX_VALUE) {
            et_search.setTextColor((int) editTextColor);
        }


        tv_right.setTextColor(rightTextColor);
        img_magnifier.setVisibility(searchIconVisible);

        //如果小于0，则不更改
        if (editPaddingStart >= 0) {
            // Only the start padding changes. Top, end and bottom are read back so they keep their
            // inflated values.
            rl_editBox.setPadding(editPaddingStart, rl_editBox.getPaddingTop(), rl_editBox.getPaddingEnd(), rl_editBox.getPaddingBottom());
        }

        if (!TextUtils.isEmpty(hint)) {
            et_search.setHint(hint);
        }

        // 监听输入框内容变化
        et_search.addTextChangedListener(mTextWatcher);

        et_search.requestFocus();

        et_search.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release counts, so one press gives one onSearch. Returning false
                // lets the EditText and parent views still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    // 搜索
                    if (mOnSearchLayoutListener != null) {
                        mOnSearchLayoutListener.onSearch(et_search.getText().toString());
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    // goBack
                    if (mOnSearchLayoutListener != null) {
                        // true tells the listener the cancel came from the Back key rather than
                        // the right-hand button.
                        mOnSearchLayoutListener.onCancel(true);
                    }
                }

                return false;
            }
        });
        // Runs after the watcher is attached, so the watcher sets the icons for empty text and
        // disables the magnifier. No listener can exist yet inside the constructor, so no
        // onTextChange is sent.
        et_search.setText("");

        et_search.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The delete icon shows only while focused, with non-empty text and
                    // hideDeleteIconAlways false.
                    img_delete.setVisibility(hideDeleteIconAlways || TextUtils.isEmpty(getText()) ? View.GONE :
                            View.VISIBLE);
                    // The search image shows while focused only when the box is empty and
                    // showSearchBtn(true) was called.
                    imSearchImageBtn.setVisibility(TextUtils.isEmpty(getText()) && isShowSearch ? View.VISIBLE :
                            View.GONE);
                } else {
                    img_delete.setVisibility(View.GONE);
                    //当失去焦点时，应该显示搜索按钮
                    imSearchImageBtn.setVisibility(isShowSearch ? View.VISIBLE :
                            View.GONE);
                }
                if (mOnSearchLayoutListener != null) {
                    mOnSearchLayoutListener.onFocusChange(hasFocus);
                }
            }
        });
    }

    /**
     * Sets visibility at once, whatever the text or focus. The next text or focus change
     * recomputes it from isShowSearch and the current text.
     */
    public void showSearchBtn(boolean isShow) {
        isShowSearch = isShow;
        if (isShow) {
            imSearchImageBtn.setVisibility(VISIBLE);
        } else {
            imSearchImageBtn.setVisibility(GONE);
        }
    }

    public void setSearchLayoutListener(OnSearchLayoutListener listener) {
        mOnSearchLayoutListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                et_search.setText("");
                break;
            case R.id.tv_right:
                if (mOnSearchLayoutListener != null) {
                    // false marks a click on the right-hand button; the Back key passes true.
                    mOnSearchLayoutListener.onCancel(false);
                }
                break;
            case R.id.img_magnifier:
                if (mOnSearchLayoutListener != null) {
                    mOnSearchLayoutListener.onSearch(et_search.getText().toString());
                }
                break;
            // Clicks on the search image do nothing.
            case R.id.img_search_image:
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
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (et_search.isFocused()) {
                if (!hideDeleteIconAlways) {//如果下面没有值，则隐藏掉即可
                    // With hideDeleteIconAlways set, visibility is left untouched here, and the
                    // focus listener keeps it GONE.
                    img_delete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }

                imSearchImageBtn.setVisibility(TextUtils.isEmpty(getText()) && isShowSearch ? View.VISIBLE :
                        View.GONE);
            } else {
                img_delete.setVisibility(View.GONE);
                imSearchImageBtn.setVisibility(isShowSearch ? View.VISIBLE :
                        View.GONE);
            }
            // The magnifier is disabled for empty text, but Enter still calls onSearch with an
            // empty string.
            img_magnifier.setEnabled(!TextUtils.isEmpty(s));
            // Example: setTextQuietly("abc") sets the flag, and this call clears it without
            // reporting. The next typed character is reported as usual. The flag is cleared even
            // when no listener is set.
            if (isTmpChange) {
                isTmpChange = false;
            } else if (mOnSearchLayoutListener != null) {
                mOnSearchLayoutListener.onTextChange(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public EditText getExitTextView() {
        return et_search;
    }

    public void setText(String text) {
        et_search.setText(text);
        // Moves the caret to the end, e.g. after "abc" it sits at index 3.
        et_search.setSelection(et_search.length());
    }

    /**
     * 静默设置输入框文字，不触发 {@link OnSearchLayoutListener#onTextChange} 回调
     *
     * @param text
     */
    public void setTextQuietly(String text) {
        // Set before setText because the watcher runs inside that call and must already see the
        // flag.
        isTmpChange = true;
        setText(text);
    }

    public void setHint(String textHint) {
        // The stored hint changes only for non-empty text, but the edit box's hint is always
        // replaced, so null or "" clears it.
        if (!TextUtils.isEmpty(textHint)) {
            hint = textHint;
        }
        et_search.setHint(textHint);
    }

    public String getText() {
        return et_search.getText().toString();
    }

    public EditText getEditText() {
        return et_search;
    }

    /**
     * The view holds at most one listener, replaced by each setSearchLayoutListener call. Every
     * method is guarded by a null check before being called.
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
         * 取消按钮被点击或按下返回键时触发
         */
        void onCancel(boolean isBackKey);

        /**
         * 输入框获取焦点改变时触发
         *
         * @param hasFocus 是否获取焦点，true=获取了焦点，false=失去了焦点
         */
        void onFocusChange(boolean hasFocus);

    }

}
