/*
 * Provides a base fragment for an event detail header that takes an event id and an optional
 * EventItem as arguments. It paints its background from the item's color and leaves
 * layout-specific drawing to subclasses. initView renders any item passed in at once. initData
 * then subscribes to EventFeedViewModel.singleEventLiveData and requests the event by id, and each
 * reply replaces headerData and runs the same render path again. Subclasses implement
 * renderHeader, may supply a cover image and a tag list, and read isDark or getTextColor to match
 * the background.
 */
package com.brimemex.future.activity.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.viewmodel.EventFeedViewModel
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.util.DrawableUtils
import dev.chrisbanes.insetter.applyInsetter

abstract class BaseDetailHeaderFragment : FutureSupportFragment()  {
    var activityId by argument<Long>()
    var headerData by argumentNullable<EventItem>()

    protected val detailHeaderViewModel by lazy {
        ViewModelProvider(this)[EventFeedViewModel::class.java]
    }

    /**
     * Set on every render from the background color; getTextColor picks white when it is true and
     * color_333333 otherwise.
     */
    var isDark: Boolean = false
    open var isDarkTag: Boolean = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
        checkHeaderData()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed.
        detailHeaderViewModel.singleEventLiveData.observe(viewLifecycleOwner, object : Observer<EventItem> {
            override fun onChanged(t: EventItem) {
                headerData = t
                // Overwrites the returned item's id with the requested activityId, so later code
                // sees the id this fragment asked for.
                t.id = activityId
                checkHeaderData()
            }
        })
        requestHeaderData(activityId)
    }

    private fun checkHeaderData() {
        // Does nothing while headerData is null, so a fragment created without data stays blank
        // until the request returns. A null or empty bgColor falls back to a fixed default color.
        headerData?.let { data ->
            val backgroundColor =
                if (data.bgColor.isNullOrEmpty()) "#70947C" else data.bgColor

            // Adds window insets as top padding only. consume(false) leaves the insets available
            // to child views.
            requireView().applyInsetter {
                type(true, true, true) {
                    padding(false, true, false, false)
                }
                consume(false)
            }
            requireView().setBackgroundColor(DrawableUtils.strToColorInt(backgroundColor))
            isDark = DrawableUtils.isDark(DrawableUtils.strToColorInt(backgroundColor))
            // isDarkTag is always the inverse of isDark after a render, though subclasses may
            // override the property.
            isDarkTag = !isDark
            renderHeader()
            initTag()
            coverView()?.setOnClickListener { }
        }
    }

    abstract fun renderHeader()

    open fun coverView(): ImageView? {
        return null
    }

    open fun initTag() {
        val view = rvTags()
        // Returns early, keeping the list visible, only when a list view exists and the item has
        // related tags. Otherwise any list is hidden. headerData is non-null here when reached
        // from checkHeaderData.
        if (view != null && !headerData!!.relatedTags.isNullOrEmpty()) {
            return
        }
        view?.visibility = View.GONE
    }

    open fun rvTags(): RecyclerView? {
        return null
    }

    /**
     * Stores the id before fetching, so the observer stamps the reply with this id.
     */
    fun requestHeaderData(id: Long) {
        activityId = id
        detailHeaderViewModel.getSingleEvent(id)
    }

    open fun darkModeViews(): List<View> {
        return emptyList()
    }

    open fun getTextColor(): Int {
        return ResUtils.getColor((if (isDark) R.color.white else R.color.color_333333))
    }


    /**
     * 展示actionSettings
     */
    fun showActonSheet(list: List<H5BridgeOutPageItem>) {
        val dialog = ActionSheetDialog.newInstance(
            list,
            H5BridgeOutPageItem(ResUtils.getString(R.string.cancel))
        )
        // Only action 0 acts. Index selects the tapped item's broadcastUrl, and any other action
        // just dismisses.
        dialog.setListener { action, index ->
            if (action == 0) {
                openBrowser(list[index].broadcastUrl)
            }
        }
        dialog.show(childFragmentManager, "")
    }

    protected fun openBrowser(url: String) {
        val url = if (!url.startsWith("http")) {
            "https://$url"
        } else {
            url
        }

        val intent = Intent()
        intent.data = Uri.parse(url)
        intent.action = Intent.ACTION_VIEW
        requireContext().startActivity(intent)
    }

    protected fun dial(phonenumbers: List<String>) {
        // Wraps each number as an ActionDialogItem whose option text is the number itself.
        val list: List<ActionSheetDialog.ActionDialogItem> = phonenumbers.map { p ->
            object : ActionSheetDialog.ActionDialogItem {
                override fun getOption(): String {
                    return p
                }
            }
        }

        val dialog = ActionSheetDialog.newInstance(
            list,
            H5BridgeOutPageItem(ResUtils.getString(R.string.cancel))
        )
        dialog.setListener { action, index ->
            if (action == 0) {
                // Opens the dialer with the chosen number without placing the call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + list[index].option))
                startActivity(intent)
            }
        }
        dialog.show(childFragmentManager, "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
