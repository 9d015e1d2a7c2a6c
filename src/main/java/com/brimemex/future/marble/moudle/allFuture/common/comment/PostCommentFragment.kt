/*
 * Builds a screen for writing either a community post (title, text, circle tags) or a comment on
 * an existing item, with up to nine images or a single video attached but never both. initView and
 * initData set up the views and view models. After that, the text watchers, tag clicks, picker
 * results and the tag-selection result all write to shared fields: content, titleStr, images,
 * video and selectedTags. Each of these changes calls updateCommentBtn, which refreshes the cached
 * postEnabled flag. On tap, postComment picks one of four view-model requests. The LiveData
 * observers then route the response to dismiss, which hands the result to the host activity or
 * pops the fragment.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.AuthorInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.CommendImageAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.event.CommentAction
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.tag.ChannelSelectFragment
import com.brimemex.future.marble.moudle.allFuture.common.tag.ChannelTagAdapter
import com.brimemex.future.marble.moudle.allFuture.common.tag.ChannelTagViewModel
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagWrapper
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo
import com.brimemex.future.marble.moudle.imagepicker.media.PickMediaHelper
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean

import org.greenrobot.eventbus.EventBus

import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest

/**
 * In post mode (isPost true) the page shows a title field and a tag bar. In comment mode both are
 * hidden, and the text is sent as a comment on targetComment or on a placeholder built from
 * socialId, socialType and toUserId.
 */
class PostCommentFragment : FutureSupportFragment(), ActivityStarter, IReportPageName {

    companion object {
        /**
         * social 动态id
         * socialType 动态类型
         * isPost 是否发布文章，true表示发布社区
         * rootTagInfo 初始化第一个圆圈
         * content 文章内容
         * target 被评论的对象
         */
        @JvmStatic
        fun newInstance(
            socialId: Long = 0,
            socialType: String? = "circle",
            entrance: String = "ACTIVITY",
            isPost: Boolean = true,
            rootTagInfo: TagInfo? = null,
            content: String? = null,
            target: CommentItem? = null,
            selMedia: Int = 0,
            toUserId: Long = 0L
        ): PostCommentFragment {
            // Each parameter is assigned through the delegated argument properties below. With
            // every default left in place, the screen opens as a circle post with no target, no
            // preselected root tag and no picker launched.
            val fragment = PostCommentFragment()
            fragment.socialId = socialId
            fragment.socialType = socialType
            fragment.entrance = entrance
            fragment.isPost = isPost
            fragment.rootTagInfo = rootTagInfo
            fragment.content = content
            fragment.targetComment = target
            fragment.selMedia = selMedia
            fragment.toUserId = toUserId
            return fragment
        }

        /**
         *  * resultCode==1&&requestCode == 12332
         */
        fun getResultData(requestCode: Int, resultCode: Int, data: Intent?): PostCommentResultData? {
            // Returns data only for this request code together with result code 1, which is the
            // result code dismiss sets on PostCommentActivity along with the "result_data" extra.
            // Any other combination, or a null intent, gives null.
            if (requestCode == 12332) {
                if (resultCode == 1) {
                    if (data != null) {
                        return data.getSerializableExtra("result_data") as PostCommentResultData?
                    }
                }
            }
            return null
        }
    }

    private var socialId by argument<Long>()
    private var socialType by argumentNullable<String>()
    private var entrance by argument<String>()
    private var content by argumentNullable<String>()
    /**
     * 1 opens the image picker and 2 opens the video picker shortly after the view is built; any
     * other value, including null, opens neither.
     */
    private var selMedia by argumentNullable<Int>()
    private var isPost by argument<Boolean>()
    private var targetComment by argumentNullable<CommentItem>()
    private var rootTagInfo by argumentNullable<TagInfo>()
    /**
     * Read only when targetComment is null, as the author id of the placeholder CommentItem built
     * in postComment.
     */
    private var toUserId by argument<Long>()

    /**
     * Trimmed title text, or null when the field is empty; the post button stays disabled while it
     * is longer than 50 characters.
     */
    private var titleStr: String? = null

    private lateinit var commentViewModel: CommentViewModel
    private lateinit var channelTagViewModel: ChannelTagViewModel

    /**
     * Both codes are matched in onActivityResult to tell an image-album result from a video
     * result.
     */
    private val REQUEST_PICK_IMAGE = 1111
    private val REQUEST_PICK_VIDEO = 1112

    /**
     * Created empty in initImages and passed to the adapter; the deletion and pick handlers change
     * this list directly and then only notify the adapter.
     */
    private var images: MutableList<PhotoInfo>? = null

    // 选中圆圈
    private lateinit var tagAdapter: ChannelTagAdapter
    /**
     * Order built in initTags: the root tag (checkType 1) if present, then up to 8 recommended
     * tags (checkType 0), then the "more" entry (checkType 2). onFragmentResult inserts new tags
     * before the last index so the "more" entry stays at the end.
     */
    private var tagData: MutableList<TagWrapper>? = null

    //视频
    private var video: MediaBean? = null

    //图片列表
    lateinit var adapter: CommendImageAdapter

    //是否可发布
    private var postEnabled = false

    /**
     * Null until initTags runs, and it never runs in comment mode; in post mode a null or empty
     * list keeps the post button disabled.
     */
    private var selectedTags: MutableList<TagInfo>? = null //已选中的tag
    /**
     * The top bar is set up first, so updateCommentBtn runs before tags or images exist and the
     * button starts disabled in post mode unless prefilled content alone satisfies the checks.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        initTopbar()
        initEditText()
        initImages()
        // The picker is posted 100 ms later on the top bar view. For images, the slot count is 9
        // minus the current image count, which is 9 here because the list was just created empty.
        if (selMedia == 1) {
            requireView().findViewById<FrameLayout>(R.id.top_bar).postDelayed({
                chooseImage(9 - (images?.size ?: 0))
            }, 100)
        } else if (selMedia == 2) {
            requireView().findViewById<FrameLayout>(R.id.top_bar).postDelayed({
                chooseVideo()
            }, 100)
        }
        // Comment mode hides the title widgets, so titleStr stays null and only the body text,
        // images or video can enable posting.
        if (!isPost) {
            hideTitleInput()
            requireView().findViewById<TextView>(R.id.title).text =
                ResUtils.getString(R.string.all_future_post_comment)
            requireView().findViewById<EditText>(R.id.et_input).hint =
                getString(R.string.comment_default_hint)
        } else {
            requireView().findViewById<TextView>(R.id.title).text =
                ResUtils.getString(R.string.all_future_post_article)
            requireView().findViewById<EditText>(R.id.et_input).hint =
                getString(R.string.comment_default_hint1)

        }
    }

    /**
     * Both view models are scoped to this fragment. Observers are attached before any request is
     * made, so the recommended-tag response cannot arrive unobserved.
     */
    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        commentViewModel = ViewModelProvider(this).get(CommentViewModel::class.java)
        channelTagViewModel = ViewModelProvider(this).get(ChannelTagViewModel::class.java)
        // The comment path already delivers ready-made result data, which is passed through
        // unchanged.
        commentViewModel.postedLiveData.observe(this, Observer { resultData ->
            dismiss(resultData)
        })

        // A circle-post response is converted into a CommentItem and stamped with this screen's
        // socialId. It is returned as the second field of the result, with the first left null.
        commentViewModel.postCircleResponseLiveData.observe(this, Observer {
            val commentItem = it.convertToComment()
            commentItem.socialId = socialId
            val resultData = PostCommentResultData(null, commentItem)
            dismiss(resultData)
        })

        // On failure only the loading dialog is closed; every field stays as it was, so the user
        // can tap post again.
        commentViewModel.postError.observe(this, Observer {
            LoadingHelper.cancel()
        })

        channelTagViewModel.recommendTagLiveData.observe(this, Observer {
            initTags(it)
        })

        // Recommended tags are requested with the root tag's id, or 0 when there is none. In
        // comment mode the tag bar is hidden instead and no tag request is made.
        if (isPost) {
            channelTagViewModel.getRecommendTags(rootTagInfo?.id ?: 0, false)
        } else {
            requireView().findViewById<TagFlowLayout>(R.id.tag_bar).visibility = View.GONE
        }
    }

    /**
     * 关闭提交评论页并传递结果
     * @param resultData 返回结果的实例
     */
    private fun dismiss(resultData: PostCommentResultData?) {
        // Order: close the loading dialog, hide the keyboard, broadcast an add event on EventBus,
        // then deliver the result.
        LoadingHelper.cancel()
        SoftInputUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.et_input).windowToken)
        EventBus.getDefault().post(CommentAction().apply {
            actionType =
                CommentAction.COMMENT_ACTION_ADD
        })
        // Inside PostCommentActivity the result is returned as result code 1 with the
        // "result_data" extra, which is the pair getResultData checks for. In any other host the
        // fragment is only popped and resultData is not passed on.
        if (_mActivity is PostCommentActivity) {
            val intent = Intent()
            intent.putExtra("result_data", resultData)
            _mActivity.setResult(1, intent)
            _mActivity.finish()
        } else {
            pop()
        }
    }

    /**
     * Reporting name for every Report.addAction call on this page; comment mode reports under an
     * empty page name.
     */
    override fun getPageName(): String {
        return if (isPost) "circlepublishpage" else ""
    }

    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        // Runs on every resume, so the keyboard is forced open and the body field refocused each
        // time the page comes back.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        SoftInputUtils.requestInput(requireView().findViewById(R.id.et_input))
        Report.addAction(getPageName(), "show")
    }

    override fun getLayoutId(): Int {
        return R.layout.all_future_fragment_post_comment
    }

    /**
     * 隐藏标题输入
     */
    private fun hideTitleInput() {
        // All four title-related views are hidden, including the error hint that the title watcher
        // would otherwise toggle.
        requireView().findViewById<View>(R.id.title_line).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.et_title_input).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.option_hint).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.hint_error).visibility = View.GONE
    }

    /**
     * 初始化输入框
     */
    private fun initEditText() {
        // The prefilled text is set before the watcher is attached, so that listener does not fire
        // for it. The content field already holds the same value from the arguments.
        this.content?.run {
            requireView().findViewById<EditText>(R.id.et_input).setText(this)
        }
        requireView().findViewById<EditText>(R.id.et_input)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Whitespace-only input becomes "" rather than null; for example "   " gives
                    // "", which TextUtils.isEmpty treats as empty, so it does not enable posting.
                    content = if (TextUtils.isEmpty(s)) null else s.toString().trim()
                    if (s != null) {
                        // Above 3500 trimmed characters the hint shows the remaining count, which
                        // is negative here: 3502 characters displays "-2".
                        if (s.trim().length > 3500) {
                            requireView().findViewById<TextView>(R.id.content_overflow_hint)
                                .visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.content_overflow_hint).text =
                                (3500 - content!!.length).toString()
                        } else {
                            requireView().findViewById<TextView>(R.id.content_overflow_hint).visibility =
                                View.GONE
                        }
                    }
                    updateCommentBtn()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

        // 标题输入框
        requireView().findViewById<EditText>(R.id.et_title_input)
            .addTextChangedListener(object : TextWatcher {
                // The error hint checks the raw length. The button check in checkCommentBtnEnable
                // uses the trimmed titleStr.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null) {
                        if (s.length > 50)
                            requireView().findViewById<TextView>(R.id.hint_error).visibility =
                                View.VISIBLE
                        else
                            requireView().findViewById<TextView>(R.id.hint_error).visibility =
                                View.GONE
                    }
                    // The optional-title hint is visible only while the field is empty.
                    requireView().findViewById<TextView>(R.id.option_hint).visibility =
                        if (TextUtils.isEmpty(s)) View.VISIBLE else View.GONE
                    titleStr =
                        if (TextUtils.isEmpty(s)) null else s.toString().trim()
                    updateCommentBtn()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

        // 选择图片按钮
        requireView().findViewById<ImageView>(R.id.btn_select_image).setOnClickListener {
            Report.addAction(getPageName(), "pictureclick")
            // Remaining slots are 9 minus the current image count; with 4 images already picked,
            // the album allows 5 more.
            chooseImage(9 - (images?.size ?: 0))
        }

        // 选择视频按钮
        requireView().findViewById<ImageView>(R.id.btn_select_video).setOnClickListener {
            Report.addAction(getPageName(), "pictureclick")
            chooseVideo()
        }
    }

    /**
     * 初始化图片区域
     */
    private fun initImages() {
        // The adapter is created empty and then given the images list, which is created here when
        // it is null.
        adapter = CommendImageAdapter(null)
        if (images == null)
            images = mutableListOf()

        adapter.setNewData(images)
        requireView().findViewById<RecyclerView>(R.id.rv_image).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_image).addItemDecoration(
            GridLayoutItemDecoration(
                ResUtils.dp2pxInOffset(5f),
                false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv_image).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.rv_image)
            .addOnItemTouchListener(object : SimpleClickListener() {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    if (view.id == R.id.btn_delete) {
                        // The position comes from the adapter click. After removal the buttons are
                        // refreshed, so deleting the last image re-enables the video button.
                        images!!.removeAt(position)
                        adapter.notifyItemRemoved(position)
                        updateCommentBtn()
                        // 判断还能选择几个文件,重新设置item样式
                        switchImageBtn()
                        switchVideoBtn()
                    }
                }

                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                }
            })


        // Clearing the video hides its preview and re-enables both pickers. The image grid, hidden
        // when the video was picked, becomes visible again only after the next image pick.
        requireView().findViewById<ImageView>(R.id.btn_delete_video).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.video_content).visibility = View.GONE
            this.video = null

            updateCommentBtn()
            // 判断还能选择几个文件,重新设置item样式
            switchImageBtn()
            switchVideoBtn()
        }
    }

    /**
     * 初始化顶部区域
     */
    private fun initTopbar() {
        // 恢复评论按钮的可编辑状态
        updateCommentBtn()

        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            Report.addAction(getPageName(), "cancelclick")
            // Cancel goes through the activity's back handling rather than calling dismiss, so no
            // result or EventBus event is sent.
            _mActivity.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.btn_post).setOnClickListener {

            // When posting is disabled, only one cause gets feedback: post mode with no selected
            // tag shows a toast. Other causes, such as empty content or over-long text, are
            // ignored silently.
            if (postEnabled) {
                Report.addAction(getPageName(), "publishclick")
                postComment()
            } else if (isPost && (selectedTags?.size ?: 0) == 0) {
                AHToastUtils.showToast(ResUtils.getString(R.string.error_no_circles))
            }
        }
    }

    /**
     * Rebuilds both lists from scratch on every recommended-tag emission, discarding earlier
     * selections except the root tag.
     */
    private fun initTags(recommendTags: List<TagInfo>?) {
        tagData = mutableListOf()
        selectedTags = mutableListOf()

        // The root tag is checkType 1, shown checked, and always counted as selected.
        rootTagInfo?.apply {
            tagData!!.add(TagWrapper(1, true, rootTagInfo!!))
            selectedTags?.add(rootTagInfo!!)
        }


        recommendTags?.run {
            // Recommendations are capped at 8; for example, 12 tags gives the first 8. The "more"
            // entry is appended only when the recommendation list is non-null.
            val subRecommendTags = this.subList(0, if (this.size > 8) 8 else this.size)
            tagData!!.addAll(subRecommendTags.map { TagWrapper(0, false, it) })
            tagData!!.add(
                TagWrapper(
                    2,
                    false,
                    TagInfo().apply { name = getString(R.string.more_circle) })
            )
        }
        tagAdapter = ChannelTagAdapter(tagData!!)
        requireView().findViewById<TagFlowLayout>(R.id.tag_bar).adapter = tagAdapter
        requireView().findViewById<TagFlowLayout>(R.id.tag_bar).setOnTagClickListener(object :
            TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The root entry ignores clicks, so it can never be deselected.
                if (tagData!![position].checkType == 1) {
                    //证明是第一个不可选
                    return false
                }
                // The "more" entry opens ChannelSelectFragment with the current root and
                // selection; its answer comes back in onFragmentResult under REQUEST_TAG.
                if (tagData!![position].checkType == 2) {
                    Report.addAction(getPageName(), "morecircle")
                    //点击了加号,跳转到选择channel标签页
                    startForResult(
                        ChannelSelectFragment.newInstance(
                            rootTagInfo,
                            selectedTags
                        ), Constant.REQUEST_TAG
                    )
                    return false
                }
                // Ordinary tags toggle their checked state and are added to or removed from
                // selectedTags. The flow layout is then redrawn and the post button rechecked.
                val tagWrapper = tagData!![position]
                if (tagWrapper.checked) {
                    tagWrapper.checked = false
                    selectedTags!!.remove(tagWrapper.tagInfo)
                    Report.addAction(
                        getPageName(),
                        "deletelabelclick",
                        KV("circleID", "${tagWrapper.tagInfo.id}")
                    )

                } else {
                    tagWrapper.checked = true
                    selectedTags!!.add(tagWrapper.tagInfo)
                    Report.addAction(
                        getPageName(),
                        "labelclick",
                        KV("circleID", "${tagWrapper.tagInfo.id}")
                    )
                }
                tagAdapter.notifyDataChanged()
                updateCommentBtn()
                return false
            }

        })
    }

    /**
     * 提交评论
     */
    private fun postComment() {
        // The loading dialog stays up until dismiss or the postError observer cancels it.
        LoadingHelper.show()
        // Post mode always uses the circle route. So does a top-level comment on an "activity"
        // item; for example, socialType "activity" with no target comment goes through postCircle
        // rather than postComment.
        val usePostCircle =
            isPost || (socialType == "activity" && targetComment == null)
        // This local shadows the property. Without a target, a placeholder is built whose author
        // id is toUserId and whose social fields are copied from this screen.
        val targetComment =
            targetComment ?: CommentItem().apply {
                this.userInfo = AuthorInfo().apply {
                    this.id = toUserId
                }
                this.socialType = this@PostCommentFragment.socialType
                this.socialId = this@PostCommentFragment.socialId
            }
        if (usePostCircle) {
            // 发布社区
            // 判断要发布的是圆圈还是文章
            val tags = selectedTags?.map { tag -> tag.toChannelTag() }
            // With no images, the request carries the video, which may be null for a text-only
            // post. With images, the image variant is called and no video is sent.
            if (images.isNullOrEmpty()) {
                val videoObj = getVideoInfo()
                commentViewModel.postCircle(
                    PostCircleRequestBuilder(
                        socialId,
                        titleStr,
                        entrance,
                        this.content,
                        null,
                        videoObj,
                        tags
                    ).build()
                )
            } else {
                // images is non-empty at this point because the isNullOrEmpty check failed.
                commentViewModel.postCircleWithImages(socialId, titleStr, entrance, content, images!!, tags)
            }

        } else {
            if (images.isNullOrEmpty()) {
                val videoObj = getVideoInfo()
                // The comment route passes the builder itself, while the circle route above passes
                // the result of build().
                commentViewModel.postComment(
                    PostCommentRequestBuilder(
                        socialId,
                        socialType!!,
                        targetComment,
                        content,
                        null,
                        videoObj
                    )
                )
            } else {
                commentViewModel.postCommentWithImages(
                    socialId,
                    socialType!!,
                    targetComment,
                    content,
                    images!!
                )
            }

        }

    }

    /**
     * 判断评论按钮是否可用
     * @return true表示可用，false表示不可用
     */
    private fun checkCommentBtnEnable(): Boolean {
        // Limits are checked first, then tags in post mode, then any one of text, images or video.
        // For example, 3501 characters with an image gives false, while one tag, no text and one
        // image gives true.
        if ((content?.length ?: 0) > 3500) {
            return false
        }
        if ((titleStr?.length ?: 0) > 50) {
            return false
        }
        if (isPost) {
            if ((selectedTags?.size ?: 0) == 0) {
                return false
            }
        }

        if (!TextUtils.isEmpty(content)) {
            return true
        }
        if ((images?.size ?: 0) > 0) {
            return true
        }
        return video != null
    }

    /**
     * 更新评论按钮状态
     */
    private fun updateCommentBtn() {
        // The result is cached in postEnabled, which the post button's click handler reads; any
        // change to content, title, tags or media must call this method, or the cached flag goes
        // stale.
        val enabled = checkCommentBtnEnable()
        requireView().findViewById<TextView>(R.id.btn_post).setBackgroundResource(
            if (enabled) R.drawable.all_future_bg_radius_18_bg_pink else R.drawable.all_future_bg_radius_18_bg_pink_alpha
        )
        postEnabled = enabled
    }

    /**
     * Copies the picked media's remote path, thumbnail, duration and size into the request object;
     * returns null when no video is picked.
     */
    private fun getVideoInfo(): VideoObject? {
        if (this.video != null) {
            val video = VideoObject()
            video.url = this.video!!.remotePath
            video.thumb = this.video!!.thumb
            video.duration = this.video!!.duration
            video.width = this.video!!.width
            video.height = this.video!!.height
            return video
        }
        return null
    }

    /**
     * Refused with a toast while a video is attached, because images and video are mutually
     * exclusive.
     */
    private fun chooseImage(multiSelectMaxCount: Int) {
        if (video != null) {
            AHToastUtils.showToast("不能同时选择视频和图片")
            return
        }

        // The picker block runs only after storage permission is granted. The rationale case shows
        // a dialog, and denial or never-ask-again call empty handlers.
        constructPermissionsRequest(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            onShowRationale = ::onStoragePermissionShowRationale,
            onPermissionDenied = ::onStoragePermissionDenied,
            onNeverAskAgain = ::onStoragePermissionNeverAskAgain
        ) {
            PickImageHelper.pickFromAlbumMultiImage(
                this,
                multiSelectMaxCount,
                REQUEST_PICK_IMAGE,
                "picture_posting_camera",
                getString(R.string.permission_content_posting_camera)
            )
        }.launch()
    }

    private fun switchImageBtn() {
        // With 3 images and no video the image button stays enabled; at 9 images, or with a video,
        // it is greyed out and disabled.
        val imageEnable = video == null && (images?.size ?: 0) < 9
        requireView().findViewById<ImageView>(R.id.btn_select_image).setImageResource(if (imageEnable) R.drawable.all_future_icon_image_select else R.drawable.future_circle_pic_gray)
        requireView().findViewById<ImageView>(R.id.btn_select_image).isEnabled = imageEnable
    }

    private fun switchVideoBtn() {
        // The video button is usable only when nothing is attached; a single image disables it.
        val videoEnable = video == null && (images?.size ?: 0) == 0
        requireView().findViewById<ImageView>(R.id.btn_select_video).setImageResource(if (videoEnable) R.drawable.future_circle_video else R.drawable.future_circle_video_gray)
        requireView().findViewById<ImageView>(R.id.btn_select_video).isEnabled = videoEnable
    }

    private fun chooseVideo() {

        // Refused with a toast while any image is attached.
        if ((images?.size ?: 0) > 0) {
            AHToastUtils.showToast("不能同时选择视频和图片")
            return
        }

        constructPermissionsRequest(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            onShowRationale = ::onStoragePermissionShowRationale,
            onPermissionDenied = ::onStoragePermissionDenied,
            onNeverAskAgain = ::onStoragePermissionNeverAskAgain
        ) {
            PickMediaHelper.of().isCompress(true).isUpload(true)
                .start1(this, REQUEST_PICK_VIDEO)
        }.launch()
    }

    /**
     * on storage permission show rationale
     * 存储权限show rationale
     */
    private fun onStoragePermissionShowRationale(request: PermissionRequest) {
        // Confirming continues the pending permission request; cancelling does nothing, so the
        // permission is not requested again in that flow.
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle("“全未来”想访问您的相册")
            .setCancelStr("不允许").setConfirmStr("好")
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onConfirm() {
                    request.proceed()
                }

                override fun onCancel() {
                }

            }).build()
            .show(parentFragmentManager, "calendar permission")
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picked photos are appended to the existing list. The total stays within 9 only through
        // the max count passed to the album in chooseImage.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data != null && data.hasExtra("photo_list")) {

                images!!.addAll(data.getSerializableExtra("photo_list") as ArrayList<PhotoInfo>)
                adapter.notifyDataSetChanged()
                if (images == null || images!!.size == 0)
                    requireView().findViewById<RecyclerView>(R.id.rv_image).visibility = View.GONE
                else
                    requireView().findViewById<RecyclerView>(R.id.rv_image).visibility =
                        View.VISIBLE

                updateCommentBtn()
            }
        }

        if (requestCode == REQUEST_PICK_VIDEO) {
            // A picked video replaces any previous one, hides the image grid and shows the preview
            // frame.
            val videoData = PickMediaHelper.result(data)

            if (videoData != null) {
                video = videoData
                requireView().findViewById<RecyclerView>(R.id.rv_image).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.video_content).visibility =
                    View.VISIBLE


                // The thumbnail width is the screen width minus 32 dp, and the height keeps the
                // video's aspect ratio. For example, with 984 px available, a 1920×1080 video
                // gives a height of 984 × 1080 / 1920 ≈ 553.
                val p = ResUtils.getScreenWidth() - ResUtils.dp2px(32f)
                val videoLayoutParams = requireView().findViewById<SelectableRoundedImageView>(
                    R.id.video_thumb
                ).layoutParams
                videoLayoutParams.width = p.toInt()

                videoLayoutParams.height = videoLayoutParams.width * videoData.height / videoData.width

                requireView().findViewById<SelectableRoundedImageView>(R.id.video_thumb)
                    .layoutParams = videoLayoutParams

                // The thumbnail is loaded from the media's remote path at the video's own
                // dimensions, with a placeholder shown until it arrives.
                GlideApp.with(this)
                    .load(
                        ImageLoader.parseImageUrl(
                            videoData.remotePath,
                            videoData.width,
                            videoData.height,
                            false
                        )
                    )
                    .placeholder(R.drawable.placeholder_rect_normal)
                    .into(requireView().findViewById<SelectableRoundedImageView>(R.id.video_thumb))

                updateCommentBtn()
            }
        }

        // Both picker buttons are refreshed after every result, including cancelled picks and
        // unrelated request codes.
        switchImageBtn()
        switchVideoBtn()
    }

    /**
     * on storage permission denied
     * 拒绝了存储权限
     */
    private fun onStoragePermissionDenied() {

    }

    /**
     * on storage permission never ask again
     * 拒绝了存储权限并且不再询问时回调
     */
    private fun onStoragePermissionNeverAskAgain() {

    }

    /**
     * The tag page returns a JSON array of TagInfo, which replaces selectedTags entirely; a
     * missing string leaves the current selection untouched.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (resultCode == 1 && requestCode == Constant.REQUEST_TAG) {
            val json = data?.getString("intent_param_result")
            if (json == null) {
                return
            }
            selectedTags = JSONObject.parseArray(json, TagInfo::class.java)
            // 新选中但不在当前列表中的tag
            val tagSet = mutableListOf<TagInfo>()
            // Every entry is unchecked except the root, so the tag page's answer alone decides
            // what is checked.
            tagData!!.forEach {
                it.checked = it.checkType == 1
            }

            selectedTags?.forEachIndexed { index, tagInfo ->
                val selected =
                    tagData!!.firstOrNull { tagInfo.id == it.tagInfo.id }
                if (selected == null) {
                    tagSet.add(tagInfo)
                } else {
                    selected.checked = true
                    // Matches by id and swaps in the instance already held by tagData, so a later
                    // click's remove(tagWrapper.tagInfo) finds the same object in selectedTags.
                    selectedTags!!.set(index, selected.tagInfo)
                }
            }

            tagSet.forEach {
                val tw = TagWrapper(0, true, it)
                // Each unmatched tag is inserted checked, just before the last entry. For example,
                // [root, a, b, more] plus c becomes [root, a, b, c, more].
                tagData!!.add(tagData!!.size - 1, tw)
            }
            tagAdapter.notifyDataChanged()
            updateCommentBtn()
        }
    }
}
