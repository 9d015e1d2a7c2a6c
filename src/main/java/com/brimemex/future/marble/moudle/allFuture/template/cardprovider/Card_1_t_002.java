/*
 * Card of view type 211 for a game entry. After the shared binding it fills the English name, a
 * developer line, a recommendation taken from the summary and a media count. When the first cover
 * media is a video, it hides the picture and wires the video control and play views to a
 * VideoModel built from that media, with a tap handing playback to VideoPlayManager.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;
import android.view.View;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedMedia;
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.video.manager.VideoModel;
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager;
import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView;
import com.brimemex.future.marble.moudle.video.view.playview.VideoPlayView;

public class Card_1_t_002 extends BaseCardProvider {

    public Card_1_t_002(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1_t_002;
    }

    @Override
    public int viewType() {
        return 211;
    }

    @Override
    public void convert(FeedViewHolder baseViewHolder, TemplateFeedWrapper<FeedItem> data, int position) {
        super.convert(baseViewHolder, data, position);

        FeedItem item = data.getItem();

        // A name such as "Foo" is shown as "(Foo)"; a null or empty name clears the text so a
        // recycled row drops the old one.
        if (!TextUtils.isEmpty(item.getEnName())) {
            baseViewHolder.setText(R.id.future_game_english_name, "(" + item.getEnName() + ")");
        } else {
            baseViewHolder.setText(R.id.future_game_english_name, "");
        }


        // The developer line is used only when the custom text list has exactly one entry; a list
        // of two or more gives it the false flag just like a missing list.
        if (item.getCustomText() != null && item.getCustomText().size() == 1) {
            baseViewHolder.setGone(R.id.future_game_developer, true);
            String developer = item.getCustomText().get(0);
            baseViewHolder.setText(R.id.future_game_developer, developer);
        } else {
            baseViewHolder.setGone(R.id.future_game_developer, false);
        }

        if (!TextUtils.isEmpty(item.getSummary())) {
            baseViewHolder.setGone(R.id.future_game_recommend, true);
            baseViewHolder.setText(R.id.future_game_recommend, item.getSummary());
        } else {
            baseViewHolder.setGone(R.id.future_game_recommend, false);
        }

        // A count of 3 shows "3"; zero or less passes false to setVisible rather than setGone.
        if (item.getMediaNum() > 0) {
            baseViewHolder.setVisible(R.id.ll_img_num, true);
            baseViewHolder.setText(R.id.tv_img_num, item.getMediaNum() + "");
        } else {
            baseViewHolder.setVisible(R.id.ll_img_num, false);
        }


        // Only the first cover media decides video support; with no cover media this block is
        // skipped and setSupportVideo is not called on this bind.
        if (item.getCoverMedias() != null && item.getCoverMedias().size() > 0) {
            FeedMedia mediaUrl = item.getCoverMedias().get(0);
            if (mediaUrl.isVideo()) {
                baseViewHolder.setSupportVideo(true);
                final VideoControlView videoControlView = baseViewHolder.getView(R.id.videoControlView);
                // The play view is attached to the control view before bindData gives it the
                // model.
                videoControlView.bindPlayView((VideoPlayView) baseViewHolder.getView(R.id.videoPlayView));
                VideoObject videoObject = mediaUrl.getVideo();
                baseViewHolder.setGone(R.id.pic, false);
                baseViewHolder.setVisible(R.id.future_game_video_container, true);

                // The model key is the item id with the video URL appended, so the same video
                // under two items gets two different keys.
                VideoModel videoModel = new VideoModel(item.getId() + videoObject.getUrl(), videoObject.getUrl(), videoObject.getThumb());

                videoModel.setWidth(videoObject.getWidth());
                videoModel.setHeight(videoObject.getHeight());
                // The duration is narrowed to int by the cast before it reaches the model.
                videoModel.setDuration((int) videoObject.getDuration());
                videoControlView.bindData(videoModel);
                // Rebuilt on every bind; a tap passes this control view and true to
                // VideoPlayManager.pushVideoViewHistory.
                videoControlView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoPlayManager.getInstance().pushVideoViewHistory(videoControlView, true);
                    }
                });
            } else {
                baseViewHolder.setSupportVideo(false);
            }
        }
    }
}
