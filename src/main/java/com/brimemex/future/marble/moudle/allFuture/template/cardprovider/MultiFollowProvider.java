/*
 * Builds the followed-channels card (view type 302) on top of MultiRecommendProvider. It shows at
 * most four tags plus a trailing "more channels" tag in a five-column grid. Tapping a tag opens
 * its action link, and tapping the trailing tag opens ChooseFragment. Tapping a tag's flag icon
 * follows at once, but unfollowing first asks for confirmation in a dialog. Both paths toggle the
 * tag's selection, refresh its flag and notify the inherited nestedAdapterListener. Report events
 * are sent at each step.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag;
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment;
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.home.choose.ChooseFragment;
import com.brimemex.future.marble.moudle.allFuture.home.feed.adapter.HomeFeedAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

import java.util.ArrayList;
import java.util.List;

public class MultiFollowProvider extends MultiRecommendProvider {

    public MultiFollowProvider(HomeFeedAdapter.NestedAdapterListener listener) {
        super(listener);

    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {
        RecyclerView recyclerTag = (RecyclerView) helper.getView(R.id.rec_tag);
        // Five columns fit the four tags and the more tag in one row.
        recyclerTag.setLayoutManager(new GridLayoutManager(mContext, 5));
        RecommendTag moreTag = new RecommendTag();
        List<RecommendTag> temp = data.getTags();
        if(temp != null){
            // subList keeps the first four. For example, seven tags give four tags plus the more
            // tag, which is five cells.
            if(temp.size() > 4){
                temp = temp.subList(0,4);
            }
            // A copy, so the add below leaves the list getTags returned as it was on every bind.
            temp = new ArrayList<>(temp);
            moreTag.setName("更多频道");
            temp.add(moreTag);
            // A new adapter replaces the inherited adapter field on each bind. The listeners below
            // and the calls at the end of convert use this field.
            adapter = new MultiRecommendProvider.RecommendTagAdapter(temp);
            recyclerTag.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            List<RecommendTag> finalTags = temp;
            adapter.setOnItemClickListener((adapter1, view, position1) -> {
                // The more tag is appended last, so the last position always opens the chooser.
                // With three tags, positions 0 to 2 open links and position 3 opens
                // ChooseFragment.
                if (position1 == adapter1.getData().size() - 1) {
                    AllFutureManager.INSTANCE.getActivity().start(ChooseFragment.newInstance(0, 0));
                }else{
                    // The adapter was built from this same list, so click positions index straight
                    // into finalTags.
                    RecommendTag tag = finalTags.get(position1);
                    SchemeHandler.getInstance().handleLink(tag.getAction(), true, 22);
                }
            });
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                    // Only taps on the flag icon act. Other child clicks in the row are ignored
                    // here.
                    if (view.getId() == R.id.icon_flag) {
                        final RecommendTag tag = finalTags.get(position);
                        // For an already followed tag, the state changes only in onConfirm.
                        // Cancelling only reports.
                        if (tag.isSelected()) {
                            Report.INSTANCE.addAction("unfollow", "btnclick", new KV("from","home_recommendTab"),new KV("tagID",tag.getId()+""));
                            CommonDialogFragment dialogFragment = new CommonDialogFragment.CommonDialogBuilder()
                                    .setTitle(ResUtils.getString(R.string.all_future_unfollow_confirm))
                                    .setCancelStr(ResUtils.getString(R.string.cancel))
                                    .setConfirmStr(ResUtils.getString(R.string.confirm))
                                    .setListener(new CommonDialogFragment.CommonDialogListener() {
                                        @Override
                                        public void onCancel() {
                                            Report.INSTANCE.addAction("dlg_unfollowconfirm", "cancelclick", new KV("from","home_recommendTab"),new KV("tagID",tag.getId()+""));
                                        }

                                        @Override
                                        public void onConfirm() {
                                            Report.INSTANCE.addAction("dlg_unfollowconfirm", "okclick", new KV("from","home_recommendTab"),new KV("tagID",tag.getId()+""));
                                            tag.setSelected(!tag.isSelected());
                                            // The holder is found from the clicked icon through
                                            // findContainingViewHolder, which accepts any
                                            // descendant of the row.
                                            MultiFollowProvider.this.adapter.updateFlag((BaseViewHolder) recyclerTag.findContainingViewHolder(view), tag);
                                            if(nestedAdapterListener != null){
                                                nestedAdapterListener.onRecommendClicked(tag, position);
                                            }
                                        }
                                    }).build();
                            // mContext must be a FragmentActivity for the dialog to be shown.
                            dialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
                            Report.INSTANCE.addAction("dlg_unfollowconfirm", "show",new KV("from","home_recommendTab"),new KV("tagID",tag.getId()+""));
                        }else {
                            Report.INSTANCE.addAction("follow", "btnclick", new KV("from","home_recommendTab"),new KV("tagID",tag.getId()+""));
                            tag.setSelected(!tag.isSelected());
                            // getChildViewHolder needs a direct child of the RecyclerView, so the
                            // icon's parent must be the row's root view.
                            MultiFollowProvider.this.adapter.updateFlag((BaseViewHolder) recyclerTag.getChildViewHolder((View) view.getParent()), tag);
                            if(nestedAdapterListener != null){
                                nestedAdapterListener.onRecommendClicked(tag, position);
                            }
                        }
                    }
                }
            });
        }
        // These two calls run even when getTags returns null, and act on whatever the adapter
        // field holds at that point.
        helper.setText(R.id.tv_title, R.string.check_recently);
        adapter.setShowAction(false);
    }

    @Override
    public int viewType() {
        // The value 302 must differ from the parent's view type, so the feed can route this card
        // to this provider.
        return 302;
    }
}
