/*
 * Robolectric tests of the base list helpers. They cover the delegation adapter choosing a
 * delegate by item class and failing on an item no delegate takes. They check that the differ
 * replaces an adapter's list and sends only the changes. They check that the single adapter's
 * click reports the position current at click time, and that span text colours each match. Views
 * that need layout are measured and laid out by hand.
 */
package com.bratelor.dls.marble.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;
import com.bratelor.dls.marble.baseui.recyclerview.SingleBaseAdapter;
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate;
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter;
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter;
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapterKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the list screens rest on: delegate choice, list diffing, click positions, highlights. */
@RunWith(RobolectricTestRunner.class)
public class BaseUiRecyclerTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh set-up activity for
     * contexts and content views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A delegate for the items of one class, making plain text rows. */
    private static class TypeDelegate extends AdapterDelegate<List<Object>> {
        /**
         * Items of this class or a subclass are claimed. The class is also put on the tag of each
         * view this delegate creates, so a test can tell which delegate made a holder.
         */
        private final Class<?> type;

        TypeDelegate(Class<?> type) {
            this.type = type;
        }

        @Override
        protected boolean isForViewType(@NonNull List<Object> items, int position) {
            return type.isInstance(items.get(position));
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setTag(type);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull List<Object> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                        @NonNull List<Object> payloads) {
            ((TextView) holder.itemView).setText(String.valueOf(items.get(position)));
        }
    }

    private static class DelegationAdapter extends ListDelegationAdapter<List<Object>> {
        DelegationAdapter() {
            // String and Integer items each get their own delegate; any other item has none.
            delegatesManager.addDelegate(new TypeDelegate(String.class));
            delegatesManager.addDelegate(new TypeDelegate(Integer.class));
        }
    }

    @Test
    public void delegationAdapterHandsEachItemToTheDelegateThatTakesIt() {
        DelegationAdapter adapter = new DelegationAdapter();
        adapter.setItems(Arrays.asList("a", 1, "b"));
        FrameLayout parent = new FrameLayout(activity);

        // Items 0 and 2 are strings, so they share a view type; the view type of item 1 must build
        // a holder from the Integer delegate.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        assertSame(Integer.class, holder.itemView.getTag());
        assertEquals(3, adapter.getItemCount());
    }

    @Test(expected = IllegalStateException.class)
    public void delegationAdapterRefusesAnItemNoDelegateTakes() {
        DelegationAdapter adapter = new DelegationAdapter();
        // 2.5 boxes to a Double, which neither delegate takes, so asking for its view type must
        // throw IllegalStateException.
        adapter.setItems(Arrays.asList("a", 2.5));
        adapter.getItemViewType(1);
    }

    /** Items are "id:content" texts; the id tells one item from another. */
    private static class TextAdapter extends RecyclerAdapter<RecyclerView.ViewHolder> {
        /**
         * This is the list the differ replaces through switchData, and the one getItemCount
         * counts.
         */
        List<String> data = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    @Test
    public void differSwitchesTheListAndTellsOnlyWhatChanged() {
        TextAdapter adapter = new TextAdapter();
        adapter.data = new ArrayList<>(Arrays.asList("1:a", "2:b", "3:c"));
        final List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("insert");
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("remove");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                events.add("change");
            }
        });
        // The differ starts from a copy of the current list. Two items are the same item when
        // their ids before the colon are equal, and they have the same content when the whole
        // texts are equal. switchData puts each new list into the adapter.
        RecyclerAdapterKt.initDiffer(adapter, new ArrayList<>(adapter.data))
                .itemSame((oldItem, newItem) -> oldItem.split(":")[0].equals(newItem.split(":")[0]))
                .contentSame(String::equals)
                .switchData((a, list) -> {
                    a.data = new ArrayList<>(list);
                    // The Java lambda stands in for a Kotlin function returning Unit, so it must
                    // return Unit.INSTANCE.
                    return kotlin.Unit.INSTANCE;
                });

        // The old list is 1:a, 2:b, 3:c and the new one is 1:a, 3:C, 4:d. Item 1 stays, item 2
        // goes, item 3 changes content and item 4 is new, so exactly one change, one insert and
        // one remove are sent.
        RecyclerAdapterKt.applyDifferSync(adapter, Arrays.asList("1:a", "3:C", "4:d"));

        assertEquals(Arrays.asList("1:a", "3:C", "4:d"), adapter.data);
        // Sorting makes the check hold whatever order the differ sends its events in.
        java.util.Collections.sort(events);
        assertEquals(Arrays.asList("change", "insert", "remove"), events);
    }

    @Test
    public void singleAdapterClickGivesThePositionAndItemAtClickTime() {
        SingleBaseAdapter<String> adapter = new SingleBaseAdapter<String>(android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c"))) {
            @Override
            public void viewBindData(BaseViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
        final List<String> clicks = new ArrayList<>();
        // Records the position and item as one text: position 0 with "b" gives "0b".
        adapter.setOnItemClickListener((view, position, item) -> clicks.add(position + item));
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // The RecyclerView only makes its child views once it has been measured and laid out.
        layout(recyclerView);

        adapter.removeItem(0);
        layout(recyclerView);
        // After "a" is removed and the list is laid out again, the first child shows "b", now at
        // position 0. The click must report that position and that item.
        recyclerView.getChildAt(0).performClick();

        assertEquals(Arrays.asList("0b"), clicks);
    }

    @Test
    public void spanTextColorsEveryOccurrenceOfTheQuery() {
        TextView title = new TextView(activity);
        title.setId(android.R.id.text1);
        FrameLayout item = new FrameLayout(activity);
        item.addView(title);

        // Colours "ab" within "abcab": both matches, at 0 and at 3, must get a span.
        new BaseViewHolder(item, activity).setSpanText(android.R.id.text1, "abcab", "ab", 0xFF3975F6);

        Spanned text = (Spanned) title.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        // The second span found starts at 3, the later match.
        assertEquals(3, text.getSpanStart(spans[1]));
    }

    /**
     * Gives a view an exact size and position of 480 by 800 pixels, so it arranges its children
     * without a real frame.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
