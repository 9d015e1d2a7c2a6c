/*
 * Shows one node's header above its feed, with an app bar that collapses. onCreate reads the type
 * and id extras, gets a NodeViewModel, subscribes to its LiveData and asks for the data. On a
 * fresh start it also adds NodeFeedFragment into feed_content. For "figure", arriving artist info
 * fills the header through parseArtist and wires the follow button. A follow change is drawn at
 * once and the button stays disabled until the follow result or the follow error LiveData fires.
 * parseFollowBtn redraws the button and also sets the activity result, so the caller receives the
 * latest follow state.
 */
package com.brimemex.future.marble.moudle.allFuture.node

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.ArtistObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.FollowDialog
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.template.uibean.CardFeedConfig

import kotlin.math.abs

class AvatarSingleNodeActivity : FutureSupportActivity() {

    companion object {
        @JvmStatic
        fun actionStart(context: Context, type: String, id: Long) {
            val intent = Intent(context, AvatarSingleNodeActivity::class.java)
            intent.putExtra("intent_param_1", type)
            intent.putExtra("intent_param_2", id)
            context.startActivity(intent)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_all_future_node_page_avatar
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout.totalScrollRange
            // verticalOffset runs from 0 when expanded to minus totalScrollRange when collapsed.
            // With a range of 300, offsets of -180 or lower switch to the black back icon and the
            // opaque title. Anything above that uses the white icon and hides the title.
            if (abs(verticalOffset) >= totalScrollRange * 0.6f) {
                findViewById<TopbarLayout>(R.id.topbar).img_left.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_back_black))
                findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.alpha = 1f
            } else {
                findViewById<TopbarLayout>(R.id.topbar).img_left.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_back_white))
                findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.alpha = 0f
            }
        })

        // Only the left part is handled, and it closes the screen.
        findViewById<TopbarLayout>(R.id.topbar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                finish()
            }
        })
    }

    private lateinit var nodeType: String
    /**
     * getLongExtra returns this -1 when the id extra is missing.
     */
    private var nodeId = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nodeType = intent.getStringExtra("intent_param_1")!!
        nodeId = intent.getLongExtra("intent_param_2", -1)
        // The lateinit view model must be assigned here, before observeData and getData use it.
        // Otherwise they throw UninitializedPropertyAccessException. Both of those also read
        // nodeType, so they must come after the extras are read.
        nodeViewModel = ViewModelProvider(this).get(NodeViewModel::class.java)
        observeData()
        getData()
        // After recreation the fragment manager restores the existing fragment. Adding it again
        // would put a second feed into the container.
        if (savedInstanceState == null) {
            val feedFragment = NodeFeedFragment.newInstance(nodeType, nodeId, cardFeedConfig = CardFeedConfig())
            supportFragmentManager.beginTransaction().add(R.id.feed_content, feedFragment).commit()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {}

    /**
     * Any type other than "figure" or "site" requests nothing.
     */
    private fun getData() {
        when (nodeType) {
            "figure" -> {
                nodeViewModel.getArtistInfo(nodeId)
            }
            "site" -> {
                nodeViewModel.getVenueInfo(nodeId)
            }
        }
    }

    lateinit var nodeViewModel: NodeViewModel

    private fun observeData() {
        // LiveData is observed only for "figure", with this activity as the lifecycle owner.
        if (nodeType == "figure") {
            nodeViewModel.artistInfoLiveData.observe(this) { artistObject ->
                /* 赋值和展示数据 */
                parseArtist(artistObject)
            }
            // Any non-null follow result re-enables the button that was disabled while the request
            // ran.
            nodeViewModel.followLiveData.observe(this) {
                it?.let {
                    findViewById<TextView>(R.id.btn_follow).isEnabled = true
                }
            }
            nodeViewModel.followErrorLiveData.observe(this) {
                it?.let {
                    // Error path: the follow flag is set back to false when the failed request's
                    // relationType is 1 and true otherwise, then the button is redrawn. This
                    // relies on parseArtist having already stored artistObject, or the !! throws.
                    artistObject!!.isHasFollowed = it.relationType != Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
                    parseFollowBtn(artistObject!!)
                    findViewById<TextView>(R.id.btn_follow).isEnabled = true
                }
            }
        }
    }

    /**
     * Stays null until the first artist info is delivered. The follow error observer reads it from
     * then on.
     */
    private var artistObject: ArtistObject? = null

    /**
     * Can run again on each new artist info. Each run reloads the images and replaces the follow
     * click listener.
     */
    private fun parseArtist(artistObject: ArtistObject) {
        this.artistObject = artistObject
        // 头像
        GlideApp.with(this).load(artistObject.cover.url).into(findViewById<SelectableRoundedImageView>(R.id.im_head))
        // 艺术家名字
        findViewById<TextView>(R.id.tv_name).text = artistObject.name

        // A null or empty intro hides the description. Otherwise it is shown with the intro text.
        if (TextUtils.isEmpty(artistObject.intro)) {
            findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_desc).text = artistObject.intro
        }

        findViewById<TopbarLayout>(R.id.topbar).setMainTitle(artistObject.name)
        // The title starts transparent. The app bar offset listener makes it visible once the bar
        // has collapsed at least 60%.
        findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.alpha = 0f

        // The poster is optional. Its presence also picks the unfollowed button colours in
        // parseFollowBtn.
        if (artistObject.poster != null) {
            // 海报
            Glide.with(this).load(artistObject.poster.url).into(findViewById<ImageView>(R.id.poster))
        }

        // With no bgColor, background_mask keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(artistObject.bgColor)) {
            var bgColorStr = artistObject.bgColor
            // Only a lowercase "0x" prefix is stripped.
            if (bgColorStr.startsWith("0x")) {
                bgColorStr = bgColorStr.substring(2)
            }
            // bgColor must be hex digits, with an optional "0x", or toLong throws. An 8-digit value
            // has its alpha replaced too: it is forced to 178 of 255, about 70%. Example:
            // "0x1A2B3C" becomes 0x1A2B3C, then 0xB21A2B3C.
            val color = ColorUtils.setAlphaComponent(bgColorStr.toLong(16).toInt(), 178)
            findViewById<View>(R.id.background_mask).visibility = View.VISIBLE
            findViewById<View>(R.id.background_mask).setBackgroundColor(color)
        }

        parseFollowBtn(artistObject)

        /* 关注设置 */
        findViewById<TextView>(R.id.btn_follow).setOnClickListener {
            // A fresh request is built per click with the node id as target and attentionType 1.
            // relationType is chosen below by branch.
            var param = SaveUserFollowingRequest()
            param.toId = nodeId
            param.attentionType = 1
            val from = KV("from", "nodePage")
            val tagID = KV("tagID", nodeId.toString())
            // When already following, the click only reports "unfollow" and opens FollowDialog;
            // the cancel request is sent only on confirm. When not following, the follow request
            // goes out immediately. Both paths flip isHasFollowed, redraw and disable the button
            // first. The error observer later reverts the flag if the request fails.
            if (artistObject.isHasFollowed) {
                Report.addAction("unfollow", "btnclick", from, tagID)
                FollowDialog(supportFragmentManager, from, tagID, onConfirm = {
                    param.relationType = Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW
                    nodeViewModel.saveFollow(param)
                    artistObject.isHasFollowed = false
                    parseFollowBtn(artistObject)
                    findViewById<TextView>(R.id.btn_follow).isEnabled = false
                })
            } else {
                Report.addAction("follow", "btnclick", from, tagID)
                param.relationType = Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
                nodeViewModel.saveFollow(param)
                artistObject.isHasFollowed = true
                parseFollowBtn(artistObject)
                findViewById<TextView>(R.id.btn_follow).isEnabled = false
            }
        }
    }

    /**
     * Every redraw sets RESULT_OK with "intent_param_result" equal to isHasFollowed. Whatever
     * state is drawn last is what the starting activity receives.
     */
    internal fun parseFollowBtn(artistObject: ArtistObject) {
        if (artistObject.isHasFollowed) {
            val intent = Intent()
            intent.putExtra("intent_param_result",true)
            setResult(Activity.RESULT_OK,intent)
            // Followed state uses the already_follow text, the outline background, white text and
            // the done icon.
            findViewById<TextView>(R.id.btn_follow).text = getString(R.string.already_follow)
            findViewById<TextView>(R.id.btn_follow).setBackgroundResource(R.drawable.all_future_bg_white_rect_24)
            findViewById<TextView>(R.id.btn_follow).setTextColor(ResUtils.getColor(R.color.white))
            findViewById<TextView>(R.id.btn_follow)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_follow_done, 0, 0, 0)
        } else {
            val intent = Intent()
            intent.putExtra("intent_param_result",false)
            setResult(Activity.RESULT_OK,intent)
            findViewById<TextView>(R.id.btn_follow).text = getString(R.string.follow)
            findViewById<TextView>(R.id.btn_follow).setBackgroundResource(R.drawable.all_future_bg_white_solid_rect_24)
            // The unfollowed button uses a solid background. Its text colour and icon depend on
            // whether a poster is shown behind it.
            if (artistObject.poster != null) {
                // 海报
                findViewById<TextView>(R.id.btn_follow).setTextColor(ResUtils.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.btn_follow)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_follow_add_black, 0, 0, 0)
            } else {
                findViewById<TextView>(R.id.btn_follow).setTextColor(ResUtils.getColor(R.color.color_3975f6))
                findViewById<TextView>(R.id.btn_follow)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_follow_add_green, 0, 0, 0)
            }
        }
    }
}
