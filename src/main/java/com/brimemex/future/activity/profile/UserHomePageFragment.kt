/*
 * Shows a user's profile page: an avatar gallery, name, gender, store link, follow and fan counts,
 * intro, distance, and a tabbed pager of that user's content. initView sets up the top bar and
 * pager. For the viewer's own profile it renders the locally cached user info at once; for another
 * user, initData requests the info and renderInfo runs when userInfoViewModel.userInfo emits.
 * Follow requests go through UserViewModel, and its success and error LiveData write the resulting
 * state back into userInfo and the follow button. Scrolling the app bar switches the top bar
 * between a dark overlay style and a white style through darkTopBar.
 */
package com.brimemex.future.activity.profile

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.EaseImHelper
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.appbarlayout.AppBarStateChangeListener
import com.amap.api.maps.model.LatLng
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FixedFragmentPagerAdapter
import com.brimemex.future.activity.common.utils.AMapUtil
import com.brimemex.future.activity.common.viewmodel.UserViewModel
import com.brimemex.future.activity.node.MerchantDetailFragment
import com.brimemex.future.activity.profile.adapter.UserAvatarBigAdapter
import com.brimemex.future.activity.profile.adapter.UserAvatarSmallAdapter
import com.brimemex.future.activity.profile.bean.ImageWrapper
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.setMargin
import com.brimemex.future.marble.moudle.allFuture.common.util.setPaddingAuto
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import kotlinx.android.synthetic.main.fragment_user_home_page.*
import kotlin.math.abs

class UserHomePageFragment : FutureSupportFragment() {
    private val userInfoViewModel by lazy { ViewModelProvider(this)[UserInfoViewModel::class.java] }
    private val userViewModel by lazy { ViewModelProvider(this)[UserViewModel::class.java] }
    /**
     * A null userId means the page shows the logged-in user, as isMe treats it.
     */
    private var userId: Long? by argumentNullable()
    /**
     * Assigned either in initView for the own profile or by the userInfo observer. The store click
     * handler, the follow observers and renderInfo all read it, so using them before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var userInfo: UserInfo

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_home_page
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initTopBar()
        darkTopBar(true)
        initVP()
        if (isMe()) {
            userInfo = UserManager.getInstance().userInfoNative
            renderInfo()
        } else {
            // Another user's page reserves 65dp under the pager, which matches bottom_area being
            // shown by renderInfo whenever userId is positive.
            vp_container.setPaddingAuto(bottom = ResUtils.dp2pxInOffset(65f)) //预留底部区域
        }
        tv_store.setOnClickListener {
            // tv_store is only visible when merchantInfo is non-null (see renderInfo), so a click
            // here reads a present merchant.
            _mActivity.start(MerchantDetailFragment.newInstance(userInfo.merchantInfo.id))
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        if (!isMe()) {
            // Only another user's info is fetched. The own profile was already rendered from
            // UserManager in initView.
            userInfoViewModel.getUserInfo(userId)
        }
        userInfoViewModel.userInfo.observe(this, {
            userInfo = it
            renderInfo()
        })
        userViewModel.followLiveData.observe(this, {
            // The emitted value is the new follow state. It is stored back so the next button
            // click sends its inverse.
            userInfo.isHasFollowed = it
            btn_follow.setFollow(it)
            AHToastUtils.showToast(
                if (it) ResUtils.getString(R.string.follow_success) else
                    getString(R.string.cancel_follow_success)
            )
        })
        userViewModel.followErrorLiveData.observe(this, {
            // The emitted value is the state that still holds after a failed request: false means
            // a follow attempt failed, true means an unfollow attempt failed, and the toast text
            // is chosen to match.
            userInfo.isHasFollowed = it
            btn_follow.setFollow(it)
            AHToastUtils.showToast(
                if (!it) ResUtils.getString(R.string.follow_failure) else
                    getString(R.string.cancel_follow_failure)
            )
        })
    }

    private fun isMe(): Boolean {
        // An explicit id equal to the logged-in user's id also counts as the own profile, not only
        // a null id.
        return userId == null || userId == UserManager.getInstance().userInfoNative.id
    }

    private fun renderInfo() {
        // The gallery adapters are rebuilt on every render, including each later userInfo
        // emission.
        initGallery()
        tv_user_name.text = userInfo.userName
        tv_name.text = userInfo.userName
        tv_name.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,
            if (userInfo.isKol) R.drawable.icon_vip_yellow_24 else 0, 0
        ) //vip图标位置需要竖直居中
        with(iv_gender) {
            // Any gender value other than "MALE" or "FEMALE", including null, hides the icon.
            if (userInfo.gender == "MALE" || userInfo.gender == "FEMALE") {
                setImageResource(
                    if (userInfo.gender == "MALE") R.drawable.icon_activity_male else R.drawable.icon_activity_female
                )
            } else visibility = View.GONE
        }
        with(tv_store) {
            visibility =
                if (userInfo.merchantInfo != null) View.VISIBLE else View.GONE
            text =
                ResUtils.getString(if (userId == null || userId == 0L) R.string.my_store else R.string.its_store)
        }
        tv_followed.text = "${userInfo.followsCount}关注"
        tv_fans.text = "${userInfo.fansCount}粉丝"
        if (userInfo.summary.isNullOrEmpty()) {
            tv_intro.text = "Ta很懒，没有个人介绍"
        } else {
            tv_intro.text = userInfo.summary
        }
        // Distance needs three things: an explicit userId, a geo on the user, and an available
        // location service. It is measured from the user's geo to the device's current location.
        if (userId != null) {
            if (userInfo.geo != null && LocationManager.getInstance().localeServiceAvailable) {
                tv_distance.visibility = View.VISIBLE
                tv_distance.text = AMapUtil.calcAndFormatDistance(
                    LatLng(userInfo.geo.lat, userInfo.geo.lon),
                    LatLng(
                        LocationManager.getInstance().curLocation.latitude,
                        LocationManager.getInstance().curLocation.longitude
                    )
                )
            } else {
                tv_distance.visibility = View.GONE
            }
        } else {
            tv_distance.visibility = View.GONE
        }
        // For example, userId 15 shows the bottom area, while null or 0 hides it.
        bottom_area.isVisible = (userId ?: 0L) > 0L
        btn_edit.isVisible = isMe()
        btn_follow.setFollow(userInfo.isHasFollowed)
        btn_follow.setOnClickListener {
            // Sends the inverse of the current flag. The outcome comes back through followLiveData
            // or followErrorLiveData.
            userViewModel.followUser(userId!!, !userInfo.isHasFollowed)
        }
        btn_msg.setOnClickListener {
            EaseImHelper.chatWithSingle(requireContext(), userInfo.imUid)
        }
    }

    private fun initGallery() {
        // The gallery holds a single entry, the avatar URL.
        val photos = mutableListOf<ImageObject>().apply {
            add(ImageObject().apply { url = userInfo.avatar })
        }
        // The thumbnail strip stays hidden, but its adapter and sync listeners below are still
        // wired.
        rv_small.visibility = View.GONE
        val bigAvatarAdapter = UserAvatarBigAdapter(photos)
        rv_big.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_big.adapter = bigAvatarAdapter
        bigAvatarAdapter.setOnItemClickListener { _, _, position ->
            BrowseImageBuilder.from(requireActivity())
                .forceTransformIn(false)
                .forceTransformOut(false)
                .setFirstPos(position)
                .setUrls(photos.map { it.url })
                .start()
        }
        val smallAvatarAdapter = UserAvatarSmallAdapter(photos.map { ImageWrapper(it) }.toMutableList())
        // Snapping moves one page per swipe, so the first visible position on idle is the page
        // being shown.
        PagerSnapHelper().attachToRecyclerView(rv_big)
        rv_small.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_small.adapter = smallAvatarAdapter
        rv_small.addItemDecoration(SimpleSpaceItemDecoration(6f))
        smallAvatarAdapter.checkedPos = 0
        rv_big.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only once scrolling settles does the thumbnail selection follow the big list,
                // which avoids updating it on every intermediate frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val pos =
                        (rv_big.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    smallAvatarAdapter.checkedPos = pos
                    rv_small.smoothScrollToPosition(pos)
                }
            }
        })
        smallAvatarAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == adapter.data.size - 1) {
                start(AvatarManagementFragment.newInstance(photos.map { it.url }.toMutableList()))
            } else {
                smallAvatarAdapter.checkedPos = position
                rv_big.smoothScrollToPosition(position)
            }
        }
    }

    private fun initTopBar() {
        top_bar.setMargin(top = WindowUtils.getStatusBarHeight(requireContext()))
        app_bar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                super.onOffsetChanged(appBarLayout, verticalOffset)
                // For example, with a totalScrollRange of 600, the bar stays dark while the
                // absolute offset is under 180 pixels and turns white after that.
                val scrollRagne = appBarLayout!!.totalScrollRange
                darkTopBar((abs(verticalOffset) < scrollRagne * 0.3))
            }

            override fun onStateChanged(appBarLayout: AppBarLayout, state: Int) {
            }
        })
        // Hidden at first for the own profile. renderInfo later sets it visible through isVisible
        // = isMe().
        if (isMe()) {
            btn_edit.visibility = View.INVISIBLE
        }
        // The own profile pops itself, while another user's page delegates to the activity's back
        // handling.
        icon_back.setOnClickListener { if (isMe()) pop() else _mActivity.onBackPressedSupport() }
        btn_edit.setOnClickListener { start(EditInfoFragment.newInstance()) }
    }

    /** isDark: 能够判断当前位置是否处于头像处 */
    private fun darkTopBar(isDark: Boolean) {
        // The dark style is used over the avatar: gradient tab background, no scrims, white icons
        // and the title name hidden. The light style uses white scrims, dark icons and shows the
        // name.
        if (isDark) {
            tab_layout.setBackgroundResource(R.drawable.background_gray_gradient)
        } else {
            tab_layout.setBackgroundColor(ResUtils.getColor(R.color.white))
        }
        collapse_toolbar.setStatusBarScrim(if (isDark) null else ColorDrawable(ResUtils.getColor(R.color.white)))
        collapse_toolbar.setContentScrim(if (isDark) null else ColorDrawable(ResUtils.getColor(R.color.white)))
        if (isDark) {
            icon_back.setImageResource(R.drawable.icon_activity_back_white)
            tv_user_name.alpha = 0f
            btn_edit.setBackgroundResource(R.drawable.background_stroke_white_r18)
            icon_menu.imageTintList = ColorStateList.valueOf(ResUtils.getColor(R.color.white))
        } else {
            icon_back.setImageResource(R.drawable.icon_activity_back)
            tv_user_name.alpha = 1f
            btn_edit.setBackgroundResource(R.drawable.background_stroke_gray_r18)
            icon_menu.imageTintList = ColorStateList.valueOf(ResUtils.getColor(R.color.color_333333))
        }
    }

    private fun initVP() {
        // The feed tab falls back to the logged-in user's id, while the second tab receives userId
        // as given, which may be null.
        val usedId = userId ?: UserManager.getInstance().userInfoNative.id
        val vpList = listOf<FutureSupportFragment>(
            UserFeedFragment.newInstance(usedId, "NORMAL"),
            UserTidingFragment.newInstance(userId)
        )
        val adapter = FixedFragmentPagerAdapter(childFragmentManager, vpList)
        with(vp_container) {
            // With two pages, a limit of 1 keeps both fragments alive while switching tabs.
            offscreenPageLimit = 1
            this.adapter = adapter
        }
        ViewPager1Delegate.install(vp_container, tab_layout) //自动绑定滑动到TabLayout时同步切换ViewPager
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * With the default null, the page opens as the logged-in user's own profile.
         */
        fun newInstance(userId: Long? = null): UserHomePageFragment {
            return UserHomePageFragment().apply {
                this.userId = userId
            }
        }
    }
}
