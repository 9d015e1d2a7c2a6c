/*
 * Supplies the load-more footer for a BaseQuickAdapter list. getRootView inflates the footer
 * layout and starts a looping Lottie animation, and each getter maps one load state to a child
 * view of that layout.
 */
package com.brimemex.future.activity.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R

class CustomLoadingMoreView : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_custom_loading, parent, false)

        // The animation starts at inflation and loops forever, and getLoadingView hands the same
        // view back as the loading state.
        view.findViewById<LottieAnimationView>(R.id.animation).apply {
            setAnimation("pink_loading.json")
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
        return view
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_success)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_failure)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.animation)
    }

    /**
     * The end state reuses load_success, so it looks the same as a completed load.
     */
    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_success)
    }

}
