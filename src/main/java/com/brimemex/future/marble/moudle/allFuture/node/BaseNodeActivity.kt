/*
 * Base screen for a node detail page showing either a person ("figure") or a venue ("site"),
 * chosen by a string passed in the intent. onCreate reads the type and id, gets the NodeViewModel,
 * attaches observers, requests the node info and, on a fresh start only, adds a NodeFeedFragment
 * into feed_content. Subclasses supply the app bar, top bar, follow button and current node data,
 * and draw loaded data in parseNodeData. Scrolling the app bar past 60% of its range gives the top
 * bar a dark back icon and a visible title.
 */
package com.brimemex.future.marble.moudle.allFuture.node

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeObject
import com.brimemex.future.marble.moudle.allFuture.template.uibean.CardFeedConfig
import kotlin.math.abs

abstract class BaseNodeActivity<T: com.brimemex.future.marble.moudle.allFuture.common.bean.NodeObject> : FutureSupportActivity() {
    private lateinit var nodeViewModel: NodeViewModel
    /**
     * Holds -1 when the intent carries no id.
     */
    private var nodeId: Long = -1
    private lateinit var nodeType: String

    abstract val appBarLayout: AppBarLayout
    abstract val topBar: TopbarLayout
    abstract val followBtn: TextView
    abstract val nodeData: T?

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val totalScrollRange = appBarLayout.totalScrollRange
                // Example: totalScrollRange 300 gives a threshold of 180, so offset -200 shows the
                // collapsed style and -100 the expanded one.
                if (abs(verticalOffset) >= totalScrollRange * 0.6F) {
                    topBar.img_left.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_back_black))
                    topBar.tv_mainTitle.alpha = 1f
                } else {
                    topBar.img_left.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_back_white))
                    topBar.tv_mainTitle.alpha = 0f
                }
            }
        })
        topBar.setOnTopbarClickListener(object : OnTopbarClickListener{
            override fun onLeftPartClick() {
                finish()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if this extra is missing, so callers must always pass the node type.
        nodeType = intent.getStringExtra("intent_param_1") as String
        nodeId = intent.getLongExtra("intent_param_2", -1)
        nodeViewModel =
            ViewModelProvider(this).get(NodeViewModel::class.java)

        observeData()
        getData()
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second feed in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.feed_content,
                    NodeFeedFragment.newInstance(
                        nodeType,
                        nodeId,
                        cardFeedConfig = CardFeedConfig()
                    )
                )
                .commit()
        }
    }

    private fun getData(){
        // Any other node type sends no request, so parseNodeData is never called.
        when(nodeType) {
            "figure" -> {//人物
                nodeViewModel.getArtistInfo(nodeId)
            }
            "site" -> {//场馆
                nodeViewModel.getVenueInfo(nodeId)
            }
        }
    }

    private fun observeData(){
        when(nodeType) {
            "figure" -> {//人物
                nodeViewModel.artistInfoLiveData.observe(this, androidx.lifecycle.Observer {
                    // Unchecked cast: the subclass's T must match the type this LiveData emits for
                    // the chosen node type.
                    parseNodeData(it as T)
                })
            }
            "site" -> {//场馆
                nodeViewModel.venueInfoLiveData.observe(this, androidx.lifecycle.Observer {
                    parseNodeData(it as T)
                })
            }
        }
        nodeViewModel.followLiveData.observe(this, androidx.lifecycle.Observer {
            if(it != null){
                // Success only re-enables the button; the shown follow state is left unchanged.
                followBtn.isEnabled = true;
            }
        })
        // Follow request failed: revert the follow state and re-enable the button
        nodeViewModel.followErrorLiveData.observe(this, androidx.lifecycle.Observer {
            if(it != null){
                // relationType 1 sets the node as not followed, any other value as followed;
                // nodeData must already be loaded or this throws.
                nodeData!!.isHasFollowed = it.relationType != 1
                parseFollowBtn(nodeData!!)
                followBtn.isEnabled = true;
            }
        })
    }

    abstract fun parseNodeData(data: T)

    /**
     * Followed nodes get the white outline style; otherwise the solid style, with dark text and
     * icon when a poster exists and blue ones when it is null.
     */
    fun parseFollowBtn(venueObject: NodeObject){
            if (venueObject.isHasFollowed) {
                followBtn.text = getString(R.string.already_follow)
                followBtn.setBackgroundResource(R.drawable.all_future_bg_white_rect_24)
                followBtn.setTextColor(ResUtils.getColor(R.color.white))
                followBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_follow_done, 0, 0, 0);
            } else {
                followBtn.text = getString(R.string.follow)
                followBtn.setBackgroundResource(R.drawable.all_future_bg_white_solid_rect_24)
                if (venueObject.poster != null){
                    followBtn.setTextColor(ResUtils.getColor(R.color.color_333333))
                    followBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_follow_add_black, 0, 0, 0)
                }else{
                    followBtn.setTextColor(ResUtils.getColor(R.color.color_3975f6))
                    followBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_follow_add_green, 0, 0, 0)
                }
            }
    }
}
