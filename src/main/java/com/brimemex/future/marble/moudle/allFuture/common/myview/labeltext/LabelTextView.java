/*
 * Compound view that shows a title and a tinted location label with a right arrow, and places the
 * label on the title's line when it fits. Every setter rebuilds the view through initView, which
 * inflates the layout, applies tint and text, and registers a one-shot layout callback. That
 * callback measures the title's last line and an off-screen copy of the label. resetLayout then
 * either draws the label as a bitmap span at the end of the title or shows the separate label
 * view. Clicks on the label view and taps on the inline image both reach the Listener.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.labeltext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;

public class LabelTextView extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvLocation;

    private String mTitle = "";
    private String mLocation = "";

    /**
     * Width of the title's last wrapped line and of the location label, filled in by the layout
     * callback; the label goes inline when their sum is at most mParentWidth.
     */
    private int minWidth = 0;
    private int maxWidth = 0;

    /**
     * -1 is opaque white as an ARGB int, so that is the tint when no attribute or setter supplies
     * one; mMainTextSize -1 keeps the layout's own title size.
     */
    private int mTintColor = -1;
    private int mMainTextSize = -1;
    /**
     * Taken from the container's width at the first layout where it is still 0, and kept across
     * later rebuilds.
     */
    private int mParentWidth;
    private Listener mListener;

    public LabelTextView(Context context) {
        super(context);
        getAttr(context, null);
        initView();
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttr(context, attrs);
        initView();
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttr(context, attrs);
        initView();
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getAttr(context, attrs);
        initView();
    }

    /**
     * Reads the tint and title size only when inflated from XML; absent attributes fall back to
     * -1, as do both values for the code-only constructor.
     */
    private void getAttr(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.LabelTextView
            );
            mTintColor = ta.getColor(R.styleable.LabelTextView_ltv_hint_color, -1);
            mMainTextSize = ta.getDimensionPixelSize(R.styleable.LabelTextView_ltv_main_text_size, -1);
            ta.recycle();
        }
    }

    private void initView() {

        // initView runs again on every setter, so old children are cleared to avoid stacking
        // containers.
        removeAllViews();

        LinearLayout mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.label_text_view, null);
        // Inflating with a null root drops the layout's root params, so width and height are set
        // here.
        mContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvTitle = mContainer.findViewById(R.id.tv_title);
        mTvLocation = mContainer.findViewById(R.id.tv_location);

        mTvTitle.setTextColor(mTintColor);
        mTvLocation.setTextColor(mTintColor);

        Drawable drawable = mTvLocation.getBackground();
        drawable.setTint(mTintColor);
        mTvLocation.setBackground(drawable);

        mTvTitle.setText(mTitle);
        mTvLocation.setText(mLocation);

        if (mMainTextSize > 0) {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMainTextSize);
        }

        // setCompoundDrawables uses the drawable's bounds as given, so an 8dp square is set first;
        // the measured and bitmap copies of the label repeat this setup so their sizes match.
        Drawable rightDrawable = getResources().getDrawable(R.drawable.future_arrow_white_right);
        rightDrawable.setTint(mTintColor);
        rightDrawable.setBounds(0, 0, (int) ResUtils.dp2px(8), (int) ResUtils.dp2px(8));
        mTvLocation.setCompoundDrawables(null, null, rightDrawable, null);
        mTvLocation.setCompoundDrawablePadding((int) ResUtils.dp2px(4));

        // Reads mListener at click time, so setListener works before or after a rebuild.
        mTvLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });

        // Maps a touch to a character offset: subtracting total padding and adding scroll gives
        // layout coordinates, then the line and the nearest offset on it are found.
        mTvTitle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // a touch on the inline location image acts like a click on the location
                    CenterSpaceImageSpan[] images = buffer.getSpans(off, off, CenterSpaceImageSpan.class);


                    // Consuming ACTION_DOWN lets this view receive the matching ACTION_UP, and
                    // only the UP fires the listener; touches elsewhere in the title return false
                    // and get normal handling.
                    if (images.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            if (mListener != null) {
                                mListener.onClick();
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Widths are only known after layout, so measuring happens here; the listener removes
        // itself first so it runs once per rebuild.
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (mParentWidth == 0) {
                    mParentWidth = mContainer.getWidth();
                }

                // width of the title's last line
                TextPaint textPaint = mTvTitle.getPaint();
                int titleWidth = mTvTitle.getWidth();
                StringBuilder sb = new StringBuilder();
                // Simulates wrapping character by character: when the text grows past the title
                // width it restarts from the overflowing character. With a 100px title and 30px
                // characters, ABCDE gives A, AB, ABC, then ABCD at 120 restarts at D, ending with
                // DE at 60px.
                for (char ch : mTitle.toCharArray()) {
                    sb.append(ch);
                    if (textPaint.measureText(sb.toString()) > titleWidth) {
                        sb.delete(0, sb.length());
                        sb.append(ch);
                    }
                }

                minWidth = (int) textPaint.measureText(sb.toString());

                // An off-screen copy of the location label, styled like mTvLocation, is measured
                // to get the width it would need inline.
                TextView include = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.label_text_view_include, null, false);
                Drawable drawable = include.getBackground();
                drawable.setTint(mTintColor);
                include.setBackground(drawable);
                include.setTextColor(mTintColor);
                include.setText(mLocation);
                Drawable rightDrawable = getResources().getDrawable(R.drawable.future_arrow_white_right);
                rightDrawable.setTint(mTintColor);
                rightDrawable.setBounds(0, 0, (int) ResUtils.dp2px(8), (int) ResUtils.dp2px(8));
                include.setCompoundDrawables(null, null, rightDrawable, null);
                include.setCompoundDrawablePadding((int) ResUtils.dp2px(4));

                include.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                maxWidth = include.getMeasuredWidth();

                // An empty title gives minWidth 0 and skips the decision, leaving the inflated
                // views as they are. Otherwise a 60px last line plus a 120px label against a 300px
                // parent gives 180, which is at most 300, so the label goes inline.
                if (minWidth > 0 && maxWidth > 0) {
                    resetLayout(minWidth + maxWidth <= mParentWidth);
                }

            }
        });

        addView(mContainer);
    }

    /**
     * true puts the label inside the title as an image and hides mTvLocation; false shows the
     * title and shows mTvLocation only for a non-empty location.
     */
    private void resetLayout(boolean isSameLine) {

        if (isSameLine) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(mTitle);
            builder.append(mLocation);

            Bitmap bitmap = getBitmap();
            CenterSpaceImageSpan imageSpan = new CenterSpaceImageSpan(getContext(),
                    bitmap, (int) ResUtils.dp2px(8), 0);
            // The span covers exactly the appended location characters, so they are drawn as the
            // label bitmap with an 8dp gap before it, and the title's touch listener finds it
            // there.
            builder.setSpan(imageSpan, builder.length() - mLocation.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitle.setText(builder);
            mTvLocation.setVisibility(View.GONE);

        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            if (mLocation != null && mLocation.length() > 0) {
                mTvLocation.setVisibility(View.VISIBLE);
            } else {
                mTvLocation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders the same label as the measured copy into a bitmap; laying it out at its measured
     * size is needed before draw, and Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap getBitmap() {
        TextView include = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.label_text_view_include, null, false);
        Drawable drawable = include.getBackground();
        drawable.setTint(mTintColor);
        include.setBackground(drawable);
        include.setTextColor(mTintColor);
        include.setText(mLocation);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.future_arrow_white_right);
        rightDrawable.setTint(mTintColor);
        rightDrawable.setBounds(0, 0, (int) ResUtils.dp2px(8), (int) ResUtils.dp2px(8));
        include.setCompoundDrawables(null, null, rightDrawable, null);
        include.setCompoundDrawablePadding((int) ResUtils.dp2px(4));

        include.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        include.layout(0, 0, include.getMeasuredWidth(), include.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(include.getWidth(), include.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        include.draw(canvas);
        return bitmap;
    }

    /**
     * Each setter rebuilds the whole view, so the inline-or-separate choice is made again for the
     * new values.
     */
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
        initView();
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
        initView();
    }

    public void setTintColor(int mTintColor) {
        this.mTintColor = mTintColor;
        initView();
    }

    /**
     * No rebuild is needed because both click paths read the field when the event arrives.
     */
    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Fired by a click on the separate location view or a touch released on the inline location
     * image.
     */
    public interface Listener {
        void onClick();
    }
}
