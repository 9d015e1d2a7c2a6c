/*
 * Pages through a list of MediaInfo with one full-screen item per position, split into an image
 * type and a video type by each item's type string. The host reports the visible page through
 * setCurIndex. Binding compares each position with that index, and a video bound at the current
 * position is handed to the VideoPlayManager singleton. Image pages download the file with Glide,
 * show the progress ProgressManager reports for that URL, then choose a view from the decoded size
 * and mime type. The context comes from the first parent and every tap-to-close handler casts it
 * to Activity, so the list must sit in an Activity.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.view.CircleProgressView;
import com.bratelor.dls.marble.baseui.view.photoView.listener.OnOutsidePhotoTapListener;
import com.bratelor.dls.marble.baseui.view.photoView.listener.OnPhotoTapListener;
import com.bratelor.dls.marble.imageloader.glide.GlideApp;
import com.bratelor.dls.marble.imageloader.progressManager.ProgressInfo;
import com.bratelor.dls.marble.imageloader.progressManager.ProgressListener;
import com.bratelor.dls.marble.imageloader.progressManager.ProgressManager;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.util.AHWhatUtils;
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject;
import com.brimemex.future.marble.moudle.browseImage.TransPhotoView;
import com.brimemex.future.marble.moudle.browseImage.listener.OnAlphaChangeListener;
import com.brimemex.future.marble.moudle.browseImage.listener.OnDragMovingListener;
import com.brimemex.future.marble.moudle.browseImage.listener.OnTransformOutListener;
import com.brimemex.future.marble.moudle.video.manager.VideoModel;
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager;
import com.brimemex.future.marble.moudle.video.view.controlview.NormalVideoControlView;
import com.brimemex.future.marble.moudle.video.view.playview.VideoPlayView;

import java.io.File;
import java.util.List;

/**
 * Full-screen pager adapter. Images go to a zoomable photo view, or to a tile-decoding view when
 * they are taller than the screen. A video starts playing once its page is the current one.
 */
public class MediaWatchAdapter extends RecyclerView.Adapter<MediaWatchAdapter.MediaViewHolder> {
    /**
     * Held by reference; getItemCount treats null as an empty list.
     */
    private List<MediaInfo> data;
    /**
     * Filled from the first parent in onCreateViewHolder, then reused for Glide requests and by
     * the close handlers.
     */
    private Context context;
    private ImageClickListener imageClickListener;
    private OnAlphaChangeListener mOnAlphaChangeListener;
    /**
     * Starts at 0, so position 0 counts as current until the host reports another page.
     */
    private int curIndex;
    private int lastIndex = -1;

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;


    public MediaWatchAdapter(List<MediaInfo> data) {
        this.data = data;
    }

    /**
     * Returns early when the index is unchanged. With the default of 0, a first call for page 0
     * does nothing, and page 0 still plays because its first bind already sees it as current. Only
     * video positions are rebound, and an index outside the list is stored but triggers nothing.
     */
    public void setCurIndex(int curIndex) {
        if(this.curIndex == curIndex) {
            return;
        }
        this.curIndex = curIndex;
        // A video page bound before it became the current one is bound again, so it plays now.
        if (curIndex >= 0 && curIndex < getItemCount() && getItemViewType(curIndex) == TYPE_VIDEO) {
            notifyItemChanged(curIndex);
        }
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener listener) {
        mOnAlphaChangeListener = listener;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first parent's context is kept, and later holders reuse it.
        if (context == null) {
            context = parent.getContext();
        }
        View v;
        MediaViewHolder holder;
        if(viewType == TYPE_IMAGE) {
             v = LayoutInflater.from(context).inflate(R.layout.item_all_future_media_watch_image,
                    parent,
                    false);
            holder = new MediaViewHolder(v);
            // Listeners are attached once per holder, not on each bind. They read the adapter
            // fields when fired, so listeners set later still take effect.
            setTransPhotoView(holder.iv);
            setScaleImageView(holder.subsamplingScaleImageView);
        } else {
            v= LayoutInflater.from(context).inflate(R.layout.item_all_future_media_watch_video,
                    parent,
                    false);
            // Both layouts share one holder class. Lookups for views a layout lacks return null,
            // and each bind branch touches only its own type's views.
            holder = new MediaViewHolder(v);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull final MediaViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_IMAGE) {
            final RequestManager manager = GlideApp.with(context);
            // Registered before the download starts, so progress for this URL makes the ring on
            // this holder visible and sets its percent. The target callbacks below handle hiding
            // the ring and failure.
            ProgressManager.getInstance().addResponseListener(data.get(position).getImage().getUrl(), new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    holder.progressBarBrowseImage.setVisibility(View.VISIBLE);
                    holder.progressBarBrowseImage.setProgress(progressInfo.getPercent());
                }

                @Override
                public void onError(long id, Exception e) {

                }

                @Override
                public void onSuccess(String imageUrl) {
                    // Do nothing
                }
            });

            // A recycled holder may still own a download for an earlier page. Clearing it cancels
            // that request so its file cannot land in this page's views.
            if (holder.target != null) {
                manager.clear(holder.target);
            }
            // downloadOnly delivers the cached file itself rather than a decoded bitmap, so the
            // view can be picked from the file's size and type first.
            holder.target = manager
                    .downloadOnly()
                    .load(data.get(position).getImage().getUrl())
                    .into(new CustomTarget<File>() {
                        @Override
                        public void onResourceReady(final File resource, Transition<? super File> transition) {
                            holder.progressBarBrowseImage.setVisibility(View.INVISIBLE);
                            // inJustDecodeBounds makes decodeFile read only width, height and mime
                            // type, without allocating pixels.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(resource.getPath(), options);

                            int height = options.outHeight;
                            int width = options.outWidth;

                            String mimeType = options.outMimeType;
                            // Compares aspect ratios. A 1080×4000 picture (about 3.7) on a
                            // 1080×2340 screen (about 2.17) goes to the tiling view, while a
                            // 1080×1080 picture (1.0) stays on the photo view. After each branch
                            // exactly one of the two views is visible.
                            if(height * 1.0 / width > ResUtils.getScreenHeight() * 1.0 / ResUtils.getScreenWidth()) { // 长屏图是大图的情况
                                holder.iv.setVisibility(View.GONE);
                                holder.subsamplingScaleImageView.setVisibility(View.VISIBLE);
                                holder.subsamplingScaleImageView.setMinimumScaleType(4);
                                holder.subsamplingScaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                            } else if(AHWhatUtils.isGifByImageOption(mimeType)) {
                                holder.iv.setVisibility(View.VISIBLE);
                                holder.subsamplingScaleImageView.setVisibility(View.GONE);
                                // Animated files go through Glide's GIF decoder into the photo
                                // view; other files are set on it directly by URI.
                                manager.asGif().load(Uri.fromFile(resource)).into(holder.iv);
                            } else {
                                holder.iv.setVisibility(View.VISIBLE);
                                holder.subsamplingScaleImageView.setVisibility(View.GONE);
                                holder.iv.setImageURI(Uri.fromFile(resource));
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure the ring is left visible at a fixed value.
                            holder.progressBarBrowseImage.setVisibility(View.VISIBLE);
                            holder.progressBarBrowseImage.setProgress(5);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Do nothing
                        }
                    });
        } else {
            MediaInfo item = data.get(position);
            VideoModel videoModel = null;
            // With no video object, videoModel stays null and the control view is bound with null.
            VideoObject videoObject = item.getVideo();
            if(videoObject != null) {
                videoModel = new VideoModel(videoObject.getUrl(), videoObject.getUrl(), videoObject.getThumb());
                videoModel.setDuration((int) videoObject.getDuration());
                videoModel.setWidth(videoObject.getWidth());
                videoModel.setHeight(videoObject.getHeight());
            }

            // The play view is attached to the control view before the data is bound. Both steps
            // run on every bind, so a recycled holder is tied to its new page.
            holder.videoControlView.bindPlayView(holder.videoPlayView);
            holder.videoControlView.bindData(videoModel);
            // A video bind for the current page hands its control view to the shared
            // VideoPlayManager, so that page plays at once with sound on.
            if (position == curIndex) {
                VideoPlayManager.getInstance().play(
                        holder.videoControlView
                );

                VideoPlayManager.getInstance().setNeedMute(false);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as an empty list.
        return data == null ? 0 : data.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The match ignores case, so "image" or "Image" is a picture, and every other type string
        // is treated as a video.
        if(data.get(position).getType().equalsIgnoreCase("IMAGE")) {
            return TYPE_IMAGE;
        } else {
            return TYPE_VIDEO;
        }
    }

    /**
     * Every way of dismissing the photo view calls onBackPressed on the Activity: a click, a tap
     * on or beside the photo, or the end of a transform-out.
     */
    private void setTransPhotoView(TransPhotoView photoView) {
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).onBackPressed();
            }
        });

        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                ((Activity) context).onBackPressed();
            }
        });
        photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                ((Activity) context).onBackPressed();
            }
        });
        photoView.setOnTransformOutListener(new OnTransformOutListener() {
            @Override
            public void onTransformOutStart() {
            }

            @Override
            public void onTransformOutEnd(boolean isFullPic) {
                ((Activity) context).onBackPressed();
            }
        });
        // Returning true consumes the long press, so no click follows it. The press is forwarded
        // only when a listener is set.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onLongClick();
                }
                return true;
            }
        });
        // The drag callbacks do nothing here.
        photoView.setOnDragMovingListener(new OnDragMovingListener() {
            @Override
            public void onDragMovingStart() {
            }

            @Override
            public void onDragMovingEndWidthFinish() {
            }

            @Override
            public void onDragMovingEndWidthBack() {
            }
        });

        // Forwards each alpha value to the host listener, which is read at the moment of the
        // change.
        photoView.setAlphaChangeListener(new OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int newAlpha) {
                if (mOnAlphaChangeListener != null) {
                    mOnAlphaChangeListener.onAlphaChange(newAlpha);
                }
            }
        });

    }

    /**
     * Configures the tiling view once per holder: zoom is limited to 1× to 10×, a tap closes the
     * page, and a long press goes to the same host listener as the photo view.
     */
    private void setScaleImageView(SubsamplingScaleImageView scaleImageView) {
        scaleImageView.setMinimumScaleType(4);

        scaleImageView.setMinScale(1.0f);
        scaleImageView.setMaxScale(10.0f);

        scaleImageView.setOnClickListener(v -> ((Activity) context).onBackPressed());

        scaleImageView.setOnLongClickListener(v -> {
            if(imageClickListener != null) {
                imageClickListener.onLongClick();
            }
            return true;
        });
    }

    /**
     * Receives a long press on either image view of a page.
     */
    public interface ImageClickListener {
        void onLongClick();
    }


    static class MediaViewHolder extends RecyclerView.ViewHolder {

         public TransPhotoView iv;

         public SubsamplingScaleImageView subsamplingScaleImageView;

         public CircleProgressView progressBarBrowseImage;

         public VideoPlayView videoPlayView;
         public NormalVideoControlView videoControlView;

         /**
          * The download started by the last bind, kept so the next bind on this holder can clear
          * it first.
          */
         CustomTarget<File> target;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.image);
            subsamplingScaleImageView = itemView.findViewById(R.id.iv_subsampling_scale);
            progressBarBrowseImage = itemView.findViewById(R.id.progressBar_browseImage);
            videoPlayView = itemView.findViewById(R.id.videoPlayView);
            videoControlView = itemView.findViewById(R.id.videoControlView);
        }
    }
}
