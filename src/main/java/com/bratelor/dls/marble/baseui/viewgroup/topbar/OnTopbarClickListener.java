package com.bratelor.dls.marble.baseui.viewgroup.topbar;

/**
 * Taps on the parts of a {@link TopbarLayout}. Every part has an empty default, so a listener
 * overrides only the parts it handles.
 */
public interface OnTopbarClickListener {

    /** The back image on the left. */
    default void onLeftPartClick() {
    }

    /** The right text or image. */
    default void onRightPartClick() {
    }

    /** The second image from the right. */
    default void onRight2PartClick() {
    }

    /** The main title in the middle. */
    default void onFunctionPartClick() {
    }
}
