package com.bratelor.dls.marble.baseui.view.photoView.listener;

/** A change of the zoom: by scaleFactor around focusX, focusY, to currentScale. */
public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY, float currentScale);
}
