/*
 * Shows a channel node page: a collapsing header with the channel's cover, name, counts and follow
 * buttons, above two pager tabs, an activity feed and a circle feed. newInstance stores the
 * channel id and starting tab. initView wires the app bar styling, top bar and post buttons, and
 * initData asks ChannelTagViewModel for the channel by id. When it arrives, parseTagInfo stores it
 * in tagInfo and fills the header, follow buttons and tabs. Follow clicks go through
 * NodeViewModel, whose success and error streams fix the count and button state, and a city picked
 * in the location page re-targets the circle feed's region.
 */
package com.brimemex.future.activity.node

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.appbarlayout.AppBarStateChangeListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant as FutureConstant
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FixedFragmentPagerAdapter
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.home.ChannelFeedFragment
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView
import com.brimemex.future.marble.moudle.allFuture.common.myview.labeltext.LabelTextView
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.tag.ChannelTagViewModel
import com.brimemex.future.marble.moudle.allFuture.common.tag.NodeCircleFeedFragment
import com.brimemex.future.marble.moudle.allFuture.common.tag.NodeTagAdapter
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo
import com.brimemex.future.marble.moudle.allFuture.common.util.DrawableUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.setMargin
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CompleteInfoDialog
import com.brimemex.future.marble.moudle.allFuture.common.dialog.FollowDialog
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment
import com.brimemex.future.marble.moudle.allFuture.home.location.LocationFragment
import com.brimemex.future.marble.moudle.allFuture.home.utils.Constant
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.allFuture.node.NodeViewModel
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia
import com.brimemex.future.marble.moudle.allFuture.template.v2.FeedAppBarBehavior
import com.brimemex.future.marble.moudle.allFuture.template.v2.FeedScrollListener
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import kotlin.math.abs

/**
 * Also acts as the FeedScrollListener for the feeds, so their scroll callbacks reach the shared
 * FeedAppBarBehavior.
 */
class ChannelNodeFragment : FutureSupportFragment(), ActivityStarter, IReportPageName, FeedScrollListener {
    companion object {
        const val TAB_ACTIVITY = 0
        const val TAB_CIRCLE = 1

        /**
         * Both values go through the argument delegate, so they are set before the fragment is
         * attached. Any tab above 0 opens the circle page, as initTab shows.
         */
        fun newInstance(id: Long, tab: Int = TAB_ACTIVITY): ChannelNodeFragment {
            val fragment = ChannelNodeFragment()
            fragment.id = id
            fragment.curTab = tab
            return fragment
        }
    }

    private var id: Long by argument()
    /**
     * Written back in onPageSelected, so it holds the last page the user selected.
     */
    private var curTab: Int by argument()
    private lateinit var tagViewModel: ChannelTagViewModel
    private lateinit var nodeViewModel: NodeViewModel
    /**
     * Set only by parseTagInfo. initTab, the follow listener and the follow observers use it with
     * !!, so they may run only after the first tag info has arrived.
     */
    private var tagInfo: TagInfo? = null //频道信息

    /**
     * Lazy because requireContext() only works once the fragment is attached. It is first used
     * when the top bar's share button is tapped.
     */
    private val sharer: Sharer by lazy { Sharer(requireContext(), this) }//活动模块分享sharer

    /**
     * Both pages are created in initTab, and initTab runs again on every tag info update. Reading
     * either field before the first update throws UninitializedPropertyAccessException, and the
     * circle post button and changeLocation both read circleFragment.
     */
    lateinit var feedFragment: ChannelFeedFragment
    lateinit var circleFragment: CommunityFeedFragment
    private var channelTags: List<TagInfo>? = null //相关节点

    private var visibleTime = 0L
    private var clickToChangeTab = false
    private var manualCloseBottomFloat = false
    /**
     * Starts as LocationManager's selected location and is replaced only by a city returned from
     * the location picker. For region-type channels its id becomes the circle feed's region.
     */
    private var city: City = LocationManager.getInstance().selectedLocation
    private var tagNames = arrayListOf<String>()

    /**
     * Read from the app bar's layout params at the end of initView. It stays null until then,
     * which is why each use goes through ?.
     */
    private var feedAppBarBehavior: FeedAppBarBehavior? = null

    /**
     * Looks up views through requireView(), which throws IllegalStateException when there is no
     * view, for example after onDestroyView. Calls made inside view.apply in initView resolve to
     * the receiver view's own findViewById.
     */
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    override fun getLayoutId(): Int {
        return R.layout.activity_channel_node_page_avatar
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.apply {
            // Scroll offsets arrive as negative pixel values while the header collapses, so they
            // are compared through abs() against totalScrollRange.
            findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object :
                AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout, state: Int) {
                    if (state == AppBarStateChangeListener.EXPANDED) {
                        // Reaching the fully expanded state turns scroll interception back on in
                        // the custom behavior.
                        feedAppBarBehavior?.setInterceptScroll(true)
                    }
                }

                override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                    super.onOffsetChanged(appBarLayout, i)
                    val totalScrollRange: Int = appBarLayout.totalScrollRange
                    val collToolBar =
                        this@apply.findViewById<CollapsingToolbarLayout>(R.id.collapse_toolbar)
                    // The white scrim is shown only when the header is fully collapsed. For
                    // example, with a range of 500 it appears at offset -500, and any smaller
                    // offset clears it so the poster shows through.
                    collToolBar.setContentScrim(
                        if (abs(i) >= totalScrollRange) ColorDrawable(
                            ResUtils.getColor(R.color.white)
                        ) else null
                    )
                    // At 60% of the range, e.g. 300 of 500 px, the back and share icons switch to
                    // the dark set and the title becomes opaque. Below that the icons are white
                    // and the title is hidden, matching the alpha 0 that parseTagInfo sets.
                    if (abs(i) >= totalScrollRange * 0.6f) {
                        findViewById<TopbarLayout>(R.id.topbar).img_left.setImageDrawable(
                            ResUtils.getDrawable(
                                R.drawable.all_future_back_black
                            )
                        )
                        findViewById<TopbarLayout>(R.id.topbar).img_right.setImageDrawable(
                            ResUtils.getDrawable(
                                R.drawable.all_future_icon_share
                            )
                        )
                        findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.setAlpha(1f)

                        // The bottom float is only asked to show at the exact fully-collapsed
                        // offset and to hide at offset 0. Offsets in between leave it unchanged.
                        if (abs(i) == totalScrollRange) {
                            showBottomFloat(true)
                        }
                    } else {
                        findViewById<TopbarLayout>(R.id.topbar).img_left.setImageDrawable(
                            ResUtils.getDrawable(
                                R.drawable.all_future_back_white
                            )
                        )
                        findViewById<TopbarLayout>(R.id.topbar).img_right.setImageDrawable(
                            ResUtils.getDrawable(
                                R.drawable.icon_game_share_white
                            )
                        )
                        findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.setAlpha(0f)
                        if (i == 0) {
                            showBottomFloat(false)

                        }
                    }

                }

            })
            findViewById<TopbarLayout>(R.id.topbar).setOnTopbarClickListener(object :
                OnTopbarClickListener {
                override fun onLeftPartClick() {
                    _mActivity.onBackPressed()
                }

                override fun onRightPartClick() {
                    // Shares by channel id with the "TAG" type through Sharer, not through the
                    // local share() method.
                    sharer.doShare(this@ChannelNodeFragment.id, "TAG")
                }

            })
            // Pushes the top bar down by the status bar height so its buttons sit below the system
            // bar.
            findViewById<TopbarLayout>(R.id.topbar).setMargin(
                top = WindowUtils.getStatusBarHeight(this@ChannelNodeFragment.requireContext())
            )
            findViewById<ImageView>(R.id.btn_close_bottom)
                .setOnClickListener {
                    showBottomFloat(false)
                    // Records that the user closed the float by hand, separately from the
                    // scroll-driven calls.
                    manualCloseBottomFloat = true
                }

            findViewById<ImageView>(R.id.btn_post_activity).setOnClickListener {
            }

            findViewById<ImageView>(R.id.btn_post_circle).setOnClickListener {
                // The publish click is reported against the circle page's name before any dialog
                // or navigation happens.
                Report.addAction(
                    circleFragment.getPageName(),
                    "publishclick",
                    KV("circleID", this@ChannelNodeFragment.id.toString())
                )
                // A user whose profile is not marked as edited, and whose stored flag is not yet
                // true, first sees CompleteInfoDialog. Posting then starts only when that dialog
                // is dismissed. Everyone else goes straight to the post page, with the current
                // tagInfo as the root tag.
                if (!UserManager.getInstance()
                        .getUserInfoNative().isInfoEdited && !PreferenceUtils.getBooleanPreference(
                        "hava_show_complete_dialog",
                        "hava_show_complete_dialog",
                        false
                    )
                ) {
                    val dialog = CompleteInfoDialog.newInstance()
                    dialog.listener = object : CompleteInfoDialog.Companion.Listener {
                        override fun onDismiss() {
                            start(
                                PostCommentFragment.newInstance(
                                    entrance = "SOCIAL",
                                    rootTagInfo = tagInfo
                                )
                            )
                        }
                    }
                    dialog.show(
                        childFragmentManager, "complete_info_dialog"
                    )
                } else {
                    start(
                        PostCommentFragment.newInstance(
                            entrance = "SOCIAL",
                            rootTagInfo = tagInfo
                        )
                    )
                }
            }
        }
        // The cast requires the layout to give the app bar a FeedAppBarBehavior in
        // CoordinatorLayout params. Any other behavior throws ClassCastException here.
        feedAppBarBehavior =
            findViewById<AppBarLayout>(R.id.app_bar_layout).layoutParams.let { it as CoordinatorLayout.LayoutParams }.behavior as FeedAppBarBehavior


    }

    /**
     * Called from the tag info observer after parseTagInfo, so tagInfo is already set for the
     * report keys. A null or empty related-tag list hides the row entirely.
     */
    fun initTags() {
        if (channelTags.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rv_tags).visibility = View.GONE
        } else {
            // The !! holds because this branch runs only for a non-empty list. The same list backs
            // the adapter and the click lookup, so the positions line up.
            val adapter = NodeTagAdapter(channelTags!!)
            findViewById<RecyclerView>(R.id.rv_tags).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rv_tags).adapter = adapter
            findViewById<RecyclerView>(R.id.rv_tags).addOnItemTouchListener(object :
                SimpleClickListener() {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    Report.addAction(
                        getPageName(),
                        "relevantnodeclick",
                        KV("from", tagInfo?.id.toString()),
                        KV("to", channelTags!![position].id.toString())
                    )
                    // Navigation goes through the clicked tag's action link, handed to
                    // SchemeHandler.
                    SchemeHandler.getInstance().handleLink(channelTags!![position].action, true, 22)
                }
            })

            findViewById<RecyclerView>(R.id.rv_tags).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                // onScrolled fires repeatedly during a single drag, so one swipe can report many
                // slide actions.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    Report.addAction(
                        getPageName(),
                        "relevantnodeslide",
                        KV("from", tagInfo?.id.toString())
                    )
                }
            })
        }
    }

    private fun initTab() {
        // Both feeds key on the channel's commonTagId. The circle feed gets it as a one-element
        // list, with region city.id for region-type channels and 0 otherwise.
        feedFragment = ChannelFeedFragment.newInstance(tagInfo!!.commonTagId)
        circleFragment = NodeCircleFeedFragment.newInstance(
            listOf(tagInfo!!.commonTagId),
            if (tagInfo!!.isRegionType) city.id else 0
        )

        val fragments: List<FutureSupportFragment> = listOf(feedFragment, circleFragment)
        val adapter = FixedFragmentPagerAdapter(childFragmentManager, fragments)
        findViewById<ViewPager>(R.id.vp_content).adapter = adapter
        // A limit of 2 with two pages keeps both feed fragments alive while switching tabs.
        findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = 2
        // Links the tab strip to the pager, so tab taps and swipes select the same page.
        ViewPager1Delegate.install(
            findViewById<ViewPager>(R.id.vp_content),
            findViewById<DslTabLayout>(R.id.tab_layout)
        )
        findViewById<ViewPager>(R.id.vp_content).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (clickToChangeTab) {
                    clickToChangeTab = false
                }
                curTab = position
                // On page 0 the circle post button is hidden. The activity button is hidden here
                // only for non-official channels, and parseTagInfo hides it for official ones.
                if (position == 0) {
                    findViewById<ImageView>(R.id.btn_post_circle).visibility = View.GONE
                    if (!tagInfo!!.isOfficialChannel) {
                        findViewById<ImageView>(R.id.btn_post_activity).visibility = View.GONE
                    }

                } else if (position == fragments.size - 1) {
                    findViewById<ImageView>(R.id.btn_post_circle).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.btn_post_activity).visibility = View.GONE
                    Report.addAction(
                        circleFragment.getPageName(),
                        "show",
                        KV("circleID", id.toString())
                    )
                } else {
                    findViewById<ImageView>(R.id.btn_post_circle).visibility = View.GONE
                    findViewById<ImageView>(R.id.btn_post_activity).visibility = View.GONE
                }
            }
        })
        // Choosing page 0 while it is already current does not fire onPageSelected, so the post
        // buttons keep their layout-defined visibility until the user changes tabs.
        findViewById<ViewPager>(R.id.vp_content).currentItem =
            if (curTab > 0) fragments.size - 1 else 0
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Both view models are scoped to this fragment. The observers are attached before getData
        // issues the request.
        tagViewModel = ViewModelProvider(this).get(ChannelTagViewModel::class.java)
        nodeViewModel = ViewModelProvider(this).get(NodeViewModel::class.java)
        observeData()
        getData()
    }

    private fun getData() {
        tagViewModel.getTagInfo(id)
    }

    private fun observeData() {
        // parseTagInfo must run first, because the region check below dereferences the tagInfo
        // field it sets.
        tagViewModel.tagInfoLiveData.observe(this, Observer {
            parseTagInfo(it)
            channelTags = it.relatedCommonTag
            initTags()
            if (tagInfo!!.isRegionType) {
                // Region channels ask for a fresh location and take only the first city emitted.
                // The removeObservers call drops this owner's observers after that first value,
                // and only the label changes; the city field and the circle region stay as they
                // were.
                LocationManager.getInstance().getLocation()
                LocationManager.getInstance().cityLiveData.observe(this, Observer {
                    findViewById<LabelTextView>(R.id.tv_name).setLocation(it.name)
                    LocationManager.getInstance().cityLiveData.removeObservers(this)
                })
            }
        })
        nodeViewModel.followLiveData.observe(this, Observer {
            // A confirmed follow adds one to the count and any other relation type subtracts one.
            // For example, unfollowing at 0 stays at 0 instead of -1. Only the header count is
            // rewritten, and the follow button that the click disabled is enabled again.
            if (it.relationType == FutureConstant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW) {
                tagInfo!!.setFocusNum(tagInfo?.focusNum!! + 1)
            } else {
                tagInfo!!.setFocusNum((tagInfo?.focusNum!! - 1).coerceAtLeast(0))
            }
            findViewById<TextView>(R.id.follow_num).text =
                parseNum(tagInfo?.focusNum!!, true) + "关注"
            findViewById<TextView>(R.id.btn_follow).isEnabled = true

        })
        nodeViewModel.followErrorLiveData.observe(this, Observer {
            // Rolls back the optimistic state. A failed request with relation type 1 (a follow)
            // leaves the channel unfollowed, and a failed unfollow marks it followed again.
            tagInfo!!.setHasFollowed(it.relationType != 1)
            parseFollowBtn(tagInfo!!)
            findViewById<TextView>(R.id.btn_follow).isEnabled = true
        })
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // LOCATION_REQUEST_CODE matches the startForResult call from the tv_name listener. If no city comes back,
        // the current one is kept, but the label and the circle region are still refreshed.
        if (requestCode == Constant.LOCATION_REQUEST_CODE && data != null) {
            val newCity = data.getSerializable("selected_city")
            if (newCity != null) {
                city = newCity as City
            }
            changeLocation()
        }
    }

    /**
     * Updates the header label and passes the city id to the circle feed so it reloads for that
     * region.
     */
    private fun changeLocation() {
        findViewById<LabelTextView>(R.id.tv_name).setLocation(city.name)
        circleFragment.setRegion(city.id)
    }

    /**
     * Shared by the header and bottom follow buttons. The request copies the channel id and
     * tagInfo's identifiers, and the button is disabled until followLiveData or
     * followErrorLiveData answers.
     */
    private val btnFollowListener = View.OnClickListener {
        val request = SaveUserFollowingRequest()
        request.setToId(id)
        request.setAttentionType(tagInfo!!.attentionType)
        request.setModule(tagInfo!!.module)
        request.setModuleId(tagInfo!!.moduleId)
        request.setCommonTagId(tagInfo!!.commonTagId)
        // Unfollowing goes through a confirmation dialog. The request with relation type 0, the
        // optimistic unfollowed state and the disabled button all happen only in onConfirm.
        if (tagInfo!!.isHasFollowed) {
            Report.addAction(
                "unfollow",
                "btnclick",
                KV("from", getPageName()),
                KV("tagID", tagInfo?.id.toString())
            )
            FollowDialog(
                parentFragmentManager,
                *arrayOf(
                    KV("from", getPageName()),
                    KV("tagID", tagInfo?.id.toString())
                ),
                onConfirm = {
                    request.setRelationType(0)
                    nodeViewModel.saveFollow(request)
                    tagInfo!!.setHasFollowed(false)
                    parseFollowBtn(tagInfo!!)
                    requireView().findViewById<TextView>(R.id.btn_follow).isEnabled = false
                }
            )
        } else {
            // Following is sent at once with relation type 1. The button flips to followed before
            // the server answers, and the error observer reverts it if the call fails.
            request.setRelationType(1)
            nodeViewModel.saveFollow(request)
            tagInfo!!.setHasFollowed(true)
            parseFollowBtn(tagInfo!!)
            findViewById<TextView>(R.id.btn_follow).isEnabled = false
            showBottomFloat(false)
            Report.addAction(
                "follow",
                "btnclick",
                KV("from", getPageName()),
                KV("tagID", tagInfo?.id.toString())
            )
        }
    }

    /**
     * Runs on every tag info emission, overwriting the header and rebuilding both tabs through
     * initTab at the end.
     */
    fun parseTagInfo(tagInfo: TagInfo) {
        this.tagInfo = tagInfo
        GlideApp.with(this)
            .load(tagInfo.cover?.url)
            .placeholder(R.drawable.future_general_avatar_channel)
            .centerCrop()
            .into(findViewById<CircleImageView>(R.id.im_head))
        Glide.with(this)
            .load(tagInfo.cover?.url)
            .placeholder(R.drawable.future_general_avatar_channel)
            .centerCrop()
            .into(findViewById<CircleImageView>(R.id.bottom_avatar))
        // The cover opens the image viewer only when both the cover and its URL exist, so the !!
        // calls inside cannot fail for this tagInfo.
        if (tagInfo.cover != null && tagInfo.cover?.url != null) {
            findViewById<CircleImageView>(R.id.im_head).setOnClickListener {
                BrowseImageBuilder.from(this)
                    .forceTransformIn(false)
                    .forceTransformOut(false)
                    .setUrl(tagInfo.cover!!.url!!).start()
            }
        }
        findViewById<LabelTextView>(R.id.tv_name).setTitle(tagInfo.name)
        // Tapping the name opens the city picker for a result. The request code matches the check
        // in onFragmentResult.
        findViewById<LabelTextView>(R.id.tv_name).setListener(object :
            LabelTextView.Listener {
            override fun onClick() {
                // 打开城市选择页面
                startForResult(
                    LocationFragment.newInstance(false),
                    Constant.LOCATION_REQUEST_CODE
                )
            }
        })
        findViewById<TextView>(R.id.bottom_name).text = tagInfo.name
        findViewById<TopbarLayout>(R.id.topbar).setMainTitle(tagInfo.name)
        findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.alpha =
            0f
        if (tagInfo.bgImage != null) {
            Glide.with(this)
                .load(tagInfo.bgImage!!.url)
                .centerCrop()
                .into(findViewById<ImageView>(R.id.poster))
        }
        // These translucent black defaults are used when bgColor is empty.
        var colorStart: Int = ResUtils.getColor(R.color.black_translucent_30)
        var colorEnd: Int = ResUtils.getColor(R.color.black_translucent_80)
        if (!TextUtils.isEmpty(tagInfo.bgColor)) {
            // Only an optional "0x" prefix is stripped; the rest must be hex digits, or parseLong
            // throws. For "0x3366CC" the colour is 0x3366CC, and its alpha (an 8-digit value's too)
            // is then replaced.
            val color: Int =
                java.lang.Long.parseLong(
                    if (tagInfo.bgColor.startsWith("0x")) tagInfo.bgColor.substring(
                        2
                    ) else tagInfo.bgColor, 16
                ).toInt()
            // Alpha 76 and 204 out of 255 give about 30% and 80% opacity for the two ends of the
            // gradient.
            colorStart = ColorUtils.setAlphaComponent(color, 76)
            colorEnd = ColorUtils.setAlphaComponent(color, 204)
        }
        // The gradient mask is applied only over a background image. A channel without one keeps
        // the mask's layout visibility.
        if (tagInfo.bgImage != null) {
            findViewById<View>(R.id.background_mask).visibility =
                View.VISIBLE
            findViewById<View>(R.id.background_mask).background =
                DrawableUtils.createGradientDrawable(colorStart, colorEnd)
        }
        // Follow counts use the 千 form and discussion counts do not. For example, 1500 shows as
        // "1.5千" for follows and as "1500" for discussions.
        findViewById<TextView>(R.id.follow_num).text =
            parseNum(tagInfo.focusNum, true) + "关注"
        findViewById<TextView>(R.id.discuss_num).text =
            parseNum(tagInfo.discussNum, false) + "讨论"
        findViewById<TextView>(R.id.bottom_follow_num).text =
            parseNum(tagInfo.focusNum, true) + "关注"
        findViewById<TextView>(R.id.bottom_discuss_num).text =
            parseNum(tagInfo.discussNum, false) + "讨论"
        parseFollowBtn(tagInfo)
        findViewById<TextView>(R.id.btn_follow).setOnClickListener(btnFollowListener)
        findViewById<FollowButton>(R.id.btn_follow_bottom).setOnClickListener(
            btnFollowListener
        )
        // Builds new feed fragments and a new adapter each time tag info arrives.
        initTab()
        // Official channels lose the activity post button no matter which page is showing.
        if (tagInfo.isOfficialChannel) {
            findViewById<ImageView>(R.id.btn_post_activity).visibility = View.GONE
        }
    }

    /**
     * Counts above 9999 use the 万 unit, and with kilo set counts above 999 use 千, up to 9949, as
     * more would round to "10.0千". For example, 12345 gives "1.2万" and 1500 gives "1.5千".
     * Without kilo, 5000 stays "5000".
     */
    private fun parseNum(num: Long, kilo: Boolean): String {
        // With kilo, 9950 goes to the 万 branch and prints "1.0万" rather than "10.0千". Without
        // kilo, 9999 prints as is and 10000 becomes "1.0万".
        if (num > 9999 || kilo && num >= 9950) {
            return "%.1f万".format(num / 10000f)
        }
        return if (kilo && num > 999) "%.1f千".format(num / 1000f) else num.toString()
    }

    /**
     * Keeps the header TextView and the bottom FollowButton in step. Only the header button gets
     * its background, text colour and leading icon restyled here.
     */
    fun parseFollowBtn(tagInfo: TagInfo) {
        if (tagInfo.isHasFollowed) {
            findViewById<TextView>(R.id.btn_follow).text = getString(R.string.already_follow)
            findViewById<TextView>(R.id.btn_follow)
                .setBackgroundResource(R.drawable.all_future_bg_white_rect_24)
            findViewById<TextView>(R.id.btn_follow).setTextColor(ResUtils.getColor(R.color.white))
            findViewById<TextView>(R.id.btn_follow)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_follow_done, 0, 0, 0)
            findViewById<FollowButton>(R.id.btn_follow_bottom).setFollow(
                true,
                getString(R.string.already_follow)
            )
        } else {
            findViewById<TextView>(R.id.btn_follow).text = getString(R.string.follow)
            findViewById<TextView>(R.id.btn_follow)
                .setBackgroundResource(R.drawable.all_future_bg_white_solid_rect_24)
            findViewById<FollowButton>(R.id.btn_follow_bottom).setFollow(
                false,
                getString(R.string.follow)
            )
            findViewById<TextView>(R.id.btn_follow)
                .setTextColor(ResUtils.getColor(R.color.color_333333))
            findViewById<TextView>(R.id.btn_follow).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.all_future_follow_add_black,
                0,
                0,
                0
            )
        }
    }

    /**
     * Reads the platform "status_bar_height" dimension by name and returns 0 when the identifier
     * lookup finds nothing.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId =
            requireActivity().resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) requireActivity().resources.getDimensionPixelSize(resourceId) else 0
    }

    private fun share() {
        // Does nothing while tagInfo is null. Otherwise it builds a web share with mini-program
        // fields from shareInfo and opens the share panel grouped by social type.
        tagInfo?.run {
            val shareMedia: ShareMedia? = ShareMedia.Builder(ShareMedia.TYPE.WEB)
                .url(this.shareInfo.shareLink)
                .title(this.shareInfo.shareTitle)
                .description(this.shareInfo.shareDesc)
                .thumb(this.shareInfo.shareIcon?.url)
                .miniProgramId(this.shareInfo.miniProgramId)
                .miniProgramPage(this.shareInfo.miniProgramLink)
                .miniProgramTitle(this.shareInfo.miniProgramShareTitle)
                .build()
            val shareAction: ShareAction? = ShareAction(shareMedia)

            FuncBuilder(context)
                .addShareGroupBySocialType(shareAction, "node", getPageName(), "otherappclick")
                .open()
        }
    }

    /**
     * Used as the page name for every report action this fragment sends.
     */
    override fun getPageName(): String {
        return "nodepage"
    }

    override fun onVisible() {
        super.onVisible()
        // The start time of each visible period, used by onInvisible to measure its length.
        visibleTime = System.currentTimeMillis()
        Report.addAction(getPageName(), "show", KV("from", id.toString()))
    }

    override fun onInvisible() {
        val endTime = System.currentTimeMillis()
        val timeInterval = endTime - visibleTime
        // Integer division in whole seconds, so 2999 ms gives 2 and is not reported, while 3000 ms
        // gives 3 and sends "effectshow".
        if (timeInterval / 1000 >= 3) {
            Report.addAction(getPageName(), "effectshow", KV("from", id.toString()))
        }
    }

    fun showBottomFloat(show: Boolean) {

    }

    override fun showBackToToday(show: Boolean) {
    }

    override fun historyReached(reachedHistory: Boolean) {
        // Once the feed reports that it has reached its history, the app bar behavior is told to
        // consume downward drags.
        feedAppBarBehavior?.setConsumeDragDown(reachedHistory)
    }
}
