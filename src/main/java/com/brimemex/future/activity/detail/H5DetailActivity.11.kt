package com.brimemex.future.activity.detail

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentContainerView
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.common.viewmodel.EventViewModel
import com.brimemex.future.activity.payment.PaymentViewModel
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.activity.payment.bean.ProductInfo
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.activity.payment.bean.SkuStockInfo
import com.brimemex.future.activity.publish.PublishFragment
import com.brimemex.future.activity.publish.bean.SourceParams
import com.brimemex.future.activity.registry.EditRegistryFragment
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.beanhelper.getAvailableMenCount
import com.brimemex.future.marble.common.beanhelper.getAvailableSecretCount
import com.brimemex.future.marble.common.beanhelper.getAvailableWomenCount
import com.brimemex.future.marble.common.beanhelper.maxUserLimited
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment

class H5DetailActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter,
    H5ActivityInterface,
    ProductSharer {

    companion object {

        @JvmStatic
        fun actionStart(
            starter: ActivityStarter,
            Id: Long,
            pageType: String,
            channelType: String?,
            isAnchorComment: Int = 0,
            auditStatus: String?
        ) {
            actionStartDetailAnchor(
                starter.context, pageType, channelType, Id,
                isAnchorComment, auditStatus
            )
        }

        @JvmStatic
        fun actionStart(starter: ActivityStarter, url: String, extraInfo: String?) {
            val intent = Intent(starter.context, H5DetailActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("intent_param_1", extraInfo)
            starter.startActivity(intent)
        }

        @JvmStatic
        fun actionStartDetailAnchor(
            context: Context, pageType: String, channelType: String?, Id: Long,
            anchorComment: Int, auditStatus: String?
        ) {
            val intent = Intent(context, H5DetailActivity::class.java)
            // For pageType "detail", Id 42, anchorComment 0 and both optionals null this gives
            // base + "/detail?id=42&isAnchorComment=0". The type and auditStatus parameters are
            // appended only when non-null.
            intent.putExtra(
                "url", BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/"
                        + pageType + "?id=" + Id + "&isAnchorComment=" + anchorComment
                        + (if ((channelType == null)) "" else ("&type=" + channelType))
                        + (if ((auditStatus == null)) "" else ("&auditStatus=" + auditStatus))
            )
            intent.putExtra("intent_param_2", Id)
            intent.putExtra("intent_param_3", true)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartDetailWithInfo(context: Context, Id: Long, extraInfo: String?, doAction: Boolean = false) {
            val intent = Intent(context, H5DetailActivity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/activityDetail?id=" + Id
            )
            if (extraInfo != null) {
                intent.putExtra("intent_param_1", extraInfo)
            }
            intent.putExtra("intent_param_2", Id)
            intent.putExtra("intent_param_3", true)
            intent.putExtra("intent_param_4", doAction)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartDetailWithEvent(context: Context, Id: Long, event: EventItem?, doAction: Boolean = false) {
            val intent = Intent(context, H5DetailActivity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/activityDetail?id=" + Id
            )
            if (event != null) {
                // The list is shortened on clone rather than on event, so the passed event's field
                // is never reassigned here.
                val clone = event.clone()
                // keep the intent payload small
                if (clone.relatedLocationInfo.size > 10) {
                    clone.relatedLocationInfo = clone.relatedLocationInfo.subList(0, 10)
                }
                // intent_param_1 carries the raw extraInfo string in the other entry points, but
                // here it is the event serialized as JSON.
                intent.putExtra("intent_param_1", JSON.toJSONString(clone))
            }
            intent.putExtra("intent_param_2", Id)
            intent.putExtra("intent_param_3", true)
            intent.putExtra("intent_param_4", doAction)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartWithoutArticle(context: Context, path: String, showToolbar: Boolean = true) {
            val intent = Intent(context, H5DetailActivity::class.java)
            intent.putExtra("url", BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/" + path)
            intent.putExtra("showToolbar", showToolbar)
            context.startActivity(intent)
        }
    }

    private var headerData: EventItem? = null
    private var regProductData: ProductResult? = null

    /**
     * The view models are created on first access only, so screens that never reach them never
     * construct them.
     */
    private val eventViewModelDelegate = lazy { EventViewModel(this) }

    private val paymentVieModelDelegate = lazy { PaymentViewModel(this) }

    private val eventViewModel: EventViewModel
        get() = eventViewModelDelegate.value

    private val paymentVieModel: PaymentViewModel
        get() = paymentVieModelDelegate.value

    override fun doInterestIn(eventId: Long, isInterest: Boolean) {
        eventViewModel.eventInterestedIn(eventId, isInterest)
    }

    /**
     * Opens a walking route page to the given point. Only the end point is set; the start and via
     * arguments are null.
     */
    override fun doNav(name: String, lat: Double, lon: Double) {
        val poi = Poi(name, LatLng(lat, lon), "")
        val params = AmapNaviParams(null, null, poi, AmapNaviType.WALK, AmapPageType.ROUTE)
        // Uses the application context rather than this activity.
        AmapNaviPage.getInstance().showRouteActivity(ApplicationManager.getContext(), params, null)
    }

    private val sharerDelegate = lazy { Sharer(this) }

    private val sharer: Sharer
        get() = sharerDelegate.value

    override fun shareProduct() {
        // Throws if called before headerData is set.
        sharer.doShare(headerData!!.id, "EVENT")
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_detail_h5
    }

    override fun showShareButton(data: ShareByWeb, sourceWebFragment: BaseWebFragment) {

    }

    private var auditStatus: String? = null


    override fun getExtraInfo(): String? {
        return null
    }

    /**
     * regProductData is built only on the first call and reused afterwards, so stock counts are
     * those from the first call. Nothing happens while headerData is null.
     */
    private fun showProductSelect() {
        headerData?.run {
            if (regProductData == null) {
                val product = ProductResult()
                regProductData = product
                ProductInfo().also { productInfo ->
                    productInfo.name = title
                    productInfo.pic = coverUrl
                    product.product = productInfo
                    product.skuStockList = ArrayList()
                    // A SKU is added only when its count is positive. Order is MALE, FEMALE,
                    // SECRET, and with all counts at zero the list stays empty.
                    if (getAvailableMenCount() > 0) {
                        SkuStockInfo().also { skuInfo ->
                            skuInfo.name = "男"
                            skuInfo.stock = getAvailableMenCount()
                            skuInfo.price = price
                            skuInfo.extCode = "MALE"
                            product.skuStockList.add(skuInfo)
                        }
                    }
                    if (getAvailableWomenCount() > 0) {
                        SkuStockInfo().also { skuInfo ->
                            skuInfo.name = "女"
                            skuInfo.stock = getAvailableWomenCount()
                            skuInfo.price = price
                            skuInfo.extCode = "FEMALE"
                            product.skuStockList.add(skuInfo)
                        }
                    }
                    if (getAvailableSecretCount() > 0) {

                        SkuStockInfo().also { skuInfo ->
                            skuInfo.name = "男女不限"
                            skuInfo.stock = getAvailableSecretCount()
                            skuInfo.price = price
                            skuInfo.extCode = "SECRET"
                            product.skuStockList.add(skuInfo)
                        }
                    }

                }
            }
            // The container is shown before its root fragment is loaded into it.
            findViewById<FragmentContainerView>(R.id.fragment_container).visibility =
                View.VISIBLE
            // The product is handed to the fragment as a JSON string, not as an object.
            extraTransaction()
                .setCustomAnimations(
                    R.anim.v_fragment_enter,
                    R.anim.v_fragment_pop_exit,
                    R.anim.v_fragment_pop_enter,
                    R.anim.v_fragment_exit
                )
                .loadRootFragment(
                    com.gartanex.easeim.R.id.fragment_container,
                    RegProductSelectFragment.newInstance(JSON.toJSONString(regProductData))
                )
        }

    }

    /**
     * headerData is checked once, so the !! reads below rely on nothing clearing it during this
     * call.
     */
    private fun doGroup() {
        if (headerData != null) {
            findViewById<FragmentContainerView>(R.id.fragment_container).visibility =
                View.VISIBLE
            extraTransaction()
                .setCustomAnimations(
                    R.anim.v_fragment_enter,
                    R.anim.v_fragment_pop_exit,
                    R.anim.v_fragment_pop_enter,
                    R.anim.v_fragment_exit
                )
                .loadRootFragment(
                    com.gartanex.easeim.R.id.fragment_container,
                    PublishFragment.newInstanceToGroup(
                        SourceParams(
                            headerData!!.id,
                            TimeUtils.strToTimestamp(headerData!!.eventStartTime, true),
                            headerData!!.eventType,
                            headerData!!.isOnlineFlag,
                            headerData!!.title,
                            headerData!!.coverUrl,
                            headerData!!.geo?.lat,
                            headerData!!.geo?.lon,
                            headerData!!.address,
                            headerData!!.addressName,
                            headerData!!.site?.id,
                            headerData!!.cityAreaId
                        )
                    )
                )
        }
    }

    /**
     * sex and event default to null when registration is opened directly from doAction.
     */
    private fun doRegister(sex: String? = null, event: Int? = null) {
        if (headerData != null) {
            findViewById<FragmentContainerView>(R.id.fragment_container).visibility =
                View.VISIBLE
            extraTransaction()
                .setCustomAnimations(
                    R.anim.v_fragment_enter,
                    R.anim.v_fragment_pop_exit,
                    R.anim.v_fragment_pop_enter,
                    R.anim.v_fragment_exit
                )
                .loadRootFragment(
                    com.gartanex.easeim.R.id.fragment_container,
                    EditRegistryFragment.newInstance(
                        headerData!!.registrationFormId,
                        sex,
                        headerData!!.id,
                        event
                    )
                )
        }
    }

    /**
     * Does nothing while headerData is null. Any window or status check that fails shows a toast
     * or returns silently, and no fragment is opened.
     */
    private fun doAction() {
        headerData?.run {
            val nowTime = System.currentTimeMillis()
            val loadStartTime = TimeUtils.strToTimestamp(registrationStartTime, true)
            val finishTime = TimeUtils.strToTimestamp(registrationEndTime, true)
            when {
                // The end is checked before the start, so a window whose end is not after its
                // start always reports "ended", even before the start time.
                nowTime >= finishTime -> {
                    AHToastUtils.showToast(ResUtils.getString(R.string.registry_ended))
                    return
                }

                // The toast shows the countdown to registration opening with "后开始" appended.
                nowTime < loadStartTime -> {
                    AHToastUtils.showToast(
                        "${TimeUtils.formatCountDownTime(
                            loadStartTime
                        )}后开始"
                    )
                    return
                }
            }
            val product = activeStatus
            // HIDDEN events stop here silently, without a toast.
            when (product) {
                "HIDDEN" -> {
                    return
                }

            }
            when {
                // For ACTIVITY sources this branch ends the when. It opens the group page only
                // when productId <= 0, and in either case maxUserLimited() is never consulted.
                sourceType == "ACTIVITY" -> if (headerData!!.productId <= 0) doGroup()
                maxUserLimited() -> showProductSelect()
                else -> doRegister()
            }
        }
    }


}
