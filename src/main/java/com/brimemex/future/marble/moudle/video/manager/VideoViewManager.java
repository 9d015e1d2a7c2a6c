/*
 * Stack of view holders whose last element is the current play and control view pair. Lookups
 * discard released holders from the top until a live one is found, and clear can keep holders
 * flagged with force.
 */
package com.brimemex.future.marble.moudle.video.manager;

import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView;
import com.brimemex.future.marble.moudle.video.view.playview.VideoPlayView;

import java.util.Iterator;
import java.util.LinkedList;

class VideoViewManager {
    private LinkedList<VideoViewHolder> stack;

    VideoViewManager() {
        stack = new LinkedList<>();
    }

    /**
     * If the top holder equals the new one, only its force flag is updated, so repeated pushes of
     * the same views do not stack duplicates.
     */
    public void push(VideoViewHolder holder, boolean forceRemoveOnDestroy) {
        if (!stack.isEmpty() && stack.getLast().equals(holder)) {
            stack.getLast().setForce(forceRemoveOnDestroy);
        } else {
            holder.setForce(forceRemoveOnDestroy);
            stack.addLast(holder);
        }
    }

    public VideoViewHolder pop() {
        if (!stack.isEmpty()) {
            return stack.removeLast();
        }
        return null;
    }

    /**
     * Has a side effect: released holders at the top are removed for good before the first live
     * play view is returned, and null is returned if none is left.
     */
    public VideoPlayView getCurrentPlayView() {
        while (!stack.isEmpty()) {
            VideoViewHolder holder = stack.getLast();
            if (!holder.isRelease()) {
                return holder.getPlayView();
            } else {
                stack.removeLast();
            }
        }
        return null;
    }

    /**
     * Same pruning as getCurrentPlayView, but returns the control view of the first live holder.
     */
    public VideoControlView getCurrentControlView() {
        while (!stack.isEmpty()) {
            VideoViewHolder holder = stack.getLast();
            if (!holder.isRelease()) {
                return holder.getControlView();
            } else {
                stack.removeLast();
            }
        }
        return null;
    }

    /**
     * True empties the stack. False removes only holders whose force flag is false; for example
     * [A(force), B] becomes [A].
     */
    public void clear(boolean ignoreRemoveOnDestroy) {
        if (ignoreRemoveOnDestroy) {
            stack.clear();
        } else {
            Iterator<VideoViewHolder> iterator = stack.iterator();
            while (iterator.hasNext()) {
                VideoViewHolder holder = iterator.next();
                if (!holder.isForce()) {
                    iterator.remove();
                }
            }
        }
    }
}
