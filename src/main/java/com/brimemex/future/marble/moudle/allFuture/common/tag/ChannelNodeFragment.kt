/*
 * Shows one tag page for the tag id it is given. initData creates both view models, attaches
 * observers and then asks ChannelTagViewModel for the TagInfo. Each TagInfo that arrives fills the
 * header, builds the related-tag strip and builds the ViewPager tabs: a feed, an optional
 * team-player page and a circle feed. Follow clicks update the UI at once and send the request
 * through NodeViewModel. The follow result observers then adjust the count or roll the button
 * back. A city chosen in LocationFragment comes back through onFragmentResult and is pushed to
 * both feed fragments.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag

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
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.moudle.allFuture.home.utils.Constant as HomeConstant
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.base.BaseFragmentPageAdapter
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentFragment
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.PostActivityActivity
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CompleteInfoDialog
import com.brimemex.future.marble.moudle.allFuture.common.dialog.FollowDialog
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView
import com.brimemex.future.marble.moudle.allFuture.common.myview.labeltext.LabelTextView
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo
import com.brimemex.future.marble.moudle.allFuture.common.util.DrawableUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.setMargin
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment
import com.brimemex.future.marble.moudle.allFuture.home.location.LocationFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.allFuture.node.NodeFeedFragment
import com.brimemex.future.marble.moudle.allFuture.node.NodeViewModel
import com.brimemex.future.marble.moudle.allFuture.node.TeamPlayerFragment
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia
import com.brimemex.future.marble.moudle.allFuture.template.v2.FeedAppBarBehavior
import com.brimemex.future.marble.moudle.allFuture.template.v2.FeedScrollListener
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.weikaiyun.fragmentation.SupportFragment
import kotlin.math.abs

/**
 * Implements FeedScrollListener and passes itself to NodeFeedFragment as the last argument in
 * initTab. historyReached forwards the flag to the app bar behavior.
 */
class ChannelNodeFragment : FutureSupportFragment(), ActivityStarter, IReportPageName, FeedScrollListener {

    /**
     * The top and bottom follow buttons share this listener. It is attached only in parseTagInfo
     * after tagInfo is set, which is what the !! calls below rely on.
     */
    private val btnFollowListener = View.OnClickListener {
        var request = SaveUserFollowingRequest()
        // The target is the tag id held in this fragment's argument, not a user id.
        request.toId = id
        request.attentionType = tagInfo!!.attentionType
        request.module = tagInfo!!.module
        request.moduleId = tagInfo!!.moduleId
        request.commonTagId = tagInfo!!.commonTagId
        // The same report pairs go to the unfollow or follow action and, copied, to the confirm
        // dialog.
        var arg = arrayOf(KV("from", pageName), KV("tagID", tagInfo?.id.toString()))
        // Unfollowing asks for confirmation first, and nothing is sent unless the dialog confirms.
        // Following is sent at once.
        if (tagInfo!!.isHasFollowed()) {
            Report.addAction("unfollow", "btnclick", *arg)
            // Runs only on confirm. It sets the cancel relation type, sends the request, flips the
            // local state and redraws both buttons. It also disables the top button until
            // followLiveData or followErrorLiveData enables it again.
            var dismiss: () -> Unit = {
                request.relationType = Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW
                nodeViewModel.saveFollow(request)
                tagInfo!!.setHasFollowed(false)
                parseFollowBtn(tagInfo!!)
                requireView().findViewById<TextView>(R.id.btn_follow).setEnabled(false)
            }
            FollowDialog(parentFragmentManager, *arg.copyOf(), onConfirm = dismiss)
        } else {
            // The button state changes before the server answers. If the request fails, the error
            // observer puts the unfollowed state back.
            request.relationType = Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
            nodeViewModel.saveFollow(request)
            tagInfo!!.setHasFollowed(true)
            parseFollowBtn(tagInfo!!)
            // The top button stays disabled until one of the two follow observers runs, so it
            // cannot send a second request before the first one returns.
            requireView().findViewById<TextView>(R.id.btn_follow).setEnabled(false)
            showBottomFloat(false)
            Report.addAction("follow", "btnclick", *arg)
        }
    }

    companion object {
        /**
         * Page index of the activity feed. onPageSelected also compares against it to show the
         * post-activity button.
         */
        const val TAB_ACTIVITY = 0
        const val TAB_CIRCLE = 1

        /**
         * Any tab above 0 opens the last page, which is always the circle feed. For example,
         * TAB_CIRCLE on a team tag opens page 2 of three.
         */
        fun newInstance(id: Long, tab: Int = TAB_ACTIVITY): ChannelNodeFragment {
            return ChannelNodeFragment().apply {
                this.id = id
                this.curTab = tab
            }
        }
    }

    /**
     * Both values go through the argument() delegate. curTab starts as the requested tab and is
     * then overwritten with the selected page index in onPageSelected.
     */
    private var id: Long by argument()
    private var curTab by argument<Int>()

    private lateinit var tagViewModel: ChannelTagViewModel
    internal lateinit var nodeViewModel: NodeViewModel

    /**
     * The related tags from the latest TagInfo. rv_tags indexes this list directly by adapter
     * position.
     */
    internal var channelTags: List<TagInfo>? = null
    /**
     * Null until the first tagInfoLiveData value. Listeners and observers here dereference it with
     * !!, so they assume the data has loaded.
     */
    internal var tagInfo: TagInfo? = null
    /**
     * Created in initTab. Reading these lateinit fields, for example in changeLocation or the
     * circle post button, throws until a TagInfo has arrived.
     */
    lateinit var feedFragment: NodeFeedFragment
    lateinit var circleFragment: CommunityFeedFragment

    /**
     * The app bar's CoordinatorLayout behavior, read in initView. It stays null until then, hence
     * the safe calls.
     */
    private var feedAppBarBehavior: FeedAppBarBehavior? = null
    /**
     * Set in onVisible. onInvisible measures the 3-second threshold from this time.
     */
    private var visibleTime = 0L
    /**
     * Set by a tab click and cleared by the next onPageSelected, so that page change is reported
     * as click_tab and not scroll_tab.
     */
    private var clickToChangeTab = false
    /**
     * Report names in page order, for example [activity, teamplayer, circle] for a team tag. Both
     * curTab and onPageSelected positions index into it.
     */
    private var tagNames: ArrayList<String> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_all_future_channel_node_page_avatar
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // When the app bar is fully expanded, the feed behavior is told to intercept scrolling
            // again.
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                if (state == AppBarStateChangeListener.EXPANDED) {
                    feedAppBarBehavior?.setInterceptScroll(true)
                }
            }

            // i is the app bar's vertical offset: 0 when fully expanded and -totalScrollRange when
            // fully collapsed. That is why abs is taken.
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                super.onOffsetChanged(appBarLayout, i)
                val totalScrollRange = appBarLayout!!.totalScrollRange
                // The white scrim appears only at full collapse and is cleared at any smaller
                // offset.
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapse_toolbar).setContentScrim(if (abs(i) >= totalScrollRange) ColorDrawable(ResUtils.getColor(R.color.white)) else null)
                // The top bar switches to dark icons and a visible title at 60% collapse. For
                // example, with totalScrollRange 500, this happens from abs(i) = 300 on, and the
                // white style returns below that.
                if (abs(i) >= totalScrollRange * 0.6f) {
                    requireView().findViewById<TopbarLayout>(R.id.topbar).img_left.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_back_black))
                    requireView().findViewById<TopbarLayout>(R.id.topbar).img_right.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_icon_share))
                    requireView().findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.setAlpha(1f)
                    if (abs(i) == totalScrollRange)
                        showBottomFloat(true)
                } else {
                    requireView().findViewById<TopbarLayout>(R.id.topbar).img_left.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_back_white))
                    requireView().findViewById<TopbarLayout>(R.id.topbar).img_right.setImageDrawable(ResUtils.getDrawable(R.drawable.icon_game_share_white))
                    requireView().findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.setAlpha(0f)
                    if (i == 0)
                        showBottomFloat(false)
                }
            }
        })

        // Left goes back through the host activity. Right opens the share panel, which does
        // nothing until tagInfo is loaded.
        requireView().findViewById<TopbarLayout>(R.id.topbar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                _mActivity.onBackPressed()
            }

            override fun onRightPartClick() {
                share()
            }

        })
        // The top bar is pushed down by the status bar height so it sits below the system bar.
        requireView().findViewById<TopbarLayout>(R.id.topbar).setMargin(top = WindowUtils.getStatusBarHeight(requireContext()))
        requireView().findViewById<ImageView>(R.id.btn_close_bottom).setOnClickListener {
            showBottomFloat(false)
            manualCloseBottomFloat = true
        }

        // Reports the click, then opens the activity composer with the current tag. The
        // complete-info gate below can come first.
        requireView().findViewById<ImageView>(R.id.btn_post_activity).setOnClickListener {
            Report.addAction("releasenotice", "click")
            // The dialog appears only when the user profile is not edited and the stored flag is
            // still false. In both cases the composer opens, after the dialog dismisses or at
            // once.
            if (!UserManager.getInstance().userInfoNative.isInfoEdited()
                    && PreferenceUtils.getBooleanPreference("hava_show_complete_dialog", "hava_show_complete_dialog", false) == false) {
                val dialog = CompleteInfoDialog.newInstance()
                dialog.listener = object : CompleteInfoDialog.Companion.Listener {
                    override fun onDismiss() {
                        PostActivityActivity.actionStart(this@ChannelNodeFragment, null, tagInfo)
                    }
                }
                dialog.show(childFragmentManager, "complete_info_dialog")
                return@setOnClickListener
            }
            PostActivityActivity.actionStart(this, null, tagInfo)
        }

        // Reads circleFragment.pageName, so it needs initTab to have run. This button is shown
        // only on the last page, which is the circle page.
        requireView().findViewById<ImageView>(R.id.btn_post_circle).setOnClickListener {
            Report.addAction(circleFragment.pageName, "publishclick", KV("circleID", id.toString()))
            if (!UserManager.getInstance().userInfoNative.isInfoEdited()
                    && PreferenceUtils.getBooleanPreference("hava_show_complete_dialog", "hava_show_complete_dialog", false) == false) {
                val dialog = CompleteInfoDialog.newInstance()
                dialog.listener = object : CompleteInfoDialog.Companion.Listener {
                    override fun onDismiss() {
                        // The comment composer is pushed onto this fragment stack with the SOCIAL
                        // entrance and the loaded tag as its root.
                        start(PostCommentFragment.newInstance(entrance = "SOCIAL", rootTagInfo = tagInfo))
                    }
                }
                dialog.show(childFragmentManager, "complete_info_dialog")
                return@setOnClickListener
            }
            start(PostCommentFragment.newInstance(entrance = "SOCIAL", rootTagInfo = tagInfo))
        }
        // The cast throws if app_bar_layout's layout params carry any other behavior, or none.
        feedAppBarBehavior = (requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).layoutParams as CoordinatorLayout.LayoutParams).behavior as FeedAppBarBehavior
    }

    /**
     * Called from the TagInfo observer after channelTags is set. The adapter and the click handler
     * read the same list, so their positions match.
     */
    internal fun initTags() {
        val adapter = NodeTagAdapter(channelTags!!)
        requireView().findViewById<RecyclerView>(R.id.rv_tags).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_tags).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_tags).addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                Report.addAction(pageName, "relevantnodeclick", KV("from", tagInfo?.id.toString()), KV("to", channelTags!![position].id.toString()))
                // Each related tag opens through its own action link via SchemeHandler.
                SchemeHandler.getInstance().handleLink(channelTags!![position].action, true, 22)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_tags).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // onScrolled is called for every scroll step, so one swipe can produce
                        // many slide reports.
                        Report.addAction(pageName, "relevantnodeslide", KV("from", tagInfo?.id.toString()))
                    }
                }
        )
    }

    /**
     * Starts as the selected location in LocationManager when the fragment is created. Only
     * onFragmentResult replaces it.
     */
    private var city: City = LocationManager.getInstance().selectedLocation

    /**
     * Builds the pages from tagInfo, so parseTagInfo must have set it first. Region-type tags get
     * the city id as a filter, and all others get 0.
     */
    private fun initTab() {
        feedFragment = NodeFeedFragment.newInstance(tagInfo!!.module, tagInfo!!.commonTagId, if (tagInfo!!.isRegionType()) city.id else 0, tagInfo!!.createCardFeedConfig(), this)
        circleFragment = NodeCircleFeedFragment.newInstance(listOf(tagInfo!!.commonTagId), if (tagInfo!!.isRegionType()) city.id else 0)
        var fragments: List<SupportFragment> = arrayListOf(feedFragment, circleFragment)
        var titles = listOf(ResUtils.getString(R.string.allfuture_activity), ResUtils.getString(R.string.allfuture_circle))
        tagNames = arrayListOf("activity", "circle")
        // Team tags put TeamPlayerFragment in the middle, so circle moves from index 1 to index 2.
        if (tagInfo!!.isTeamOrNot()) {
            titles = listOf(ResUtils.getString(R.string.allfuture_match_activity), ResUtils.getString(R.string.team_player),
                    ResUtils.getString(R.string.allfuture_circle))
            tagNames = arrayListOf("activity", "teamplayer", "circle")
            fragments = arrayListOf(feedFragment, TeamPlayerFragment.newInstance(tagInfo!!.moduleId), circleFragment)
        }
        val adapter = BaseFragmentPageAdapter(childFragmentManager, fragments, titles.toTypedArray())
        requireView().findViewById<ViewPager>(R.id.vp_content).setAdapter(adapter)
        // A limit of 2 keeps every page alive, because there are at most three. From page 0, pages
        // 1 and 2 are both kept.
        requireView().findViewById<ViewPager>(R.id.vp_content).setOffscreenPageLimit(2)
        requireView().findViewById<XTabLayout>(R.id.tab_indicator).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_content))
        requireView().findViewById<ViewPager>(R.id.vp_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The report uses curTab as the old page before it is overwritten with the new
            // position.
            override fun onPageSelected(position: Int) {
                if (clickToChangeTab) {
                    clickToChangeTab = false
                    Report.addAction(pageName, "changetab", KV("way", "click_tab"), KV("from_tab", tagNames[curTab]), KV("to_tab", tagNames[position]))
                } else {
                    Report.addAction(pageName, "changetab", KV("way", "scroll_tab"), KV("from_tab", tagNames[curTab]), KV("to_tab", tagNames[position]))
                }
                curTab = position
                // Page 0 shows the post-activity button unless the channel is official. The last
                // page shows only the circle button, and a middle team-player page hides both.
                if (position == TAB_ACTIVITY) {
                    requireView().findViewById<ImageView>(R.id.btn_post_circle).setVisibility(View.GONE)
                    if (!tagInfo!!.isOfficialChannel()) {
                        requireView().findViewById<ImageView>(R.id.btn_post_activity).setVisibility(View.VISIBLE)
                    }
                } else if (position == fragments.size - 1) {
                    requireView().findViewById<ImageView>(R.id.btn_post_circle).setVisibility(View.VISIBLE)
                    requireView().findViewById<ImageView>(R.id.btn_post_activity).setVisibility(View.GONE)
                    Report.addAction(circleFragment.pageName, "show", KV("circleID", id.toString()))
                } else {
                    requireView().findViewById<ImageView>(R.id.btn_post_circle).setVisibility(View.GONE)
                    requireView().findViewById<ImageView>(R.id.btn_post_activity).setVisibility(View.GONE)
                }
            }

        });
        // Moving off page 0 here triggers onPageSelected, which sets the post buttons for the
        // circle page. Staying on page 0 triggers nothing.
        requireView().findViewById<ViewPager>(R.id.vp_content).setCurrentItem(if (curTab > 0) fragments.size - 1 else TAB_ACTIVITY)
        requireView().findViewById<XTabLayout>(R.id.tab_indicator).setTabClicklistener(object : XTabLayout.OnTabClickListener {
            override fun onTabClick(index: Int) {
                // A click on the current tab does not change the page, so the flag is set only
                // when the index differs. Otherwise no onPageSelected would clear it.
                if (index != curTab) {
                    clickToChangeTab = true
                }
            }
        })
    }

    /**
     * Both view models are scoped to this fragment. Observers are attached before getData so the
     * first TagInfo is not missed.
     */
    override fun initData(view: View, savedInstanceState: Bundle?) {
        tagViewModel = ViewModelProvider(this).get(ChannelTagViewModel::class.java)
        nodeViewModel = ViewModelProvider(this).get(NodeViewModel::class.java)
        observeData()
        getData()
    }

    private fun getData() {
        tagViewModel.getTagInfo(id)
    }

    private fun observeData() {
        tagViewModel.tagInfoLiveData.observe(this, object : Observer<TagInfo> {
            // parseTagInfo runs first because initTags and the region check below read state it
            // sets, including tagInfo and the built tabs.
            override fun onChanged(t: TagInfo) {
                parseTagInfo(t!!)
                channelTags = t.relatedCommonTag
                initTags()
                if (tagInfo!!.isRegionType()) {
                    // Asks LocationManager for a location and shows the first city it emits in the
                    // name label. Removing every observer this fragment has on cityLiveData makes
                    // this a one-time update. Neither the city field nor the feeds change here.
                    LocationManager.getInstance().getLocation()
                    LocationManager.getInstance().cityLiveData.observe(this@ChannelNodeFragment, object : Observer<City> {
                        override fun onChanged(city: City) {
                            requireView().findViewById<LabelTextView>(R.id.tv_name).setLocation(city.name)
                            LocationManager.getInstance().cityLiveData.removeObservers(this@ChannelNodeFragment)
                        }
                    })
                }
            }
        })
        nodeViewModel.followLiveData.observe(this, object : Observer<SaveUserFollowingRequest> {
            override fun onChanged(t: SaveUserFollowingRequest) {
                // A successful follow adds one to focusNum. A successful unfollow subtracts one
                // but never goes below 0, so 0 stays 0.
                if (t!!.relationType == Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW) {
                    tagInfo!!.focusNum++
                } else {
                    tagInfo!!.focusNum = (tagInfo!!.focusNum - 1).coerceAtLeast(0)
                }
                requireView().findViewById<TextView>(R.id.follow_num).setText(parseNum(tagInfo!!.focusNum, true) + "关注")
                // Enables the top button again after it was disabled on click.
                requireView().findViewById<TextView>(R.id.btn_follow).setEnabled(true)
            }
        })
        nodeViewModel.followErrorLiveData.observe(this, object : Observer<SaveUserFollowingRequest> {
            override fun onChanged(t: SaveUserFollowingRequest) {
                // The failed request's opposite state is restored: a failed follow sets
                // hasFollowed to false, and a failed unfollow sets it to true. focusNum is left
                // alone because it changes only on success.
                tagInfo!!.setHasFollowed(t!!.relationType != Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW)
                parseFollowBtn(tagInfo!!)
                requireView().findViewById<TextView>(R.id.btn_follow).setEnabled(true)
            }
        })
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // LOCATION_REQUEST_CODE matches the request code passed to startForResult from the title click. A missing
        // city keeps the current one, but the region is still pushed to both feeds again.
        if (requestCode == HomeConstant.LOCATION_REQUEST_CODE && data != null) {
            val result = data.getSerializable("selected_city")
            if (result != null) {
                // The cast throws if the stored value is not a City.
                city = result as City
            }
            changeLocation()
        }
    }

    /**
     * Updates the label and both feeds with the current city. Both feed fields are lateinit and
     * must already be built by initTab.
     */
    private fun changeLocation() {
        requireView().findViewById<LabelTextView>(R.id.tv_name).setLocation(city.name)
        feedFragment.setRegion(city.id)
        circleFragment.setRegion(city.id)
    }

    internal fun parseTagInfo(tagInfo: TagInfo) {
        // Stored first, because initTab and the click listeners read this field and not the
        // parameter.
        this.tagInfo = tagInfo
        // Both the header avatar and the bottom avatar load the same cover, with the same
        // placeholder while loading or when the URL is null.
        GlideApp.with(this)
                .load(tagInfo.cover?.url)
                .placeholder(R.drawable.future_general_avatar_channel)
                .centerCrop()
                .into(requireView().findViewById<CircleImageView>(R.id.im_head))
        Glide.with(this)
                .load(tagInfo.cover?.url)
                .placeholder(R.drawable.future_general_avatar_channel)
                .centerCrop()
                .into(requireView().findViewById<CircleImageView>(R.id.bottom_avatar))

        // The avatar opens the full-size viewer only when the cover has a URL.
        tagInfo.cover?.url?.let { url ->
            requireView().findViewById<CircleImageView>(R.id.im_head).setOnClickListener({
                BrowseImageBuilder.from(this@ChannelNodeFragment)
                        .forceTransformIn(false)
                        .forceTransformOut(false)
                        .setUrl(url)
                        .start()
            })
        }
        requireView().findViewById<LabelTextView>(R.id.tv_name).setTitle(tagInfo.name)
        // Tapping the name opens LocationFragment for a result with LOCATION_REQUEST_CODE, for
        // every tag type. onFragmentResult handles the answer.
        requireView().findViewById<LabelTextView>(R.id.tv_name).setListener(object : LabelTextView.Listener {
            override fun onClick() {
                startForResult(LocationFragment.newInstance(false), HomeConstant.LOCATION_REQUEST_CODE)
            }
        })
        requireView().findViewById<TextView>(R.id.bottom_name).setText(tagInfo.name)
        requireView().findViewById<TopbarLayout>(R.id.topbar).setMainTitle(tagInfo.name)
        // The title starts hidden, and the offset listener shows it from 60% collapse.
        requireView().findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.setAlpha(0f)
        tagInfo.bgImage?.let {
            Glide.with(this)
                    .load(it.url)
                    .centerCrop()
                    .into(requireView().findViewById<ImageView>(R.id.poster))
        }

        // The default gradient runs from 30% to 80% black. A bgColor value replaces both ends with
        // the same hue.
        var colorBegin = ResUtils.getColor(R.color.black_translucent_30)
        var colorEnd = ResUtils.getColor(R.color.black_translucent_80)
        if (!TextUtils.isEmpty(tagInfo.bgColor)) {
            // An optional "0x" or "#" prefix is stripped and the rest is read as hex. For example,
            // "0x3366FF" becomes 0x3366FF, then gets alpha 76 (about 30%) and 204 (80%), the same
            // levels as the default colours. An 8-digit value such as "FF3366FF" has its alpha
            // replaced the same way. Text that is not hex throws NumberFormatException.
            var color = tagInfo.bgColor.let { if (it.startsWith("0x")) it.substring(2) else tagInfo.bgColor }.removePrefix("#").toLong(16).toInt()
            colorBegin = ColorUtils.setAlphaComponent(color, 76)
            colorEnd = ColorUtils.setAlphaComponent(color, 204)
        }
        // The gradient mask is shown only over a background image.
        if (tagInfo.bgImage != null) {
            requireView().findViewById<View>(R.id.background_mask).setVisibility(View.VISIBLE)
            requireView().findViewById<View>(R.id.background_mask).setBackground(DrawableUtils.createGradientDrawable(colorBegin, colorEnd))
        }
        // Follow counts use the 千 step and discussion counts do not. For example, 1500 shows as
        // 1.5千 followers but 1500 discussions.
        requireView().findViewById<TextView>(R.id.follow_num).setText(parseNum(tagInfo.focusNum, true) + "关注")
        requireView().findViewById<TextView>(R.id.discuss_num).setText(parseNum(tagInfo.discussNum, false) + "讨论")
        requireView().findViewById<TextView>(R.id.bottom_follow_num).setText(parseNum(tagInfo.focusNum, true) + "关注")
        requireView().findViewById<TextView>(R.id.bottom_discuss_num).setText(parseNum(tagInfo.discussNum, false) + "讨论")
        parseFollowBtn(tagInfo)
        // Attached after parseFollowBtn, so the first click already sees the rendered state.
        requireView().findViewById<TextView>(R.id.btn_follow).setOnClickListener(btnFollowListener)
        requireView().findViewById<FollowButton>(R.id.btn_follow_bottom).setOnClickListener(btnFollowListener)
        initTab()
        // Official channels never show the post-activity button, and onPageSelected applies the
        // same check.
        if (tagInfo.isOfficialChannel()) {
            requireView().findViewById<ImageView>(R.id.btn_post_activity).setVisibility(View.GONE)
        }
    }

    /**
     * Examples: 12345 gives "1.2万". 1500 gives "1.5千" when kilo is true and "1500" when it is
     * false. With kilo, 9950 and up use 万 too, since they would round to "10.0千". The separator
     * follows the default locale.
     */
    private fun parseNum(number: Long, kilo: Boolean): String {
        // && binds tighter than ||, so this is number > 9999 or (kilo and number >= 9950).
        // Negative numbers fall through to toString.
        return if (number > 9999 || kilo && number >= 9950) {
            String.format("%.1f万", number.toFloat() / 10000.0f)
        } else if (kilo && number > 999) {
            String.format("%.1f千", number.toFloat() / 1000.0f)
        } else {
            number.toString()
        }
    }

    /**
     * Draws both follow buttons from isHasFollowed. In the unfollowed state, the top button's text
     * colour and icon also depend on whether a background image exists.
     */
    internal fun parseFollowBtn(tagInfo: TagInfo) {
        if (tagInfo.isHasFollowed()) {
            requireView().findViewById<TextView>(R.id.btn_follow).setText(getString(R.string.already_follow))
            requireView().findViewById<TextView>(R.id.btn_follow).setBackgroundResource(R.drawable.all_future_bg_white_rect_24)
            requireView().findViewById<TextView>(R.id.btn_follow).setTextColor(ResUtils.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.btn_follow).setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_follow_done, 0, 0, 0)
            requireView().findViewById<FollowButton>(R.id.btn_follow_bottom).setFollow(true, getString(R.string.already_follow))
        } else {
            requireView().findViewById<TextView>(R.id.btn_follow).setText(getString(R.string.follow))
            requireView().findViewById<TextView>(R.id.btn_follow).setBackgroundResource(R.drawable.all_future_bg_white_solid_rect_24)
            requireView().findViewById<FollowButton>(R.id.btn_follow_bottom).setFollow(false, getString(R.string.follow))
            // A background image gets a dark button style, otherwise the accent color
            if (tagInfo.bgImage != null) {
                requireView().findViewById<TextView>(R.id.btn_follow).setTextColor(ResUtils.getColor(R.color.color_333333))
                requireView().findViewById<TextView>(R.id.btn_follow).setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_follow_add_black, 0, 0, 0)
            } else {
                requireView().findViewById<TextView>(R.id.btn_follow).setTextColor(ResUtils.getColor(R.color.color_3975f6))
                requireView().findViewById<TextView>(R.id.btn_follow).setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_follow_add_green, 0, 0, 0)
            }
        }
    }

    private var manualCloseBottomFloat = false
    internal fun showBottomFloat(show: Boolean) {
    }

    private fun getStatusBarHeight(): Int {
        val resourceId = requireActivity().resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) requireActivity().resources.getDimensionPixelSize(resourceId) else 0
    }

    private fun share() {
        // Does nothing before the first TagInfo. After that it builds a web share with link,
        // title, description, thumbnail and mini-program fields from shareInfo.
        tagInfo?.let {
            var shareMedia = ShareMedia.Builder(ShareMedia.TYPE.WEB)
                    .url(it.shareInfo.shareLink)
                    .title(it.shareInfo.shareTitle)
                    .description(it.shareInfo.shareDesc)
                    .thumb(it.shareInfo.shareIcon?.url)
                    .miniProgramId(it.shareInfo?.miniProgramId)
                    .miniProgramPage(it.shareInfo?.miniProgramLink)
                    .miniProgramTitle(it.shareInfo.miniProgramShareTitle)
                    .build()
            var action = ShareAction(shareMedia)
            FuncBuilder(context)
                    .addShareGroupBySocialType(action, "node", pageName, "otherappclick")
                    .open()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Marks the start of this visible period for the effective-show check.
        visibleTime = System.currentTimeMillis()
        Report.addAction(pageName, "show", KV("from", id.toString()))
    }

    override fun onInvisible() {
        // Reports an effective show only after at least 3000 ms on screen. For example, 2.5 s
        // reports nothing and exactly 3 s reports.
        if (System.currentTimeMillis() - visibleTime < 1000 * 3) return
        Report.addAction(pageName, "effectshow", KV("from", id.toString()))
    }

    override fun showBackToToday(show: Boolean) {
    }

    override fun historyReached(reachedHistory: Boolean) {
        // Forwards the feed's history flag to the app bar, which uses it to decide whether to
        // consume drag-down gestures.
        feedAppBarBehavior?.setConsumeDragDown(reachedHistory)
    }

    /**
     * Every report this fragment sends uses this name as its page, and the follow reports use it
     * as the from value.
     */
    override fun getPageName(): String {
        return "nodepage"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
