/*
 * Shows a user's profile page: their own when no user id is passed or the id matches the signed-in
 * user, or someone else's otherwise. Arguments read in onCreate decide which, and the views are
 * wired in initView before the two ViewModels are created in initData. ViewModel LiveData drives
 * the rest: user info fills the header, paged activity items feed the list, and channel entries
 * fill a horizontal strip. Follow toggles go out through sendFollowRequest and come back through
 * followLiveData, which flips the button and fan count. On the user's own page, FollowMessage
 * events reset the activity list to page one.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.personal

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.FollowDialog
import com.brimemex.future.marble.moudle.allFuture.common.fragment.VideoFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.NumberUtils
import com.brimemex.future.marble.moudle.allFuture.festival.FestivalActivity
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfoV2
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.TidingAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.UserChannelAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.information.InformationEditFragment
import com.brimemex.future.marble.moudle.allFuture.mine.model.FollowMessage
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.PlayVideoAction
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.other.FansFragment
import com.brimemex.future.marble.moudle.allFuture.mine.other.FollowFragment
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.MineViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.allFuture.template.ChannelModelActivity
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.generateDefaultChannelInfo
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import dev.chrisbanes.insetter.Insetter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

class PersonalPageFragment : FutureSupportFragment() {

    /**
     * Both ViewModels are assigned in initData, so onVisible and any observer must not run before
     * initData.
     */
    private lateinit var mineViewModel: MineViewModel
    private lateinit var userInfoViewModel: UserInfoViewModel
    private var curPage: Int = 1
    private val pageSize = 20
    /**
     * Captured once, when the fragment is constructed, from the signed-in user cached in
     * UserManager. It is compared with userId to tell the user's own page from another user's
     * page.
     */
    private var mineInfo: UserInfo? = UserManager.getInstance().userInfoNative
    /**
     * Reports "hispage" only for another user's id, and "personal" when userId is null or matches
     * mineInfo. Because lazy caches the first result, it must first be read after onCreate has set
     * userId.
     */
    internal val pageName: String by lazy {
        if (userId != null && userId != mineInfo?.id) {
            "hispage"
        } else {
            "personal"
        }
    }

    /**
     * Null means the signed-in user's own page; requests pass it through as null.
     */
    internal var userId: Long? = null
    /**
     * When true, initView collapses the app bar as the page opens.
     */
    private var scroll = false
    private var userInfo: UserInfo? = null
    /**
     * Starts from the server value in each userInfo update, then moves by one on each follow or
     * unfollow result so the label changes without a refetch.
     */
    private var fansCount = 0L // 当前粉丝数量

    var tidingAdapter = TidingAdapter(ArrayList())

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_personal_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // containsKey is checked first because Bundle.getLong returns 0 for a missing key, which
        // would be read as a real id.
        if (arguments != null && arguments!!.containsKey("intent_param_1")) {
            userId = arguments?.getLong("intent_param_1")
        }
        if (arguments != null) {
            // newInstance stores the flag with putSerializable, so it is read back the same way. A
            // missing key falls back to false.
            scroll = arguments?.getSerializable("intent_param_2") as Boolean? ?: false
        }
        // Registered here and unregistered in onDestroy. Video events are only acted on while
        // this page is visible.
        EventBus.getDefault().register(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        // Refetches the profile each time the page becomes visible, which also picks up edits made
        // on other pages.
        userInfoViewModel.getUserInfo(userId)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Insets go first so top_bar.minimumHeight is set before initAppBar's listener compares
        // scroll offsets with it.
        initInset()
        initAppBar()
        // 初始化动态列表
        requireView().findViewById<RecyclerView>(R.id.rv_active).apply {
            this.isNestedScrollingEnabled = true
            adapter = tidingAdapter
            layoutManager = LinearLayoutManager(this@PersonalPageFragment.context)
            val decoration =
                DividerItemDecoration(this@PersonalPageFragment.context, DividerItemDecoration.VERTICAL)
            ResUtils.getDrawable(R.drawable.all_future_bg_divider)?.let {
                decoration.setDrawable(it)
            }
            addItemDecoration(decoration)
            addOnItemTouchListener(object : SimpleClickListener() {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    Report.addAction(pageName,"dynamicclick")
                }

                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    // Only the avatar child opens a page, a new PersonalPageFragment for that
                    // item's author, stacked on top of this one.
                    if (view?.id == R.id.iv_avatar) {
                        val item: Tiding = adapter?.getItem(position) as Tiding
                        _mActivity.start(newInstance(item.userAvatarName?.userid))
                    }
                }
            })

        }
        requireView().findViewById<RecyclerView>(R.id.rv_channel).apply {
            adapter = channelAdapter
            layoutManager = LinearLayoutManager(this@PersonalPageFragment.context, LinearLayoutManager.HORIZONTAL, false)
            addOnItemTouchListener(object : SimpleClickListener() {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val item: GoldenPositionBean = adapter?.getItem(position) as GoldenPositionBean
                    // "festival" and "starCalendar" open dedicated activities with a default
                    // channel built around a fixed feed path. Any other code goes to the scheme
                    // handler with the item's own action link.
                    when (item.code) {
                        "festival" -> {
                            FestivalActivity.actionStart(
                                requireActivity(),
                                generateDefaultChannelInfo(item.code,"/api/m/future/festival/v1/n/feed")
                            )
                        }
                        "starCalendar" -> {
                            ChannelModelActivity.actionStart(
                                requireActivity(),
                                generateDefaultChannelInfo(item.code,"/api/m/future/starCalendar/v1/n/feed")
                            )
                        }
                        else -> SchemeHandler.getInstance().handleLink(item.action, true, 22)
                    }
                    Report.addAction(pageName,"kindclick")
                }

            })

        }
        //返回上一级
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                _mActivity.onBackPressed()
            }
        })


        requireView().findViewById<ConstraintLayout>(R.id.top_bar).setOnClickListener(object : View.OnClickListener{
            
            override fun onClick(v: View?) {
                
            }
        })

        // The app bar starts collapsed when the scroll flag was passed. Its offset listener then
        // swaps icons and the title to the collapsed look.
        if (scroll) {
            requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false)
        }
        // 重新加载
        requireView().findViewById<TextView>(R.id.btn_refresh).setOnClickListener(object : View.OnClickListener{
            
            // Retries the current curPage. After a failed load-more this is the page that already
            // had its number incremented.
            override fun onClick(v: View?) {
                showLoadData()
                getTidingsData()
            }
        })
        initAdapter()
    }

    /**
     * Paging works together with the tidingListLiveData observer. Each load-more adds one to
     * curPage and fetches, and the observer then takes the page number the server returns.
     */
    private fun initAdapter() {
        tidingAdapter.apply {
            setEnableLoadMore(true)
            // Requests the next page when the list is within 5 items of its end.
            setPreLoadNumber(5)
            setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
                override fun onLoadMoreRequested() {
                    curPage++
                    getTidingsData() // 根据页码获取数据
                }

            }, requireView().findViewById(R.id.rv_active))
        }
    }


    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        mineViewModel = ViewModelProvider(this).get(MineViewModel::class.java)
        userInfoViewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        // Observers are registered before any request is sent, so the first responses always reach
        // them.
        initObserver()
        // Fills the header from cached data first; the network result arrives later through the
        // userInfo observer.
        initUser()
        // Channel entries are fetched only once here, unlike user info, which onVisible refetches.
        mineViewModel.getUserChannelInfo(userId)
    }

    private fun initObserver() {
        userInfoViewModel.userInfo.observe(this, object : Observer<UserInfo> {
            override fun onChanged(info: UserInfo) {
                userInfo = info
                fansCount = info.fansCount
                initUserInfo(info)
            }

        })
        mineViewModel.loadError.observe(this, object : Observer<String> {
            
            override fun onChanged(t: String) {
               // General ViewModel errors are only shown as a toast and do not change what the
               // page displays.
               AHToastUtils.showToast(t)
            }
        })
        mineViewModel.tidingLoadError.observe(this, object : Observer<String> {
            
            override fun onChanged(t: String) {
                showLoadError()
                LogUtils.i("lzf",t)
            }
        })
        mineViewModel.tidingListLiveData.observe(this, object : Observer<PageObject<Tiding>?> {
            
            override fun onChanged(t: PageObject<Tiding>?) {
                // A null page or zero total elements shows the empty state. Otherwise the new
                // items are appended, never replaced, so results for earlier pages stay in the
                // list.
                if (t != null && t.totalElements > 0){
                    showLoadData()
                    tidingAdapter.addData(t.list.filterNotNull())
                    curPage = t.page
                    // Once the returned page reaches the total, load-more is turned off and a
                    // footer is added. For example, with totalPages 3, load-more ends when page 3
                    // arrives.
                    if (curPage >= t.totalPages){
                        tidingAdapter.run {
                            setEnableLoadMore(false)
                            addNoMoreFooter(requireView().findViewById(R.id.rv_active), R.layout.all_future_template_feed_footer)
                        }
                    }
                }else{
                    showLoadNoData()
                }
                // Called on every result, including the empty one, so the adapter leaves its
                // loading state.
                tidingAdapter.loadMoreComplete()
            }
        })
        mineViewModel.userChannelInfo.observe(this, object : Observer<UserChannelInfoV2?> {
            
            override fun onChanged(t: UserChannelInfoV2?) {
                // Hides both the strip and its spacer when the list is null or empty. This leaves
                // the placeholder item in channelAdapter unused.
                if (t?.myChannels == null || t.myChannels.size <= 0) {
                    requireView().findViewById<RelativeLayout>(R.id.layout_channel).visibility = View.GONE
                    requireView().findViewById<View>(R.id.view_blank).visibility = View.GONE
                } else {
                    t.myChannels?.let {
                        requireView().findViewById<RelativeLayout>(R.id.layout_channel).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.view_blank).visibility = View.VISIBLE
                        channelAdapter.setNewData(it.filterNotNull())
                    }
                }
            }

        })
        mineViewModel.followLiveData.observe(this, object : Observer<Int?> {
            
            override fun onChanged(t: Int?) {
                // The emitted Int is not read. The result is taken as a toggle of the button's
                // current state, so a button showing "following" becomes unfollowed, and fansCount
                // goes from 10 to 9.
                if (requireView().findViewById<FollowButton>(R.id.fb_follow).isFollow) {
                    requireView().findViewById<FollowButton>(R.id.fb_follow).setFollow(false)
                    AHToastUtils.showToast(ResUtils.getString(R.string.shareCancle))
                    fansCount--
                    FollowMessage.getInstance().dispatchUser(false)
                    requireView().findViewById<TextView>(R.id.tv_fans_count).setText(ResUtils.getString(R.string.all_future_fans_count, NumberUtils.numberFormat(fansCount)))
                } else {
                    requireView().findViewById<FollowButton>(R.id.fb_follow).setFollow(true)
                    fansCount++
                    FollowMessage.getInstance().dispatchUser(true)
                    requireView().findViewById<TextView>(R.id.tv_fans_count).setText(ResUtils.getString(R.string.all_future_fans_count, NumberUtils.numberFormat(fansCount)))
                }
            }
        })
        // Another user's page loads its activity list once. The own page also subscribes to follow
        // changes, because a follow elsewhere changes which activity items it shows.
        if (userId != null && userId != mineInfo?.id) {
            getTidingsData()
        } else {
            FollowMessage.getInstance().subscribeAll(this, object : Observer<Boolean?> {
                
                override fun onChanged(t: Boolean?) {
                    // Clears the list and restarts from page one, then scrolls to the top so the
                    // reloaded first page is in view.
                    curPage = 1
                    tidingAdapter.setNewData(null)
                    getTidingsData()
                    requireView().findViewById<RecyclerView>(R.id.rv_active).scrollToPosition(0)
                }

            });
            getTidingsData()
        }

    }

    /**
     * Starts with one empty GoldenPositionBean. setNewData replaces it once channel info arrives.
     */
    var channelAdapter = UserChannelAdapter(arrayListOf<GoldenPositionBean>(GoldenPositionBean()))


    private fun initUser() {

        // Only the own page has a cached profile to show at once; another user's page waits for
        // the network result.
        if (userId == null) {
            val userInfo = UserManager.getInstance().userInfoNative
            userInfo?.let {
                initUserInfo(it)
            }
        }
    }

    /**
     * Runs again on every userInfo update, so each view it touches is set on both branches rather
     * than only once.
     */
    private fun initUserInfo(userInfo: UserInfo) {
        if (userId != null && userId != mineInfo?.id) {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            requireView().findViewById<FollowButton>(R.id.fb_follow).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
            requireView().findViewById<FollowButton>(R.id.fb_follow).visibility = View.GONE
        }
        requireView().findViewById<CircleImageView>(R.id.iv_pic).visibility = View.VISIBLE

        //头像
        Glide.with(_mActivity).load(userInfo.avatar).placeholder(R.drawable.all_future_default_avatar).into(requireView().findViewById(R.id.iv_pic))
        requireView().findViewById<FollowButton>(R.id.fb_follow).setFollow(userInfo.isHasFollowed)
        requireView().findViewById<TextView>(R.id.tv_follow_count).setText(ResUtils.getString(R.string.all_future_follows_count, NumberUtils.numberFormat(userInfo.followsCount)))
        requireView().findViewById<TextView>(R.id.tv_fans_count).setText(ResUtils.getString(R.string.all_future_fans_count, NumberUtils.numberFormat(userInfo.fansCount)))
        requireView().findViewById<TextView>(R.id.tv_title).text = userInfo.userName
        requireView().findViewById<TextView>(R.id.tv_username).text = userInfo.userName
        if (TextUtils.isEmpty(userInfo.summary)) {
            requireView().findViewById<TextView>(R.id.tv_summary).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_summary).text = userInfo.summary
            requireView().findViewById<TextView>(R.id.tv_summary).visibility = View.VISIBLE
        }

        // pernal tags
        initCertificationTags(userInfo)
        // setOnClickListener replaces any earlier listener, so calling this on every update does
        // not stack handlers.
        initClickEvent()
        // Impression events also run on every update, so each profile refresh sends them again.
        if (userId != null && userId != mineInfo?.id) {
            if (userInfo.isHasFollowed) {
               Report.addAction(pageName,"followshow")
            } else {
                Report.addAction(pageName,"unfollowshow")
            }
        } else {
            Report.addAction(pageName,"show")
            Report.addAction(pageName,"followpageshow")
            Report.addAction(pageName,"funspageshow")
            Report.addAction(pageName,"editshow")
            Report.addAction(pageName,"headshow")
            Report.addAction(pageName,"nameshow")
            Report.addAction(pageName,"mattershow")
            Report.addAction(pageName,"dynamicshow")
        }
    }

    // 设置认证标签
    private fun initCertificationTags(userInfo: UserInfo) {
        // Blue badge for "ORGANIZATION", orange for any other official type.
        if (userInfo.isOfficial) {
            requireView().findViewById<ImageView>(R.id.icon_certification).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.icon_certification).setImageResource(
                if (userInfo.officialType == "ORGANIZATION") R.drawable.future_my_v_big_blue else R.drawable.future_my_v_big_orange
            )
        } else {
            requireView().findViewById<ImageView>(R.id.icon_certification).visibility = View.GONE
        }
        //标签状态
        if (!userInfo.isOfficial && !(userInfo.isTalent && !userInfo.talentNames.isEmpty())) {
            requireView().findViewById<TagFlowLayout>(R.id.certification_tags).visibility = View.GONE
            return
        }

        // Official tags use type 1 for organizations and 2 otherwise, and each talent name adds a
        // type 3 tag. For example, an organization with talents a and b gives (1,name), (3,a),
        // (3,b).
        val tags = mutableListOf<CertificationTagObject>()
        if (userInfo.isOfficial) {
            tags.add(
                CertificationTagObject(
                    if (userInfo.officialType == "ORGANIZATION") 1 else 2,
                    userInfo.officialName
                )
            )
        }
        for (talent in userInfo.talentNames) {
            tags.add(CertificationTagObject(3, talent))
        }
        val certificationTagAdapter = CertificationTagAdapter(tags)
        requireView().findViewById<TagFlowLayout>(R.id.certification_tags).adapter =
            certificationTagAdapter
        requireView().findViewById<TagFlowLayout>(R.id.certification_tags).visibility = View.VISIBLE
    }


    private fun initClickEvent() {

        requireView().findViewById<FollowButton>(R.id.fb_follow).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The same from and userID pairs go to both the report and the follow dialog.
                val kvs = arrayOf(KV("from", pageName), KV("userID", userId?.toString()))
                // Unfollowing asks for confirmation in FollowDialog and sends the request only
                // from onConfirm. Following is sent right away.
                if (requireView().findViewById<FollowButton>(R.id.fb_follow).isFollow) {
                    Report.addAction("unfollow","btnclick",*kvs)
                    FollowDialog(parentFragmentManager, *kvs, onConfirm = { sendFollowRequest(false) })
                } else {
                    sendFollowRequest(true)
                    Report.addAction("follow","btnclick",*kvs)
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Passes the latest userInfo from the observer. It is null until the first network
                // result, even when the header already shows cached data.
                val informationEditFragment = InformationEditFragment.newInstance(userInfo)
                fragmentStart(informationEditFragment)
                Report.addAction(pageName,"editclick")
            }
        })

        requireView().findViewById<TextView>(R.id.tv_follow_count).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                val followFragment = FollowFragment.newInstance(userId)
                fragmentStart(followFragment)
                Report.addAction(pageName,"followpageclick")
            }
        })

        requireView().findViewById<TextView>(R.id.tv_fans_count).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                val fansFragment = FansFragment.newInstance(userId)
                fragmentStart(fansFragment)
                Report.addAction(pageName,"funspageclick")
            }
        })

        requireView().findViewById<CircleImageView>(R.id.iv_pic).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                Report.addAction(pageName,"headclick")
            }
        })


        requireView().findViewById<TextView>(R.id.tv_username).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                Report.addAction(pageName,"nameclick")
            }
        })
    }



    private fun initInset() {
        // The top bar is as tall as the status bar inset plus 44dp, and the content below is
        // padded by the same amount. For example, an inset of 24px plus 44dp at density 3 (132px)
        // gives 156px.
        Insetter.builder()
            .setOnApplyInsetsListener { v, insets, initialState ->
                requireView().findViewById<ConstraintLayout>(R.id.top_bar).minimumHeight =
                    insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
                ViewUtils.setHeight(
                    requireView().findViewById<ConstraintLayout>(R.id.top_bar),
                    requireView().findViewById<ConstraintLayout>(R.id.top_bar).minimumHeight
                )
                requireView().findViewById<ConstraintLayout>(R.id.top_bar).setPaddingAuto(
                    top = insets.systemWindowInsetTop
                )
                requireView().findViewById<ConstraintLayout>(R.id.top_content).setPaddingAuto(
                    top = insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
                )
                requireView().findViewById<ConstraintLayout>(R.id.top_content).minimumHeight =
                    insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
            }.applyToView(requireView().findViewById<ConstraintLayout>(R.id.top_bar))
    }

    private fun initAppBar() {
        //更多
        requireView().findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
        requireView().findViewById<AppBarLayout>(R.id.app_bar)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

                private var collapsed = false
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    // Counts the bar as collapsed once the scroll offset reaches the top bar's
                    // minimum height, and paints it fully white from then on.
                    if (Math.abs(verticalOffset) >= requireView().findViewById<ConstraintLayout>(R.id.top_bar).minimumHeight) {
                        requireView().findViewById<ConstraintLayout>(R.id.top_bar).setBackgroundColor(
                            Color.argb(
                                255,
                                255,
                                255,
                                255
                            )
                        )
                        // The collapsed flag limits icon and title swaps to real state changes,
                        // not every offset callback.
                        if (!collapsed) {
                            collapsed = true
                            appBarCollapse()
                        }
                    } else {
                        // Fades the white background with the scroll fraction. For example, an
                        // offset of -100 with a scroll range of 400 gives alpha 255*100/400 = 63.
                        val alpha = Math.abs(verticalOffset) * 255f
                        val value = (alpha / requireView().findViewById<AppBarLayout>(R.id.app_bar).totalScrollRange).toInt()
                        requireView().findViewById<ConstraintLayout>(R.id.top_bar).setBackgroundColor(Color.argb(value, 255, 255, 255))
                        if (collapsed) {
                            collapsed = false
                            appBarExpand()
                        }
                    }
                }
            })
    }

    private fun getTidingsData() {
        // Always sends the current curPage, so callers set or increment curPage before calling
        // this.
        mineViewModel.getTidingList(curPage, pageSize, userId)
    }

    // 发起关注/取消关注请求
    internal fun sendFollowRequest(isFollowing: Boolean) {
        // toId is set only when userId is known, and the result comes back through followLiveData.
        val request = SaveUserFollowingRequest().apply {
            attentionType = 0
            userId?.let {
                toId = it
            }
        }
        if (isFollowing) {
            request.relationType = Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
        } else {
            request.relationType = Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW
        }
        mineViewModel.saveUserFollow(request, 0)
    }

    // 顶部展开状态，使用白色图标并隐藏标题
    private fun appBarExpand() {
        requireView().findViewById<ImageView>(R.id.iv_more).setImageDrawable(ResUtils.getDrawable(R.drawable.icon_top_more_white))
        requireView().findViewById<ImageView>(R.id.iv_back).setImageDrawable(ResUtils.getDrawable(R.drawable.icon_back_white))
        requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
    }

    // 顶部收缩状态，使用深色图标并显示标题
    private fun appBarCollapse() {
        requireView().findViewById<ImageView>(R.id.iv_more).setImageDrawable(ResUtils.getDrawable(R.drawable.icon_top_more))
        requireView().findViewById<ImageView>(R.id.iv_back).setImageDrawable(ResUtils.getDrawable(R.drawable.icon_back))
        requireView().findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
    }

    // 统一处理跳转页面事件
    fun fragmentStart(fragment: FutureSupportFragment) {
        start(fragment)
    }


    // 刷新数据回调
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only result code 1 triggers a profile refetch.
        if (resultCode == 1) {
            userInfoViewModel.getUserInfo(userId)
        }
    }

    // 点击视频播放事件
    @Subscribe
    fun onEvent(action: PlayVideoAction) {
        // The event bus stays registered while the page is hidden, so this check stops hidden
        // instances from opening the video.
        if (!isVisible) return
        val videoModel = action.videoModel
        fragmentStart(VideoFragment.newInstance(videoModel))
    }

    /**
     * showLoadData, showLoadNoData and showLoadError each show exactly one of the list, the error
     * view and the empty view.
     */
    private fun showLoadData(){
        requireView().findViewById<RecyclerView>(R.id.rv_active).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_tiding).visibility = View.GONE
    }

    private fun showLoadNoData(){
        requireView().findViewById<RecyclerView>(R.id.rv_active).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_tiding).visibility = View.VISIBLE
    }

    private fun showLoadError(){
        requireView().findViewById<RecyclerView>(R.id.rv_active).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.no_tiding).visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun newInstance(userId: Long? = null): PersonalPageFragment {
            val fragment = PersonalPageFragment()
            val bundle = Bundle()
            if (userId != null) {
                bundle.putLong("intent_param_1", userId)
            }
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstance(userId: Long? = null, scroll: Boolean = false): PersonalPageFragment {
            val fragment = PersonalPageFragment()
            val bundle = Bundle()
            if (userId != null) {
                bundle.putLong("intent_param_1", userId)
            }
            bundle.putSerializable("intent_param_2", scroll)
            fragment.arguments = bundle
            return fragment
        }
    }

}
