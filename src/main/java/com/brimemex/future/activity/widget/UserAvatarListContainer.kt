/*
 * A horizontal RecyclerView whose content is replaced as a whole by bindData; it holds no other
 * state.
 */
package com.brimemex.future.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 一排用户头像，超出的人数显示在最后一个头像上
 */
class UserAvatarListContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun bindData(avatars: List<String>) {
        // Each call builds a new adapter over a copy of the list, so later changes to the caller's
        // list don't reach the row. SIZE_LIMIT is passed to AvatarAdapter.
        adapter = AvatarAdapter(SIZE_LIMIT, avatars.toMutableList())
    }

    /**
     * The listener is set on the whole RecyclerView, not on individual avatar items.
     */
    fun setClickListener(listener: (View) -> Unit) {
        setOnClickListener(listener)
    }

    companion object {
        const val SIZE_LIMIT = 5
    }
}
