/*
 * Builds a share screen for a post: it shows a post preview in post_container and a five-cell
 * bottom panel of share targets. When the activity info has one of a few cell types, the preview
 * sits over the default background. Otherwise a cover image is loaded in the background and shown
 * through a blur view. On each tap, createPostBitmap renders the background and preview into one
 * cached bitmap, which is shared to a platform or saved to the gallery. The cached bitmap is
 * recycled in onDestroyView.
 */
package com.brimemex.future.marble.moudle.allFuture.share.post

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.share.DefaultShareListener
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import eightbitlab.com.blurview.RenderScriptBlur
import kotlinx.android.synthetic.main.fragment_create_post.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Panel item codes; the click handler maps a tapped grid position back to one of these through the
 * list built in initBottomPanel.
 */
const val POST_TYPE_WX_CIRCLE = 1
const val POST_TYPE_WX_FRIEND = 2
const val POST_TYPE_QQ = 3
const val POST_TYPE_WEIBO = 4
const val POST_TYPE_SAVE_IMG = 5

class PostCreateFragment : BaseCreatePostFragment() {

    companion object {
        /**
         * Both factories set shareData, which later code dereferences with !!, so instances should
         * come only from these.
         */
        fun newInstance(activityInfo: FeedItemEx, shareData: ShareByWeb): PostCreateFragment {
            val fragment = PostCreateFragment()
            fragment.activityInfo = activityInfo
            fragment.shareData = shareData
            return fragment
        }

        fun newInstance(socialInfo: CommunityFeedItem, shareData: ShareByWeb): PostCreateFragment {
            val fragment = PostCreateFragment()
            fragment.socialInfo = socialInfo
            fragment.shareData = shareData
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_create_post

    override fun initView(view: View, savedInstanceState: Bundle?) {
        top_bar.setMainTitleTextColor(ResUtils.getColor(R.color.white))
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            // Closes the whole host when it is PostCreateActivity; otherwise only this fragment is
            // popped off the stack.
            override fun onLeftPartClick() {
                if (_mActivity is PostCreateActivity) {
                    _mActivity.finish()
                } else {
                    pop()
                }
            }
        })
        super.initView(view, savedInstanceState)
        initBottomPanel()
    }

    private fun initBottomPanel() {
        val shares = mutableListOf(
            POST_TYPE_WX_CIRCLE,
            POST_TYPE_WX_FRIEND,
            POST_TYPE_QQ,
            POST_TYPE_WEIBO,
            POST_TYPE_SAVE_IMG
        )
        val adapter = BottomPanelAdapter(shares)
        // Span count 5 matches the five entries, so every target fits on one row.
        share_panel.layoutManager = GridLayoutManager(requireContext(), 5)
        share_panel.adapter = adapter
        share_panel.addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // After the first tap createPostBitmap returns the cached bitmap, so later edits
                // to the preview are not captured in shared images.
                val sharing = ShareMedia.Builder(ShareMedia.TYPE.IMAGE)
                    .image(createPostBitmap())
                    .title(shareData!!.title)
                    .description(shareData!!.desc)
                    .thumb(ResUtils.getBitmap(R.drawable.app_logo))
                    .build()
                val callBack: DefaultShareListener = object : DefaultShareListener() {
                    override fun onSuccess(platform_type: PlatformType) {
                        AHToastUtils.showToast(ResUtils.getString(R.string.shareSuccess))
                    }
                }
                val shareAction = ShareAction(sharing).setCallBack(callBack)
                // The adapter position indexes the same list the adapter was built from, so the
                // code and the cell always match.
                when (shares[position]) {
                    POST_TYPE_WX_CIRCLE -> shareAction.setPlatform(PlatformType.WEIXIN_CIRCLE).share()
                    POST_TYPE_WX_FRIEND -> shareAction.setPlatform(PlatformType.WECHAT).share()
                    POST_TYPE_QQ -> shareAction.setPlatform(PlatformType.QQ).share()
                    POST_TYPE_WEIBO -> shareAction.setPlatform(PlatformType.SINA_WB).share()
                    POST_TYPE_SAVE_IMG -> {
                        try {
                            val time = System.currentTimeMillis()
                            // The millisecond timestamp gives each save a distinct name, such as
                            // post_<millis>.png, used as both title and description.
                            val displayName = "post_$time.png"
                            // Exceptions thrown here, for example when storage access is denied,
                            // fall through to the failure toast in the catch block.
                            val savedUri = MediaStore.Images.Media.insertImage(
                                requireActivity().contentResolver,
                                createPostBitmap(),
                                displayName,
                                displayName
                            )
                            // A null uri means nothing was saved.
                            AHToastUtils.showToast(ResUtils.getString(if (savedUri != null) R.string.save_post_success else R.string.save_post_failure))
                        } catch (e: Exception) {
                            AHToastUtils.showToast(ResUtils.getString(R.string.save_post_failure))
                        }
                    }
                }
            }
        })
    }

    /**
     * Decides which view createPostBitmap draws as the background layer; it is set to true only on
     * the blurred-cover path.
     */
    var blurBg = false
    override fun renderActivityInfo() {
        val activityInfo = this.activityInfo ?: return
        // These cell types skip the cover load and the blur, so blurBg stays false and the plain
        // background is captured.
        when (activityInfo.cellType) {
            "0_a_001", "0_a_002", "0_a_003", "2tr_a_001" -> {
                loadRootFragment(
                    R.id.post_container,
                    CreatePostFragment1.newInstance(activityInfo, shareData!!)
                )
                return
            }
        }
        // The application context keeps the GlobalScope job from holding this fragment's context,
        // since that job can outlive the fragment.
        val appContext = requireContext().applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val futureTarget = GlideApp.with(appContext).asBitmap().load(
                    activityInfo.coverMedias[0].imageUrl
                ).submit()
                // get() blocks the IO thread until the image is decoded. A load failure or an
                // empty coverMedias list, where index 0 throws, ends in the catch and keeps the
                // default background.
                val bitmap = futureTarget.get()
                withContext(Dispatchers.Main) {
                    // The load may finish after the view is destroyed, and then the synthetic
                    // background reference would not resolve to a live view.
                    if (view != null) {
                        background.background = BitmapDrawable(null, bitmap)
                    }
                }
            } catch (e: Exception) {
                // No cover available; keep the default background.
            }
        }
        header.visibility = View.GONE
        // set up blur view
        blur_view.setupWith(background)
            .setBlurAlgorithm(RenderScriptBlur(requireContext()))
            .setBlurRadius(25f)
            .setHasFixedTransformationMatrix(true)
        blurBg = true
        loadRootFragment(
            R.id.post_container,
            CreatePostFragment1.newInstance(activityInfo, shareData!!)
        )
    }

    var sharedBitmap: Bitmap? = null

    /**
     * Requires post_container to be laid out, because Bitmap.createBitmap throws when its width or
     * height is zero.
     */
    fun createPostBitmap(): Bitmap {
        if (sharedBitmap == null) {
            val bgView = post_container
            sharedBitmap = Bitmap.createBitmap(
                bgView.width,
                bgView.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(sharedBitmap!!)
            // draw background
            val bgToDraw = if (blurBg) {
                blur_view
            } else {
                background
            }
            // scale background if need
            if (bgToDraw.height < bgView.height) {
                // save/restore confines the scaling to the background, so the container below is
                // drawn at its real size.
                canvas.save()
                val scaleY = bgView.height * 1f / bgToDraw.height
                canvas.scale(scaleY, scaleY)
            }
            bgToDraw.draw(canvas)
            if (bgToDraw.height < bgView.height) {
                canvas.restore()
            }
            // draw content
            bgView.draw(canvas)
        }
        return sharedBitmap!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bitmap was sized to this view's layout, so it is freed and cleared here, and a new
        // view builds a fresh one.
        sharedBitmap?.recycle()
        sharedBitmap = null
    }

}
