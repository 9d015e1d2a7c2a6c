/*
 * Stand-in for Skeleton (com.ethanhua.skeleton), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

/** Shows placeholder rows in a list until its data comes. */
public final class Skeleton {

    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
