/*
 * Chainable builder that collects settings for a rich-text post into a RichConfig, plus helpers
 * for that config. A caller normally takes the shared instance from getInstance and calls
 * of(context) to clear the previous config. Each build* call then adds its fields and returns the
 * same object. getCacheKey derives a string key from a config. toEditorContentList turns a title
 * and server content items into a CacheEditorBean with a head entry followed by one entry per
 * item.
 */
package com.brimemex.future.marble.AHcommon.rich

import android.content.Context

import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_EDIT
import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_HEAD
import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_MEDIA
import com.brimemex.future.marble.AHcommon.rich.bean.CacheEditorBean
import com.brimemex.future.marble.AHcommon.rich.bean.ContentItem
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.common.rich.config.RichConfig

import java.util.LinkedList

import org.json.JSONException
import org.json.JSONObject

class PostStart {

    /**
     * Stays null until the first build* call. Every builder lazily creates it, so the build* calls
     * can be made in any order.
     */
    var richConfig: RichConfig? = null
    var context: Context? = null

    /**
     * Besides storing the partition, this call resets richType to DEFAULT, overriding any type set
     * earlier in the chain.
     */
    fun buildPartition(partition: String?, partitionName: String?): PostStart {
        richConfig = richConfig ?: RichConfig()
        richConfig!!.partition = partition
        richConfig!!.partitionName = partitionName
        richConfig!!.richType = DEFAULT
        return this
    }

    fun buildIsReleaseNotNext(isReleaseNotNext: Boolean): PostStart {
        richConfig = richConfig ?: RichConfig()
        richConfig!!.isReleaseNotNext = isReleaseNotNext
        return this
    }

    fun buildPostId(postId: String?): PostStart {
        richConfig = richConfig ?: RichConfig()
        richConfig!!.postId = postId
        return this
    }

    fun buildTopic(topic: String?, topicId: String?): PostStart {
        richConfig = richConfig ?: RichConfig()
        richConfig!!.topic = topic
        richConfig!!.topicId = topicId
        return this
    }

    fun buildIndex(index: String?): PostStart {
        richConfig = richConfig ?: RichConfig()
        richConfig!!.index = index
        return this
    }

    @Throws(JSONException::class)
    fun buildCircle(circleId: String?, circleName: String?, circleImage: String?): PostStart {
        richConfig = richConfig ?: RichConfig()
        // Android's JSONObject.put with a null value removes the key, so a null argument is left
        // out of the JSON. Each call replaces args entirely.
        var json = JSONObject()
        json.put("circle_id", circleId)
        json.put("circle_name", circleName)
        json.put("circle_icon", circleImage)
        richConfig!!.args = json.toString()
        return this
    }

    /**
     * Clearing richConfig makes each of(...) start a fresh chain, so values from an earlier post
     * do not carry over. It is meant to be called before the build* methods.
     */
    fun of(context: Context?): PostStart {
        this.context = context
        this.richConfig = null
        return this
    }

    companion object {
        /**
         * Process-wide shared builder; it keeps its context and config between uses until of(...)
         * resets them.
         */
        private var postStart: PostStart? = null
        const val EXTRA_RICH_CONFIG = "rich_config"

        /**
         * 枚举 类型
         */
        const val DEFAULT = 0 // 默认 启动
        const val LEDGE_TREE_EDIT = 1 // 历史树编辑
        const val RICH_CIRCHLE_EDIT = 2 // 圈子编辑
        /**
         * Concatenates cacheKey and partition as strings; for example, "abc" and "7" give "abc7",
         * a null partition gives "abcnull", and a null config gives "def".
         */
        @JvmStatic
        fun getCacheKey(richConfig: RichConfig?): String {
            return if (richConfig != null) {
                "${richConfig.cacheKey}${richConfig.partition}"
            } else
                "def"
        }

        @JvmStatic
        fun getInstance(): PostStart {
            postStart = postStart ?: PostStart()
            return postStart!!
        }

        /**
         * Server type names map to editor types: TEXT becomes TYPE_EDIT, and IMAGE and VIDEO
         * become TYPE_MEDIA. Any other type keeps EditorBean's default type, but the entry is
         * still added.
         */
        private fun toEditorContentList(title: String, contents: List<ContentItem>): CacheEditorBean {
            val cacheEditorBean = CacheEditorBean()
            cacheEditorBean.isNotEditor = false
            val editorContentList = LinkedList<EditorBean>()
            cacheEditorBean.list = editorContentList
            // The first entry is always the title, with type TYPE_HEAD and the cursor at its end.
            editorContentList.add(EditorBean().apply {
                type = TYPE_HEAD
                source = title
                curIndex = title.length
            })
            for (item in contents) {
                val tmp = EditorBean().apply {
                    when (item.type) {
                        "TEXT" -> {
                            type = TYPE_EDIT
                            item.style?.let {
                                style = it
                                // A HEADER style from the content is mapped to the editor's H2
                                // style; any other style is copied unchanged.
                                if ("HEADER" == item.style) {
                                    style = "H2"
                                }
                            }
                            curIndex = item.text.length
                            item.index?.let {
                                // toInt throws NumberFormatException if index is not a plain
                                // integer, which aborts the whole conversion.
                                orderIndex = it.toInt()
                            }
                        }
                        "IMAGE" -> {
                            type = TYPE_MEDIA
                            isRemote = true
                        }
                        "VIDEO" -> {
                            // Images and videos share TYPE_MEDIA, and mediaType 1 marks a video.
                            type = TYPE_MEDIA
                            mediaType = 1
                            isRemote = true
                            thumb = item.thumb
                            duration = item.duration.toLong()
                        }
                    }
                    // These fields are copied for every item, whatever its type, after the
                    // type-specific settings above.
                    postTags = item.postTags
                    source = item.text
                    url = item.url
                    width = item.width
                    height = item.height
                }
                editorContentList.add(tmp)
            }
            return cacheEditorBean
        }
    }

    /**
     * Receives the CacheEditorBean produced for the editor.
     */
    interface CallBack {
        fun onCall(editorData: CacheEditorBean)
    }
}
