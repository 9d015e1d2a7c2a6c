/*
 * Shows the feed for one TemplateTag and builds each FeedRequest from the tab, the shared category
 * tag, the current city and filterParams. onAttach must run first. It takes the activity-scoped
 * SharedViewModel, copies its FilterHelper and seeds filterParams, and later methods read and
 * mutate that state. Filter events and FilterListener callbacks either refresh at once when the
 * fragment is resumed or call setForceRefresh(true).
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.event.EventRefreshFilter
import com.brimemex.future.marble.moudle.allFuture.common.event.ForceRefreshAction
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.template.CardFeedFragment
import com.brimemex.future.marble.moudle.allFuture.template.FilterHelper
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel
import com.brimemex.future.marble.moudle.allFuture.template.uibean.CardFeedConfig
import com.brimemex.future.marble.moudle.allFuture.template.uibean.FilterParams
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.TemplateTag
import org.greenrobot.eventbus.Subscribe

class SubFeedFragment : CardFeedFragment(), FilterHelper.FilterListener {

    /**
     * Set by newInstance. getCategoryName guards it against null.
     */
    var tabInfo by argument<TemplateTag>()

    private var filterHelper: FilterHelper? = null
    var filterParams: FilterParams? = null
    private var sharedViewModel: SharedViewModel<SubFeedFragment, CategoryBean>? = null
    /**
     * -1 until a tag position is recorded.
     */
    var tagCheckedPos: Int = -1 //二级标签-标签筛选位置

    companion object {
        fun newInstance(
            cardFeedConfig: CardFeedConfig,
            tabInfo: TemplateTag,
            enableHistory: Boolean = true,
            showBoard: Boolean = false,
        ): SubFeedFragment {
            val fragment = SubFeedFragment()
            fragment.cardFeedInfo = cardFeedConfig
            fragment.tabInfo = tabInfo
            fragment.enableHistory = enableHistory
            // enableHistory is stored twice because parseRefreshData overwrites enableHistory from
            // configEnableHistory, which keeps the caller's choice.
            fragment.configEnableHistory = enableHistory
            fragment.showCategoryBoard = showBoard
            return fragment
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Because the provider is scoped to the activity, every fragment of that activity gets the
        // same SharedViewModel and so the same FilterHelper.
        sharedViewModel = ViewModelProvider(requireActivity() as ViewModelStoreOwner).get(SharedViewModel::class.java)
                as SharedViewModel<SubFeedFragment, CategoryBean>
        sharedViewModel?.let { model ->
            filterHelper = model.filterHelper
            filterHelper?.let {
                filterParams = it.generateDefaultParams()
                // A region tab starts with the current city, which may still be null if the
                // LiveData has no value.
                if (tabInfo?.isRegionType() == true) {
                    filterParams!!.filterCity = LocationManager.getInstance().cityLiveData.value
                }
            }
        }
    }

    override fun getCategoryName(): String? {
        // Returns "" both for a missing tab and for a tab with no name.
        return if (tabInfo == null) {
            ""
        } else {
            tabInfo?.name ?: ""
        }
    }

    override fun parseRefreshData(feedItemPageObject: PageObject<FeedItem>?) {

        // Picks up the helper if it was absent at attach time. This relies on onAttach having set
        // sharedViewModel.
        if (filterHelper == null) {
            filterHelper = sharedViewModel!!.filterHelper
        }

        filterHelper?.run {
            // History stays on only when the caller enabled it and no time filter is active. For
            // example, with configEnableHistory true and isTimeFilter() true, the result is false.
            enableHistory = configEnableHistory and !isTimeFilter()
        }

        super.parseRefreshData(feedItemPageObject)
    }

    override fun buildFeedRequest(
        isRefresh: Boolean,
        isHistory: Boolean,
        curPage: Int,
        curHistoryPage: Int,
    ): FeedRequest {
        var enableBanner = tabInfo.isEnableBanner()
        var requestBuilder = FeedRequest.RequestBuilder()
        // Only-important tabs sort by importance; all other tabs sort by time.
        if (tabInfo.isOnlyImportant()) {
            requestBuilder.setFilterOption("IMPORTANCE")
        } else {
            requestBuilder.setFilterOption("TIME")
        }

        requestBuilder.setTabTagIds(listOf(tabInfo.commonTagId))

        // The tag checked in the shared tag adapter narrows the request. A region tag adds the
        // city id, and a banner requires both the tab and the tag to allow it.
        sharedViewModel?.categoryTagAdapter?.curTag?.let { tag ->
            requestBuilder.setFilterTagIds(listOf(tag.commonTagId))  //二级标签
            if (tag.isRegionType()) {
                LocationManager.getInstance().cityLiveData.value?.let { city ->
                    requestBuilder.setRegionId(city.id)
                }
            }

            enableBanner = enableBanner && tag.isEnableBanner()
        }

        // A refresh starts at 0. A history load ends at feedTimeStamp, and a normal load-more
        // starts from it.
        if (isRefresh) {
            requestBuilder.setStartTime(0L)
        } else if (isHistory) {
            requestBuilder.setEndTime(feedTimeStamp)
        } else {
            requestBuilder.setStartTime(feedTimeStamp)
        }
        requestBuilder.setTimeOption("ALL_TIME").setCommonCategoryId(tabInfo.commonCategoryId)
        requestBuilder.setShowBanner(enableBanner)

        LocationManager.getInstance().cityLiveData.value?.also {
            // A region tab also sets the region id from the current city, whatever the tag is.
            if (tabInfo.isRegionType()) {
                requestBuilder.setRegionId(it.id)
            }
        }

        // Pages are 1-based: a refresh asks for page 1, and with curHistoryPage 2 a history load
        // asks for page 3. Only a refresh can keep the banner.
        if (isRefresh) {
            requestBuilder.setPage(1)
        } else if (isHistory) {
            requestBuilder.setPage(curHistoryPage + 1)
            requestBuilder.setHistory(true)
            requestBuilder.setShowBanner(false)
        } else {
            requestBuilder.setPage(curPage + 1)
            requestBuilder.setShowBanner(false)
        }

        sharedViewModel?.filterHelper?.let {
            // The helper's returned builder replaces the local one, so later settings apply to
            // what parseRequest returns.
            requestBuilder = it.parseRequest(requestBuilder, filterParams)
        }

        // The category board suppresses the banner whatever the earlier steps decided.
        requestBuilder.setShowBanner(requestBuilder.isShowBanner && !showCategoryBoard)

        return requestBuilder.build()
    }


    override fun isHotTag(): Boolean {
        return tabInfo.isOnlyImportant()
    }

    @Subscribe
    fun onEvent(event: EventRefreshFilter) {
        // The new age and class go into filterParams, and each call is skipped if attach produced
        // no params.
        filterParams?.setAge(event.age)
        filterParams?.setStudentClasses(event.studentClass)
        setForceRefresh(true)
    }

    @Subscribe
    override fun onEvent(action: ForceRefreshAction) {
        setForceRefresh(true)
    }

    override fun onFilterAction(type: Int) {
        // Type 3 marks the city as chosen by the user before the refresh.
        if (type == 3) {
            filterParams?.isUserSelectCity = true
        }
        // If the fragment is not resumed, only the flag is set; a resumed fragment reloads
        // immediately.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) {
            setForceRefresh(true)
        } else {
            forceRefresh()
        }
    }

    override fun getPageName(): String {
        return ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
