/*
 * Shows a single node page, started with a type string and an id, with NodeFeedFragment supplying
 * the feed below a collapsing header. For the "site" type it loads venue details through
 * NodeViewModel. onCreate reads the extras, registers LiveData observers, then requests venue
 * info. The venue observer calls parseVenue, which stores the venue in a field, binds the name,
 * address, poster and tinted mask, and wires the follow button. A follow tap flips the local flag
 * at once, redraws through parseFollowBtn and disables the button until one of the two follow
 * LiveData answers. parseFollowBtn also sets the activity result to the current follow state.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.ArtistObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.VenueObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.template.uibean.CardFeedConfig
import kotlinx.android.synthetic.main.activity_all_future_node_page_no_avatar.*

class NoAvatarSingleNodeActivity : FutureSupportActivity() {

    companion object {
        /**
         * Puts the type under "intent_param_1" and the id under "intent_param_2", the keys
         * onCreate reads back; onCreate throws if the type extra is absent, so callers should open
         * the page through here.
         */
        fun actionStart(context: Context, type: String, nodeId: Long) {
            val intent = Intent(context, NoAvatarSingleNodeActivity::class.java)
            intent.putExtra("intent_param_1", type)
            intent.putExtra("intent_param_2", nodeId)
            context.startActivity(intent)
        }
    }

    // Set only by parseVenue; the follow error observer dereferences it, which relies on the
    // request having come from the button that parseVenue wires up.
    private var venueObject: VenueObject? = null

    private lateinit var nodeViewModel: NodeViewModel

    private lateinit var nodeType: String
    // -1 is also the default onCreate uses when the id extra is missing.
    private var nodeId: Long = -1

    override fun getContentViewID(): Int = R.layout.activity_all_future_node_page_no_avatar

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        // Swaps the top bar between a white back icon with a hidden title over the expanded
        // header, and a black icon with a visible title once the header is collapsed far enough.
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val totalScrollRange = appBarLayout!!.getTotalScrollRange()
                // verticalOffset is zero or negative, hence the abs. The threshold is 60% of the
                // scroll range: with a range of 500 px, an offset of -300 or beyond counts as
                // collapsed.
                if (Math.abs(verticalOffset) >= totalScrollRange * 0.6f) {
                    topbar.img_left.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_back_black))
                    topbar.tv_mainTitle.setAlpha(1.0f)
                } else {
                    topbar.img_left.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_back_white))
                    topbar.tv_mainTitle.setAlpha(0f)
                }
            }
        })

        topbar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                finish()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nodeType = intent.getStringExtra("intent_param_1")!!
        nodeId = intent.getLongExtra("intent_param_2", -1)

        // Observers are attached before getData so the venue result is bound as soon as it
        // arrives.
        nodeViewModel = ViewModelProvider(this).get(NodeViewModel::class.java)
        observeData()
        getData()

        // On recreation the fragment manager restores the feed fragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            val feedFragment =
                NodeFeedFragment.newInstance(nodeType, nodeId, 0, CardFeedConfig())
            this.supportFragmentManager.beginTransaction().add(R.id.feed_content, feedFragment)
                .commit();
        }
    }

    private fun getData() {
        // Only the "site" type requests data; other types load nothing here.
        when (nodeType) {
            "site" -> {
                nodeViewModel.getVenueInfo(nodeId)
            }
        }
    }

    private fun observeData() {
        when (nodeType) {
            "figure" -> {
                nodeViewModel.artistInfoLiveData.observe(this, object : Observer<ArtistObject> {
                    override fun onChanged(t: ArtistObject) {

                    }
                })
            }
            "site" -> {
                nodeViewModel.venueInfoLiveData.observe(this, object : Observer<VenueObject> {
                    override fun onChanged(t: VenueObject) {
                        parseVenue(t!!)
                    }
                })
            }
        }
        // Success only re-enables the button, because the label was already switched
        // optimistically in the click handler.
        nodeViewModel.followLiveData.observe(this, object : Observer<SaveUserFollowingRequest> {
            override fun onChanged(t: SaveUserFollowingRequest) {
                if (t != null) {
                    btn_follow.isEnabled = true
                }
            }
        })
        nodeViewModel.followErrorLiveData.observe(this, object :
            Observer<SaveUserFollowingRequest> {
            override fun onChanged(t: SaveUserFollowingRequest) {
                if (t != null) {
                    // Rolls back the optimistic change. A failed follow request leaves the flag
                    // false, and a failed unfollow leaves it true.
                    venueObject!!.isHasFollowed = t.relationType != Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
                    parseFollowBtn(venueObject!! as NodeObject)
                    btn_follow.isEnabled = true
                }
            }
        })
    }

    private fun parseVenue(venueObject: VenueObject) {
        this.venueObject = venueObject

        tv_name.text = venueObject.getName()
        if (TextUtils.isEmpty(venueObject.getAddress())) {
            tv_desc.visibility = View.GONE
        } else {
            tv_desc.visibility = View.VISIBLE
            tv_desc.text = venueObject.getAddress()
        }

        //topbar
        topbar.setMainTitle(venueObject.getName())
        // The title starts hidden to match the expanded header; the offset listener reveals it on
        // collapse.
        topbar.tv_mainTitle.setAlpha(0f) //默认透明

        if (venueObject.getPoster() != null) {
            Glide.with(this)
                .load(venueObject.getPoster().getUrl())
                .into(findViewById<ImageView>(R.id.poster))
        }
        if (!TextUtils.isEmpty(venueObject.getBgColor())) {
            var bgColor: String = venueObject.getBgColor()
            // Strips an optional "0x" prefix so the rest parses as base 16.
            if (bgColor.startsWith("0x")) {
                bgColor = bgColor.substring(2)
            } else {
                bgColor = venueObject.getBgColor()
            }
            // Must be hex digits, e.g. "0x336699" gives 0x336699.
            val bgColorInt = bgColor.toLong(16).toInt()
            // Alpha 178 of 255 gives about 70% opacity and replaces any alpha in the parsed value,
            // so 0x336699 becomes 0xB2336699.
            val alphaColor = ColorUtils.setAlphaComponent(bgColorInt, 178)
            findViewById<View>(R.id.background_mask).visibility = View.VISIBLE
            findViewById<View>(R.id.background_mask).setBackgroundColor(alphaColor)
        }
        // Draws the initial follow state, which also sets the first activity result.
        parseFollowBtn(venueObject as NodeObject)

        // The listener captures this venue instance, so a later parseVenue call replaces it with a
        // listener tied to the newer object.
        findViewById<TextView>(R.id.btn_follow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val saveUserFollowingRequest = SaveUserFollowingRequest()
                saveUserFollowingRequest.toId = nodeId
                saveUserFollowingRequest.attentionType = 4
                // Unfollowing asks for confirmation first; following is sent immediately.
                if (venueObject.isHasFollowed) {
                    //关注，变不关注
                    var builder = CommonDialogFragment.CommonDialogBuilder()
                        .setTitle(getString(R.string.all_future_unfollow_confirm))
                        .setCancelStr(getString(R.string.cancel))
                        .setConfirmStr(getString(R.string.confirm))
                        .setListener(object : CommonDialogFragment.CommonDialogListener {
                            // Runs the same optimistic sequence as the follow branch: send the
                            // request, flip the flag, redraw, and disable the button until the
                            // view model answers.
                            override fun onConfirm() {
                                saveUserFollowingRequest.relationType = Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW
                                nodeViewModel.saveFollow(saveUserFollowingRequest)
                                venueObject.setHasFollowed(false)
                                parseFollowBtn(venueObject as NodeObject)
                                btn_follow.isEnabled = false
                            }

                            override fun onCancel() {

                            }
                        })
                        .build()
                    builder.show(this@NoAvatarSingleNodeActivity.supportFragmentManager, "")
                } else {
                    saveUserFollowingRequest.relationType = Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
                    nodeViewModel.saveFollow(saveUserFollowingRequest)
                    venueObject.setHasFollowed(true)
                    parseFollowBtn(venueObject as NodeObject)
                    // Disabled to block repeated taps while the request is pending; the success or
                    // error observer re-enables it.
                    btn_follow.isEnabled = false
                }
            }
        })
    }

    // Called after every change to the follow flag, so the activity result carries the latest
    // state under "intent_param_result" with RESULT_OK, including the initial state before any
    // tap.
    private fun parseFollowBtn(venueObject: NodeObject) {
        if (venueObject!!.isHasFollowed) {
            var resultIntent = Intent()
            resultIntent.putExtra("intent_param_result", true)
            setResult(Activity.RESULT_OK, resultIntent)

            findViewById<TextView>(R.id.btn_follow).text = getString(R.string.already_follow)
            findViewById<TextView>(R.id.btn_follow)
                .setBackgroundResource(R.drawable.all_future_bg_white_rect_24)
            findViewById<TextView>(R.id.btn_follow).setTextColor(ResUtils.getColor(R.color.white))
            findViewById<TextView>(R.id.btn_follow).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.all_future_follow_done,
                0,
                0,
                0
            )
        } else {
            var resultIntent = Intent()
            resultIntent.putExtra("intent_param_result", false)
            setResult(Activity.RESULT_OK, resultIntent)

            findViewById<TextView>(R.id.btn_follow).text = getString(R.string.follow)
            findViewById<TextView>(R.id.btn_follow)
                .setBackgroundResource(R.drawable.all_future_bg_white_solid_rect_24)
            // The unfollowed style depends on whether the venue has a poster, which picks one of
            // two text colors and a matching add icon.
            if (venueObject!!.getPoster() != null) {
                findViewById<TextView>(R.id.btn_follow).setTextColor(
                    ResUtils.getColor(
                        R.color.color_333333
                    )
                )
                findViewById<TextView>(R.id.btn_follow).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.all_future_follow_add_black,
                    0,
                    0,
                    0
                )
            } else {
                findViewById<TextView>(R.id.btn_follow).setTextColor(
                    ResUtils.getColor(
                        R.color.color_3975f6
                    )
                )
                findViewById<TextView>(R.id.btn_follow).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.all_future_follow_add_green,
                    0,
                    0,
                    0
                )
            }
        }
    }
}
