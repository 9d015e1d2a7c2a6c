/*
 * Acts as a short-lived entry point. It reads an event id and an action flag from its launch
 * intent and asks EventFeedViewModel to load that one event. On success it passes the event to
 * H5DetailActivity and closes itself. A load error, or an id that is not positive, shows a toast
 * and finishes the activity.
 */
package com.brimemex.future.activity.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.viewmodel.EventFeedViewModel
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

class EventDetailSchemeActivity : FutureSupportActivity() {

    private val eventViewModel: EventFeedViewModel by lazy {
        ViewModelProvider(this).get(EventFeedViewModel::class.java)
    }

    companion object {
        /**
         * Writes the same two extra keys that initData reads. doAction defaults to false and is
         * passed unchanged to H5DetailActivity once the event loads.
         */
        fun actionStart(context: Context, id: Long, doAction: Boolean = false) {
            val intent = Intent(context, EventDetailSchemeActivity::class.java)
            intent.putExtra("intent_param_1", id)
            intent.putExtra("intent_param_2", doAction)
            context.startActivity(intent)
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        val id = intent.getLongExtra("intent_param_1", -1)
        val doAction = intent.getBooleanExtra("intent_param_2", false)
        // Only ids above 0 are requested. A missing extra reads as -1 and, like 0, shows the
        // toast and closes.
        if (id > 0) {
            eventViewModel.getSingleEvent(id)
        } else {
            AHToastUtils.showToast("数据错误")
            finish()
        }

        // The observers are registered after the request starts. LiveData still delivers the
        // latest value to an observer once this activity is active, so an early result is not
        // lost.
        eventViewModel.singleEventLiveData.observe(this, Observer {
            H5DetailActivity.actionStartDetailWithEvent(this, id, it, doAction)
            finish()
        })

        eventViewModel.eventFeedErrorLiveData.observe(this, Observer {
            AHToastUtils.showToast("数据错误")
            finish()
        })

    }

    override fun getContentViewID(): Int {
        return R.layout.activity_container
    }
}
