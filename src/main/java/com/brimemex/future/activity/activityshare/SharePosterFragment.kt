/*
 * Builds a shareable poster for one event and offers several ways to send or save it. initView
 * fills the poster views from eventItem: title, price, place, cover, start time, an avatar row of
 * related users and a mini-program code image whose URL carries the current user's id and the
 * event id. The save, friend and share clicks all render poster_layout through createPostBitmap,
 * which draws it once and caches the result in sharedBitmap. Saving and sending to a friend insert
 * that bitmap into MediaStore, and the friend route also turns the returned uri into a file path
 * through getRealPathFromURI. eventItem must be set, as newInstance does, before initView reads
 * it.
 */
package com.brimemex.future.activity.activityshare

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_PIC
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.bumptech.glide.Glide
import com.brimemex.future.activity.R
import com.brimemex.future.activity.widget.UserAvatarListContainer
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.bean.EventRelatedUserInfo
import com.brimemex.future.marble.common.beanhelper.displayTitle
import com.brimemex.future.marble.common.beanhelper.parseRelatedUsersDesc
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.share.DefaultShareListener
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia

class SharePosterFragment : FutureSupportFragment() {

    /**
     * Set only by newInstance here; every view binding in initView reads it, so a fragment built
     * without it cannot fill the poster.
     */
    private var eventItem by argument<EventItem>()

    /**
     * Null until the first share or save click; createPostBitmap fills it and hands the same
     * instance to every later action.
     */
    var sharedBitmap: Bitmap? = null

    companion object {
        fun newInstance(eventItem: EventItem): SharePosterFragment {
            val fragment = SharePosterFragment()
            fragment.eventItem = eventItem
            return fragment
        }
    }

    /**
     * Static content is bound first, then the click handlers are wired. The poster bitmap is not
     * built here but on the first click, by which time the layout has a measured size.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        val activityShowUsers: List<EventRelatedUserInfo>?
        requireView().findViewById<TextView>(R.id.activity_name).text = eventItem.displayTitle()
        // A price of zero or below is shown as the free label; any positive price goes through
        // StringUtils.parsePriceSpan with the same red passed for both colour arguments.
        if (eventItem.price > 0) {
            requireView().findViewById<TextView>(R.id.tv_price).text = StringUtils.parsePriceSpan(
                eventItem.price,
                ResUtils.getColor(R.color.primary_red),
                ResUtils.getColor(R.color.primary_red),
                true
            )
        } else {
            requireView().findViewById<TextView>(R.id.tv_price).text = ResUtils.getString(R.string.all_future_price_free)
        }
        // A non-null site wins over addressName, even when the site's name is itself null.
        if (eventItem.site != null) {
            requireView().findViewById<TextView>(R.id.activity_position).text =
                eventItem.site?.name
        } else {
            requireView().findViewById<TextView>(R.id.activity_position).text = eventItem.addressName
        }

        GlideApp.with(_mActivity).load(eventItem.coverUrl).into(
            requireView().findViewById<RoundImageView>(R.id.iv_poster))
        // With a null or empty start time the time view keeps whatever text the layout gives it.
        when {
            eventItem.eventStartTime.isNullOrEmpty() -> {
            }
            else -> {
                // Start and end are both set to eventStartTime, so the helper formats a single
                // instant at minute accuracy rather than a range.
                val timeInfo = ActivityTimeInfo().apply {
                    accuracy = "MINUTE"
                    startTime = eventItem.eventStartTime
                    endTime = eventItem.eventStartTime
                }
                requireView().findViewById<TextView>(R.id.activity_time).text = TimeUtils.getTimeHelper(timeInfo).buildFull()
            }
        }

        // Events whose sourceType is "ACTIVITY" show users marked USER_INTERESTED; every other
        // source shows USER_REGISTERED users. A null relatedLocationInfo yields a null list.
        activityShowUsers = if (eventItem.sourceType == "ACTIVITY") {
            eventItem.relatedLocationInfo?.filter { it.type == "USER_INTERESTED" }
        } else {
            eventItem.relatedLocationInfo?.filter { it.type == "USER_REGISTERED" }
        }

        // A null list counts as zero, so the visibility and binding blocks below each see one of
        // three cases: 0, 1 or more.
        val size = activityShowUsers?.size ?: 0
        // Chooses which views are visible. For example, 3 users shows the avatar list and count
        // text and hides both single-user views, while 0 users shows only the single-user text.
        when {
            size == 0 -> {
                requireView().findViewById<UserAvatarListContainer>(R.id.rv_signed).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_sign_count_desc).visibility = View.GONE
                requireView().findViewById<CircleImageView>(R.id.single_signed).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_single_signed).visibility = View.VISIBLE
            }
            size == 1 -> {
                requireView().findViewById<UserAvatarListContainer>(R.id.rv_signed).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_sign_count_desc).visibility = View.GONE
                requireView().findViewById<CircleImageView>(R.id.single_signed).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_single_signed).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<UserAvatarListContainer>(R.id.rv_signed).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_sign_count_desc).visibility = View.VISIBLE
                requireView().findViewById<CircleImageView>(R.id.single_signed).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_single_signed).visibility = View.GONE
            }
        }

        when {
            size == 0 -> {
                requireView().findViewById<TextView>(R.id.tv_single_signed).text = eventItem.parseRelatedUsersDesc()
            }
            size == 1 -> {
                Glide.with(this._mActivity)
                    .load(activityShowUsers!![0].avatar)
                    .placeholder(R.color.color_F7F7F7)
                    .into(requireView().findViewById<CircleImageView>(R.id.single_signed))

                requireView().findViewById<TextView>(R.id.tv_single_signed).text = eventItem.parseRelatedUsersDesc()
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_sign_count_desc).text = eventItem.parseRelatedUsersDesc()

                requireView().findViewById<UserAvatarListContainer>(R.id.rv_signed).bindData(activityShowUsers!!.map { it.avatar })

            }
        }

        // The close icon leaves the fragment the same way the back key does.
        requireView().findViewById<ImageView>(R.id.icon_close).setOnClickListener { pop() }

        requireView().findViewById<LinearLayout>(R.id.activity_friends).setOnClickListener {
            // Each click inserts a new MediaStore entry with a timestamped name, so repeated
            // clicks add new gallery images. The bitmap itself is reused.
            val map = HashMap<String, Any>()
            val imageName = "poster_" + System.currentTimeMillis() + ".png"
            val path =
                MediaStore.Images.Media.insertImage(
                    requireActivity().contentResolver,
                    createPostBitmap(),
                    imageName,
                    imageName
                )?.let { getRealPathFromURI(Uri.parse(it)) } ?: ""
            // If the insert or the path lookup fails, the path falls back to "".
            map["PIC_PATH"] = path
            // The friend picker gets the single-choice recent list and a send-picture intent, with
            // the image path under PIC_PATH.
            ContainerActivity.toSelectFriend(
                _mActivity, SelectFriendFragment.TYPE_RECENT, SelectFriendFragment.CHOOSE_TYPE_SINGLE, SelectFriendIntent(ACTION_TYPE_SEND_PIC, map)
            )
        }

        // The WeChat, Moments and QQ handlers differ only in PlatformType. Each builds an image
        // share from the cached poster with the app logo as thumbnail. Only success gets a toast
        // here; other outcomes use DefaultShareListener's own handling.
        requireView().findViewById<LinearLayout>(R.id.wx_friends).setOnClickListener {
            val shareMedia: ShareMedia? = ShareMedia.Builder(ShareMedia.TYPE.IMAGE)
                .image(createPostBitmap())
                .title("title")
                .description("desc")
                .thumb(ResUtils.getBitmap(R.drawable.app_logo))
                .build()
            ShareAction(shareMedia)
                .setCallBack(object : DefaultShareListener() {
                    override fun onSuccess(platformType: PlatformType?) {
                        AHToastUtils.showToast(ResUtils.getString(R.string.shareSuccess))
                    }
                })
                .setPlatform(PlatformType.WECHAT)
                .share()
        }

        requireView().findViewById<LinearLayout>(R.id.wx_circle).setOnClickListener {
            val shareMedia: ShareMedia? = ShareMedia.Builder(ShareMedia.TYPE.IMAGE)
                .image(createPostBitmap())
                .title("title")
                .description("desc")
                .thumb(ResUtils.getBitmap(R.drawable.app_logo))
                .build()
            ShareAction(shareMedia)
                .setCallBack(object : DefaultShareListener() {
                    override fun onSuccess(platformType: PlatformType?) {
                        AHToastUtils.showToast(ResUtils.getString(R.string.shareSuccess))
                    }
                })
                .setPlatform(PlatformType.WEIXIN_CIRCLE)
                .share()
        }

        requireView().findViewById<LinearLayout>(R.id.qq).setOnClickListener {
            val shareMedia: ShareMedia? = ShareMedia.Builder(ShareMedia.TYPE.IMAGE)
                .image(createPostBitmap())
                .title("title")
                .description("desc")
                .thumb(ResUtils.getBitmap(R.drawable.app_logo))
                .build()
            ShareAction(shareMedia)
                .setCallBack(object : DefaultShareListener() {
                    override fun onSuccess(platformType: PlatformType?) {
                        AHToastUtils.showToast(ResUtils.getString(R.string.shareSuccess))
                    }
                })
                .setPlatform(PlatformType.QQ)
                .share()
        }

        // Unlike the friend route, saving checks the insert result and catches exceptions so the
        // user always sees one of two toasts.
        requireView().findViewById<LinearLayout>(R.id.save_image).setOnClickListener {

            try {
                val imageName = "poster_" + System.currentTimeMillis() + ".png"
                val savedUri = MediaStore.Images.Media.insertImage(
                    requireActivity().contentResolver,
                    createPostBitmap(),
                    imageName,
                    imageName
                )
                // The success toast is shown only if insertImage returned a uri. A null result or
                // any exception shows the failure toast instead.
                if (savedUri != null) {
                    AHToastUtils.showToast(ResUtils.getString(R.string.save_post_success))
                } else {
                    AHToastUtils.showToast(ResUtils.getString(R.string.save_post_failure))
                }
            } catch (e: Exception) {
                AHToastUtils.showToast(ResUtils.getString(R.string.save_post_failure))
            }
        }

        // Mini program code image for this user and event
        val userInfo = UserManager.getInstance().userInfoNative
        // The scene parameter joins both ids, for example user 7 and event 42 give
        // scene=uId_7*id_42. This image is requested when initView runs, so whether it appears in
        // the poster depends on it loading before the first createPostBitmap call.
        GlideApp.with(_mActivity).load(BaseUrlManager.getInstance().normalBaseUrl + "/api/m/future/v1/n/wxsp/wxacodeunlimited?appClientId=YOUR_APP_CLIENT_ID&page=pages/activity-detail/activity-detail&scene=uId_${userInfo.id}*id_${eventItem.id}").into(
            requireView().findViewById<ImageView>(R.id.mini_app_image))

    }

    /**
     * Looks up the file path column for a content uri. Every failure path returns null: a null
     * cursor makes the !! throw, and an empty result makes moveToFirst return false, so getString
     * throws. The catch turns both into null, and finally closes any cursor that was opened.
     */
    private fun getRealPathFromURI(contentUri: Uri): String? {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = _mActivity.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            cursor.getString(column_index)
        } catch (e: Exception) {
            null
        } finally {
            cursor?.close()
        }

    }

    // Renders the poster layout into a bitmap once and reuses it afterwards
    private fun createPostBitmap(): Bitmap {
        // The layout is drawn only on the first call. Views that change afterwards are not redrawn
        // into the cached bitmap. Bitmap.createBitmap rejects a zero width or height, so this
        // needs poster_layout to be laid out first.
        if (sharedBitmap == null) {
            sharedBitmap = Bitmap.createBitmap(requireView().findViewById<ConstraintLayout>(R.id.poster_layout).width, requireView().findViewById<ConstraintLayout>(R.id.poster_layout).height, Bitmap.Config.ARGB_8888)
            // Drawing the layout onto a canvas backed by the bitmap copies its current pixels into
            // sharedBitmap at the layout's own size.
            val canvas = Canvas(sharedBitmap!!)
            requireView().findViewById<ConstraintLayout>(R.id.poster_layout).draw(canvas)
        }
        return sharedBitmap!!
    }

    /**
     * Returning true marks the back press as handled after popping, so the back key is not also
     * handled elsewhere.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    /**
     * Supplies the layout whose ids initView and createPostBitmap look up.
     */
    override fun getLayoutId(): Int = R.layout.fragment_activity_share_poster
}
