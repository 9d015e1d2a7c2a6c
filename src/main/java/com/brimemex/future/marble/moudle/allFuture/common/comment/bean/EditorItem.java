package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import com.brimemex.future.marble.AHcommon.rich.bean.ContentItem;

/**
 * 帖子/评论内容的一段（TEXT、IMAGE 或 VIDEO），与富文本的 ContentItem 相同。
 */
public class EditorItem extends ContentItem {
}
