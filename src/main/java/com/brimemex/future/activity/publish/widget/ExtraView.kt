/*
 * Shows an editable description and a horizontal row of toggleable tags, and writes both straight
 * into the EventSaveParam given to bindData. Its tag beans carry isSelected flags that mirror the
 * ids in the param's tagIds, and every tap updates both together. bindData must run before any tag
 * tap, since the click handler reads the lateinit param.
 */
package com.brimemex.future.activity.publish.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.adapter.LabelAdapter
import com.brimemex.future.activity.publish.bean.EventSaveParam
import com.brimemex.future.activity.publish.bean.EventTypeItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.HorizontalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import kotlinx.android.synthetic.main.widget_publish_extra.view.*

class ExtraView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Holds the same bean objects as the caller's list, so selection flags set here change the
    // caller's beans too.
    private val mTagDatas = mutableListOf<EventTypeItem.PublishPageTagBean>()
    private lateinit var mParams: EventSaveParam

    init {
        inflate(R.layout.widget_publish_extra, true)

        background = ResUtils.getDrawable(R.drawable.background_roundcorners_12dp_white)
        setPadding(0, ResUtils.dp2pxInSize(20F), 0, ResUtils.dp2pxInSize(20F))

        utils.appendOptional(tv_desc_label)
        utils.appendOptional(tv_label_label)
    }

    fun bindData(params: EventSaveParam, tagDatas: List<EventTypeItem.PublishPageTagBean>? = null, isInit: Boolean = true) {
        mParams = params

        et_desc_value.setText(mParams.summary)
        // Every edit is copied into summary, so the param holds the current text; setText above
        // runs before this watcher is attached.
        et_desc_value.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mParams.summary = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        mTagDatas.clear()
        // With null tagDatas the row stays empty and tagIds is left untouched.
        tagDatas?.also {
            mTagDatas.addAll(it)
            // Beans may still carry flags from an earlier binding, so all start unselected.
            mTagDatas.forEach { item ->
                item.isSelected = false
            }
            // On first bind restore the selection from the saved tag ids, otherwise reset them
            if (isInit) {
                // Ids with no matching bean are skipped; tagIds [3, 9] with beans 3 and 4 selects
                // only bean 3.
                mParams.tagIds?.forEach { id ->
                    val firstOrNull = mTagDatas.firstOrNull { item -> item.id == id }
                    firstOrNull?.isSelected = true
                }
            } else {
                // Clearing keeps tagIds consistent with the now all-unselected beans.
                mParams.tagIds?.clear()
            }
        }
        rv_label.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter gets a new list holding the same beans in the same order, so one position
        // indexes both lists.
        rv_label.adapter = LabelAdapter(mTagDatas.toMutableList()).also {
            it.setOnItemClickListener { adapter, _, position ->
                mTagDatas[position].isSelected = !mTagDatas[position].isSelected
                adapter.notifyItemChanged(position)
                if (mParams.tagIds == null) {
                    mParams.tagIds = mutableListOf()
                }
                if (mTagDatas[position].isSelected) {
                    mParams.tagIds!!.add(mTagDatas[position].id)
                } else {
                    mParams.tagIds!!.remove(mTagDatas[position].id)
                }
            }
        }
        // The decoration is added only once, so repeated bindData calls do not stack spacing.
        if (rv_label.itemDecorationCount <= 0) {
            rv_label.addItemDecoration(HorizontalSpaceItemDecoration(0, ResUtils.dp2pxInSize(16F), ResUtils.dp2pxInSize(12F)))
        }
    }

}
