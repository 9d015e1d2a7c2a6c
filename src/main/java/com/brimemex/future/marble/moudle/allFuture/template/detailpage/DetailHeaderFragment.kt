/*
 * Hosts a detail-page header and fills it with a child fragment chosen by template code. When
 * loadHeader receives a FeedItem, it attaches the child at once. Otherwise it asks the
 * fragment-scoped DetailHeaderViewModel to fetch the item by id. The fetched item arrives through
 * the observer set up in initData, which calls loadHeader again with non-null data, so the attach
 * branch then runs.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.AwardHeaderFragment
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.BaseDetailHeaderFragment
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.FestivalHeaderFragment
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.GameHeaderFragment
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.LiveShowHeaderFragment
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.MatchHeaderFragment
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.MusicFestivalHeaderFragment
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.ParentChildHeaderFragment
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.VarietyShowHeaderFragment

/**
 * template 模块 DetailHeaderFragment.kt
 */
class DetailHeaderFragment : FutureSupportFragment() {

    private val detailHeaderViewModel by lazy {
        ViewModelProvider(this)[DetailHeaderViewModel::class.java]
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Passes the item's own id along with the item, so a fetched FeedItem goes straight to the
        // attach branch of loadHeader.
        detailHeaderViewModel.headerInfoLiveData.observe(this) {
            loadHeader(it.id, it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.allfuture_item_detail_header_fragment
    }

    /**
     * A null data means the header must be fetched. The id is used only for that fetch and as the
     * activityId handed to the child.
     */
    fun loadHeader(id: Long, data: FeedItem?) {
        data?.let {
            loadRootFragment(
                R.id.header_fragment, createHeaderFragment(
                    templateCode = data.templateChannelCode,
                    id, data
                )
            )
        } ?: run {
            detailHeaderViewModel.getHeaderInfo(id)
        }
    }

    /**
     * Maps the template code to a header class; for example, "football" gives MatchHeaderFragment
     * and "award" gives AwardHeaderFragment. Any code not listed falls back to
     * MusicFestivalHeaderFragment.
     */
    private fun createHeaderFragment(
        templateCode: String,
        activityId: Long,
        headerData: FeedItem
    ): BaseDetailHeaderFragment {
        //路由到相应的fragment
        val headerFragment = when (templateCode) {
            "teleplay", "variety", "cartoon" -> VarietyShowHeaderFragment()
            "eSport", "football", "basketball" -> MatchHeaderFragment()
            "wonder", "folkways", "onlineCourse", "parentChild", "eCommerce" -> ParentChildHeaderFragment()
            "game" -> GameHeaderFragment()
            "award" -> AwardHeaderFragment()
            "festival" -> FestivalHeaderFragment()
            "liveShow" -> LiveShowHeaderFragment()
            else -> MusicFestivalHeaderFragment()

        }
        // Both fields are set before the fragment is returned, so the child already has its id and
        // data when loadRootFragment attaches it.
        headerFragment.activityId = activityId
        headerFragment.headerData = headerData
        return headerFragment
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
