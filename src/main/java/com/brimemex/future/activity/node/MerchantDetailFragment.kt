/*
 * Shows a merchant's detail page. It reads the merchant id from the fragment arguments and asks
 * the tag view model for the merchant's info. When that info arrives, it fills the header, the
 * address or phone block, the follow button and the tab pager. The info is kept in tagInfo, which
 * the follow, share, message, group-join and dial handlers all read, so those that can fire early
 * check it is initialized first. Follow toggles go through the user view model and return as live
 * data that update tagInfo and the button, while a successful group join opens the group chat.
 */
package com.brimemex.future.activity.node

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.session.chat.bean.GroupJoinRequest
import com.gartanex.easeim.session.detail.viewmodel.GroupDetailViewModel
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.EnvUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.appbarlayout.AppBarStateChangeListener
import com.bratelor.dls.marble.baseui.helperkt.marginTop
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FixedFragmentPagerAdapter
import com.brimemex.future.activity.common.bean.TagInfo
import com.brimemex.future.activity.common.utils.AMapUtil
import com.brimemex.future.activity.common.utils.Utils
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.common.viewmodel.EventTagInfoViewModel
import com.brimemex.future.activity.common.viewmodel.UserViewModel
import com.brimemex.future.activity.publish.PublishFragment
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.tag.NodeCircleFeedFragment
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.setMargin
import com.brimemex.future.marble.moudle.allFuture.common.util.setPaddingAuto
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import kotlinx.android.synthetic.main.fragment_activity_shop_detail.*
import kotlin.math.abs

class MerchantDetailFragment : FutureSupportFragment(),  H5ActivityInterface {

    /**
     * Set through newInstance before the fragment is shown; initData, initView, the share action
     * and the business-detail page URL in initVP all read it.
     */
    private var merchantId by argument<Long>()

    /**
     * Each view model here is created lazily on first use and scoped to this fragment, so the
     * observers registered in initData and the click handlers share one instance of each.
     */
    private val tagInfoViewModel by lazy {
        ViewModelProvider(this).get(
            EventTagInfoViewModel::class.java
        )
    }

    val userViewModel by lazy {
        ViewModelProvider(this).get(
            UserViewModel::class.java
        )
    }

    private val chatViewModel by lazy {
        ViewModelProvider(this).get(
            GroupDetailViewModel::class.java
        )
    }

    /**
     * Built lazily because requireContext() needs the fragment attached; the first share tap
     * creates it.
     */
    private val sharer by lazy { Sharer(requireContext(), this) }

    override fun getLayoutId() = R.layout.fragment_activity_shop_detail


    /**
     * Starts the merchant request and registers every observer; each UI step that needs merchant
     * data waits for tagInfoLiveData, since tagInfo is only assigned there.
     */
    override fun initData(view: View, savedInstanceState: Bundle?) {

        tagInfoViewModel.getMerchantInfo(merchantId)
        // Each emission replaces tagInfo and rebuilds the page, including a fresh pager from
        // initVP, and rebinds the follow click.
        tagInfoViewModel.tagInfoLiveData.observe(this) {
            Glide.with(this).load(Utils.parseImgUrl(it.backgroundImg)).placeholder(R.color.color_2A3643).into(iv_background)
            tagInfo = it
            top_bar.setMainTitle(it.name)
            title.text = StringUtils.makeIconSpannableString(it.name, R.drawable.icon_vip_blue, false)
            tv_intro.text = "${it.name}官方账号"
            // Missing opening hours become an empty description, and the on or off business label
            // follows isOpeningStatus, so a null openingHours with status true still shows the
            // on-business label.
            tv_business_time.text = "时间:${it.openingHours?.description ?: ""} ${ResUtils.getString(if (it.isOpeningStatus)R.string.on_business else R.string.off_business)}"
            // checkLocation and initVP both read tagInfo, so they must run after the assignment
            // above.
            checkLocation()
            btn_follow.setFollow(it.isHasFollowed)
            initVP()
            btn_follow.setOnClickListener {
                // Requests the opposite of the current state; tagInfo is read at click time, so it
                // reflects the latest follow result.
                userViewModel.followTag(tagInfo.tagId, !tagInfo.isHasFollowed)
            }
        }
        // The new state is written back into tagInfo so the next tap toggles from it.
        userViewModel.followLiveData.observe(this) {
            tagInfo.isHasFollowed = it
            btn_follow.setFollow(it)
            AHToastUtils.showToast(if (it) ResUtils.getString(R.string.follow_success) else getString(R.string.cancel_follow_success))
        }
        // The error stream also carries a boolean that is written to tagInfo and the button, so
        // the UI shows whatever state the view model reports.
        userViewModel.followErrorLiveData.observe(this){
            tagInfo.isHasFollowed = it
            btn_follow.setFollow(it)
            AHToastUtils.showToast(if (!it) ResUtils.getString(R.string.follow_failure) else getString(R.string.cancel_follow_failure))
        }
        // groupId is read from tagInfo, which the join button guarantees is set before any join
        // request is sent.
        chatViewModel.success.observe(this) {
            EaseImHelper.chatWithGroup(requireContext(), tagInfo.groupId)
        }
        chatViewModel.error.observe(this) {
            AHToastUtils.showToast("请求失败")
        }
    }

    /**
     * Assigned only by the merchant info observer; handlers that may run before it guard with
     * isInitialized.
     */
    private lateinit var tagInfo: TagInfo
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Pushes the top bar below the status bar; the header card below gets the same extra
        // offset added to its own margin so both stay aligned.
        top_bar.setMargin(top = WindowUtils.getStatusBarHeight(requireContext()))
        // Starts in the transparent style because the page opens with the app bar fully expanded.
        darkTopBar(true)

        card_area.setMargin(top = card_area.marginTop + WindowUtils.getStatusBarHeight(requireContext()))
        app_bar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {

            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {

            }

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                super.onOffsetChanged(appBarLayout, verticalOffset)
                // The bar stays transparent until the app bar has scrolled 232dp; an offset of
                // -100dp keeps it transparent, while -300dp turns it white with a visible title.
                darkTopBar(abs(verticalOffset) < ResUtils.dp2pxInOffset(232f))
            }
        })



        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener{
            override fun onLeftPartClick() {
                _mActivity.onBackPressedSupport()
            }

            override fun onRightPartClick() {
                // Share is ignored until merchant info has loaded, then shares by merchant id with
                // the MERCHANT type.
                if(::tagInfo.isInitialized)
                sharer.doShare(merchantId, "MERCHANT")
            }
        })
        btn_msg.setOnClickListener {
            // Chats with the first site user id only; nothing happens when info has not loaded or
            // the list is null or empty.
            if(::tagInfo.isInitialized && !tagInfo.siteUserIds.isNullOrEmpty()) EaseImHelper.chatWithSingle(requireContext(), tagInfo.siteUserIds[0].toString())
        }
        btn_add_group.setOnClickListener {
            if (!::tagInfo.isInitialized) return@setOnClickListener
            // Builds a non-invited join request for this merchant's group, carrying this device's
            // id and the current user's id.
            val request = GroupJoinRequest()
            request.deviceId = EnvUtils.getDeviceUUID(requireContext())
            request.deviceType = "2"
            request.groupId = tagInfo.groupId
            request.isInvited = false
            request.invitedUserId = UserManager.getInstance().userInfoNative.id
            chatViewModel.joinGroup(request)
        }
        // The merchant's own account sees only the floating publish button; other users get the
        // bottom bar, and the pager gains 65dp of bottom padding to clear it.
        if (merchantId == UserManager.getInstance().userInfoNative.merchantInfo?.id) {
            btn_publish_float.visibility = View.VISIBLE
            bottom_area.visibility = View.GONE
            btn_publish_float.setOnClickListener {
                start(PublishFragment.newInstanceToNormal())
            }
        } else {
            btn_publish_float.visibility = View.GONE
            bottom_area.visibility = View.VISIBLE
            vp_container.setPaddingAuto(bottom = ResUtils.dp2pxInOffset(65f))
        }

    }

    /**
     * Chooses the layout by siteIntro: a non-empty intro shows the address, distance, map and call
     * row, otherwise the intro line, phone list and call button show. Both call views open the
     * dial sheet for tagInfo.phones.
     */
    fun checkLocation() {
        tagInfo.let {
            // Keeps the last segment of a '>'-separated region path, so 'A>B>C' gives 'C'; a null
            // path gives an empty name.
            val locationName = tagInfo.regionNames?.split(">")?.last() ?: ""
            val locationIntro = tagInfo.siteIntro ?: ""
            if (locationIntro.isNotEmpty()) {
                tv_intro.visibility = View.GONE
                tv_address.visibility = View.VISIBLE
                tv_distance.visibility = View.VISIBLE
                tv_map.visibility = View.VISIBLE
                tv_call.visibility = View.VISIBLE
                line1.visibility = View.VISIBLE
                tv_phones.visibility = View.GONE
                btn_call.visibility = View.GONE

                var shopLatLng: LatLng? = null
                tagInfo.siteGps?.let {
                    if (it.isNotEmpty()){
                        // siteGps is read as longitude first, then latitude, so '120.1,30.2' gives
                        // latitude 30.2 and longitude 120.1; fewer than two parts leaves no
                        // position.
                        val gps = it.split(",")
                        if (gps.size >= 2){
                            val lat = gps[1].toDouble()
                            val lon = gps[0].toDouble()
                            shopLatLng = LatLng(lat, lon)
                        }
                    }
                }

                if (locationName.isNotEmpty()) {
                    // The separator drawable goes at locationName.length + 3, which is after the
                    // three-character prefix and the name, where the space before the intro sits.
                    tv_address.text = StringUtils.makeIconSpannableString("地址:${locationName} ${locationIntro}", R.drawable.shape_separator_line, locationName.length + 3)
                } else {
                    tv_address.text = "地址:${locationIntro}"
                }
                // Distance and map navigation are bound only when a position was parsed; otherwise
                // the distance text and map click are left unset.
                shopLatLng?.let { shopLatLng ->
                    var location = LocationManager.getInstance().curLocation
                    // Distance runs from the current location held by LocationManager to the shop.
                    tv_distance.text = "距你" + AMapUtil.calcAndFormatDistance(shopLatLng,LatLng(location.latitude,location.longitude))

                    tv_map.setOnClickListener {
                        var start: Poi? = null
                        var end = Poi(locationIntro, shopLatLng, "")
                        // No start point is passed; the end point is the shop, named by its intro
                        // text, and the route type is walking.
                        var naviParams = AmapNaviParams(start, null, end, AmapNaviType.WALK, AmapPageType.ROUTE)
                        AmapNaviPage.getInstance().showRouteActivity(ApplicationManager.getContext(), naviParams, null)
                    }
                }
            } else {
                tv_intro.visibility = View.VISIBLE
                tv_address.visibility = View.GONE
                tv_distance.visibility = View.GONE
                tv_map.visibility = View.GONE
                tv_call.visibility = View.GONE
                line1.visibility = View.GONE
                tv_phones.visibility = View.VISIBLE
                btn_call.visibility = View.VISIBLE
                // All phone numbers are joined with spaces into one line.
                tv_phones.text = "电话:${CollectionUtils.list2String(tagInfo.phones, " ")}"
            }
            tv_call.setOnClickListener {
                dial(tagInfo.phones)
            }
            btn_call.setOnClickListener {
                dial(tagInfo.phones)
            }
        }
    }

    /**
     * Builds the tab pages by business type: LARP and ESCAPE_ROOM merchants get four pages with a
     * fiction list second, while all others get three and lose the second tab view, so tabs and
     * pages keep matching indices.
     */
    fun initVP() {

        val fragments: List<FutureSupportFragment> =
        if (tagInfo.businessType !="LARP" && tagInfo.businessType != "ESCAPE_ROOM") {
                tab_layout.removeViewAt(1)
                listOf(
                NodeEventFeedFragment.newInstance(tagInfo.id, NodeEventFeedFragment.NODE_MERCHANT),
                NodeWebFragment.newInstance(BaseUrlManager.getInstance().mobileSiteBaseUrl + "/bussinessDetail?merchantId=" + merchantId),
                NodeCircleFeedFragment.newInstance(listOf(tagInfo.id),tagInfo.cityAreaId.toInt())
        )} else listOf(
                NodeEventFeedFragment.newInstance(tagInfo.id, NodeEventFeedFragment.NODE_MERCHANT),
                FictionListFragment.newInstance(tagInfo.id),
                NodeWebFragment.newInstance(BaseUrlManager.getInstance().mobileSiteBaseUrl + "/bussinessDetail?merchantId=" + merchantId),
                NodeCircleFeedFragment.newInstance(listOf(tagInfo.id),tagInfo.cityAreaId.toInt())
        )
        val adapter = FixedFragmentPagerAdapter(childFragmentManager, fragments)
        // A limit of 3 keeps every page of even the four-page case alive, so switching tabs does
        // not recreate them.
        vp_container.offscreenPageLimit = 3
        vp_container.adapter = adapter
        ViewPager1Delegate.install(vp_container, tab_layout)
    }

    companion object {
        /**
         * Stores the id through the argument delegate before the fragment is returned, so it is
         * set before the fragment is added.
         */
        fun newInstance(merchantId: Long): MerchantDetailFragment {
            return MerchantDetailFragment().apply {
                this.merchantId = merchantId
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * dark gives white icons on a transparent bar with a hidden title while the header image
     * shows; otherwise the icons turn black, the title shows and the bar turns white.
     */
    private fun darkTopBar(dark: Boolean) {
        if (dark) {
            top_bar.img_left.imageTintList = ColorStateList.valueOf(ResUtils.getColor(R.color.white))
            top_bar.tv_mainTitle.alpha = 0f

            top_bar.img_right.imageTintList = ColorStateList.valueOf(ResUtils.getColor(R.color.white))
            top_bar.tv_mainTitle.alpha = 0f
            top_bar.setBackgroundResource(R.color.transparent)
        } else {
            top_bar.img_left.imageTintList = ColorStateList.valueOf(ResUtils.getColor(R.color.black))
            top_bar.tv_mainTitle.alpha = 1f

            top_bar.img_right.imageTintList = ColorStateList.valueOf(ResUtils.getColor(R.color.black))
            top_bar.tv_mainTitle.alpha = 1f

            top_bar.setBackgroundResource(R.color.white)
        }

    }

    /**
     * Implements H5ActivityInterface by opening a walking route with no start point to the given
     * coordinates, using the title as the destination name.
     */
    override fun doNav(title: String, lat: Double, lon: Double) {
        val end = Poi(title, LatLng(lat,lon), "")
        val naviParams = AmapNaviParams(null, null, end, AmapNaviType.WALK, AmapPageType.ROUTE)
        AmapNaviPage.getInstance().showRouteActivity(ApplicationManager.getContext(), naviParams, null)
    }

    override fun reQueryNativeData(id: Long) {
    }

    override fun showTitle(title: CharSequence?) {
    }

    override fun showNetError() {
    }


    /**
     * Shows an action sheet with one item per number, each labelled with the number itself, plus a
     * cancel item; an empty list gives a sheet with no number items.
     */
    fun dial(phonenumbers: List<String>) {
        val listDialog = phonenumbers.map { object : ActionSheetDialog.ActionDialogItem{
            override fun getOption(): String {
                return  it
            }
        } }

        ActionSheetDialog.newInstance(listDialog, H5BridgeOutPageItem(ResUtils.getString(R.string.cancel))).apply {
            setListener(object : ActionSheetDialog.OnActionListener{
                override fun onAction(type: Int, index: Int) {
                    if (type == 0){
                        // Type 0 is a tap on a number item, and index is its position in listDialog. Any other
                        // type dials nothing.
                        var intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel://${listDialog[index].option}"))
                        startActivity(intent)
                    }
                }
            })
        }.show(childFragmentManager, "")
    }
}
