/*
 * Collects a report about one piece of content: the user picks one report type, writes a
 * description, may attach uploaded pictures, and submits. The arguments from newInstance are read
 * in onCreate. initView then wires the widgets, and updateStatus enables commit only when both
 * typeSelectedFlag and descriptionFlag are 1. Commit shows a loading popup and passes
 * buildJsonRequest's JSON to ReportViewModel.saveComplaints. The view model's success and error
 * LiveData, observed in initData, close that popup and then either replace this page with
 * ReportResultFragment or show a toast. Picture keys come back from UploadPicturesActivity through
 * onActivityResult and live in picAdapter, whose data is the only picture state read at commit.
 */
package com.brimemex.future.marble.moudle.allFuture.report

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder
import com.bratelor.dls.marble.baseui.recyclerview.SingleBaseAdapter
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.baseui.window.BasePopupWindow
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.google.android.flexbox.FlexboxLayoutManager
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.UploadPicturesActivity
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.report.bean.PictureInfo
import com.brimemex.future.marble.moudle.allFuture.report.bean.REPORT_MODULE_GUESS
import com.brimemex.future.marble.moudle.allFuture.report.bean.ReportType

class ReportFragment : FutureSupportFragment() {
    /**
     * Created lazily and scoped to this fragment; it is first touched either in initData or on
     * commit.
     */
    private val viewModel  by lazy {
        ViewModelProvider(this).get(ReportViewModel::class.java)
    }
    /**
     * These defaults hold until onCreate copies the arguments over them. reportTitle is only shown
     * in the title bar; the request's reportTitle key carries the description text instead.
     */
    var module: Int = REPORT_MODULE_GUESS
    var contentId: Long = 0
    var reportTitle: String = ""

    /**
     * Both flags stay 0 or 1, because updateStatus combines them with a bitwise and that only
     * yields 1 when both are 1.
     */
    private var typeSelectedFlag = 0
    private var descriptionFlag = 0

    /**
     * Six type codes whose order must match R.array.report_type: getTypeString labels each entry
     * by index, and buildJsonRequest reads the code at reportAdapter.curIndex.
     */
    private val reportList = listOf(ReportType(10),ReportType(20),ReportType(30),ReportType(40),ReportType(50)
        ,ReportType(100))

    /**
     * Rebuilt from picAdapter's keys on every buildJsonRequest call, never edited anywhere else.
     */
    private var pictureList = ArrayList<PictureInfo>()
    private val reportAdapter = ReportAdapter(ArrayList())
    /**
     * Assigned in initView; onActivityResult and buildJsonRequest both depend on initView having
     * run first.
     */
    private lateinit var picAdapter: SingleBaseAdapter<String>

    companion object {
        @JvmStatic
        fun newInstance(module: Int, contentId: Long, reportTitle: String?) =
            ReportFragment().apply {
                arguments = Bundle().apply {
                    putInt("module", module)
                    putLong("contentId", contentId)
                    putString("reportTitle", reportTitle)
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_report
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            module = it.getInt("module")
            contentId = it.getLong("contentId")
            // Bundle.getString with a default yields "" both when the key is absent and when
            // newInstance stored a null title.
            reportTitle = it.getString("reportTitle","")
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object: OnTopbarClickListener {
            override fun onLeftPartClick() {
                _mActivity.onBackPressed()
            }
        })
        val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
        tvTitle.text = reportTitle

        // Keep the parent from stealing scroll gestures while the description is being touched
        requireView().findViewById<EditText>(R.id.et_question_desc).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            } else if (MotionEvent.ACTION_UP == event.action) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false lets the EditText still handle the touch itself, for cursor
            // placement and its own scrolling.
            false
        }

        requireView().findViewById<EditText>(R.id.et_question_desc).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // descriptionFlag tracks whether the description is non-empty. It is one of
                    // the two conditions for enabling commit.
                    if(!TextUtils.isEmpty(s)) {
                        descriptionFlag = 1
                    }else {
                        descriptionFlag = 0
                    }
                    // Re-checked on every text change, so clearing the text disables commit again.
                    updateStatus()

                    // The counter shows 200 minus the length, floored at 0: 150 characters show
                    // "50", and 230 show "0".
                    val remain = 200 - s!!.length
                    if (remain > 0) {
                        requireView().findViewById<TextView>(R.id.tv_counter).text = remain.toString()
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_counter).text = "0"
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        // FlexboxLayoutManager wraps the type labels onto further rows when they do not fit one
        // line.
        requireView().findViewById<RecyclerView>(R.id.rv_report).layoutManager = FlexboxLayoutManager(_mActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_report).adapter = reportAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_report).addOnItemTouchListener(object: SimpleClickListener() {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Only one type can be selected at a time. typeSelectedFlag stays 1 after the
                // first pick, because no deselect path exists.
                reportAdapter.curIndex = position
                reportAdapter.notifyDataSetChanged()
                typeSelectedFlag = 1
                updateStatus()
            }
        })
        // Labels are filled before setNewData so the adapter has them on its first bind.
        for (i in 0 until reportList.size) {
            reportList[i].reportTypeString = getTypeString(i)
        }
        reportAdapter.setNewData(reportList)

        requireView().findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The popup opened here is closed by the success or error observer registered in
            // initData.
            showSaveLoading()
            viewModel.saveComplaints(buildJsonRequest())
        }

        // Items are picture keys, not URLs; the displayed URL is picBaseUrl + "/" + key + ".jpg",
        // so key abc loads <picBaseUrl>/abc.jpg.
        picAdapter = object : SingleBaseAdapter<String>(R.layout.item_report_picture) {
            override fun viewBindData(holder: BaseViewHolder?, item: String?, position: Int) {
                val ivUploadPic = holder!!.getView<ImageView>(R.id.iv_upload_pic)
                val ivDeletePic = holder.getView<ImageView>(R.id.iv_delete_pic)
                ImageLoader.with(_mActivity)
                    .url(BaseUrlManager.getInstance().picBaseUrl + "/" + item + ".jpg")
                    .urlWidthHeightManually(
                        ResUtils.dp2px(68f).toInt(),
                        ResUtils.dp2px(68f).toInt())
                    .imageView(ivUploadPic)
                    .load()

                ivDeletePic.setOnClickListener {
                    // adapterPosition is read at click time, so the row removed is where the item
                    // sits now, even after earlier removals shifted it.
                    picAdapter.removeItem(holder.adapterPosition)
                    // Dropping below four pictures brings the add tile back.
                    if (picAdapter.data.size < 4) {
                        requireView().findViewById<FrameLayout>(R.id.fl_add_pic).visibility = View.VISIBLE
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_picture).layoutManager = LinearLayoutManager(_mActivity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_picture).adapter = picAdapter
        // Opens the upload screen with pageType 1 and request code 100; the picked key returns
        // through onActivityResult.
        requireView().findViewById<FrameLayout>(R.id.fl_add_pic).setOnClickListener {
            val intent = Intent()
            intent.putExtra("pageType", 1)
            intent.setClass(_mActivity, UploadPicturesActivity::class.java)
            startActivityForResult(intent, 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only resultCode 101 is checked, not the request code. A missing or empty imageUrl adds
        // nothing.
        if (resultCode == 101) { //上传图片
            val imageUrl = data?.extras?.getString("imageUrl")
            if (imageUrl.isNullOrEmpty()) return
            // New keys are appended at the end. Once four are held, the add tile is hidden, so the
            // UI offers no further picks.
            picAdapter.insertItem(picAdapter.data.size, imageUrl)
            if (picAdapter.data.size == 4) {
                requireView().findViewById<FrameLayout>(R.id.fl_add_pic).visibility = View.GONE
            }
        }
    }

    private fun updateStatus() {
        // For example, typeSelectedFlag 1 and descriptionFlag 0 give 1 and 0 = 0, which leaves
        // commit disabled with the second background.
        if(((typeSelectedFlag and descriptionFlag) == 1)) {
            requireView().findViewById<TextView>(R.id.tv_commit).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_commit).setBackgroundResource(R.drawable.all_future_bg_rect_24_3975f6)
        }else {
            requireView().findViewById<TextView>(R.id.tv_commit).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_commit).setBackgroundResource(R.drawable.all_future_bg_rect_24_4d22c09f)
        }
    }


    private fun buildJsonRequest(): JSONObject {
        val jsonObject = JSONObject()
        // createBy is null when UserManager holds no user info. reportType relies on curIndex
        // having been set by a type click, which is the only path that can enable commit.
        jsonObject["contentId"] = contentId
        jsonObject["createBy"] = UserManager.getInstance().userInfoNative?.id
        jsonObject["module"] = module
        jsonObject["reportTitle"] = requireView().findViewById<EditText>(R.id.et_question_desc).text.toString()
        jsonObject["reportType"] = reportList[reportAdapter.curIndex].reportType

        // Cleared first so that repeated commits do not send pictures from earlier attempts twice.
        pictureList.clear()
        for (picKey in picAdapter.data) {
            val url = BaseUrlManager.getInstance().picBaseUrl + "/" + picKey + ".jpg"
            pictureList.add(PictureInfo(picKey, url))
        }
        // JSONObject.toJSON turns the list of PictureInfo objects into a JSON array for the
        // request.
        jsonObject["pictureInfo"] = JSONObject.toJSON(pictureList)

        return jsonObject
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Both observers use the fragment itself as lifecycle owner and are registered once, in
        // initData.
        viewModel.reportLiveData.observe(this, object: Observer<Void?> {
            override fun onChanged(t: Void?) {
                // On success the loading popup is closed and the result page takes this page's
                // place, so going back skips the form.
                popupWindow?.dismiss()
                val fragment = ReportResultFragment()
                startWithPop(fragment)
            }
        })
        viewModel.reportErrorLiveData.observe(this, object : Observer<String> {
            override fun onChanged(message: String) {
                // The error message is ignored; the same fixed toast text is shown for every
                // failure.
                popupWindow?.dismiss()
                AHToastUtils.showToast("反馈失败")
            }
        })
    }

    private fun getTypeString(index: Int): String {
        // The whole array is reloaded on each call. It needs at least six entries, one for each
        // item in reportList, or indexing throws.
        val stringArray: Array<String> = ResUtils.getArrayString(R.array.report_type)
        return stringArray[index]
    }

    /**
     * Holds the latest loading popup so that the observers and onDestroyView can dismiss it; each
     * commit replaces the reference.
     */
    private var popupWindow: BasePopupWindow ?= null
    private fun showSaveLoading() {
        val tipLayout = layoutInflater.inflate(R.layout.layout_rename_loading, null, false)
        showTips(tipLayout)
    }
    private fun showTips(v: View) {
        // The popup cannot be dismissed by an outside tap, and the 1.0 alpha leaves the background
        // undimmed; it is centred over the top bar.
        popupWindow = BasePopupWindow.Builder(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setWindowDarkAlpha(1.0f)
            .setOutsideDissmissEnable(false)
            .setOnDissmissListener(PopupWindow.OnDismissListener {
            })
            .setContentView(v)
            .bulid()
            .showAtLocation(requireView().findViewById<TopbarLayout>(R.id.top_bar), Gravity.CENTER, 0, 0)
    }

    override fun onDestroyView() {
        // The popup is dismissed before the view is torn down so it does not outlive the
        // fragment's view.
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroyView()
    }
}
