/*
 * Shows a registration form as one or more copies of the same question list in a RecyclerView, and
 * lets the user fill them in, add or delete copies, attach images and submit. Data arrives from
 * RegistryViewModel as either a blank structure, fetched by form id, or an already filled user
 * form, fetched by user form id. Each observer rebuilds mFormDetailList in place, and
 * mParams.registrationContent points at that same list, so what the adapter edits is what gets
 * submitted. Add, delete and the image result each call checkAndChangeButton, which is also handed
 * to the adapter, so the submit button follows required-field validation. Image picking stores the
 * copy and question indexes in addPic before the picker starts, and onActivityResult writes the
 * chosen photos back to that slot.
 */
package com.brimemex.future.activity.registry

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.activity.R
import com.brimemex.future.activity.registry.adapter.FormAdapter
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.activity.registry.bean.ImageUploadWrapper
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo
import kotlinx.android.synthetic.main.fragment_activity_registry_edit.*
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest

class EditRegistryFragment : FutureSupportFragment() {

    companion object {
        /** 用于请求表结构 */
        fun newInstance(
            formId: Long,
            gender: String? = null,
            linkId: Long? = null,
            productQuantity: Int? = 1
        ): EditRegistryFragment {
            val fragment = EditRegistryFragment()
            // Only mRegistrationFormId makes initData request the structure; the other three
            // values are copied into mParams once the structure arrives.
            fragment.mRegistrationFormId = formId
            fragment.mGender = gender
            fragment.mLinkId = linkId
            fragment.mProductQuantity = productQuantity
            return fragment
        }

        /** 用于请求用户已填写的表详情 */
        fun newInstance(
            userFormId: Long
        ): EditRegistryFragment {
            val fragment = EditRegistryFragment()
            // With only this id set, initData requests the filled-in form, and the submit
            // parameters come whole from that response instead of from gender, linkId or quantity.
            fragment.mUserRegistrationFormId = userFormId
            return fragment
        }

        /**
         * onActivityResult matches this code to recognise the picker's result.
         */
        const val REQUEST_CHOOSE_LOCAL_PIC = 1240
    }

    override fun getLayoutId() = R.layout.fragment_activity_registry_edit

    /**
     * Created lazily on first use in initData and scoped to this fragment.
     */
    private val registryViewModel: RegistryViewModel by lazy {
        ViewModelProvider(this).get(RegistryViewModel::class.java)
    }

    /** 表结构id */
    private var mRegistrationFormId: Long? = null
    /** 表id */
    private var mUserRegistrationFormId: Long? = null
    /** 性别 */
    private var mGender: String? = null
    /** linkId 所报名的活动id */
    private var mLinkId: Long? = null
    /** 默认填写1份 */
    private var mProductQuantity: Int? = 1

    /** 选图位置 */
    private var mFormPosition = 0
    /**
     * Index of the question inside the copy at mFormPosition; addPic sets both, and
     * onActivityResult reads them after the picker returns.
     */
    private var mProblemPosition = 0
    /** 整个表结构，对应registrationContent */
    private var mFormStructure: FormDetail<List<FormDetail.RegistrationContentBean>>? = null
    /** 全部表详情数据参数 */
    private var mParams: FormDetail<MutableList<MutableList<FormDetail.RegistrationContentBean>>>? = null
    /**
     * Outer list holds one entry per filled copy of the form, inner list the questions of that
     * copy. The adapter keeps this exact instance, so it is only ever cleared or added to in place
     * and then notified.
     */
    private val mFormDetailList = mutableListOf<MutableList<FormDetail.RegistrationContentBean>>()
    /**
     * The adapter receives the shared list, the image-pick callback and the validation callback.
     */
    private val mAdapter = FormAdapter(mFormDetailList,::addPic, ::checkAndChangeButton)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        WindowUtils.setLightStatus(_mActivity.window)
        initRV()
        initListeners()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {

        registryViewModel.formDetailData.observe(this) {
            mFormStructure = it
            /** 构造上传参数 */
            mParams =
                FormDetail<MutableList<MutableList<FormDetail.RegistrationContentBean>>>().apply {
                    gender = mGender
                    linkId = mLinkId
                    linkType = "EVENT"
                    productQuantity = mProductQuantity
                    registrationFormId = mFormStructure?.registrationFormId
                    registrationContent = mFormDetailList
                }

            mFormStructure?.let {
                mFormDetailList.clear()
                // Starts with exactly one copy; isFirst keeps each question's text from the
                // structure, while later copies start with none.
                mFormDetailList.add(cloneAndClearData(it.registrationContent, true))
                mAdapter.title = mFormStructure?.registrationFormTitle
                mAdapter.notifyDataSetChanged()
                checkAndChangeButton()
            }
        }

        registryViewModel.userFormDetailData.observe(this) {
            // The loaded detail replaces mParams whole, including its gender, link and quantity.
            mParams = it

            /** 先清除原有数据 */
            mFormDetailList.clear()
            mParams?.registrationContent?.let {
                /** 整理数据格式 */
                it.forEach {
                    /** 只有图片类型的 imageFiles / imageUploadWrappers 需要处理 */
                    it.forEach {
                        // Only IMAGE questions are reshaped: their already uploaded files become
                        // wrappers marked as remote, and an absent file list gives an empty
                        // wrapper list.
                        if (it.type == "IMAGE") {
                            it.imageUploadWrappers = mutableListOf()
                            /** 已上传的图片 type 为 2 */
                            it.imageUploadWrappers.addAll(it.imageFiles?.map {
                                ImageUploadWrapper().apply {
                                    type = ImageUploadWrapper.TYPE_IMAGE_REMOTE
                                    imageFilesBean = it
                                }
                            } ?: mutableListOf())
                        }
                    }
                }
                // The loaded rows are moved into the shared list and the parameters are pointed
                // back at it, so later adds, deletes and edits reach the submitted data.
                mFormDetailList.addAll(it)
                mParams?.registrationContent = mFormDetailList
                mAdapter.title = mParams?.registrationFormTitle
                mAdapter.notifyDataSetChanged()
            }
        }

        // Save succeeded: hide the loading dialog, then replace this screen with the detail screen
        // built from the response.
        registryViewModel.saveResponseLiveData.observe(this) {
            LoadingHelper.cancel()
            AHToastUtils.showToast("报名成功！")
            /** 替换 */
            replaceFragment(RegistryDetailFragment.newInstance(it))
        }

        // Any load or save error shows its message and hides the loading dialog, leaving the form
        // editable.
        registryViewModel.loadErrorData.observe(this) {
            AHToastUtils.showToast(it)
            LoadingHelper.cancel()
        }

        // Each factory sets only one of the two ids, so only one of these requests runs.
        mRegistrationFormId?.let {
            registryViewModel.getFormStructure(it)
        }

        mUserRegistrationFormId?.let {
            registryViewModel.getFormDetail(it)
        }
    }

    private fun initRV() {
        mAdapter.addChildClickViewIds(R.id.iv_delete)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // Deleting removes the whole copy at that adapter position and revalidates,
                    // since the removed copy may have been the one failing.
                    mFormDetailList.removeAt(position)
                    mAdapter.notifyItemRemoved(position)
                    checkAndChangeButton()
                }
            }
        }
        rv_form.run {
            layoutManager = LinearLayoutManager(this@EditRegistryFragment.context)
            adapter = mAdapter
            // The guard keeps a second call on the same RecyclerView from stacking another 12dp
            // spacing decoration.
            if (itemDecorationCount <= 0) {
                addItemDecoration(
                    VerticalSpaceItemDecoration(
                        0, 0, ResUtils.dp2pxInSize(12f)
                    )
                )
            }
        }
    }

    private fun initListeners() {
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
        // Copies the structure of the first form, or of the loaded structure when no form is left.
        // Nothing is added when neither is available.
        fl_add.setOnClickListener {
            val template = mFormDetailList.firstOrNull()
                ?: mFormStructure?.registrationContent
                ?: return@setOnClickListener
            mFormDetailList.add(
                cloneAndClearData(template)
            )
            // The new copy is appended, so with 2 copies it is inserted at position 2.
            mAdapter.notifyItemInserted(mFormDetailList.size - 1)
            checkAndChangeButton()
        }
        tv_submit.setOnClickListener {
            // Nothing is sent before mParams exists, that is before either load has returned;
            // otherwise the loading dialog stays up until the save or error observer cancels it.
            hideSoftInput()
            /** 提交数据 */
            mParams?.let {
                LoadingHelper.show()
                registryViewModel.saveRegistryInfo(it)
            }
        }
    }

    /**
     * Builds fresh beans so a new copy shares no objects with its template. Index, type, title,
     * style and isRequired are copied, text is kept only when isFirst is true, and every option is
     * copied unselected. imageUploadWrappers is not copied. Example: a RADIO question with two
     * options, one chosen, clones as two options with none chosen.
     */
    private fun cloneAndClearData(data: List<FormDetail.RegistrationContentBean>, isFirst: Boolean = false): MutableList<FormDetail.RegistrationContentBean> {
        return data.map {
            FormDetail.RegistrationContentBean().apply {
                index = it.index
                type = it.type
                title = it.title
                style = it.style
                isRequired = it.isRequired
                text = if (isFirst) it.text else null
                options = mutableListOf<FormDetail.RegistrationContentBean.OptionsBean>().apply {
                    it.options?.forEach {
                        add(FormDetail.RegistrationContentBean.OptionsBean().apply {
                            index = it.index
                            description = it.description
                            isOption = false
                        })
                    }
                }
            }
        }.toMutableList()
    }

    private fun addPic(formPosition: Int, position: Int) {
        mFormPosition = formPosition
        mProblemPosition = position
        // The count includes the trailing add-button entry when present, so 5 photos plus that
        // entry give 6 and the picker allows up to 15 more.
        val count = mFormDetailList[formPosition][position].imageUploadWrappers?.size ?: 0
        chooseImage(
            21 - count,
            REQUEST_CHOOSE_LOCAL_PIC
        )
    }

    /**
     * Full opacity and enabled when validation passes, otherwise dimmed to 0.3 and disabled.
     */
    private fun checkAndChangeButton() {
        if (check()) {
            tv_submit.apply {
                alpha = 1f
                isEnabled = true
            }
        } else {
            tv_submit.apply {
                alpha = 0.3f
                isEnabled = false
            }
        }
    }

    /** 必填项是否全部填写完毕，满足提交条件 */
    private fun check(): Boolean {
        /** 忽略非必填项 */
        mFormDetailList.forEach {
            // Returns false at the first required question that fails in any copy; optional
            // questions, unknown types and an empty list pass.
            it.forEach {
                when {
                    it.isRequired -> {
                        when (it.type) {
                            "TEXT" -> {
                                if (it.text.isNullOrEmpty()) return false
                                // PHONE needs exactly 11 characters starting with "1";
                                // IDENTIFICATION needs 15 or 18 characters, so a 16-character
                                // value fails.
                                when (it.style) {
                                    "PHONE" -> if (it.text.length != 11 || !it.text.startsWith("1")) return false
                                    "IDENTIFICATION" -> if (it.text.length != 15 && it.text.length != 18) return false
                                }
                            }
                            "RADIO", "CHECK" -> {
                                // A required choice question passes once at least one option has
                                // isOption set.
                                if (it.options.firstOrNull {
                                        it.isOption
                                    } == null) return false
                            }
                            "IMAGE" -> {
                                // The image list may end with a type 0 add-button entry, so at
                                // least one entry of another type is needed to count as filled in.
                                if (it.imageUploadWrappers.none { it.type != ImageUploadWrapper.TYPE_ADD }) return false
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    /** 图片选择 */
    private fun chooseImage(multiSelectMaxCount: Int, requestCode: Int) {
        // The album picker opens only after READ_EXTERNAL_STORAGE is granted, and its result comes
        // back through onActivityResult with requestCode.
        constructPermissionsRequest(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            onShowRationale = ::onStoragePermissionShowRationale,
            onPermissionDenied = ::onStoragePermissionDenied,
            onNeverAskAgain = ::onStoragePermissionNeverAskAgain
        ) {
            PickImageHelper.pickFromAlbumMultiImage(
                this,
                multiSelectMaxCount,
                requestCode,
                "picture_posting_camera",
                getString(R.string.permission_content_posting_camera)
            )
        }.launch()
    }

    private fun onStoragePermissionShowRationale(request: PermissionRequest) {
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle("“示例应用”想访问您的相册")
            .setCancelStr("不允许").setConfirmStr("好")
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onCancel() {
                }

                // Confirming the rationale dialog continues the pending permission request.
                override fun onConfirm() {
                    request.proceed()
                }
            })
            .build().show(parentFragmentManager, "picture permission")
    }

    private fun onStoragePermissionDenied() {
    }

    private fun onStoragePermissionNeverAskAgain() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results carrying a "photo_list" extra for this request code are handled.
        if (requestCode == REQUEST_CHOOSE_LOCAL_PIC && data != null && data.hasExtra(
                "photo_list")) {
            (data.getSerializableExtra("photo_list") as ArrayList<PhotoInfo>).run {
                // An empty selection leaves the question's images unchanged but still refreshes
                // the row and revalidates.
                if (isNotEmpty()) {
                    val bean = mFormDetailList[mFormPosition][mProblemPosition]
                    if (bean.imageUploadWrappers == null)
                        bean.imageUploadWrappers = mutableListOf()
                    /** type 为 0 的是末尾的添加按钮，先移除再追加到最后 */
                    if (bean.imageUploadWrappers.lastOrNull()?.type == ImageUploadWrapper.TYPE_ADD) {
                        bean.imageUploadWrappers.removeLast()
                    }
                    bean.imageUploadWrappers.addAll(map {
                        ImageUploadWrapper().apply {
                            type = ImageUploadWrapper.TYPE_IMAGE
                            photoInfo = it
                        }
                    })
                    bean.imageUploadWrappers.add(ImageUploadWrapper().apply {
                        type = ImageUploadWrapper.TYPE_ADD
                    })
                }
                // The whole copy at mFormPosition is refreshed, because the question lives inside
                // that row.
                mAdapter.notifyItemChanged(mFormPosition)
                checkAndChangeButton()
            }
            return
        }
    }

}
