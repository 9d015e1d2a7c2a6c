/*
 * Shows a fixed-length numeric code as a row of digit cells over underlines, while the real typing
 * goes into a transparent edit text stacked on top. Each text change in that edit text flows
 * through dispatchVerificationCode, which copies one character into each cell and then calls the
 * listener: onChange while the code is short, onComplete once its length reaches the digit count.
 * Touch interception runs its own long-press timer on a handler. When the timer fires and the
 * clipboard has text, a paste popup appears above the view, and a tap on it feeds only the
 * clipboard's digits back through setVerificationCode.
 */
package com.brimemex.future.marble.moudle.auth.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils;
import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.bratelor.dls.marble.basesdk.utils.ViewUtils;
import com.bratelor.dls.marble.baseui.window.BasePopupWindow;
import com.brimemex.future.marble.R;

public class VerificationCodeView extends FrameLayout {//验证码UI

    /**
     * Applied in dip units (COMPLEX_UNIT_DIP), not sp, so the digits do not follow the system font
     * scale.
     */
    private static final float TEXT_SIZE = 23;
    /**
     * Each underline and each digit cell is this wide, so every character sits centered over its
     * own line.
     */
    private static final int LINE_WIDTH = DrawUtils.dip2px(35);
    private static final int LINE_HEIGHT = DrawUtils.dip2px(1);
    private static final int LINE_COLOR = ResUtils.getColor(R.color.text_3);
    private static final int TEXT_COLOR = ResUtils.getColor(R.color.text_3);
    public interface VerificationCodeListener{//定义接口，和使用者交互信息
        void onChange(String code);//实时变化
        void onComplete(String code);//输完变化
    }

    private ConstraintLayout textViewContainer;//容纳显示验证码的textView

    private ConstraintLayout underLineContainer;

    private VerificationCodeListener mVerificationCodeListener;
    /**
     * Sets the number of cells, the number of underlines and the edit text's length cap; nothing
     * in this class assigns it again.
     */
    private int mCodeDigitNum = 6;
    /**
     * Last text seen from the edit text; it starts empty, so the first setText in setupEditText
     * dispatches an empty code and blanks every cell.
     */
    private String mVerificationCode = "";
    private TextView[] textViewArray;
    private NoWindowEditTextView editText;


    /**
     * The slop is read per instance from the view context and scaled to the screen density. The
     * timeout is read once when the class loads.
     */
    private final int TOUCH_SLOT = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int LONG_PRESS = 1;
    private float downX;
    private float downY;
    /**
     * Set when the long-press message fires, and cleared on each down and on movement past the
     * slop; while it is true, the matching up or cancel is intercepted.
     */
    private boolean mInLongPress;
    private LongPressHandler mHandler;
    /**
     * Built with no looper argument, so its messages run on the looper of the thread that
     * constructed the view; LONG_PRESS is the only message it acts on.
     */
    private class LongPressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONG_PRESS:
                    dispatchLongPress();
                    break;
                default:
                    break;
            }
        }
    }

    private BasePopupWindow pasteWindow;

    public VerificationCodeView(@NonNull Context context) {
        this(context, null);
    }

    public VerificationCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Order sets the stacking: underlines are added first, then the digit cells, then the edit
     * text, so the edit text is topmost and gets touches and focus while its hidden text leaves
     * only the cells visible.
     */
    private void initView() {
        setLongClickable(true);//不加这个就不会调performLongClick了
        setupUnderLines();//下划线们
        setupTextViews();//文字们
        setupEditText();//背后输入框
        mHandler = new LongPressHandler();
    }

    private void setupUnderLines() {//下划线们
        // The null check together with removeAllViews lets this run again without adding a second
        // container; only the lines inside are rebuilt.
        if (underLineContainer == null) {
            underLineContainer = new ConstraintLayout(getContext());
            addView(underLineContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        underLineContainer.removeAllViews();
        View[] underLines = new View[mCodeDigitNum];
        for (int i = 0; i < mCodeDigitNum; i++) {
            View view = new View(getContext());
            view.setBackgroundColor(LINE_COLOR);
            // Generated ids are required because the constraints below refer to neighbouring lines
            // by id.
            view.setId(View.generateViewId());
            underLines[i] = view;
        }
        // A second pass is needed because each line's constraints point at the next line's id, and
        // that line only exists after the first loop.
        for (int i = 0; i < mCodeDigitNum; i++) {
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(LINE_WIDTH, LINE_HEIGHT);
            // Spread-inside pins the first and last line to the edges and splits the leftover
            // width equally between them: six 35dp lines in a 300dp-wide view leave 90dp, so each
            // of the five gaps is 18dp.
            lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            if (i == 0) {
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                lp.leftToRight = underLines[i - 1].getId();
            }
            if (i == mCodeDigitNum - 1) {
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                lp.rightToLeft = underLines[i + 1].getId();
            }
            underLineContainer.addView(underLines[i], lp);
        }
    }

    private void setupTextViews() {//文字们
        if (textViewContainer == null) {
            textViewContainer = new ConstraintLayout(getContext());
            addView(textViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        textViewContainer.removeAllViews();
        textViewArray = new TextView[mCodeDigitNum];
        for (int i = 0; i < mCodeDigitNum; i++) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
            textView.setTextColor(TEXT_COLOR);
            textView.setId(View.generateViewId());
            textView.setGravity(Gravity.CENTER);
            // Cells never take focus, so keyboard focus stays with the edit text on top.
            textView.setFocusable(false);
            textViewArray[i] = textView;
        }
        for (int i = 0; i < textViewArray.length; i++) {
            // Height 0 means match constraints, so with top and bottom tied to the parent each
            // cell spans the full height and lines up over its underline in the same chain.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(LINE_WIDTH, 0);
            lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            if (i == 0) {
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                lp.leftToRight = textViewArray[i - 1].getId();
            }
            if (i == mCodeDigitNum - 1) {
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                lp.rightToLeft = textViewArray[i + 1].getId();
            }
            textViewContainer.addView(textViewArray[i], lp);
        }
    }

    private void setupEditText() {//背后输入框
        if (editText == null) {
            editText = new NoWindowEditTextView(getContext());
            addView(editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Cursor, background and text are hidden, so the edit text catches touches and
            // keyboard input while the cells underneath show the digits.
            editText.setCursorVisible(false);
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
                    // afterTextChanged also fires for programmatic setText, so pasted text and
                    // setVerificationCode reach the cells the same way typing does.
                    dispatchVerificationCode(editText.getText().toString());
                }
            });
            // Runs while the listener is still null, so the only effect is clearing the cells.
            editText.setText(mVerificationCode);
        }
        // Caps the length at the digit count; InputFilter also runs on setText, so an eight-digit
        // paste keeps its first six digits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeDigitNum)});
    }

    private void dispatchVerificationCode(String code) {//往TextView中分发刚才背后写在editText的验证码
        mVerificationCode = code;
        // The code is stored before this early return, so getVerificationCode stays current even
        // before the cells exist.
        if (textViewArray == null) {
            return;
        }
        // Cell i shows character i or is blanked: for "123" with six cells, cells 0 to 2 show 1, 2
        // and 3, and cells 3 to 5 are cleared.
        for (int i = 0; i < textViewArray.length; i++) {
            if (i < mVerificationCode.length()) {
                textViewArray[i].setText(String.valueOf(mVerificationCode.charAt(i)));
            } else {
                textViewArray[i].setText("");
            }
        }
        if (mVerificationCodeListener != null) {
            // Each change fires exactly one callback: a full-length code goes only to onComplete
            // and never also to onChange.
            if (mVerificationCode.length() == mCodeDigitNum) {
                mVerificationCodeListener.onComplete(mVerificationCode);//输完了
            } else {
                mVerificationCodeListener.onChange(mVerificationCode);//没输完
            }
        }
    }

    public void setVerificationCodeListener(VerificationCodeListener listener) {
        mVerificationCodeListener = listener;
    }

    public void setVerificationCode(String code) {
        // Null leaves the current code in place; any other string replaces the whole content and
        // passes through the length filter and the text watcher.
        if (code == null) {
            return;
        }
        editText.setText(code);
    }

    public String getVerificationCode() {
        return mVerificationCode;
    }

    public NoWindowEditTextView getEditText(){
        return editText;
    }

    public void requestInput() {//键盘弹起于edittext
        // Posted, so the keyboard request runs on a later turn of the UI loop rather than inside
        // the caller.
        editText.post(() -> SoftInputUtils.requestInput(editText));
    }

    private void dispatchLongPress() {
        // The flag is set even when the clipboard is empty, so the finger's up is still
        // intercepted even though no popup appears.
        mInLongPress = true;
        final String clipboardContent = ClipboardUtils.getClipboardContent();
        if (TextUtils.isEmpty(clipboardContent)) {
            return;
        }
        View pasteContentView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_paste, this, false);
        pasteContentView.setOnClickListener(v -> {
            // Only the clipboard's digits are kept, and the result still passes through the length
            // filter.
            setVerificationCode(StringUtils.getAllDigit(clipboardContent));
            pasteWindow.dismiss();
        });
        // Window coordinates: the touch x plus the view's left edge, moved 40dp left, and the
        // view's top moved 56dp up, so the popup sits above the row near the finger; with downX
        // 100px, left 50px and density 2, offsetX is 100 + 50 - 80 = 70.
        final int offsetX = (int) downX + ViewUtils.getViewLeftAtWindow(this) - DrawUtils.dip2px(40);
        final int offsetY = ViewUtils.getViewTopAtWindow(this) - DrawUtils.dip2px(56);
        pasteWindow = new BasePopupWindow.Builder(getContext(), -2, -2)
                .setContentView(pasteContentView)
                .setOutsideDissmissEnable(true)
                .setAnimationStyle(R.style.linkPopupwindow)
                .setWindowDarkAlpha(1f)
                .bulid()
                .showAtLocation(VerificationCodeView.this, Gravity.LEFT | Gravity.TOP, offsetX, offsetY);
    }

    /**
     * Reports every long click as handled without acting on it, so the framework's long-press path
     * does nothing; the handler timer below does the real work.
     */
    @Override
    public boolean performLongClick(float x, float y) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                mInLongPress = false;
                mHandler.removeMessages(LONG_PRESS);
                // getDownTime and the handler both use uptime milliseconds, so the message fires
                // one long-press timeout after the finger went down, not after this call.
                mHandler.sendEmptyMessageAtTime(LONG_PRESS, ev.getDownTime() + LONGPRESS_TIMEOUT);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement past the touch slop on either axis makes the gesture a drag and cancels
                // the pending long press.
                if (Math.abs(ev.getX() - downX) > TOUCH_SLOT || Math.abs(ev.getY() - downY) > TOUCH_SLOT) {
                    mHandler.removeMessages(LONG_PRESS);
                    mInLongPress = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Returning true here intercepts the rest of the gesture, so the edit text gets a
                // cancel instead of the up and the long press does not end as a tap on it.
                if (mInLongPress) {
                    return true;
                } else {
                    mHandler.removeMessages(LONG_PRESS);
                    mInLongPress = false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
