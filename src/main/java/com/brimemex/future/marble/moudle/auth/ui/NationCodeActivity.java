/*
 * Lets the user pick a country phone code and returns it as the activity result. The country list
 * is parsed from an asset in initDatas, then grouped on a computation thread into A–Z buckets by
 * the pinyin initial of each name, with empty buckets dropped and each bucket sorted by Chinese
 * collation. The buckets are flattened into one row list of letter titles and country rows, and
 * that step also rebuilds titleList, titlesMapping and titlesInverseMapping. The main thread then
 * wires the adapter, row spacing, a pinned two-line header driven by scrolling, and an index bar
 * that jumps to a letter.
 */
package com.brimemex.future.marble.moudle.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.bratelor.dls.marble.baseui.view.IndexBar;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.common.base.BaseActivity;
import com.brimemex.future.marble.moudle.auth.model.bean.NationCode;
import com.brimemex.future.marble.moudle.auth.model.bean.NationCodeGroup;
import com.brimemex.future.marble.moudle.auth.model.ui.NationCodeItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class NationCodeActivity extends BaseActivity {

    /**
     * View-type markers stored in NationCodeItem.type; the adapter switches on them to choose
     * layout and binding, and the spacing decoration pads only rows of the value type.
     */
    public static final int NationCodeItemType_title = 0xABCD0000;
    public static final int NationCodeItemType_value = 0xABCD0001;

    @BindView(R2.id.ll_nationCode_topgroup)
    public LinearLayout ll_nationCode_topgroup = null;
    @BindView(R2.id.txt_nationCode_toptitle)
    public TextView txt_nationCode_toptitle = null;
    @BindView(R2.id.txt_nationCode_bottomtitle)
    public TextView txt_nationCode_bottomtitle = null;
    @BindView(R2.id.indexbar_nationCode)
    public IndexBar indexbar_nationCode = null;
    @BindView(R2.id.txt_nationCode_index)
    public TextView txt_nationCode_index = null;
    @BindView(R2.id.rv_nationCode)
    RecyclerView rv_nationCode;

    private NationCodeAdapter nationCodeAdapter = null;
    /**
     * Kept so the previous decoration can be removed before a new one is added.
     */
    private RecyclerView.ItemDecoration itemDecoration = null;
    /**
     * Filled and read on computation threads while grouping; buckets left empty are removed in
     * onComplete before the row list is built.
     */
    private List<NationCodeGroup> nationCodeGroups;
    private List<NationCode> nationCodeList; //存储所庸国家的手机code
    private String currentPhoneCode = null;

    /**
     * Group letters in list order, e.g. ["A", "B", "D"] when no name falls under C; the index bar
     * is given this list, so its touch indexes are indexes into it.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * List position of each title row mapped to that title's index in titleList; a TreeMap so the
     * scroll listener can walk the positions in ascending order.
     */
    private TreeMap<Integer, Integer> titlesMapping = new TreeMap<>();
    /**
     * Reverse of titlesMapping: titleList index to the list position of that title row, used to
     * scroll when a letter is touched.
     */
    private HashMap<Integer, Integer> titlesInverseMapping = new HashMap<>();
    /**
     * Distance the pinned header slides; it equals the 16dp the adapter gives each visible title
     * row, so the header moves in step with the row under it.
     */
    private float titleMaxOffset = DrawUtils.dip2px(16);

    @Override
    protected int getTopbarID() {
        return R.id.topbar;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_nationcode;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        // Null when launched through the Fragment overload of actionStart, which puts no extra.
        currentPhoneCode = getIntent().getStringExtra("currentPhoneCode");
        try {
            // On a read or parse failure the exception is only printed and nationCodeList stays
            // null.
            nationCodeList = JSONObject.parseArray(ResUtils.getFromAssets("nation_code.json"), NationCode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rv_nationCode.setLayoutManager(new LinearLayoutManager(this));
        // The letter bubble stays hidden until the index bar is touched.
        txt_nationCode_index.setVisibility(View.GONE);
        // Builds the list off the main thread; the views are filled only once grouping completes.
        groupingNationCodes();
    }

    /**
     * Starts the picker for a result only when context is an Activity; with any other context this
     * call does nothing.
     */
    public static void actionStart(Context context, int requestCode, String currentPhoneCode) {
        Intent intent = new Intent(context, NationCodeActivity.class);
        intent.putExtra("currentPhoneCode", currentPhoneCode);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * The result goes to the fragment's onActivityResult; no current code is passed and no slide
     * transition is applied.
     */
    public static void actionStart(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), NationCodeActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void groupingNationCodes() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Twenty-six empty buckets, "A" through "Z", are created before any code is routed
                // so the map step can find them.
                nationCodeGroups = new ArrayList<>();
                for (int i = 'A'; i <= 'Z'; i++) {
                    NationCodeGroup nationCodeGroup = new NationCodeGroup();
                    nationCodeGroup.setType(String.valueOf((char) i));
                    nationCodeGroups.add(nationCodeGroup);
                }
                // The single emission only triggers flatMap; the codes themselves come from
                // nationCodeList.
                emitter.onNext(nationCodeGroups);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<Object, ObservableSource<NationCode>>() {
                    @Override
                    public ObservableSource<NationCode> apply(Object o) throws Exception {
                        // Turns the one trigger into one event per NationCode, so the map below
                        // sees each country once.
                        return Observable.fromIterable(nationCodeList);
                    }
                })
                .map(new Function<NationCode, NationCode>() {
                    @Override
                    public NationCode apply(NationCode nationCode) throws Exception {
                        // The initial comes from the first character of the name only and is
                        // compared in upper case; a header that matches no bucket leaves that
                        // country out of the list.
                        String header = StringUtils.getPinyinInitial(String.valueOf(nationCode.getCountryName().charAt(0)));
                        // Buckets are searched from "Z" back to "A"; the first match takes the
                        // code and the loop stops, so each country lands in at most one bucket.
                        int count = nationCodeGroups.size() - 1;
                        for (; count >= 0; count--) {
                            NationCodeGroup nationCodeGroup = nationCodeGroups.get(count);
                            if (nationCodeGroup.getType().equals(header.toUpperCase())) {
                                nationCodeGroup.getValue().add(nationCode);
                                break;
                            }
                        }
                        // The code passes through unchanged; only the side effect on
                        // nationCodeGroups matters, since onNext ignores it.
                        return nationCode;
                    }
                })
                .subscribe(new Observer<NationCode>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NationCode nationCode) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs once every code has been routed: buckets with no codes are removed
                        // so no empty letter reaches the list or index bar, and the rest are
                        // sorted in place.
                        for (Iterator<NationCodeGroup> iterator = nationCodeGroups.iterator(); iterator.hasNext(); ) {
                            NationCodeGroup item = iterator.next();
                            if (item.getValue().size() == 0) {
                                iterator.remove();
                                continue;
                            }
                            sortCountryNames(item.getValue());
                        }
                        // This call also rebuilds titleList and both mappings, which the scroll
                        // and index listeners read later.
                        final List<NationCodeItem> nationCodeItems = convertNationCodeGroups2UI(nationCodeGroups);
                        //加载nationcode数据列表
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Everything from here touches views, so it runs in the Runnable
                                // posted to the main looper.
                                nationCodeAdapter = new NationCodeAdapter(nationCodeItems);
                                nationCodeAdapter.setItemClickListener(new NationCodeAdapter.ItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (nationCodeItems != null) {
                                            String phonecode = nationCodeItems.get(position).getContent();
                                            // Only rows whose content carries the "+" prefix
                                            // return a result, e.g. "+86" sends "86" under the
                                            // "nationCode" extra.
                                            if (phonecode != null && phonecode.startsWith("+")) {
                                                Intent data = new Intent();
                                                data.putExtra("nationCode", phonecode.substring(1));
                                                setResult(RESULT_OK, data);
                                                finish();
                                            }
                                        }
                                    }
                                });
                                // Removing the previous decoration keeps spacing from stacking if
                                // this wiring runs again.
                                if (itemDecoration != null) {
                                    rv_nationCode.removeItemDecoration(itemDecoration);
                                }
                                itemDecoration = new RecyclerView.ItemDecoration() {
                                    @Override
                                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                        int pos = parent.getChildAdapterPosition(view);
                                        // Only value rows get spacing; title rows keep a zero
                                        // offset. A value row followed by another value row gets
                                        // 4dp below it, while the last row of a group, or of the
                                        // whole list, gets 16dp to set groups apart.
                                        if (nationCodeItems.get(pos).getType() == NationCodeItemType_value) {
                                            //需要考虑header
                                            if (pos < nationCodeItems.size() - 1
                                                    && nationCodeItems.get(pos + 1).getType() == NationCodeItemType_value) {
                                                //下一条也是
                                                outRect.bottom = DrawUtils.dip2px(4);
                                            } else {
                                                outRect.bottom = DrawUtils.dip2px(16);
                                            }
                                        }
                                    }
                                };

                                rv_nationCode.addItemDecoration(itemDecoration);
                                rv_nationCode.setAdapter(nationCodeAdapter);
                                rv_nationCode.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);
                                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                        // The first visible row decides which letters the pinned
                                        // header shows.
                                        int index = layoutManager.findFirstVisibleItemPosition();
                                        // Non-null only when that row is a title row; the value is
                                        // the title's index in titleList.
                                        Integer offsetIndex = titlesMapping.get(index);
                                        if (offsetIndex == null) {
                                            String bottomTitle = "";
                                            // Positions ascend, so the loop keeps the last title
                                            // position below index; e.g. with titles at 0, 5 and
                                            // 12 and index 7, it stops at 12 and shows the letter
                                            // of the title at 5.
                                            for (Iterator<Integer> iterator = titlesMapping.keySet().iterator(); iterator.hasNext(); ) {
                                                int next = iterator.next();
                                                if (index > next) {
                                                    bottomTitle = titleList.get(titlesMapping.get(next));
                                                } else {
                                                    break;
                                                }
                                            }
                                            // Offset 1.0 slides the header up by the full
                                            // titleMaxOffset, leaving only the current group's
                                            // letter in view.
                                            showTitles(1.0f, "", bottomTitle);
                                        } else {
                                            //当前位置未到下一个顶部,或已过一个顶部
                                            View topItemView = layoutManager.findViewByPosition(index);
                                            // Fraction of the title row scrolled off the top, e.g.
                                            // a top of -8px on a 16px row gives 0.5, moving the
                                            // header halfway so the previous letter slides out as
                                            // this one slides in.
                                            float offsetPercent = (float) (-topItemView.getTop()) / (float) layoutManager.findViewByPosition(index).getHeight();
                                            int poition = titlesMapping.get(index);

                                            String bottomTitle = titleList.get(poition);
                                            // The first group has no previous letter, so its top
                                            // line is blank.
                                            String topTitle = poition > 0 ? titleList.get(poition - 1) : "";
                                            showTitles(offsetPercent, topTitle, bottomTitle);
                                        }
                                    }
                                });

                                // The index bar shows titleList, so the index passed to the touch
                                // listener is an index into titleList.
                                indexbar_nationCode.setIndexNames(titleList);
                                indexbar_nationCode.setIndexTouchListener(new IndexBar.IndexTouchListener() {
                                    @Override
                                    public void onIndexTouch(int index) {
                                        txt_nationCode_index.setVisibility(View.VISIBLE);
                                        txt_nationCode_index.setText(titleList.get(index));
                                        LinearLayoutManager layoutManager = (LinearLayoutManager) rv_nationCode.getLayoutManager();
                                        int offset = 0;
                                        // The first title row is collapsed to zero height and
                                        // needs no offset; for the others -16dp puts the title row
                                        // just above the top edge, leaving its letter to the
                                        // pinned header.
                                        if (index != 0) {
                                            offset = -DrawUtils.dip2px(16);
                                        }
                                        // titlesInverseMapping gives the title row's list
                                        // position, e.g. index 1 maps to position 3 when the first
                                        // group holds two countries.
                                        layoutManager.scrollToPositionWithOffset(titlesInverseMapping.get(index), offset);
                                    }

                                    @Override
                                    public void onIndexTouchFinish(int index) {
                                        // Fades the bubble over 350ms, then clears the animation
                                        // and hides it after the same delay, so it is gone when
                                        // the fade ends.
                                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                                        animation.setDuration(350);
                                        txt_nationCode_index.startAnimation(animation);
                                        txt_nationCode_index.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                txt_nationCode_index.clearAnimation();
                                                txt_nationCode_index.setVisibility(View.GONE);
                                            }
                                        }, 350);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * 将NationCodeGroup列表转成NationCodeItem列表
     */
    private List<NationCodeItem> convertNationCodeGroups2UI(List<NationCodeGroup> nationCodeGroups) {
        // Null input gives null.
        if (nationCodeGroups == null) {
            return null;
        }
        ArrayList<NationCodeItem> initItemList = new ArrayList<>();
        // The three title tables are cleared and refilled here, so they always describe the list
        // this call returns.
        titleList.clear();
        titlesMapping.clear();
        titlesInverseMapping.clear();
        for (NationCodeGroup item : nationCodeGroups) {
            titleList.add(item.getType());
            initItemList.add(new NationCodeItem().setType(NationCodeItemType_title).setTitle(item.getType()));
            // For groups A with two countries and B with one, rows become [A, a1, a2, B, b1],
            // titlesMapping {0→0, 3→1} and titlesInverseMapping {0→0, 1→3}.
            titlesMapping.put(initItemList.size() - 1, titleList.size() - 1);
            titlesInverseMapping.put(titleList.size() - 1, initItemList.size() - 1);
            for (NationCode code : item.getValue()) {
                NationCodeItem nationCodeItem = new NationCodeItem();
                // Content is the phone code with a "+" prefix, which the click handler strips back
                // off.
                nationCodeItem.setType(NationCodeItemType_value)
                        .setTitle(code.getCountryName())
                        .setContent("+" + code.getPhoneCode());
                initItemList.add(nationCodeItem);
            }
        }
        return initItemList;
    }

    private void sortCountryNames(List<NationCode> nationCodeList) {

        // Sorts the list in place by Chinese-locale collation of country names; the comparator
        // reduces the collator's result to -1, 0 or 1, and equal names keep their order because
        // Collections.sort is stable.
        Collections.sort(nationCodeList, new Comparator<NationCode>() {
            @Override
            public int compare(NationCode o1, NationCode o2) {
                Collator instance = Collator.getInstance(Locale.CHINA);
                if (instance.compare(o1.getCountryName(), o2.getCountryName()) < 0) {
                    return -1;
                } else if (instance.compare(o1.getCountryName(), o2.getCountryName()) > 0) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Sets both header lines and moves the header group up by titleMaxOffset times scrollOffset,
     * from 0 at 0.0 to -16dp at 1.0; e.g. 0.25 gives a top margin of -4dp.
     */
    private void showTitles(float scrollOffset, String topTitle, String bottomTitle) {
        txt_nationCode_toptitle.setText(topTitle);
        txt_nationCode_bottomtitle.setText(bottomTitle);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_nationCode_topgroup.getLayoutParams();
        // The left margin is kept while the right and bottom margins are reset to 0.
        layoutParams.setMargins(layoutParams.leftMargin, (int) (-titleMaxOffset * scrollOffset), 0, 0);
        ll_nationCode_topgroup.setLayoutParams(layoutParams);
    }
}
