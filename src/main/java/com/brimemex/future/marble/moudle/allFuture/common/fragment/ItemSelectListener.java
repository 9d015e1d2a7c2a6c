/*
 * A no-argument callback; DateWheelFragment calls it after any of its wheels changes selection.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

public interface ItemSelectListener {
    void onItemSelect();
}
