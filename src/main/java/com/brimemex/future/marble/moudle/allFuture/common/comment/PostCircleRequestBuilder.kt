/*
 * Turns the parts of a new circle post into a PostCircleRequest whose content is an ordered list
 * of EditorItem blocks. The constructor only stores the inputs. Each build() call makes a fresh
 * request from them, so it can be called more than once.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment

import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.EditorItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.PostCircleRequest
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.ChannelTag

class PostCircleRequestBuilder(val socialId:Long = 0,
                               val title: String? = null,
                               val entrance: String,
                               val text: String?,
                               val images: List<ImageObject>? = null,
                               val video:VideoObject? = null,
                               val tags:List<ChannelTag>? = null) {

    /**
     * Content order is fixed: the text block comes first, then one block per image in list order,
     * then at most one video block. For example, text plus two images and a video gives four
     * items.
     */
    fun build():PostCircleRequest{
        val postCircleRequest = PostCircleRequest()
        postCircleRequest.title = title
        postCircleRequest.createEntrance = entrance
        postCircleRequest.socialId = socialId
        val list = arrayListOf<EditorItem>()
        // Only null skips the text block, so any non-null text is added as a CONTENT item.
        if (text != null) {
            val textBean = EditorItem()
            textBean.type = "TEXT"
            textBean.text = text
            textBean.style = "CONTENT"
            list.add(textBean)
        }
        if (images != null) {
            for (image in images){
                val imageBean = EditorItem()
                imageBean.type = "IMAGE"
                imageBean.url = image.url
                imageBean.width = image.width
                imageBean.height = image.height
                imageBean.style = "CONTENT"
                list.add(imageBean)
            }
        }
        if (video != null) {
            // The video block carries thumb and duration in addition to the url, width and height
            // that image blocks have.
            val imageBean = EditorItem()
            imageBean.type = "VIDEO"
            imageBean.url = video.url
            imageBean.width = video.width
            imageBean.height = video.height
            imageBean.thumb = video.thumb
            imageBean.duration = video.duration
            imageBean.style = "CONTENT"
            list.add(imageBean)
        }
        // When text, images and video are all absent, content is set to an empty list, not null.
        // Tags are passed through unchanged and may be null.
        postCircleRequest.content = list
        postCircleRequest.tags = tags
        return postCircleRequest
    }

}
