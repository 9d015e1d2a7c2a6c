/*
 * Robolectric tests of the flow layout, tag flow layout, wheel picker and link text widgets, built
 * in code. The layout tests measure and lay out by hand and then check where the children sit. The
 * wheel tests feed made-up touch events and then advance the main looper so the scroll can settle.
 * The link test parses a text and taps its clickable spans.
 */
package com.bratelor.dls.marble.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkParser;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkHelper;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkItem;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkString;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkStringInfo;
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout;
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter;
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout;
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the pickers, tag rows and link texts rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseUiWidgetTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tappedTagIsToldByPositionAndTagsAreRemadeOnChange() {
        final List<String> tags = new ArrayList<>(Arrays.asList("音乐", "展览", "话剧"));
        TagFlowLayout layout = new TagFlowLayout(activity);
        final TagAdapter<String> adapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                TextView view = new TextView(parent.getContext());
                view.setText(tag);
                return view;
            }
        };
        layout.setAdapter(adapter);
        final List<Integer> taps = new ArrayList<>();
        // The listener removes the tapped tag and tells the adapter, so the layout must rebuild
        // its children from the shorter list. Afterwards the tag that was third sits at index 1.
        layout.setOnTagClickListener((view, position, parent) -> {
            taps.add(position);
            tags.remove(position);
            adapter.notifyDataChanged();
            return false;
        });

        layout.getChildAt(1).performClick();

        assertEquals(Arrays.asList(1), taps);
        assertEquals(2, layout.getChildCount());
        assertEquals("话剧", ((TextView) layout.getChildAt(1)).getText().toString());
    }

    @Test
    public void flowLayoutStartsARowWhereAChildNoLongerFits() {
        FlowLayout layout = new FlowLayout(activity);
        for (int i = 0; i < 5; i++) {
            // Five 40 by 10 children go in a 100-wide layout. Two fit in a row at 80, and a third
            // would need 120, so the rows hold 2, 2 and 1 children and the height is 3 × 10 = 30.
            layout.addView(new View(activity), new android.view.ViewGroup.MarginLayoutParams(40, 10));
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(30, layout.getMeasuredHeight());

        layout.layout(0, 0, 100, 30);
        // The second child follows the first at x 40, and the third child opens the second row at
        // y 10.
        assertEquals(40, layout.getChildAt(1).getLeft());
        assertEquals(10, layout.getChildAt(2).getTop());
    }

    @Test
    public void wheelSettlesOnTheDraggedItemAndTellsIt() {
        List<String> data = new ArrayList<>();
        WheelPicker picker = wheelOfTen(data);
        // Five items are in view, so one item's height is a fifth of the measured height.
        float itemHeight = picker.getMeasuredHeight() / 5f;
        final List<String> picked = new ArrayList<>();
        picker.setOnItemSelectedListener((p, item, position) -> picked.add(position + ":" + item));

        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
        // Drags up by 3.2 item heights over half a second; the finger lifts 4.5 seconds later at
        // the same place.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 150, 400 - 3.2f * itemHeight, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 150, 400 - 3.2f * itemHeight, 0));
        // Advancing the main looper by three seconds lets the scroll settle and the selection be
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A drag of 3.2 items settles on item 3, which is reported once as its position and text.
        assertEquals(Arrays.asList("3:第3项"), picked);
        assertEquals(3, picker.getCurrentItemPosition());

        // With only two items left, position 3 no longer exists and the current item becomes the
        // last one, 1.
        picker.setData(data.subList(0, 2));
        assertEquals(1, picker.getCurrentItemPosition());
    }

    @Test
    public void linksAreFoundWithInclusiveEndsAndTapTellsTheLink() {
        String text = "看 https://a.cn/x?y=1 和 http://b.cn";
        LinkHelper helper = LinkParser.parseInternalLink(text);

        List<LinkItem> items = helper.getLinkItems();
        assertEquals(2, items.size());
        // The first link starts at index 2, after the first two characters.
        assertEquals(2, items.get(0).getPositionStart());
        // Link ends are inclusive, so substring needs end + 1 to take the whole link.
        assertEquals("https://a.cn/x?y=1", text.substring(2, items.get(0).getPositionEnd() + 1));
        assertEquals("http://b.cn", items.get(1).getName());

        final List<String> tapped = new ArrayList<>();
        // Builds one clickable span per link; tapping a span hands that link to the callback,
        // which records its id.
        Spanned spanned = new LinkString(new LinkStringInfo(helper, link -> tapped.add(link.getId())))
                .getSpannableStringBuilder();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[1].onClick(new TextView(activity));
        assertEquals(Arrays.asList("http://b.cn"), tapped);
        // Span ends are exclusive, one past the link's inclusive end.
        assertTrue(spanned.getSpanEnd(spans[0]) == items.get(0).getPositionEnd() + 1);
    }

    @Test
    public void aSlowDragTurnsTheWheelAsFarAsTheFinger() {
        WheelPicker picker = wheelOfTen(new ArrayList<>());
        float itemHeight = picker.getMeasuredHeight() / 5f;

        long t = SystemClock.uptimeMillis();
        float y = 400;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
        // a finger moving half a pixel at a time
        for (int i = 1; y > 400 - 2 * itemHeight; i++) {
            y -= 0.5f;
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 150, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100000, MotionEvent.ACTION_UP, 150, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Two item heights of slow drag land on item 2, so small moves are not lost.
        assertEquals(2, picker.getCurrentItemPosition());
    }

    /** A laid out wheel of ten items, five in view; data gets the items. */
    private WheelPicker wheelOfTen(List<String> data) {
        WheelPicker picker = new WheelPicker(activity);
        for (int i = 0; i < 10; i++) {
            data.add("第" + i + "项");
        }
        picker.setData(data);
        picker.setVisibleItemCount(5);
        activity.setContentView(picker);
        // The width is fixed at 300 and the height is left unspecified, so the picker sizes itself
        // from five visible items.
        picker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        picker.layout(0, 0, 300, picker.getMeasuredHeight());
        return picker;
    }
}
