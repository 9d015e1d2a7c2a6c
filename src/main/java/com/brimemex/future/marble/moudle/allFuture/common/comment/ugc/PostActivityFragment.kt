/*
 * Runs the screen for creating or editing an activity post. It starts from an online item, a
 * stored draft or a blank bean, fills the form from it, and gathers edits from pickers, child
 * fragments and activity results. checkDraft picks the starting data and reaches loadData on every
 * path, sometimes only after the user answers a dialog. loadData pushes curBean, the cover fields
 * and cacheEditorBean into the views. Listeners set the shared edited flag, which makes back
 * navigation offer to save a draft. parseActivityBean copies form state back into curBean before
 * preview, post or draft save, and checkValidation gates both preview and post.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.BitmapUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.brimemex.future.marble.AHcommon.ifIsNotNullOrEmpty
import com.brimemex.future.marble.AHcommon.rich.bean.CacheEditorBean
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.activity.EditPerformanceDetailActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.ActivityBean
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.DraftCacheData
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.event.PostActivityEvent
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureH5Activity
import com.brimemex.future.marble.moudle.allFuture.common.myview.RichText.MyEditorRecyclerView
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.tag.ChannelSelectFragment
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo
import org.greenrobot.eventbus.EventBus
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.Calendar
import java.util.LinkedList

/**
 * 活动编辑/发布
 */
class PostActivityFragment : FutureSupportFragment(), ActivityStarter {
    companion object {
        /**
         * Sets the three delegated properties on a new instance. A non-null bean puts the screen
         * into editing of that item. released controls whether the edit keeps the item's id or
         * becomes a new activity that points back to it.
         */
        fun newInstance(
            bean: FeedItemEx?,
            rootTagInfo: TagInfo?,
            released: Boolean
        ): PostActivityFragment {
            return PostActivityFragment().also {
                it.bean = bean
                it.rootTagInfo = rootTagInfo
                it.released = released
            }
        }
    }

    /**
     * The online item being edited, if any. When it is non-null, parseOnlineData builds curBean
     * from it and the stored draft is never offered.
     */
    var bean by argumentNullable<FeedItemEx>()

    /**
     * Remote cover picked from CoverSelectFragment, or the first cover of the online item. It is
     * cleared when a local photo is picked, so a new cover choice leaves only one of remoteImage
     * and selectedImage set.
     */
    var remoteImage: ImageObject? = null
    var rootTagInfo: TagInfo? by argumentNullable()
    /**
     * Ordered channel tags shown in the flow layout and sent as template channel ids. Tag results
     * and draft restore replace the whole list, while online data and rootTagInfo append to it.
     */
    var channelTags: MutableList<TagInfo> = ArrayList()
    private lateinit var channelTagAdapter: TagAdapter<TagInfo>
    var released: Boolean by argument()
    private lateinit var ugcViewModel: UgcViewModel
    /**
     * Working model for the form. loadData creates it when it is still null, and many listeners
     * dereference it with !!, so they rely on loadData having run first.
     */
    var curBean: ActivityBean? = null
    var selectedAddress: PoiItem? = null
    /**
     * Local photo chosen as the cover. It is stored in drafts and passed to preview and post
     * alongside remoteImage.
     */
    var selectedImage: PhotoInfo? = null
    var cacheEditorBean: CacheEditorBean? = null
    /**
     * Drops trailing zeros and keeps at most two decimals, so 8.5 is shown as "8.5" and 20.0 as
     * "20".
     */
    private val decimalFormat = DecimalFormat("0.##")
    /**
     * Uptime in milliseconds of the last accepted tap on the editor mask. It debounces that tap by
     * one second.
     */
    private var clickTime = 0L
    /**
     * True once the user has changed something since load or the last draft save. Back and the top
     * bar's left button use it to show the save-or-quit dialog.
     */
    internal var edited = false
    /**
     * Start time kept as text. The pickers fill it through parseTimeFull, and loadData fills it
     * from the stored time info. Validation and parseActivityBean read this field, not the
     * TextView.
     */
    internal var startTime: String? = null
    internal var endTime: String? = null

    override fun getLayoutId(): Int = R.layout.all_future_fragment_post_activity

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initListener()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The observers are registered before checkDraft runs, so results from the view model
        // always find a listener.
        ugcViewModel = ViewModelProvider(this).get(UgcViewModel::class.java)
        // After a successful post, the stored draft is deleted, the screen is replaced by the
        // result fragment, and other subscribers are told through EventBus.
        ugcViewModel.postedLiveData.observe(this, {
            LoadingHelper.cancel()
            PreferenceUtils.deletePreference(
                "activity_draft",
                "activity_draft_key"
            )
            _mActivity.startWithPop(PostActivityResultFragment())
            EventBus.getDefault().post(PostActivityEvent())
        })
        ugcViewModel.postError.observe(this, {
            LoadingHelper.cancel()
        })
        ugcViewModel.previewLiveData.observe(this, {
            LoadingHelper.cancel()
            // URLEncoder uses form encoding, which turns a space into "+". Replacing "+" with
            // "%20" makes "a b" arrive as "a%20b" in the H5 page's content field.
            val data = JSONObject().apply {
                this["content"] =
                    URLEncoder.encode(JSONObject.toJSONString(it)).replace("+", "%20")
            }
            AllFutureH5Activity.actionStartDetailPreview(requireContext(), it.channelCode, data.toJSONString())
        })
        // 编辑草稿时将线上作品写回bean
        checkDraft()
    }

    private fun parseOnlineData(): ActivityBean? {
        // Copied to a local val so the smart cast to non-null holds inside the block.
        val bean = bean

        if (bean != null) {
            curBean = ActivityBean().let {
                // A released item is saved as a new activity: its id is cleared and the old id
                // moves to originalActivityId. An unreleased one keeps its id, so saving
                // overwrites it.
                it.id = if (released) null else bean.id
                if (released) {
                    it.originalActivityId = bean.id
                }
                it.title = bean.title
                // Reads index 0 of coverMedias, so the online item needs at least one cover media.
                // The same entry also seeds remoteImage.
                it.coverUrl = bean.coverMedias[0].imageUrl
                remoteImage = bean.coverMedias[0].image
                it.address = bean.address
                it.isOnline = bean.isOnline
                it.price = bean.price
                it.detail = bean.detail
                it.channelTags = bean.commonTagList
                it.time = bean.activityTime
                it.adCode = bean.adCode
                it.gps = bean.gps
                // Appends instead of replacing, so any tags already in the list stay ahead of the
                // online ones.
                channelTags.addAll(bean.commonTagList)

                // 缓存编辑数据
                bean.detail?.let { editorBeanList ->
                    cacheEditorBean = CacheEditorBean(
                        false, PostActivityHelper.editorItemToCacheEditorBean(
                            editorBeanList
                        )
                    )
                }

                it
            }
        }

        // Returns null when no online bean was given, which tells checkDraft to look for a draft
        // instead.
        return curBean
    }

    private fun showQuitConfirmDialog() {
        // Confirm saves a draft and then finishes the host activity. Cancel finishes it without
        // saving, so unsaved edits are lost.
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle(getString(R.string.ugc_quit_confirm))
            .setConfirmStr(getString(R.string.save))
            .setCancelStr(getString(R.string.well_no))
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onCancel() {
                    _mActivity.finish()
                }

                override fun onConfirm() {
                    saveDraft()
                    _mActivity.finish()
                }
            }).build().show(childFragmentManager, "draft_dialog")
    }

    override fun onBackPressedSupport(): Boolean {
        // Consumes the back press only when there are unsaved edits. Otherwise the default
        // handling runs.
        if (edited) {
            showQuitConfirmDialog()
            return true
        }
        return super.onBackPressedSupport()
    }

    private fun checkDraft() {
        // 编辑时使用线上数据
        curBean = parseOnlineData()

        // 如果使用线上数据则直接返回
        if (curBean != null) {
            loadData()
            return
        }
        // The draft dialog is shown only when a stored draft parses to non-null. Choosing cancel
        // starts a blank form but leaves the stored draft in place.
        getDraftData()?.let { draftCacheData ->
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.draft_alert))
                .setConfirmStr(getString(R.string.go_on_edit))
                .setCancelStr(getString(R.string.well_no))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onCancel() {
                        loadData()
                        // Seeds the blank form with the root tag. initChannelTagAdapter runs again
                        // here because loadData already built the adapter from the list before the
                        // tag was added.
                        rootTagInfo?.let {
                            channelTags.add(it)
                            initChannelTagAdapter()
                        }
                    }

                    override fun onConfirm() {
                        // 恢复草稿数据
                        curBean = draftCacheData.activityBean
                        cacheEditorBean = draftCacheData.cacheEditorBean
                        selectedImage = draftCacheData.selectImage
                        // A draft saved without tags restores to an empty list. loadData then
                        // shows the select-channel placeholder.
                        channelTags = draftCacheData.tags?.toMutableList() ?: ArrayList()
                        loadData()
                    }
                }).build()
                .show(childFragmentManager, "draft_dialog")
        } ?: run {
            loadData()
            rootTagInfo?.let {
                channelTags.add(it)
                initChannelTagAdapter()
            }
        }
    }

    /**
     * Fills every view from curBean, selectedImage and cacheEditorBean, then rebuilds the tag
     * adapter. checkDraft calls it once the data source is settled.
     */
    internal fun loadData() {
        // 初始化编辑数据
        if (curBean == null) {
            curBean = ActivityBean()
        }
        curBean?.let {
            // A local photo is loaded first. If coverUrl is also set, the later Glide request into
            // the same ImageView replaces it, so the URL cover wins.
            selectedImage?.let { image ->
                GlideApp.with(requireContext()).load(image.absolutePath).fitCenter()
                    .placeholder(R.drawable.all_future_bg_node_page_header)
                    .into(requireView().findViewById<ImageView>(R.id.image_cover))

                requireView().findViewById<TextView>(R.id.btn_add_cover).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.btn_change_post).visibility =
                    View.VISIBLE
            }

            it.coverUrl?.let { url ->
                BitmapUtils.getImageWidthHeight(url)

                GlideApp.with(requireContext())
                    .load(url)
                    .fitCenter()
                    .placeholder(R.drawable.all_future_bg_node_page_header)
                    .into(requireView().findViewById<ImageView>(R.id.image_cover))

                requireView().findViewById<TextView>(R.id.btn_add_cover).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.btn_change_post).visibility =
                    View.VISIBLE
            }

            it.title?.let { title ->
                requireView().findViewById<EditText>(R.id.et_title).setText(title)
            }

            // With a non-empty timeList, only the start time is shown and endTime is blanked.
            // Beans built by parseActivityBean carry an empty timeList, so a reloaded draft takes
            // the else branch and shows both times.
            it.time?.let { time ->
                var notTimeScroll = time.timeList.isNullOrEmpty()

                if (!notTimeScroll) {
                    requireView().findViewById<TextView>(R.id.start_time).text =
                        time.getStartTime() ?: ""
                    this.startTime = time.getStartTime() ?: ""
                    requireView().findViewById<TextView>(R.id.end_time).text =
                        ""
                    this.endTime = ""

                } else {
                    requireView().findViewById<TextView>(R.id.start_time).text =
                        time.getStartTime() ?: ""
                    this.startTime = time.getStartTime() ?: ""
                    requireView().findViewById<TextView>(R.id.end_time).text =
                        time.getEndTime() ?: ""
                    this.endTime = time.getEndTime() ?: ""

                }
            }


            requireView().findViewById<RadioGroup>(R.id.rg_online)
                .check(if (it.isOnline) R.id.option_online else R.id.option_offline)
            // Online activities hide the address row. The RadioGroup check above sets the matching
            // option.
            requireView().findViewById<TextView>(R.id.tv_address).run {
                visibility = if (it.isOnline) View.GONE else View.VISIBLE
            }
            it.address?.let { address ->
                requireView().findViewById<TextView>(R.id.tv_address).text = address
            }
            requireView().findViewById<RadioGroup>(R.id.rg_price)
                .check(if (it.price > 0.00) R.id.option_not_free else R.id.option_free)
            requireView().findViewById<EditText>(R.id.et_price).run {
                visibility = if (it.price > 0.00) View.VISIBLE else View.GONE
            }
            // The price is floored to two decimals before formatting. For example, 8.5 becomes
            // 8.50 and is displayed as "8.5".
            if (curBean?.price!! > 0.00) {
                requireView().findViewById<EditText>(R.id.et_price).setText(
                    decimalFormat.format(
                        BigDecimal(curBean?.price!!).setScale(
                            2,
                            RoundingMode.FLOOR
                        )
                    )
                )
            }
            // The rich detail list is passed to the editor view only when it has items. The hint
            // is shown exactly when the list is null or empty.
            cacheEditorBean?.run {
                if (!list.isNullOrEmpty()) {
                    requireView().findViewById<MyEditorRecyclerView>(R.id.rv_editor)
                        .notifyDataChanged(list)
                }
                if (list.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.detail_hint).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.detail_hint).visibility = View.GONE
                }
            }
        }

        // 初始化频道标签
        initChannelTagAdapter()
    }

    /**
     * Wires every control on the form. Each handler updates the fields that parseActivityBean and
     * checkValidation read later.
     */
    private fun initListener() {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object :
            OnTopbarClickListener {
            override fun onLeftPartClick() {
                // Same rule as onBackPressedSupport: unsaved edits bring up the save-or-quit
                // dialog.
                if (edited) {
                    showQuitConfirmDialog()
                } else {
                    _mActivity.onBackPressed()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.btn_add_cover).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Both cover buttons open the same selector. The choice comes back through
                // onFragmentResult under REQUEST_CHOOSE_COVER.
                startForResult(CoverSelectFragment(), REQUEST_CHOOSE_COVER)
            }
        })

        requireView().findViewById<TextView>(R.id.btn_change_post).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startForResult(CoverSelectFragment(), REQUEST_CHOOSE_COVER)
            }
        })

        requireView().findViewById<EditText>(R.id.et_title).addTextChangedListener(object :
            TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Caps the trimmed title at 22 characters. With 25 characters, the first 22 are
            // written back and the cursor goes to the end. That setText fires this listener again,
            // which then sees 22 characters and stops. Any change here, including a programmatic
            // setText, marks the form as edited.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this@PostActivityFragment.getTitle()?.let {
                    if (it.length > 22) {
                        AHToastUtils.showToast("最多不超过22字符")

                        requireView().findViewById<EditText>(R.id.et_title).setText(it.subSequence(0, 22))
                        requireView().findViewById<EditText>(R.id.et_title).setSelection(22)
                    }
                    edited = true
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        requireView().findViewById<TextView>(R.id.start_time).setOnClickListener {
            // 选择开始时间
            val calendar = Calendar.getInstance()
            // A date dialog leads into a time dialog, both defaulting to now and the time shown in
            // 24-hour form. The field changes only after a time is picked. The picker's month is
            // 0-based, hence month + 1, so the first month is written as "01".
            DatePickerDialog(requireContext(), { _, year, month, day ->
                TimePickerDialog(requireContext(), { _, hour, minute ->
                    requireView().findViewById<TextView>(R.id.start_time).text =
                        parseTime(year, month + 1, day, hour, minute)
                    startTime = parseTimeFull(year, month + 1, day, hour, minute)
                    edited = true
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        requireView().findViewById<TextView>(R.id.end_time).setOnClickListener {
            // 选择结束时间
            val calendar = Calendar.getInstance()
            DatePickerDialog(requireContext(), { _, year, month, day ->
                TimePickerDialog(requireContext(), { _, hour, minute ->
                    requireView().findViewById<TextView>(R.id.end_time).text =
                        parseTime(year, month + 1, day, hour, minute)
                    endTime = parseTimeFull(year, month + 1, day, hour, minute)
                    edited = true
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        requireView().findViewById<RadioGroup>(R.id.rg_online)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, selectedId: Int) {
                    // edited is assigned from whether the stored mode was offline before this
                    // change. Switching to online also clears the stored address.
                    if (selectedId == R.id.option_online) {
                        edited = !curBean!!.isOnline
                        curBean!!.address = null
                        curBean!!.isOnline = true
                        requireView().findViewById<TextView>(R.id.tv_address).visibility = View.GONE
                    } else {
                        edited = curBean!!.isOnline
                        curBean!!.isOnline = false
                        requireView().findViewById<TextView>(R.id.tv_address).visibility =
                            View.VISIBLE
                    }
                }
            })

        requireView().findViewById<RadioGroup>(R.id.rg_price)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, selectedId: Int) {
                    if (selectedId == R.id.option_free) {
                        // Choosing free keeps edited true or sets it when a price was stored, then
                        // zeroes the price and hides the price input and its unit.
                        edited = edited || curBean!!.price > 0
                        curBean!!.price = 0.00
                        requireView().findViewById<EditText>(R.id.et_price).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.price_unit).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<EditText>(R.id.et_price).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.price_unit).visibility =
                            View.VISIBLE
                        // Choosing paid counts as an edit only when the stored price is zero.
                        edited = curBean!!.price == 0.0
                    }
                }
            })

        requireView().findViewById<TextView>(R.id.tv_address).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the address picker centered on the bean's gps string. It is started from
                // the host activity, not from this fragment.
                _mActivity.startForResult(
                    AddressSelectFragment.newInstance(curBean!!.gps),
                    Constant.REQUEST_ADDRESS
                )
            }
        })

        requireView().findViewById<View>(R.id.editor_mask).setOnClickListener {
            // Ignores taps within a second of the last accepted one. A tap at 5600 after one at
            // 5000 is dropped, while a tap at 6100 opens the editor. The rich editor's result
            // returns through onActivityResult.
            if (clickTime == 0L || SystemClock.uptimeMillis() - clickTime >= 1000) {
                clickTime = SystemClock.uptimeMillis()
                EditPerformanceDetailActivity.actionStart(
                    this, cacheEditorBean
                )
            }
        }
        requireView().findViewById<MyEditorRecyclerView>(R.id.rv_editor).notifyDataChanged(true)

        requireView().findViewById<TextView>(R.id.btn_save_draft)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    saveDraft()
                }
            })

        requireView().findViewById<TextView>(R.id.btn_preview)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Preview copies form state into curBean before validating. The local photo is
                    // handed to the view model and then cleared from this screen.
                    parseActivityBean()
                    if (checkValidation()) {
                        LoadingHelper.show()
                        ugcViewModel.parsePreviewData(
                            curBean!!,
                            selectedImage, cacheEditorBean, channelTags, remoteImage
                        )
                        selectedImage = null
                    }
                }
            })

        requireView().findViewById<TextView>(R.id.btn_post)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Post validates first and then copies form state into curBean. A success
                    // arrives through postedLiveData, and a failure only dismisses the loading
                    // dialog.
                    if (checkValidation()) {
                        LoadingHelper.show()
                        parseActivityBean()
                        ugcViewModel.postActivity(curBean!!, selectedImage, cacheEditorBean)

                        Report.addAction("activesubmit", "click")
                    }
                }
            })

        requireView().findViewById<TagFlowLayout>(R.id.channel_selected).setOnTagClickListener(
            object : TagFlowLayout.OnTagClickListener {
                // Returning false leaves the tag click unconsumed. The picker receives the root
                // tag and the current selection and replies under REQUEST_TAG.
                override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                    startForResult(
                        ChannelSelectFragment.newInstance(rootTagInfo, channelTags),
                        Constant.REQUEST_TAG
                    )
                    return false
                }
            })

        requireView().findViewById<TextView>(R.id.btn_select_channel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startForResult(
                    ChannelSelectFragment.newInstance(rootTagInfo, channelTags),
                    Constant.REQUEST_TAG
                )
            }
        })
    }

    /**
     * Stores curBean, the rich detail, the local photo and the tags as one JSON string under a
     * single preferences key, so each save overwrites the previous draft. Clearing edited
     * afterwards lets back navigation skip the dialog.
     */
    private fun saveDraft() {
        parseActivityBean()
        PreferenceUtils.saveStringPreference(
            "activity_draft",
            "activity_draft_key",
            JSONObject.toJSONString(
                DraftCacheData(
                    curBean!!, cacheEditorBean, selectedImage, channelTags
                )
            )
        )

        AHToastUtils.showToast(getString(R.string.save_success))

        edited = false
    }

    /**
     * Builds a new adapter from the current list each time, because channelTags may have been
     * replaced with a new list object. The button shows its placeholder text only while no tag is
     * selected.
     */
    private fun initChannelTagAdapter() {
        channelTagAdapter = MyTagAdapter(channelTags)

        requireView().findViewById<TagFlowLayout>(R.id.channel_selected)
            .adapter = channelTagAdapter

        if (channelTags.isEmpty()) {
            requireView().findViewById<TextView>(R.id.btn_select_channel)
                .text = getString(R.string.select_channel_tags)
        } else {
            requireView().findViewById<TextView>(R.id.btn_select_channel).text = ""
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only results with code 1 are handled; any other code leaves the form unchanged.
        if (resultCode == 1) {
            if (requestCode == Constant.REQUEST_ADDRESS) {
                // An address result marks the form as edited even when the returned place is null,
                // in which case the bean is not changed.
                selectedAddress = data?.getParcelable("intent_param_result")
                if (selectedAddress != null) {
                    requireView().findViewById<TextView>(R.id.tv_address).text =
                        selectedAddress!!.snippet
                    parseAddress()
                }
                this.edited = true
            }
            if (requestCode == Constant.REQUEST_TAG) {
                val channels: String? = data?.getString("intent_param_result")
                if (channels != null) {
                    // Tags come back as a JSON array string and replace the whole list.
                    channelTags = JSONObject.parseArray(channels, TagInfo::class.java)
                    initChannelTagAdapter()
                    this.edited = true
                }
            }
            if (requestCode == REQUEST_CHOOSE_COVER) {
                val chooseLocal = data?.getString("result_choose_local")
                // A missing or empty local flag means a remote image was chosen. It sets coverUrl
                // and remoteImage and drops any local photo. Otherwise the album is opened for a
                // single photo, whose result comes back in onActivityResult.
                if (chooseLocal.isNullOrEmpty()) {
                    val image = data?.getSerializable("result_img") as ImageObject
                    image.let {
                        curBean!!.coverUrl = it.url
                        remoteImage = it
                        GlideApp.with(requireContext()).load(it.url)
                            .fitCenter()
                            .placeholder(R.drawable.all_future_bg_node_page_header1)
                            .into(requireView().findViewById<ImageView>(R.id.image_cover))
                        selectedImage = null

                        requireView().findViewById<TextView>(R.id.btn_add_cover).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.btn_change_post).visibility =
                            View.VISIBLE
                        edited = true
                    }
                } else {
                    // 选择本地图片
                    chooseImage(1)
                }
            }
        }
    }

    /**
     * Display form with zero padding: month 3 and minute 7 appear as "03" and "07". parseTimeFull
     * adds ":00" seconds for the stored value.
     */
    internal fun parseTime(year: Int, month: Int, day: Int, hour: Int, minute: Int): String {
        return String.format("%d-%02d-%02d %02d:%02d", year, month, day, hour, minute)
    }

    internal fun parseTimeFull(year: Int, month: Int, day: Int, hour: Int, minute: Int): String {
        return String.format("%d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, 0)
    }

    /**
     * Shown before the system prompt. Confirm continues the permission request and cancel aborts
     * it.
     */
    private fun onStoragePermissionShowRationale(request: PermissionRequest) {
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle(
                "“全未来”想访问您的相册"
            )
            .setCancelStr("不允许")
            .setConfirmStr("好")
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onCancel() {
                    request.cancel()
                }

                override fun onConfirm() {
                    request.proceed()
                }
            })
            .build().show(parentFragmentManager, "calendar permission")
    }

    private fun onStoragePermissionDenied() {
    }

    private fun onStoragePermissionNeverAskAgain() {
    }

    /**
     * Once read-storage permission is granted, the album picker opens with request code 1111.
     * onActivityResult matches that same code.
     */
    private fun chooseImage(multiSelectMaxCount: Int) {
        constructPermissionsRequest(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            onShowRationale = this::onStoragePermissionShowRationale,
            onPermissionDenied = this::onStoragePermissionDenied,
            onNeverAskAgain = this::onStoragePermissionNeverAskAgain,
            requiresPermission = {
                PickImageHelper.pickFromAlbumMultiImage(
                    this,
                    multiSelectMaxCount,
                    1111,
                    "picture_posting_camera",
                    getString(R.string.permission_content_posting_camera)
                )
            }).launch()
    }

    /**
     * Handles two results: the album picker under code 1111 and the rich editor under
     * INTENT_REQUEST_RICH_EDITOR.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 选择图片
        if (requestCode == 1111 && data != null && data.hasExtra("photo_list")) {
            val photoList = data.getSerializableExtra("photo_list") as ArrayList<PhotoInfo>
            // Only the first picked photo is used. It replaces any remote cover, so remoteImage is
            // cleared.
            selectedImage = photoList[0]
            GlideApp.with(requireContext()).load(selectedImage!!.absolutePath)
                .fitCenter()
                .placeholder(R.drawable.all_future_bg_node_page_header)
                .into(requireView().findViewById<ImageView>(R.id.image_cover))

            requireView().findViewById<TextView>(R.id.btn_add_cover).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_change_post).visibility = View.VISIBLE
            remoteImage = null
            edited = true
        }

        // 图文详情
        if (requestCode == Constant.INTENT_REQUEST_RICH_EDITOR && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("intent_param_result")
            if (result != null) {
                // cacheEditorBean takes the parsed value even when it is null. The views and
                // edited change only for a non-null result.
                val detail = JSON.parseObject(result, CacheEditorBean::class.java)
                cacheEditorBean = detail
                if (detail != null) {
                    requireView().findViewById<MyEditorRecyclerView>(R.id.rv_editor).notifyDataChanged(detail.list?: LinkedList())

                    if (detail.list.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.detail_hint).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.detail_hint).visibility = View.GONE
                    }

                    edited = true
                }
            }
        }
    }

    /**
     * Copies the picked place into curBean. adCode is a three-item list of province, city and ad
     * code, and gps is "longitude,latitude", for example "116.4,39.9".
     */
    private fun parseAddress() {
        selectedAddress?.let {
            curBean!!.address = it.snippet
            val codeList = ArrayList<String>()
            codeList.add(it.provinceCode)
            codeList.add(it.cityCode)
            codeList.add(it.adCode)
            curBean!!.adCode = codeList
            val latLonPoint: LatLonPoint? = it.latLonPoint
            if (latLonPoint != null) {
                curBean!!.gps =
                    latLonPoint.longitude.toString() + "," + latLonPoint.latitude
            }
        }
    }

    /**
     * Trims the title, so a title of only spaces counts as empty during validation.
     */
    private fun getTitle(): String {
        return requireView().findViewById<EditText>(R.id.et_title).text?.trim().toString()
    }

    /**
     * Checks fields in a fixed order and reports only the first failure by toast. A cover is
     * required as either a URL or a local photo. After that it needs a title, a start time and an
     * end time, and compareStringTime must accept the pair. Offline needs an address, paid needs a
     * price above zero, and at least one channel tag is required.
     */
    private fun checkValidation(): Boolean {
        if ((this.curBean!!.coverUrl.isNullOrEmpty() && this.selectedImage == null)) {
            AHToastUtils.showToast(getString(R.string.error_no_post))
            return false
        }

        val title = getTitle()
        if (title.isEmpty()) {
            AHToastUtils.showToast(getString(R.string.error_no_title))
            return false
        }

        if (startTime.isNullOrEmpty()) {
            AHToastUtils.showToast(getString(R.string.error_no_starttime))
            return false
        }

        if (endTime.isNullOrEmpty()) {
            AHToastUtils.showToast(getString(R.string.error_no_endtime))
            return false
        }

        if (!endTime.isNullOrEmpty() && !TimeUtils.compareStringTime(startTime, endTime)) {
            AHToastUtils.showToast(getString(R.string.error_endtime))
            return false
        }

        val onlineGroup = requireView().findViewById<RadioGroup>(R.id.rg_online)
        // Reads the radio buttons instead of curBean.isOnline, so the check follows what is
        // currently on screen.
        if (onlineGroup.checkedRadioButtonId == R.id.option_offline && curBean!!.address == null) {
            AHToastUtils.showToast(getString(R.string.error_no_address))
            return false
        }

        val priceGroup = requireView().findViewById<RadioGroup>(R.id.rg_price)
        if (priceGroup.checkedRadioButtonId == R.id.option_not_free && getPrice() <= 0) {
            AHToastUtils.showToast(getString(R.string.error_no_price))
            return false
        }

        if (channelTags.isEmpty()) {
            AHToastUtils.showToast(getString(R.string.error_no_channels))
            return false
        }

        return true
    }

    // 将已有信息序列化到活动bean
    private fun parseActivityBean() {
        curBean!!.title = getTitle()
        curBean!!.importance = 3
        val timeInfo = ActivityTimeInfo()
        timeInfo.setStartTime(startTime ?: "")
        timeInfo.setEndTime(endTime ?: "")
        timeInfo.accuracy = "MINUTE"
        timeInfo.timeList = emptyList()
        curBean!!.time = timeInfo
        curBean!!.setTemplateChannelIds(channelTags.map { it.id })
        curBean!!.isOnline =
            requireView().findViewById<RadioGroup>(R.id.rg_online).checkedRadioButtonId == R.id.option_online

        val priceGroup = requireView().findViewById<RadioGroup>(R.id.rg_price)
        if (priceGroup.checkedRadioButtonId == R.id.option_free) {
            curBean!!.price.compareTo(0.00)
        } else {
            // In paid mode, the price typed in the field is parsed and written to curBean, so
            // "12.5" is stored as 12.5.
            ifIsNotNullOrEmpty(requireView().findViewById<EditText>(R.id.et_price).text.toString()) {
                curBean!!.price = it.toDouble()
                ""
            }
        }
    }

    /**
     * Text that is not a number gives 0.0, so the paid check in checkValidation rejects it.
     */
    private fun getPrice(): Double {
        return ifIsNotNullOrEmpty(requireView().findViewById<EditText>(R.id.et_price).text.toString()) { it }.toDoubleOrNull() ?: 0.0
    }

    /**
     * Returns null when nothing is stored under the draft key. Otherwise it returns the parsed
     * draft, which checkDraft offers to restore.
     */
    private fun getDraftData(): DraftCacheData? {
        return PreferenceUtils.getStringPreference(
            "activity_draft",
            "activity_draft_key",
            null
        )?.run {
            JSONObject.parseObject(this, DraftCacheData::class.java)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
