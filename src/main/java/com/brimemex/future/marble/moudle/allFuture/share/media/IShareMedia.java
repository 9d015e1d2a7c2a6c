package com.brimemex.future.marble.moudle.allFuture.share.media;

/**
 * <pre>
 *     desc   : 分享内容具体抽象类
 * </pre>
 */

public interface IShareMedia {
}
