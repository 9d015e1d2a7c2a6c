/*
 * Shows a fixed number of code cells and collects digits through one invisible, full-size
 * NoWindowEditTextView laid over them. Nothing is built until setCellAdapter supplies a
 * CellAdapter, which creates the cell views, lines them up with a Flow helper, and creates the
 * edit text capped at cellCount characters. Each text change goes through
 * dispatchVerificationCode, which copies one character into each cell's TextView and reports
 * onChange or onComplete to the listener. A long press offers a paste popup that feeds clipboard
 * content back through setVerificationCode.
 */
package com.brimemex.future.activity.login.auth.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils;
import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.bratelor.dls.marble.baseui.window.BasePopupWindow;
import com.brimemex.future.activity.R;
import com.brimemex.future.marble.moudle.auth.ui.NoWindowEditTextView;

public class VerificationCodeView extends ConstraintLayout {
    /**
     * Supplies the cell count, the cell views and the TextView id inside each cell; it is null
     * until setCellAdapter, and every setup step needs it.
     */
    private CellAdapter cellAdapter;
    private VerificationCodeListener mVerificationCodeListener;
    /**
     * One TextView per cell, and the index matches the character position that cell shows.
     */
    private TextView[] textViewArray;
    private NoWindowEditTextView editText;
    /**
     * Last text seen by the edit text; it starts empty, so the first setText clears all cells.
     */
    private String mVerificationCode = "";
    private Flow textViewContainer;
    /**
     * Held so the popup's own click handler can dismiss it; each long press builds and stores a
     * new window.
     */
    private BasePopupWindow pasteWindow;

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setLongClickable(true);
        // cellAdapter has no initializer, so during construction it is still null and setup waits
        // for setCellAdapter.
        if (null != cellAdapter) {
            setupTextViews();
            setupEditText();
        }
    }

    private void setupTextViews() {
        if (null == cellAdapter) {
            return;
        }
        // The Flow is created once and reused on later calls; it only positions the views whose
        // ids it references.
        if (null == textViewContainer) {
            textViewContainer = new Flow(getContext());
            // Spread-inside pins the first and last cells to the edges and shares the leftover
            // space between the cells.
            textViewContainer.setFirstHorizontalStyle(ConstraintSet.CHAIN_SPREAD_INSIDE);
            addView(textViewContainer, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            ));
        }

        int cellCount = cellAdapter.cellCount();
        textViewArray = new TextView[cellCount];
        int[] ids = new int[cellCount];

        for (int i = 0; i < cellCount; i++) {
            View cellView = cellAdapter.getCellView(i, this);

            // getTextViewId must name a TextView inside the returned cell, or the lookup gives
            // null and dispatchVerificationCode fails when it sets text.
            TextView textView = cellView.findViewById(cellAdapter.getTextViewId(i));

            // Flow references views by id, so each cell gets a freshly generated id, replacing any
            // id it was inflated with.
            int id = View.generateViewId();
            cellView.setId(id);
            ids[i] = id;
            textViewArray[i] = textView;
            addView(cellView);
        }
        textViewContainer.setReferencedIds(ids);
    }

    private void setupEditText() {
        // The edit text is built only once; later calls only replace its length filter to match
        // the current cell count.
        if (null == editText) {
            editText = new NoWindowEditTextView(getContext());
            // Added after the cells and sized to fill the view, so it sits on top and receives
            // taps and long presses, while its transparent text and background leave the cells
            // visible.
            addView(editText, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            ));
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setCursorVisible(false);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Returning true consumes the long click, so the EditText's default long-press
            // handling is skipped and the paste popup is offered instead.
            editText.setOnLongClickListener(view -> {
                dispatchLongPress();
                return true;
            });
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setTextColor(Color.TRANSPARENT);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit, including setText calls from setVerificationCode, so
                    // typed and pasted input take the same path.
                    dispatchVerificationCode(editText.getText().toString());
                }
            });
            // The watcher is already attached, so this setText triggers a first dispatch with the
            // empty code, which clears the cells.
            editText.setText(mVerificationCode);
        }
        // LengthFilter also applies to setText, so eight pasted digits into six cells are cut to
        // the first six.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(cellAdapter.cellCount())
        });
    }

    private void dispatchVerificationCode(String code) {
        // Stored before the null check, so getVerificationCode stays current even when no cells
        // exist.
        mVerificationCode = code;
        if (null == textViewArray) {
            return;
        }
        // Example with six cells and code "123": cells 0 to 2 show 1, 2 and 3, cells 3 to 5 are
        // cleared, and the listener gets onChange("123").
        for (int i = 0; i < textViewArray.length; i++) {
            if (i < mVerificationCode.length()) {
                textViewArray[i].setText(String.valueOf(mVerificationCode.charAt(i)));
            } else {
                textViewArray[i].setText("");
            }
        }
        if (mVerificationCodeListener != null) {
            // Exactly cellCount characters reports onComplete instead of onChange; the length
            // filter keeps the code from going past that count.
            if (mVerificationCode.length() == cellAdapter.cellCount()) {
                mVerificationCodeListener.onComplete(mVerificationCode);
            } else {
                mVerificationCodeListener.onChange(mVerificationCode);
            }
        }
    }

    public void setVerificationCodeListener(VerificationCodeListener mVerificationCodeListener) {
        this.mVerificationCodeListener = mVerificationCodeListener;
    }

    /**
     * Requires setCellAdapter first, since editText is created there; the text then passes through
     * the length filter and the watcher.
     */
    public void setVerificationCode(String value) {
        editText.setText(value);
    }

    public String getVerificationCode() {
        return mVerificationCode;
    }

    public NoWindowEditTextView getEditText() {
        return editText;
    }

    public void requestInput() {
        // Posted to the edit text's message queue instead of run inline; this also needs editText
        // to exist.
        editText.post(() -> SoftInputUtils.requestInput(editText));
    }

    /**
     * getTextViewId and getCellView are called once for each index from 0 to cellCount minus 1.
     */
    public static abstract class CellAdapter {
        public abstract int cellCount();

        public abstract int getTextViewId(int index);

        public abstract View getCellView(int index, ViewGroup parent);
    }

    public interface VerificationCodeListener {
        void onChange(String code);

        void onComplete(String code);
    }

    /**
     * Must be called before setVerificationCode or requestInput, and before getEditText can return
     * a view, because it builds the cells and the edit text.
     */
    public void setCellAdapter(CellAdapter cellAdapter) {
        this.cellAdapter = cellAdapter;
        setupTextViews();
        setupEditText();
    }

    private void dispatchLongPress() {
        // TextUtils.isEmpty treats null and empty alike, so no popup appears when there is nothing
        // to paste.
        String clipboardContent = ClipboardUtils.getClipboardContent();
        if (TextUtils.isEmpty(clipboardContent)) {
            return;
        }
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.popupwindow_paste, this, false);
        // Tapping the popup passes the clipboard text through StringUtils.getAllDigit, sets the
        // result as the code, then closes the window.
        contentView.setOnClickListener(view -> {
            setVerificationCode(StringUtils.getAllDigit(clipboardContent));
            pasteWindow.dismiss();
        });
        // The popup sits 56dp above this view's top. Its x is this view's screen x minus
        // 40dp, so a view at screen x 200px puts it at 200px minus 40dp.
        int[] location = new int[2];
        getLocationOnScreen(location);
        pasteWindow = new BasePopupWindow.Builder(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentView(contentView)
                .setOutsideDissmissEnable(true)
                .setAnimationStyle(R.style.linkPopupwindow)
                .setWindowDarkAlpha(1.0f)
                .bulid()
                .showAtLocation(this,
                        Gravity.TOP | Gravity.START,
                        location[0] - DrawUtils.dip2px(40),
                        location[1] - DrawUtils.dip2px(56));
    }
}
