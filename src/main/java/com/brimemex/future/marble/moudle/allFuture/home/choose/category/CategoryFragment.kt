/*
 * Lets the user arrange channel categories in two four-column grids. The upper grid holds their
 * own channels, which can be dragged, deleted and tapped. The lower grid holds the rest, which can
 * be added back. Each add or delete moves the same bean object between myChannels and
 * realOtherChannels and records its commonTagId in addTags or removeTags. Edit mode is driven by
 * the text of tv_edit and ends only when HomeViewModel reports a successful save; the lists are
 * then handed to AllFutureManager and a home refresh and a fragment result are sent.
 * Constant.modifyFavor switches to a forced editing mode that returns to SettingFragment after a
 * save or an error.
 */
package com.brimemex.future.marble.moudle.allFuture.home.choose.category

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.AHcommon.setBackgroundTintColor
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.common.event.HomeChangeTab
import com.brimemex.future.marble.moudle.allFuture.common.event.HomeRefreshEvent
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils
import com.brimemex.future.marble.moudle.allFuture.festival.FestivalActivity
import com.brimemex.future.marble.moudle.allFuture.home.choose.ChooseFragment
import com.brimemex.future.marble.moudle.allFuture.home.choose.category.adapter.MineCategoryAdapter
import com.brimemex.future.marble.moudle.allFuture.home.choose.category.adapter.OtherCategoryAdapter
import com.brimemex.future.marble.moudle.allFuture.home.viewmodel.HomeViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.setting.SettingFragment
import com.brimemex.future.marble.moudle.allFuture.template.ChannelModelActivity
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.generateDefaultChannelInfo
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import kotlinx.android.synthetic.main.fragment_home_category.*
import org.greenrobot.eventbus.EventBus

class CategoryFragment : FutureSupportFragment() {
    companion object {

        /**
         * Save reasons stored in saveType by saveUserChannel; the success observer checks only
         * SAVE_TYPE_CLOSE, which also pops the parent ChooseFragment.
         */
        const val SAVE_TYPE_DEFAULT: Int = 0
        const val SAVE_TYPE_ADD: Int = 1
        const val SAVE_TYPE_FINISH: Int = 2
        const val SAVE_TYPE_CLOSE: Int = 3

        @JvmStatic
        fun newInstance(
            myChannels: List<GoldenPositionBean>?,
            otherChannels: List<GoldenPositionBean>?,
            canceledChannels: List<GoldenPositionBean>?,
            needTopBar: Boolean = true,
            showTips: Boolean = false,
            editCallBack: ((Boolean) -> Unit)? = null,
            setScrollable: ((NestedScrollView) -> Unit)? = null
        ): CategoryFragment {
            // Null and empty lists both become new empty mutable lists, and non-empty ones are
            // copied by toMutableList, so later adds and removes never touch the caller's lists.
            // The two callbacks are plain fields, unlike the list and flag properties.
            val args = CategoryFragment()
            args.editCallBack = editCallBack
            args.needTopBar = needTopBar
            args.setScrollable = setScrollable
            args.myChannels =
                if (myChannels.isNullOrEmpty()) mutableListOf() else myChannels.toMutableList()
            args.otherChannels =
                if (otherChannels.isNullOrEmpty()) mutableListOf() else otherChannels.toMutableList()
            args.cancelChannels =
                if (canceledChannels.isNullOrEmpty()) mutableListOf() else canceledChannels.toMutableList()
            args.showTips = showTips
            return args
        }

        @JvmStatic
        fun newInstance(needTopBar: Boolean = true): CategoryFragment {
            val args = CategoryFragment()
            args.needTopBar = needTopBar
            return args
        }
    }

    /**
     * Called with nsv_parent each time either grid's touch listener is asked whether to intercept
     * a touch event.
     */
    private var setScrollable: ((NestedScrollView) -> Unit)? = null

    var myChannels: MutableList<GoldenPositionBean> by argument()

    var cancelChannels: MutableList<GoldenPositionBean> by argument()

    var otherChannels: MutableList<GoldenPositionBean> by argument()

    var needTopBar: Boolean by argument()

    var showTips: Boolean by argument()

    private lateinit var mineAdapter: MineCategoryAdapter
    private lateinit var otherAdapter: OtherCategoryAdapter

    /**
     * Backing list of the lower grid: otherChannels followed by cancelChannels, filled once in
     * initView. Beans deleted from the upper grid are appended here and to cancelChannels, so the
     * two must change together.
     */
    private val realOtherChannels: ArrayList<GoldenPositionBean> = ArrayList()

    private lateinit var homeViewModel: HomeViewModel

    var editCallBack: ((Boolean) -> Unit)? = null

    /**
     * Set by any drag end, delete or add; when a later save succeeds it triggers one
     * HomeRefreshEvent and is reset.
     */
    private var edited = false
    /**
     * Mirrors edit mode for callers; only editableChanged sets it.
     */
    var isEditing = false

    private var saveType: Int = SAVE_TYPE_DEFAULT
    /**
     * Tag ids added or removed since the last successful save. Each move takes the id out of the
     * opposite set, so deleting and then re-adding tag 7 leaves 7 only in addTags. Both sets are
     * reported and cleared when a save succeeds.
     */
    private val addTags: MutableSet<Long> = mutableSetOf()
    private val removeTags: MutableSet<Long> = mutableSetOf()

    override fun onBackPressedSupport(): Boolean {
        // While modifyFavor is on, back is consumed; the save and error observers end that mode
        // and leave through popTo.
        if(Constant.modifyFavor){
            return true
        }
        return super.onBackPressedSupport()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_home_category
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }

        })
        include_tips.findViewById<View>(R.id.v_close).setOnClickListener {
            include_tips.visibility = View.GONE
        }
        // An empty listener makes the banner consume taps, so they do not reach the views beneath
        // it.
        include_tips.setOnClickListener {}
        // The tip appears at most once. It needs showTips and at least one own channel, and the
        // preference flag is saved before the tip shows.
        if(showTips && myChannels.size > 0 && !PreferenceUtils.getBooleanPreference(
                "sp_file",
                "already_show_tips",
                false
            )) {
            PreferenceUtils.saveBooleanPreference(
                "sp_file",
                "already_show_tips",
                true
            )
            include_tips.visibility = View.VISIBLE
            include_tips.postDelayed(Runnable {
                // The null check covers the 5000 ms delay outliving the view, when the synthetic
                // reference is null.
                if(include_tips != null){
                    include_tips.visibility = View.GONE
                }
            },5000)
        }
        if (!needTopBar) {
            top_bar.visibility = View.GONE
        }
        mineAdapter =
            MineCategoryAdapter(R.layout.layout_channel_option_item, myChannels)
        // Dragging starts by touching the item_view child, not by long press, which leaves long
        // press free for entering edit mode.
        mineAdapter.draggableModule.toggleViewId = R.id.item_view
        mineAdapter.draggableModule.isDragOnLongPressEnabled = false
        mineAdapter.draggableModule.isDragEnabled = true
        mine_channel_rec.layoutManager =
            GridLayoutManager(context, 4)
        mine_channel_rec.addItemDecoration(
            GridLayoutItemDecoration(
                ResUtils.dp2pxInOffset(16f),
                true
            )
        )
        mine_channel_rec.adapter = mineAdapter
        // Drag start and drag end run opposite 300 ms tint animations on the dragged item; only
        // the end marks the list edited.
        mineAdapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(
                viewHolder: RecyclerView.ViewHolder,
                pos: Int
            ) {
                LogUtils.d("wky", "drag start")
                val holder = viewHolder as BaseViewHolder
                val colorAnim = ValueAnimator.ofArgb(
                    Color.rgb(247, 247, 247),
                    Color.rgb(227, 227, 227)
                )
                colorAnim.addUpdateListener(object :
                    ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        holder.itemView.setBackgroundTintColor(
                            animation.animatedValue as Int
                        )
                    }
                })
                colorAnim.duration = 300
                colorAnim.start()
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
                LogUtils.d("wky", "move from: ${source.adapterPosition} to: ${target.adapterPosition}")
                Report.addAction("kind", "dragclick")
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtils.d("wky", "drag end")
                val holder = viewHolder as BaseViewHolder
                val colorAnim = ValueAnimator.ofArgb(
                    Color.rgb(227, 227, 227),
                    Color.rgb(247, 247, 247)
                )
                colorAnim.addUpdateListener(object :
                    ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        holder.itemView.setBackgroundTintColor(
                            animation.animatedValue as Int
                        )
                    }
                })
                colorAnim.duration = 300
                colorAnim.start()
                edited = true
            }

        })
        // The order sets the positions: with otherChannels [A, B] and cancelChannels [C], the
        // lower grid shows A, B, C.
        realOtherChannels.addAll(otherChannels)
        realOtherChannels.addAll(cancelChannels)
        otherAdapter =
            OtherCategoryAdapter(R.layout.layout_channel_option_other_item, realOtherChannels)
        other_channel_rec.layoutManager =
            GridLayoutManager(context, 4)
        other_channel_rec.addItemDecoration(
            GridLayoutItemDecoration(
                ResUtils.dp2pxInOffset(16f),
                true
            )
        )
        other_channel_rec.adapter = otherAdapter
        // The button's label is the edit-mode state. Edit text enters editing, and complete text
        // saves with SAVE_TYPE_FINISH. The label goes back to edit text only in the saveSuccess
        // observer, so a failed save leaves editing on.
        tv_edit.setOnClickListener {
            if (tv_edit.text == ResUtils.getString(R.string.channel_option_edit)) {
                Report.addAction("kindlist", "editclick")
                tv_edit.setText(R.string.channel_option_complete)
                mineAdapter.isEditing = true
                otherAdapter.isEditing = true
                mineAdapter.draggableModule.isDragEnabled = true
                hint_drag.text = ResUtils.getString(R.string.channel_option_drag_and_sort)
                editableChanged(true)
            } else if (tv_edit.text == ResUtils.getString(R.string.channel_option_complete)) {
                saveUserChannel(SAVE_TYPE_FINISH)
            }
            mineAdapter.notifyDataSetChanged()
            otherAdapter.notifyDataSetChanged()
        }
        // Outside modify-favor mode, a tap closes the parent and the home (HomeFragment) enters the
        // category at this position. The cast requires the parent to be a ChooseFragment.
        mineAdapter.setOnItemClickListener { _, _, position ->
            if (!mineAdapter.isEditing) {
                if (!Constant.modifyFavor) {
                    val parent = parentFragment as ChooseFragment
                    parent.pop()
                    EventBus.getDefault().post(HomeChangeTab().apply {
                        this.position = position
                    })
                } else {
                    val data = mineAdapter.getItem(position)
                    gotoCategory(data)
                }

            }
        }
        // A long press enters edit mode only when not already editing, and returns that result so
        // the press is consumed only then. The lower grid's handler below does the same.
        mineAdapter.setOnItemLongClickListener { adapter, view, position ->
            val ret = tv_edit.text == ResUtils.getString(R.string.channel_option_edit)
            if (ret) {
                Report.addAction("kindlist", "editclick")
                tv_edit.setText(R.string.channel_option_complete)
                editableChanged(true)
                mineAdapter.isEditing = true
                otherAdapter.isEditing = true
                mineAdapter.draggableModule.isDragEnabled = true
                hint_drag.text = ResUtils.getString(R.string.channel_option_drag_and_sort)
                mineAdapter.notifyDataSetChanged()
                otherAdapter.notifyDataSetChanged()
            }
            ret
        }
        otherAdapter.setOnItemLongClickListener { adapter, view, position ->
            val ret = tv_edit.text == ResUtils.getString(R.string.channel_option_edit)
            if (ret) {
                Report.addAction("kindlist", "editclick")
                tv_edit.setText(R.string.channel_option_complete)
                editableChanged(true)
                mineAdapter.isEditing = true
                otherAdapter.isEditing = true
                mineAdapter.draggableModule.isDragEnabled = true
                hint_drag.text = ResUtils.getString(R.string.channel_option_drag_and_sort)
                mineAdapter.notifyDataSetChanged()
                otherAdapter.notifyDataSetChanged()
            }
            ret
        }
        // A tap in the lower grid goes through onItemAdd. That property is read at tap time, so
        // assigning it further down is enough.
        otherAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = otherAdapter.getItem(position)
            otherAdapter.onItemAdd?.invoke(bean)
        }

        // The bean is found by identity, with i counting its position. The loop must break right
        // after myChannels.remove, since iterating on over a list just changed would throw
        // ConcurrentModificationException. The deleted bean goes to the end of both cancelChannels
        // and the lower grid.
        mineAdapter.setOnItemDelete {
            Report.addAction("kindlist", "cancelclick")
            var i = 0
            for (bean in myChannels) {
                if (bean !== it) {
                    i++
                    continue
                }
                cancelChannels.add(bean)
                realOtherChannels.add(bean)
                myChannels.remove(bean)
                mineAdapter.notifyItemRemoved(i)
                otherAdapter.notifyItemInserted(realOtherChannels.size - 1)
                removeTags.add(bean.commonTagId)
                addTags.remove(bean.commonTagId)
                edited = true
                break
            }
        }
        // Removes the bean by identity from the lower grid and from whichever backing list holds
        // it, then appends it to the upper grid. Outside edit mode the change is saved at once
        // with SAVE_TYPE_ADD.
        otherAdapter.onItemAdd = { bean ->
            Report.addAction("kindlist", "addclick")
            var i = 0
            for (it in realOtherChannels) {
                if (it !== bean) {
                    i++
                    continue
                }
                if (otherChannels.contains(it)) {
                    otherChannels.remove(it)
                }
                if (cancelChannels.contains(it)) {
                    cancelChannels.remove(it)
                }
                realOtherChannels.remove(it)
                otherAdapter.notifyItemRemoved(i)
                break
            }
            myChannels.add(bean)
            mineAdapter.notifyItemInserted(myChannels.size - 1)
            removeTags.remove(bean.commonTagId)
            addTags.add(bean.commonTagId)
            if (isEditing) {
                edited = true
            } else {
                edited = true
                saveUserChannel(SAVE_TYPE_ADD)
            }
        }
        // Forced editing mode hides the top bar's back icon and starts in edit mode, with drag
        // left on from setup. Otherwise drag is switched off 200 ms after setup.
        if(Constant.modifyFavor){
            top_bar.img_left.visibility = View.GONE
            Report.addAction("kindlist", "editclick")
            tv_edit.setText(R.string.channel_option_complete)
            hint_drag.text = ResUtils.getString(R.string.channel_option_drag_and_sort)
            mineAdapter.isEditing = true
            otherAdapter.isEditing = true
            editableChanged(true)
        }else{
            requireView().postDelayed({
                mineAdapter.draggableModule.isDragEnabled = false
            }, 200)
        }
        // Returns false so the grid still handles every touch; the listener only gives
        // setScrollable a hook on each one.
        mine_channel_rec.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                setScrollable?.invoke(nsv_parent)
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

        })
        other_channel_rec.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                setScrollable?.invoke(nsv_parent)
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

        })

    }

    /**
     * BOARD items open nothing, and neither do SPECIAL_CATEGORY items without a code or with an
     * unrecognised one. starCalendar and festival open their activities with a default channel
     * info for a fixed feed path; festival also carries the bean's tag id and name. Every other
     * type hands data.action to SchemeHandler.
     */
    private fun gotoCategory(data: GoldenPositionBean) {
        when(data.positionType) {
            "BOARD" -> return
            "SPECIAL_CATEGORY" -> {
                val code = data.code ?: return
                when (code) {
                    "starCalendar" -> {
                        ChannelModelActivity.actionStart(
                            requireContext(),
                            generateDefaultChannelInfo(
                                code,
                                "/api/m/future/starCalendar/v1/n/feed"
                            )
                        )
                    }
                    "festival" -> {
                        FestivalActivity.actionStart(
                            requireContext(),
                            generateDefaultChannelInfo(
                                code,
                                "/api/m/future/festival/v1/n/feed"
                            ).apply { commonTagId = data.commonTagId; name = data.name }
                        )
                    }
                }
                return
            }
            else -> {}
        }
        SchemeHandler.getInstance().handleLink(data.action, true, 22)
    }

    private fun setResult() {
        // Tells the listening fragment that channels were edited; sent after every successful
        // save, whether or not edited was set.
        setFragmentResult(101, Bundle().apply {
            putBoolean("channel_option_edited", true)
        })
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Both observers are tied to this fragment's lifecycle, so they stop with it.
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        homeViewModel.saveSuccess.observe(this, Observer {
            //上报添加删除的标签数据
            Report.addAction(
                "kindlist", "finishclick",
                KV("add_Tag", CollectionUtils.collection2String(addTags)),
                KV("delete_Tag", CollectionUtils.collection2String(removeTags))
            )
            // Cleared only here, so tags from a failed save carry over into the next report.
            addTags.clear()
            removeTags.clear()
            tv_edit.setText(R.string.channel_option_edit)
            hint_drag.text = ResUtils.getString(R.string.channel_option_click_to_category)
            editableChanged(false)
            mineAdapter.isEditing = false
            otherAdapter.isEditing = false
            // Edit mode is left here, not when complete is tapped.
            requireView().postDelayed({
                mineAdapter.draggableModule.isDragEnabled = false
            }, 200)
            mineAdapter.notifyDataSetChanged()
            otherAdapter.notifyDataSetChanged()
            val userChannelInfoV2 = AllFutureManager.userChannelInfoV2
            // The manager's info receives this fragment's list objects themselves, so later edits
            // here also change what it holds.
            userChannelInfoV2?.apply {
                userChannelInfoV2.myChannels = this@CategoryFragment.myChannels
                userChannelInfoV2.cancelChannels = this@CategoryFragment.cancelChannels
                userChannelInfoV2.otherChannels = this@CategoryFragment.otherChannels
            }
            if (edited) {
                EventBus.getDefault().post(HomeRefreshEvent())
                edited = false
            }
            setResult()
            // Forced editing ends after the first successful save, which returns to
            // SettingFragment.
            if(Constant.modifyFavor){
                Constant.modifyFavor = false
                popTo(SettingFragment::class.java, false)
            }
            if(saveType == SAVE_TYPE_CLOSE && parentFragment is ChooseFragment){
                val parent = parentFragment as ChooseFragment
                parent.pop()
            }
        })
        // A failed save shows the message and leaves edit mode on, except in forced editing mode,
        // which is ended and returns to SettingFragment.
        homeViewModel.loadError.observe(this, Observer {
            AHToastUtils.showToast(it)
            if(Constant.modifyFavor){
                Constant.modifyFavor = false
                popTo(SettingFragment::class.java, false)
            }
        })
    }

    /**
     * saveType is stored before the request so the saveSuccess observer reads the reason for this
     * save. All three lists are sent as they stand.
     */
    fun saveUserChannel(saveType: Int) {
        this.saveType = saveType
        homeViewModel.saveUserChannelInfoV2(myChannels, otherChannels, cancelChannels)
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only the first show.
        Report.addAction("kindlist", "show", KV("tab", "kindlist"))
    }

    /**
     * Keeps isEditing and editCallBack in step; every switch of edit mode goes through here.
     */
    private fun editableChanged(isEditing: Boolean) {
        this.isEditing = isEditing
        editCallBack?.invoke(isEditing)
    }

}
