/*
 * Hosts the event detail header. With an EventItem in hand, it loads a VerticalImgDetailFragment
 * into the header_fragment container. Without one, it first asks DetailHeaderViewModel for the
 * header info.
 */
package com.brimemex.future.activity.detail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brimemex.future.activity.R
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment

class DetailHeaderFragment : FutureSupportFragment() {
    private val detailHeaderViewModel: DetailHeaderViewModel by lazy {
        ViewModelProvider(this)[DetailHeaderViewModel::class.java]
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        detailHeaderViewModel.headerInfoLiveData.observe(this, object : Observer<EventItem?> {
            override fun onChanged(t: EventItem?) {
                // Calls loadHeader again with the fetched item, which now takes the branch that
                // loads the child fragment.
                loadHeader(t!!.id, t)
            }

        })
    }

    fun loadHeader(activityId: Long, data: EventItem?) {
        if (data != null) {
            loadRootFragment(R.id.header_fragment, createHeaderFragment(activityId, data))
        } else {
            detailHeaderViewModel.getHeaderInfo(activityId)
        }
    }

    private fun createHeaderFragment(activityId: Long, data: EventItem): BaseDetailHeaderFragment {
        // Passes both values to the child as arguments, so its initView renders the item before
        // its own request for the same id returns.
        return VerticalImgDetailFragment().apply {
            this.activityId = activityId
            headerData = data
        }
    }

    override fun getLayoutId(): Int = R.layout.detail_header_fragment
}
