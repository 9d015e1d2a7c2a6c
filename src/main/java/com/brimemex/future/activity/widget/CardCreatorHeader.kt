/*
 * Header view for a card that shows a creator's avatar, name and status line, and opens that
 * creator's page when the name or avatar is tapped. The layout is inflated once at construction,
 * and bindData must be called afterwards to fill it. Each bindData call resets the status
 * visibility, name drawables and status color, and replaces both click handlers. Taps go through
 * action, which starts either a merchant detail screen or a user home page on the activity that
 * MyActivityManager currently tracks. The isMerchant flag passed at bind time chooses between
 * them.
 */
package com.brimemex.future.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.basemanager.MyActivityManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bumptech.glide.Glide
import com.brimemex.future.activity.R
import com.brimemex.future.activity.node.MerchantDetailFragment
import com.brimemex.future.activity.profile.UserHomePageFragment
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView

class CardCreatorHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =
        0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated here so that bindData can find the child views by id.
        inflate(R.layout.widget_card_creator_header, true)
    }

    fun bindData(
        avatarUrl: String,
        name: String,
        status: String,
        id: Long,
        lightStatus: Boolean = false,
        isMerchant: Boolean = false
    ) {
        // Status is made visible on every bind.
        findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_username).text = name
        // Clears all four compound drawables on the name, so a rebound header shows none.
        findViewById<TextView>(R.id.tv_username).setCompoundDrawablesWithIntrinsicBounds(0,
                0,
                0,
                0)
        Glide.with(context).load(avatarUrl).placeholder(R.color.color_F7F7F7)
            .into(findViewById<CircleImageView>(R.id.avatar))
        findViewById<TextView>(R.id.tv_status).text = status
        // With lightStatus the status uses primary red; otherwise it uses the color_999999
        // resource.
        findViewById<TextView>(R.id.tv_status).setTextColor(ResUtils.getColor(if (lightStatus) R.color.primary_red else R.color.color_999999))
        // Name and avatar share one handler; the id and isMerchant captured here decide the target
        // when the tap happens.
        findViewById<TextView>(R.id.tv_username).setOnClickListener {
            action(id, isMerchant)
        }
        findViewById<CircleImageView>(R.id.avatar).setOnClickListener {
            action(id, isMerchant)
        }
    }

    var clickListener: ((Boolean, Long) -> Unit)? = null
        private set


    private fun action(id: Long, isMerchant: Boolean) {
        // Takes the activity that MyActivityManager reports as current and treats it as a
        // FutureSupportActivity so that it can push the next fragment.
        var currentActivity = MyActivityManager.getInstance().currentActivity as FutureSupportActivity
        // For example, with isMerchant true and id 42 this starts
        // MerchantDetailFragment.newInstance(42); otherwise it starts the user home page for 42.
        if (isMerchant) {
            currentActivity.start(MerchantDetailFragment.newInstance(id))
        } else {
            currentActivity.start(UserHomePageFragment.newInstance(id))
        }
    }
}
