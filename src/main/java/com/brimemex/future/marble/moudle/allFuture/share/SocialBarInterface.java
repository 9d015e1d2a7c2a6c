package com.brimemex.future.marble.moudle.allFuture.share;

/**
 * 社交栏接口
 */
public interface SocialBarInterface {

    /**
     * 设置点赞数
     *
     * @param likeNum 点赞数量
     */
    void setLikeNum(long likeNum);

    /**
     * 设置点赞和图标的状态
     *
     * @param isLiked 是否已经点赞了
     */
    void like(boolean isLiked);

    /**
     * 设置收藏状态
     *
     * @param isCollected 是否已经收藏了
     */
    void collect(boolean isCollected);

    /**
     * 设置评论数
     *
     * @param commentNum 评论数
     */
    void setCommentNum(long commentNum);

    /**
     * 设置是否需要展示分享按钮
     *
     * @param isShowShare 是否需要展示
     */
    void setShowShare(boolean isShowShare);

    /**
     * 设置是否需要展示收藏按钮
     *
     * @param isShowCollect 是否需要展示
     */
    void setShowCollect(boolean isShowCollect);

    /**
     * 设置转发按钮是否可用
     *
     * @param isEnable true - 可用 false - 不可用
     */
    void setShareEnable(boolean isEnable);

    /**
     * 设置中间评论框
     */
    void setComment(CharSequence hint);


    /**
     * Registers the callback for like, collect, comment and share taps on this bar.
     */
    void setListener(CommentBarListener commentBarListener);

    /**
     * 评论栏监听接口
     */
    public interface CommentBarListener {

        /**
         * 点赞点击回调
         */
        void onLikeClick();

        /**
         * 收藏点击回调
         */
        void onCollectClick();

        /**
         * 到评论输入点击回调
         */
        void onToComment();

        /**
         * 到评论列表点击回调
         */
        void onToViewComment();

        /**
         * Called when the share button is tapped.
         */
        void onShareClick();
    }
}
