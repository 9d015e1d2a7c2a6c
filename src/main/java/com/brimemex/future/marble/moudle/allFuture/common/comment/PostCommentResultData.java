package com.brimemex.future.marble.moudle.allFuture.common.comment;

import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem;

import java.io.Serializable;

/**
 * A posted comment (result) and the comment it replies to (target, null for a top-level one).
 * Handed back from the composer as an activity result, hence Serializable.
 */
public class PostCommentResultData implements Serializable {

  private final CommentItem target;
  private final CommentItem result;

  public PostCommentResultData(CommentItem target, CommentItem result) {
    this.target = target;
    this.result = result;
  }

  public CommentItem getTarget() {
    return target;
  }

  public CommentItem getResult() {
    return result;
  }
}
