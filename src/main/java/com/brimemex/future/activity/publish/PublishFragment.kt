/*
 * Composes and publishes an event in one of three modes chosen by mType: a fresh event, an event
 * seeded from source params, or a copy of an existing activity to republish. initData registers
 * LiveData observers and starts up to three loads: event types, merchant tag info for merchant
 * users, and saved params when an activity id is set. Each arrival calls initWidget, which waits
 * until every load its mode needs has landed, then fills eventSaveParams and binds it to six
 * section widgets. Widgets and result callbacks write into the shared eventSaveParams and
 * mLocalPicList, and the params report completeness through a check listener that enables the
 * publish button.
 */
package com.brimemex.future.activity.publish

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.gartanex.easeim.session.location.LocationSelectActivity
import com.gartanex.easeim.session.location.bean.SiteResult
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.bean.TagInfo
import com.brimemex.future.activity.common.prefs.Settings
import com.brimemex.future.activity.common.viewmodel.EventTagInfoViewModel
import com.brimemex.future.activity.profile.MyActivityFragment
import com.brimemex.future.activity.publish.bean.EventSaveParam
import com.brimemex.future.activity.publish.bean.EventTypeItem
import com.brimemex.future.activity.publish.bean.ImageVideoWrapper
import com.brimemex.future.activity.publish.bean.SourceParams
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.CoverSelectFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo
import kotlinx.android.synthetic.main.fragment_activity_publish.*
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest

class PublishFragment : FutureSupportFragment() {

    /**
     * Saved params of the activity being republished, set by the publishParamsLiveData observer;
     * in TYPE_REPUBLISH mode initWidget does nothing until this is non-null.
     */
    var oldEventSaveParams: EventSaveParam? = null

    /**
     * Chooses what the toggle runs next; it starts true and initWidget ends with collapse, so the
     * two stay in step.
     */
    private var isCollapsed: Boolean = true
    /**
     * The form state that every widget binds to and publish sends. Its check listener forwards
     * completeness to check, which enables the publish button. When republish params arrive this
     * object is replaced, and the new one gets the same listener first.
     */
    var eventSaveParams: EventSaveParam = EventSaveParam().apply {
        setOnCheckedListener(object : EventSaveParam.CheckListener {
            override fun onChecked(status: Boolean) {
                this@PublishFragment.check(status)
            }
        })
    }
    /**
     * Media list shared by reference with widget_image_video and publish, so it is changed in
     * place. It holds remote media from loaded params, then local picks followed by a TYPE_ADD
     * placeholder.
     */
    private val mLocalPicList = mutableListOf<ImageVideoWrapper>()

    /**
     * Mode flag stored through the argument delegate; set only by the companion factories to
     * TYPE_NORMAL, TYPE_GROUP or TYPE_REPUBLISH.
     */
    private var mType: Int by argument()
    /**
     * Set only by newInstanceToGroup. When present, initData does not apply the remembered type
     * position.
     */
    private var mSourceParams: SourceParams? = null
    private var mTypePosition = 0
    /**
     * Stays null until the type list loads, and initWidget returns early while it is null.
     */
    private var mEventTypeItemList: List<EventTypeItem>? = null
    /**
     * Album image picked as poster, sent to publish next to eventSaveParams.coverUrl, which holds
     * a remote cover choice.
     */
    private var mLocalPosterInfo: PhotoInfo? = null
    /**
     * Loaded tag info for a merchant user; initWidget waits for it whenever the user has merchant
     * info.
     */
    private var mMerchantInfo: TagInfo? = null

    /**
     * Lazily created with this fragment as the ViewModelProvider owner, so it is not built until
     * initData or a click first touches it.
     */
    private val viewModel: PublishViewModel by lazy {
        ViewModelProvider(this).get(PublishViewModel::class.java)
    }

    private val eventTagInfoViewModel: EventTagInfoViewModel by lazy {
        ViewModelProvider(this).get(EventTagInfoViewModel::class.java)
    }

    /**
     * Id of the activity to republish, set only by newInstanceToRepublish; initData requests its
     * saved params only when it is non-null.
     */
    private var mActivityId: Long? = null

    /**
     * The publish button is enabled only through check, and checkAgain adds cross-field rules on
     * tap. The loading indicator shown here is cancelled by the publish response or error
     * observer.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        WindowUtils.statusBarLightMode(_mActivity.window)
        tv_expand_collapse.setOnClickListener {
            if (isCollapsed) {
                expand()
            } else {
                collapse()
            }
        }
        tv_publish.setOnClickListener {
            if (checkAgain()) {
                LoadingHelper.show()
                viewModel.publish(eventSaveParams, mLocalPosterInfo, mLocalPicList)
            }
        }

        // The top bar's left part pops this fragment and does not save the form.
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
    }

    /**
     * Join point for the three data observers. It returns until the type list is loaded, the
     * merchant info is loaded for merchant users, and the old params are loaded in republish mode.
     * Example: a merchant user in normal mode whose types arrive first returns here, then runs
     * fully when the tag info arrives. Any later arrival runs it again and rebinds the widgets.
     */
    fun initWidget() {
        if (mEventTypeItemList == null) {
            return
        }
        if (UserManager.getInstance().userInfoNative.merchantInfo != null) {
            if (mMerchantInfo == null) {
                return
            }
        }
        if (mType == TYPE_REPUBLISH) {
            if (oldEventSaveParams == null) {
                return
            }
        }
        // Ends the loading indicator shown at the end of initData, once all required data is
        // present.
        LoadingHelper.cancel()
        // Group mode copies the source's title, cover, type, place and area into the form. Geo is
        // written only when both coordinates exist, otherwise the existing geo is kept.
        if (mType == TYPE_GROUP) {
            eventSaveParams.sourceId = mSourceParams?.sourceId
            eventSaveParams.sourceType = mSourceParams?.sourceType
            eventSaveParams.onlineFlag = mSourceParams?.sourceOnLine ?: false
            eventSaveParams.title = mSourceParams?.sourceTitle
            eventSaveParams.coverUrl = mSourceParams?.sourcePoster
            eventSaveParams.eventType = mSourceParams?.sourceEventType
            eventSaveParams.address = mSourceParams?.sourceAddress
            eventSaveParams.addressName = mSourceParams?.sourceAddressName
            eventSaveParams.siteId = mSourceParams?.sourceSiteId
            eventSaveParams.cityAreaId = mSourceParams?.sourceCityAreaId
            if (mSourceParams?.sourceLat != null && mSourceParams?.sourceLon != null) {
                eventSaveParams.geo = EventSaveParam.GeoBean()
                eventSaveParams.geo.lat = mSourceParams?.sourceLat!!
                eventSaveParams.geo.lon = mSourceParams?.sourceLon!!
            }
        }
        // A merchant user in normal mode gets the merchant's site as an offline venue and its
        // business type as event type. This replaces the remembered type set in initData.
        if (mType == TYPE_NORMAL && mMerchantInfo != null) {
            eventSaveParams.onlineFlag = false
            eventSaveParams.address = mMerchantInfo?.siteIntro
            eventSaveParams.addressName = mMerchantInfo?.name
            eventSaveParams.siteId = mMerchantInfo?.id
            eventSaveParams.cityAreaId = mMerchantInfo?.cityAreaId
            eventSaveParams.eventType = mMerchantInfo?.businessType
            // siteGps 格式为 "经度,纬度"
            val mGps = mMerchantInfo?.siteGps?.split(",")
            if (mGps != null && mGps.size == 2) {
                eventSaveParams.geo = EventSaveParam.GeoBean()
                eventSaveParams.geo.lon = mGps[0].toDouble()
                eventSaveParams.geo.lat = mGps[1].toDouble()
            }
        }
        // widget_title gets three callbacks: type change with position and init flag, a suggestion
        // query with the typed text, and a poster tap.
        widget_title.bindData(eventSaveParams, mEventTypeItemList ?: arrayListOf(), mType, {p,i -> typeChanged(p,i) }, {
            querySugs(it) }, {
            choosePoster()
        })
        widget_info.bindData(eventSaveParams)
        widget_location.bindData(
            eventSaveParams
        ) {
            openLocationSelect()
        }
        widget_limit.bindData(eventSaveParams)
        widget_extra.bindData(
            eventSaveParams,
            isInit = true
        )
        // Media already on the params, as on a republished activity, go in as remote images before
        // any local picks.
        eventSaveParams.medias?.forEach {
            mLocalPicList.add(ImageVideoWrapper().apply {
                type = ImageVideoWrapper.TYPE_IMAGE_REMOTE
                mediasBean = it
            })
        }
        widget_image_video.bindData(
            eventSaveParams, mLocalPicList
        ) {
            // The picker limit counts every entry, the placeholder included. With 5 entries in the
            // list the album allows 16 more.
            chooseImage(21 - mLocalPicList.size, REQUEST_CHOOSE_LOCAL_PIC)
        }
        // Starts collapsed, so only title, info and location show.
        collapse()
    }

    /**
     * Observers are registered before their requests are issued. The loading indicator shown at
     * the end is cleared by initWidget or by loadErrorData.
     */
    override fun initData(view: View, savedInstanceState: Bundle?) {
        viewModel.eventTypeListLiveData.observe(this, {
            mEventTypeItemList = it.list
            mEventTypeItemList?.run {
                // A group event takes its type from the source and a republished event from its
                // saved params, so the remembered type position is applied only when there is
                // neither. Settings.publishTypePosition must be a
                // valid index into the list, or get throws.
                if (this.isNotEmpty() && mSourceParams == null && oldEventSaveParams == null) {
                    eventSaveParams.eventType = get(Settings.publishTypePosition).typeCode
                }
            }
            initWidget()
        })
        viewModel.themeSugsListLiveData.observe(this, { pageObject ->
            widget_title.notifySugChanged(pageObject.list)
        })
        // On success it waits 1000 ms on the view, then shows a toast and ends loading.
        // startWithPop swaps this form for MyActivityFragment(2), so Back does not return to the
        // form.
        viewModel.publishResponseLiveData.observe(this, {
            view.postDelayed({
                AHToastUtils.showToast("发布成功！")
                LoadingHelper.cancel()
                startWithPop(MyActivityFragment.newInstance(2))
            }, 1000)
        })
        eventTagInfoViewModel.tagInfoLiveData.observe(this, {
            mMerchantInfo = it
            initWidget()
        })
        viewModel.publishParamsLiveData.observe(this, { pageObject ->
            pageObject.setOnCheckedListener(object : EventSaveParam.CheckListener {
                override fun onChecked(status: Boolean) {
                    this@PublishFragment.check(status)
                }
            })
            oldEventSaveParams = pageObject
            // The four times are cleared to 0 so a republished event must get new dates. The
            // check() call then re-evaluates completeness with the cleared times and updates the
            // button.
            pageObject.eventStartTime = 0
            pageObject.eventEndTime = 0
            pageObject.registrationStartTime = 0
            pageObject.registrationEndTime = 0
            eventSaveParams = pageObject
            eventSaveParams.check()
            initWidget()
        })

        // Page 1 with size 1000 fetches the type list in one request.
        viewModel.getEventTypeList(1, 1000)
        // Uses the same merchant condition as initWidget, so initWidget only waits for tag info
        // that was actually requested.
        if (UserManager.getInstance().userInfoNative.merchantInfo != null) {
            eventTagInfoViewModel.getMerchantInfo(UserManager.getInstance().userInfoNative.merchantInfo.id)
        }
        if (mActivityId != null) {
            viewModel.getPublishParam(mActivityId!!)
        }
        viewModel.loadErrorData.observe(this, {
            // A load error shows its message and ends loading without binding the widgets.
            AHToastUtils.showToast(it)
            LoadingHelper.cancel()
        })
        LoadingHelper.show()
    }

    private fun openLocationSelect() {
        // The selection comes back through onActivityResult under REQUEST_CHOOSE_LOCATION.
        LocationSelectActivity.actionStartForResult(this, true, REQUEST_CHOOSE_LOCATION)
    }

    /**
     * A negative position skips the type-specific rebind of widget_extra, but info and limit are
     * rebound in every case. A valid position is saved to Settings.publishTypePosition, and
     * initData reads it back as the default type the next time the screen opens.
     */
    private fun typeChanged(position: Int, isInit : Boolean) {
        if (position >= 0) {
            mTypePosition = position
            Settings.publishTypePosition = position
            // get throws if the position is past the end of the loaded list.
            val item = mEventTypeItemList?.get(mTypePosition)
            if (item != null) {
                widget_extra.bindData(
                    eventSaveParams,
                    item.publishPageTag,
                    isInit = isInit
                )
            }
        }
        widget_info.bindData(eventSaveParams)
        widget_limit.bindData(eventSaveParams)
    }

    /**
     * Fetches the first 20 theme suggestions filtered by the current event type and the typed
     * title. Results reach widget_title through the themeSugsListLiveData observer.
     */
    private fun querySugs(input: String) {
        viewModel.getThemeSugList(
            pageIndex = 1,
            pageSize = 20,
            eventTypeCode = eventSaveParams.eventType,
            title = input
        )
    }

    private fun choosePoster() {
        // The cover choice returns through onFragmentResult under REQUEST_CHOOSE_POSTER.
        startForResult(CoverSelectFragment(), REQUEST_CHOOSE_POSTER)
    }

    /**
     * Shows all six sections and switches the toggle's label and icon to the collapse pair.
     */
    private fun expand() {
        isCollapsed = false
        widget_title.visibleOrGone(true)
        widget_info.visibleOrGone(true)
        widget_location.visibleOrGone(true)
        widget_limit.visibleOrGone(true)
        widget_extra.visibleOrGone(true)
        widget_image_video.visibleOrGone(true)
        tv_expand_collapse.visibleOrGone(true)
        tv_expand_collapse.text = ResUtils.getString(R.string.collapse)
        tv_expand_collapse.setCompoundDrawablesWithIntrinsicBounds(
            null, null, ResUtils.getDrawable(R.drawable.icon_activity_collapse), null
        )
    }

    /**
     * Keeps title, info and location visible and hides limit, extra and media. The toggle then
     * shows the "more" label and expand icon.
     */
    private fun collapse() {
        isCollapsed = true
        widget_title.visibleOrGone(true)
        widget_info.visibleOrGone(true)
        widget_location.visibleOrGone(true)
        widget_limit.visibleOrGone(false)
        widget_extra.visibleOrGone(false)
        widget_image_video.visibleOrGone(false)
        tv_expand_collapse.visibleOrGone(true)
        tv_expand_collapse.text = ResUtils.getString(R.string.more)
        tv_expand_collapse.setCompoundDrawablesWithIntrinsicBounds(
            null, null, ResUtils.getDrawable(R.drawable.icon_activity_expand), null
        )
    }

    /**
     * Called from the params' check listener; an incomplete form dims the button to 30% alpha and
     * disables it.
     */
    fun check(isChecked: Boolean) {
        tv_publish.alpha = if (isChecked) 1f else 0.3f
        tv_publish.isEnabled = isChecked
    }

    /**
     * Cross-field rules checked on tap; the first one that fails shows a toast and returns false.
     * Example: maxOfMen 3, maxOfWomen 2, maxOfSecret 0 gives count 5, so minOfPeople 6 fails. A
     * count of 0 skips the minimum rule, but a price above 0 then fails.
     */
    private fun checkAgain(): Boolean {
        // Registration must close no later than the event start; equal times pass.
        if (eventSaveParams.registrationEndTime > eventSaveParams.eventStartTime) {
            AHToastUtils.showToast("报名截止时间不能大于活动开始时间")
            return false
        }
        when (eventSaveParams.eventType) {
            "BOARD_GAME", "ESCAPE_ROOM", "LARP" -> {
                // Events of these three types cannot publish without a themeId.
                if (eventSaveParams.themeId == null)  {
                    AHToastUtils.showToast("暂无该主题，请联系官方添加该剧本")
                    return false
                }
            }
        }
        val count = eventSaveParams.maxOfMen+eventSaveParams.maxOfWomen+eventSaveParams.maxOfSecret
        if (count > 0 && eventSaveParams.minOfPeople > count) {
            AHToastUtils.showToast("最大总人数不得小于最小成行人数")
            return false
        }
        // A null price counts as 0, so only a paid event needs a nonzero total cap.
        if ((eventSaveParams.price ?: 0.0) > 0 && count <= 0) {
            AHToastUtils.showToast("总人数不能为不限")
            return false
        }
        return true
    }

    /**
     * Handles results from fragments started with startForResult; only resultCode 1 is processed.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (resultCode == 1) {
            if (requestCode == REQUEST_CHOOSE_POSTER) {
                // A non-empty result_choose_local means an album poster was asked for. One image
                // is picked and the result arrives in onActivityResult under
                // REQUEST_CHOOSE_POSTER_LOCAL.
                if (!data?.getString("result_choose_local").isNullOrEmpty()) {
                    chooseImage(1, REQUEST_CHOOSE_POSTER_LOCAL)
                } else {
                    // Otherwise the chosen remote image sets coverUrl, which becomes null when no
                    // image came back.
                    val image = data?.getSerializable("result_img") as? ImageObject
                    image?.let { widget_title.notifyPosterChanged(it.url) }
                    eventSaveParams.coverUrl = image?.url
                }
            } else if (requestCode == REQUEST_CHOOSE_LOCATION) {
                // isShowIcon true means a known site, so its id and area are kept. Otherwise the
                // place is custom and both are cleared. Missing coordinates become 0.0.
                val isShowIcon = data?.getBoolean("isShowIcon") ?: false
                if (isShowIcon) {
                    val site =
                        data?.getSerializable("site") as? SiteResult.ContentBean
                    val geo = EventSaveParam.GeoBean()
                    geo.lat = site?.geoPoint?.lat ?: 0.0
                    geo.lon = site?.geoPoint?.lon ?: 0.0
                    eventSaveParams.geo = geo
                    eventSaveParams.addressName = site?.name
                    eventSaveParams.address = site?.siteIntro
                    eventSaveParams.siteId = site?.id
                    eventSaveParams.cityAreaId = site?.cityAreaId
                } else {
                    // 自定义位置
                    val title = data?.getString("title")
                    val desc = data?.getString("desc")
                    val latitude = data?.getDouble("latitude")
                    val longitude = data?.getDouble("longitude")
                    data?.getString("poiId")
                    val geo = EventSaveParam.GeoBean()
                    geo.lat = latitude ?: 0.0
                    geo.lon = longitude ?: 0.0
                    eventSaveParams.geo = geo
                    eventSaveParams.addressName = title
                    eventSaveParams.address = desc
                    eventSaveParams.siteId = null
                    eventSaveParams.cityAreaId = null
                }
                widget_location.notifyLocationChange()
            }
        }
    }

    /**
     * Receives album picks and location results started from this fragment. resultCode is not
     * checked; each branch acts only on the data it carries.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHOOSE_POSTER_LOCAL) {
            if (data != null && data.hasExtra("photo_list")) {
                // The first photo of the returned list becomes the local poster; the picker was
                // opened with a limit of 1.
                mLocalPosterInfo =
                    (data.getSerializableExtra("photo_list") as ArrayList<PhotoInfo>)[0]
                widget_title.notifyPosterChanged(mLocalPosterInfo?.absolutePath ?: "")
            } else {
                return
            }
        } else if (requestCode == REQUEST_CHOOSE_LOCAL_PIC) {
            if (data != null && data.hasExtra("photo_list")) {
                val list = data.getSerializableExtra("photo_list") as ArrayList<PhotoInfo>
                // An empty selection leaves the list unchanged but still notifies the widget.
                if (list.isNotEmpty()) {
                    // 末尾 type 为 0 的是添加按钮占位，追加图片前先移除
                    val wrapper = mLocalPicList.lastOrNull()
                    // The placeholder is removed before appending and added back after, so it
                    // stays last. Example: [remote, remote] plus two picks becomes [remote,
                    // remote, image, image, add]. The first batch finds no placeholder, because
                    // initWidget adds none.
                    if (wrapper != null && wrapper.type == ImageVideoWrapper.TYPE_ADD) {
                        mLocalPicList.removeLast()
                    }
                    mLocalPicList.addAll(list.map {
                        ImageVideoWrapper().apply {
                            type = ImageVideoWrapper.TYPE_IMAGE
                            photoInfo = it
                        }
                    })
                    mLocalPicList.add(ImageVideoWrapper().apply { type = ImageVideoWrapper.TYPE_ADD })
                }
                widget_image_video.notifyImageVideoChanged()
            } else {
                return
            }
        } else if (requestCode == REQUEST_CHOOSE_LOCATION && data != null) {
            val isShowIcon = data?.getBooleanExtra("isShowIcon",false) ?: false
            if (isShowIcon) {
                val site =
                    data?.getSerializableExtra("site") as? SiteResult.ContentBean
                val geo = EventSaveParam.GeoBean()
                geo.lat = site?.geoPoint?.lat ?: 0.0
                geo.lon = site?.geoPoint?.lon ?: 0.0
                eventSaveParams.geo = geo
                eventSaveParams.addressName = site?.name
                eventSaveParams.address = site?.siteIntro
                eventSaveParams.siteId = site?.id
                eventSaveParams.cityAreaId = site?.cityAreaId
            } else {
                // 自定义位置
                val title = data?.getStringExtra("title")
                val desc = data?.getStringExtra("desc")
                val latitude = data?.getDoubleExtra("latitude",0.0)
                val longitude = data?.getDoubleExtra("longitude",0.0)
                data?.getStringExtra("poiId")
                val geo = EventSaveParam.GeoBean()
                geo.lat = latitude ?: 0.0
                geo.lon = longitude ?: 0.0
                eventSaveParams.geo = geo
                eventSaveParams.addressName = title
                eventSaveParams.address = desc
                eventSaveParams.siteId = null
                eventSaveParams.cityAreaId = null
            }
            widget_location.notifyLocationChange()
        }
    }


    /**
     * Asks for READ_EXTERNAL_STORAGE before opening the album. On grant, the multi-image picker
     * opens with the given limit and request code, so the result lands in onActivityResult.
     */
    private fun chooseImage(multiSelectMaxCount: Int, requestCode: Int) {
        constructPermissionsRequest(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            onShowRationale = ::onStoragePermissionShowRationale,
            onPermissionDenied = ::onStoragePermissionDenied,
            onNeverAskAgain = ::onStoragePermissionNeverAskAgain
        ) {
            PickImageHelper.pickFromAlbumMultiImage(
                this,
                multiSelectMaxCount,
                requestCode,
                "picture_posting_camera",
                getString(R.string.permission_content_posting_camera),
            )
        }.launch()
    }

    private fun onStoragePermissionShowRationale(request: PermissionRequest) {
        // Rationale dialog: confirm proceeds with the pending permission request and cancel leaves
        // it unanswered. It is shown on parentFragmentManager.
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle("“示例应用”想访问您的相册")
            .setCancelStr("不允许")
            .setConfirmStr("好")
            .setListener(
                object :
                    CommonDialogFragment.CommonDialogListener {
                    override fun onConfirm() {
                        request.proceed()
                    }

                    override fun onCancel() {

                    }
                }
            )
            .build()
            .show(parentFragmentManager, "picture permission")
    }

    private fun onStoragePermissionDenied() {

    }

    //选择不再询问后触发
    private fun onStoragePermissionNeverAskAgain() {
    }

    override fun getLayoutId(): Int {
        // This layout provides the synthetic views used throughout, such as tv_publish and the
        // widget_ sections.
        return R.layout.fragment_activity_publish
    }

    companion object {
        /**
         * These codes route results: the poster and location codes reach onFragmentResult, and the
         * local-poster, local-picture and location codes reach onActivityResult.
         */
        const val REQUEST_CHOOSE_POSTER = 1233
        const val REQUEST_CHOOSE_POSTER_LOCAL = 1234
        const val REQUEST_CHOOSE_LOCAL_PIC = 1235
        const val REQUEST_CHOOSE_LOCATION = 1236

        /**
         * Values for mType; initWidget and initData branch on them.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_GROUP = 1
        const val TYPE_REPUBLISH = 2

        /**
         * Normal mode sets only mType; merchant pre-fill depends on the user, not on arguments.
         */
        fun newInstanceToNormal() =
            PublishFragment().apply { mType = TYPE_NORMAL }

        /**
         * mSourceParams is a plain field here, unlike mType, which goes through the argument
         * delegate.
         */
        fun newInstanceToGroup(params: SourceParams) =
            PublishFragment().apply {
                mType =
                    TYPE_GROUP
                mSourceParams = params
            }
        
        /**
         * mActivityId is a plain field; initData requests the saved params for it.
         */
        fun newInstanceToRepublish(activityId: Long) =
            PublishFragment().apply {
                mType =
                    TYPE_REPUBLISH
                mActivityId = activityId
            }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
