/*
 * Binds one row per MediaInfo: a cover picture sized to the media's own aspect ratio, a play badge
 * on video items, and the poster's avatar and name. Image items load their image URL and all other
 * items load their video thumbnail, and both go through the same request options.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelor.dls.marble.imageloader.glide.GlideApp;
import com.bumptech.glide.request.RequestOptions;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo;

import java.util.List;

public class MediaListAdapter extends BaseQuickAdapter<MediaInfo, BaseViewHolder> {


    public MediaListAdapter(List<MediaInfo> data) {
        super(R.layout.item_all_future_media_list, data);
    }

    /**
     * One instance per adapter, used by all three loads below: memory cache on, no fade-in, and no
     * Glide transform, so Glide does not crop or fit the picture before the view scales it.
     */
    RequestOptions requestOptions = new RequestOptions()
            .skipMemoryCache(false)
            .dontAnimate()
            .dontTransform();


    @Override
    protected void convert(BaseViewHolder helper, MediaInfo item) {
        ImageView image = (ImageView) helper.getView(R.id.pic);

        ConstraintLayout.LayoutParams mAvatarParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
        // The match is exact and case-sensitive, so any type string other than "IMAGE" takes the
        // video branch.
        if (item.getType().equals("IMAGE")) {
            if(item.getImage() != null) {
                // ConstraintLayout reads "h,W:H" as a width:height ratio and derives the height
                // from the width. A 400×300 image gives "h,400:300", so a 200 px wide cell becomes
                // 150 px tall. With no image object the ratio is left as this recycled view last
                // had it.
                mAvatarParams.dimensionRatio = String.format("h,%d:%d", item.getImage().getWidth(), item.getImage().getHeight());
            }
            GlideApp.with(mContext)
                    .load(item.getImage() != null ? item.getImage().getUrl() : null)
                    .apply(requestOptions)
                    .placeholder(R.drawable.placeholder_rect_normal)
                    .into((ImageView)helper.getView(R.id.pic));
            // The play badge is turned off for pictures and turned on in the video branch below.
            helper.setGone(R.id.btn_play, false);
        } else {
            if(item.getVideo() != null) {
                mAvatarParams.dimensionRatio = String.format("h,%d:%d", item.getVideo().getWidth(), item.getVideo().getHeight());
            }
            GlideApp.with(mContext)
                    .load(item.getVideo() != null ? item.getVideo().getThumb() : null)
                    .apply(requestOptions)
                    .placeholder(R.drawable.placeholder_rect_normal)
                    .into((ImageView)helper.getView(R.id.pic));
            helper.setVisible(R.id.btn_play, true);
        }

        // The edited params are set back on the view so it lays out again with the new ratio.
        image.setLayoutParams(mAvatarParams);

        GlideApp.with(mContext)
                .load(item.getUserImgUrl())
                .apply(requestOptions)
                .placeholder(R.drawable.community_default_head_icon)
                .into((ImageView)helper.getView(R.id.avatar));

        helper.setText(R.id.name, item.getUserName());

    }
}
