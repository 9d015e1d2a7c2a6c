/*
 * Shows a stack of event cards that the user drags or taps away one at a time. A right exit
 * records interest in that card's event through the activity-scoped EventViewModel, and drag
 * progress toggles the positive and negative hint views. When the last card is removed, a host
 * activity implementing SwipeCardsListener is told; otherwise the fragment pops itself.
 */
package com.brimemex.future.activity.accessories

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.viewmodel.EventViewModel
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.home.tuition.flingswipe.SwipeFlingAdapterView
import kotlinx.android.synthetic.main.fragment_recommend_cards.*

class SwipeRecommendCardsFragment : FutureSupportFragment() {

    // Set only by newInstance, not through the arguments bundle, so an instance created any other
    // way reaches initView with this unset.
    private lateinit var data: List<EventItem>

    // Scoped to the host activity, so fragments of the same activity share one EventViewModel;
    // created lazily on the first right exit.
    private val eventViewModel: EventViewModel by lazy {
        ViewModelProvider(this._mActivity as ViewModelStoreOwner).get(EventViewModel::class.java)
    }

    companion object {
        fun newInstance(events: List<EventItem>): SwipeRecommendCardsFragment {
            val args = SwipeRecommendCardsFragment()
            args.data = events
            return args
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // With no cards to show, the fragment closes before touching any views.
        if (!::data.isInitialized) {
            pop()
            return
        }
        swipe_view.isNeedSwipe = true
        // A mutable copy lets the adapter drop cards without changing the caller's list.
        val swipeAdapter = SwipeCardAdapter(requireContext(), data.toMutableList())

        swipe_view.adapter = swipeAdapter

        swipe_view
            .setFlingListener(object : SwipeFlingAdapterView.onFlingListener {

                override fun removeFirstObjectInAdapter() {
                    // Index 0 is the card that just left; removing it brings the next card
                    // forward.
                    swipeAdapter.remove(0)
                    if (swipeAdapter.data.size == 0) {
                        val activity = activity
                        if (activity is SwipeCardsListener) {
                            activity.swipeOver()
                        } else {
                            pop()
                        }
                    }
                }

                override fun onLeftCardExit(dataObject: Any?) {
                    float_negative.visibility = View.GONE
                }

                override fun onRightCardExit(dataObject: Any?) {
                    float_positive.visibility = View.GONE
                    // Assumes every adapter item is an EventItem; the cast fails otherwise.
                    eventViewModel.eventInterestedIn((dataObject as EventItem).id)
                }

                override fun onAdapterAboutToEmpty(itemsInAdapter: Int) {
                }

                override fun onScroll(progress: Float, scrollXProgress: Float) {
                    // The sign of the horizontal drag picks the hint: positive shows the positive
                    // view, negative the negative one, zero hides both.
                    if (scrollXProgress > 0) {
                        float_positive.visibility = View.VISIBLE
                        float_negative.visibility = View.GONE
                    } else if (scrollXProgress < 0) {
                        float_positive.visibility = View.GONE
                        float_negative.visibility = View.VISIBLE
                    } else {
                        float_positive.visibility = View.GONE
                        float_negative.visibility = View.GONE
                    }
                }

                override fun onFlingStart(left: Boolean, dataObject: Any?) {}

            })

        btn_negative.setOnClickListener{
            swipe_view.swipeLeft()
        }

        btn_positive.setOnClickListener {
            swipe_view.swipeRight()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend_cards
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
