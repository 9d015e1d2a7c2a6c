/*
 * A vertical editor view stacks a list of editor entries above a bottom toolbar. It forwards
 * toolbar and list events to a host OnCallBack and saves the entries as JSON in CacheEditor under
 * a key built from the RichConfig. setRichConfig has to run before addPhoto or release, because
 * both read richConfig with !!. setRichConfig seeds the topic and the recommended content, then
 * restores either a draft passed by index or the cached content. Content is saved on every index
 * change and on instance-state save, and release queues local media for upload before posting
 * asynchronously.
 */
package com.brimemex.future.marble.AHcommon.rich

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.NormalDialogHelper
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.brimemex.future.marble.R
import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_EDIT
import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_MEDIA
import com.brimemex.future.marble.AHcommon.rich.bean.CacheEditorBean
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.AHcommon.rich.bean.PostTagBean
import com.brimemex.future.marble.AHcommon.rich.bean.UploadBean
import com.brimemex.future.marble.AHcommon.rich.cache.CacheEditor
import com.brimemex.future.marble.AHcommon.rich.callback.OnEditorAdapterCallBack
import com.brimemex.future.marble.AHcommon.rich.next.NextFragment
import com.brimemex.future.marble.AHcommon.rich.upload.RePostBack
import com.brimemex.future.marble.AHcommon.rich.upload.UploadUtils
import com.brimemex.future.marble.AHcommon.rich.view.EditorBottom
import com.brimemex.future.marble.AHcommon.rich.view.EditorRecyclerView
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.rich.config.RichConfig
import com.brimemex.future.marble.moudle.imagepicker.BigDataTransformer
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean
import java.util.LinkedList

class EditorPanel constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var richRecyclerView: EditorRecyclerView
    private var onCallBack: OnCallBack? = null
    private var hideHead = false
    private var nextFragment: NextFragment? = null

    private lateinit var editorBottom: EditorBottom
    private var richConfig: RichConfig? = null
    /**
     * Re-entry guard for saveEditorContent. It is true only while a save runs synchronously.
     */
    var isSaveIng = false

    private var rePostBack: RePostBack? = null

    init {
        orientation = VERTICAL
        // Must run before EditorRecyclerView is built, because hideHead is passed to its
        // constructor and would otherwise still be false.
        initAttrs(context, attrs)
        richRecyclerView = EditorRecyclerView(context, hideHead)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // A weight of 1 lets the list take all the height left above the wrap-content bottom bar.
        params.weight = 1f
        addView(richRecyclerView, params)
        /**
         * bottom bar
         */
        editorBottom = EditorBottom(context)
        val params1 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(editorBottom, params1)
        editorBottom.isEnabled = false
        initCallBack()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // Reads editor_panel_hide_header with a default of false, then recycles the typed array
        // once the value is read.
        context.obtainStyledAttributes(attrs, R.styleable.EditorPanel).run {
            hideHead = getBoolean(R.styleable.EditorPanel_editor_panel_hide_header, false)
            recycle()
        }
    }

    private fun initCallBack() {
        richRecyclerView.setOnEditorAdapterCallBack(object : OnEditorAdapterCallBack {
            override fun changed() {

            }

            override fun isRelease(isRelease: Boolean) {
                this@EditorPanel.onCallBack?.isRelease(isRelease)
            }

            // Each index change updates the toolbar to the focused entry's type and style, then
            // writes the whole content to the cache.
            override fun onIndex(index: Int, type: Int, style: String) {
                editorBottom.onIndexChange(type, style)
                saveEditorContent()
            }

            override fun scroll(pos: Int) {
                // Only positions 2 and beyond trigger a scroll; lower positions leave the list
                // where it is.
                if (pos >= 2) {
                    richRecyclerView.scrollToPosition(pos)
                }
            }
        })

        // The image request passes 9 as the multi-select limit to the host.
        editorBottom.bottomStyleImageClickListener = {
            this@EditorPanel.onCallBack?.imageClick(it, 9)
        }

        editorBottom.bottomStyleClickListener = {
            richRecyclerView.setTextStyle(it)
        }

        editorBottom.bottomStyleVideoClickListener = {
            this@EditorPanel.onCallBack?.videoClick(it)
        }
        editorBottom.bottomStyleTagClickListener = {
            this@EditorPanel.onCallBack?.tagClick(it)
        }
        editorBottom.bottomChosePartitionClickListener = {
            this@EditorPanel.onCallBack?.partitionClick(it)
        }

        // Toolbar clicks report isBottom true with their type, while list clicks at 116 report
        // false and leave type null, so the host can tell the two sources apart.
        editorBottom.itemClick = { view, type ->
            onCallBack?.itemClick(true, type)
        }

        richRecyclerView.itemClick = {
            onCallBack?.itemClick(false)
        }

    }

    /**
     * For remote images, each photo is wrapped as an UploadBean with index 0 and media type 0.
     * After the upload callback, the list entries are rebuilt from each bean's fileName, width and
     * height. Local images go straight into the list.
     */
    fun addPhoto(photos: List<PhotoInfo>) {
        if (photos.isNullOrEmpty()) {
            return
        }
        // Throws if neither setRichConfig nor setPartition has set the config yet.
        val photoRemote = richConfig!!.isImageRemote
        if (photoRemote) {
            // Loading stays visible until the upload callback, and the list changes only inside
            // that callback.
            LoadingHelper.show()
            val dates = photos.map {
                UploadBean(0, it.absolutePath, it.width, it.height, 0)
            }.toMutableList()
            UploadUtils.uploadImages(dates) {
                LoadingHelper.cancel()
                val photos = dates.map {
                    PhotoInfo(it.fileName, it.width, it.height)
                }
                richRecyclerView.addPhoto(photos.toCollection(ArrayList()))
            }
        } else {
            richRecyclerView.addPhoto(photos.toCollection(ArrayList()))
        }
    }

    fun setCallBack(onCallBack: OnCallBack) {
        this.onCallBack = onCallBack
    }


    private fun getDates(): LinkedList<EditorBean> {
        return richRecyclerView.getDates()
    }

    /**
     * Returns true when the post is started without a repost callback and false when one is used.
     * The index counts every entry, not just media, so each UploadBean carries its entry's
     * position in the full list. Example: [header, text, local image, remote image, local video]
     * queues indices 2 and 4.
     */
    fun release(): Boolean {
        val richConfig = richConfig!!
        // For richType DEFAULT the editor is locked and the cache written before the upload starts.
        if (richConfig.richType == PostStart.DEFAULT) {
            AHToastUtils.showToast(ResUtils.getString(R.string.posting_content_ing))
            // The editor is locked before saving, so the cached copy records isNotEditor as true.
            richRecyclerView.isNotEditor(true)
            saveEditorContent()
        }
        var index = 0
        val uploadDates = mutableListOf<UploadBean>()
        getDates().forEach {
            if (it.type == TYPE_MEDIA && !it.isRemote) {
                uploadDates.add(UploadBean(index, it.url, it.width, it.height, it.mediaType))
            }
            index++
        }
        if (rePostBack != null) {
            UploadUtils.asyncPost(richConfig, getDates(), uploadDates, 4, rePostBack!!)
        } else {
            UploadUtils.asyncPost(richConfig, getDates(), uploadDates, 4)
            return true
        }
        return false
    }

    /**
     * Counts only text entries (TYPE_EDIT).
     */
    private fun getTextLength(): Int {
        var len = 0
        getDates().forEach {
            if (it.type == TYPE_EDIT) {
                len += it.source.length
            }
        }
        return len
    }

    /**
     * Clears the selection highlight first, then serialises the lock state and the current entries
     * with fastjson and stores the string under the config's cache key.
     */
    fun saveEditorContent() {
        if (isSaveIng) return
        isSaveIng = true
        val isNotEditor = richRecyclerView.getIsNotEditor()
        richRecyclerView.clearIsSelectedShow()
        val cacheEditorBean = CacheEditorBean(isNotEditor, getDates())
        val result = JSON.toJSON(cacheEditorBean).toString()
        CacheEditor.saveEditorContent(PostStart.getCacheKey(richConfig), result)
        isSaveIng = false
    }

    /**
     * Empty cached content leaves the list unchanged. Parse or apply errors are caught and only
     * printed.
     */
    private fun resetEditorContent() {
        try {
            val content = CacheEditor.getEditorContent(PostStart.getCacheKey(richConfig))
            if (content.isNotEmpty()) {
                val cacheEditorBean = JSON.parseObject(content, CacheEditorBean::class.java) as CacheEditorBean
                setCacheEditorToAdapter(cacheEditorBean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun notifyDataChanged(isNotEditor: Boolean) {
        richRecyclerView.notifyDataChanged(isNotEditor)
    }

    fun getIsNotEditor(): Boolean {
        return richRecyclerView.getIsNotEditor()
    }

    /**
     * True when there are more than two entries, or any entry has text or is TYPE_MEDIA; an empty list
     * gives false.
     */
    fun isNotEditorNull(): Boolean {
        // Example: two TYPE_EDIT entries with empty source give false. Typing one character into
        // either entry gives true.
        if (getDates().size > 2) return true
        getDates().forEach {
            val hasText = it.source.isNotEmpty()
            if (hasText || it.type == TYPE_MEDIA) return true
        }
        return false
    }

    /**
     * Also stores the config, so calling it alone is enough for later richConfig!! reads.
     */
    fun setPartition(richConfig: RichConfig, partitionName: String?) {
        this@EditorPanel.richConfig = richConfig
        editorBottom.setTipsText(partitionName)
    }

    fun addVideo(result: MediaBean) {
        richRecyclerView.addVideo(result)
    }

    /**
     * Acts only when both topic and id are non-empty and nothing is cached, so a restored draft is
     * not overwritten. It writes to entry 1, which requires at least two entries.
     */
    private fun setTopic(topic: String?, topicId: String?) {
        if (topic.isNullOrEmpty() || topicId.isNullOrEmpty()) {
            return
        }
        val content = CacheEditor.getEditorContent(PostStart.getCacheKey(richConfig))
        if (content.isNullOrEmpty()) {
            // A topic without '#' is wrapped, so "cats" becomes "#cats#". A topic already
            // containing '#' is used as is.
            if (!topic.contains("#")) {
                richRecyclerView.getDates()[1].source = "#$topic#"
            } else {
                richRecyclerView.getDates()[1].source = topic
            }
            // The tag spans from 0 to the full source length, which is 6 for "#cats#".
            val postTagBean = PostTagBean(topic, topicId, 0, richRecyclerView.getDates()[1].source.length)
            richRecyclerView.getDates()[1].postTags.add(postTagBean)
            //刷新
            richRecyclerView.adapter?.notifyItemChanged(0)
        }
    }

    /**
     * Content is written to the cache before the framework state is saved. On restore it is read
     * back after super, at 270.
     */
    override fun onSaveInstanceState(): Parcelable? {
        saveEditorContent()
        return super.onSaveInstanceState()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        resetEditorContent()
    }

    /**
     * The index string is parsed to an Int, and a non-numeric value throws. The context must be a
     * FragmentActivity, or the cast fails. A null draft does nothing.
     */
    private fun setCacheIndex(index: String) {
        //序列化
        val activity = (this.context as FragmentActivity)
        val cacheEditorBean = BigDataTransformer.getSerializableData(activity, index.toInt()) as CacheEditorBean?
        if (cacheEditorBean != null) {
            // For types other than DEFAULT the passed draft is applied directly, with no cache check.
            if (richConfig?.richType != PostStart.DEFAULT) {
                setCacheEditorToAdapter(cacheEditorBean)
                return
            }
            val jsonString = CacheEditor.getEditorContent(PostStart.getCacheKey(richConfig))
            if (jsonString.isNullOrEmpty()) {
                //没有本地缓存
                setCacheEditorToAdapter(cacheEditorBean)
            } else {
                //提示缓存
                val oldCacheEditor = JSON.parseObject(jsonString, CacheEditorBean::class.java) as CacheEditorBean
                // With an existing cache, the cached content is shown first. The dialog's left
                // button swaps in the passed draft, and the right button keeps the cached content.
                setCacheEditorToAdapter(oldCacheEditor)
                val iOSDialogUtil = NormalDialogHelper()
                iOSDialogUtil.showNormalDialog(activity, ResUtils.getString(R.string.post_edit_cache),
                        ResUtils.getString(R.string.post_give_up), ResUtils.getColor(R.color.text_3), ResUtils.getString(R.string.popupwindow_dialog_confirm), ResUtils.getColor(R.color.themecolor), object : NormalDialogHelper.OnDialogClickListener {
                    override fun onDialogLeftClick() {
                        iOSDialogUtil.dismiss()
                        setCacheEditorToAdapter(cacheEditorBean)
                    }

                    override fun onDialogRightClick() {
                        iOSDialogUtil.dismiss()
                    }
                })
            }
        }
    }

    /**
     * The lock state is restored before the list is replaced. When there are fewer than two
     * entries, exactly one empty text entry with the hint is appended, so a one-entry list ends
     * with two and an empty list ends with one. This changes the passed bean's list in place.
     */
    internal fun setCacheEditorToAdapter(cacheEditorBean: CacheEditorBean) {
        richRecyclerView.isNotEditor(cacheEditorBean.isNotEditor)
        if (cacheEditorBean.list.size < 2) {
            cacheEditorBean.list.add(EditorBean(TYPE_EDIT, "", ResUtils.getString(R.string.posting_content_text)))
        }
        val newList = cacheEditorBean.list
        richRecyclerView.notifyDataChanged(newList)
    }


    /**
     * Order matters here: the config must be stored before the cache key is built for the topic
     * and content checks. The draft or cache restore at the end can then replace the entries
     * seeded above.
     */
    fun setRichConfig(richConfig: RichConfig) {
        this.richConfig = richConfig
        editorBottom.setRichConfig(richConfig)
        setPartition(richConfig, richConfig.partitionName)
        setTopic(richConfig.topic, richConfig.topicId)
        // Recommended content is seeded only for richType RICH_CIRCHLE_EDIT with args and no cache.
        val content = CacheEditor.getEditorContent(PostStart.getCacheKey(richConfig))
        if (content.isNullOrEmpty() && !richConfig.args.isNullOrEmpty() && richConfig.richType == PostStart.RICH_CIRCHLE_EDIT) {
            // args is parsed as a JSON object, and only its recContent string is used when
            // present.
            val reContent = JSON.parseObject(richConfig.args).getString("recContent")
            if (reContent != null) {
                richRecyclerView.reContent(reContent)
            }
        }

        val i = richConfig.index
        if (i != null) {
            setCacheIndex(i)
        } else {
            resetEditorContent()
        }
        buildNext()
    }

    private fun buildNext() {
        richConfig?.run {
            when (richType) {
                PostStart.RICH_CIRCHLE_EDIT -> {
                }
            }
        }
    }

    fun next(supportFragmentManager: FragmentManager, flContainer: Int) {
        nextFragment?.run {
            supportFragmentManager.beginTransaction().add(flContainer, this, "nextFragment").addToBackStack(null).commit()
        }
    }

    /**
     * Looks up the fragment by the same tag that next adds it with. When it is attached, its
     * onBackPressed runs, it is removed, and true reports the back press as consumed.
     */
    fun nextBackPressed(supportFragmentManager: FragmentManager): Boolean {
        val findFragment = supportFragmentManager.findFragmentByTag("nextFragment")
        findFragment?.run {
            if (isAdded) {
                (findFragment as NextFragment).onBackPressed()
                supportFragmentManager.beginTransaction().remove(findFragment).commit()
                return true
            }
        }
        return false
    }

    fun inInt() {
        richRecyclerView.inInt()
    }


    /**
     * Host callbacks for the toolbar and list events wired in initCallBack.
     */
    interface OnCallBack {
        fun isRelease(isRelease: Boolean)
        fun tagClick(v: View)
        fun videoClick(v: View)
        fun imageClick(v: View, multiSelectMaxCount: Int)
        fun partitionClick(v: View)

        fun itemClick(isBottom: Boolean, type: String? = null)
    }

}
