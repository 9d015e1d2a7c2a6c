/*
 * Common binding for tiding rows: every subclass shown calls super.convert first, so each row
 * binds its CardHeaderView from the Tiding and registers iv_avatar as a child click before any
 * type-specific binding.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardHeaderView
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding

abstract class BaseTidingProvider: BaseItemProvider<Tiding, TidingViewHolder>() {

    override fun convert(helper: TidingViewHolder?, data: Tiding?, position: Int) {
        val cardHeaderView = helper!!.getView<CardHeaderView>(R.id.header)
        cardHeaderView.bindData(data!!)
        helper.addOnClickListener(R.id.iv_avatar)
    }
}
