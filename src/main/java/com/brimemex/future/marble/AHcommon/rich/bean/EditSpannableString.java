/*
 * A SpannableString that also declares Serializable.
 */
package com.brimemex.future.marble.AHcommon.rich.bean;

import android.text.SpannableString;

import java.io.Serializable;

/**
 * 编辑器样式
 */
public class EditSpannableString extends SpannableString implements Serializable {

    public EditSpannableString(CharSequence source) {
        super(source);
    }

    /**
     * Starts from a single space rather than empty text.
     */
    public EditSpannableString() {
        super(" ");
    }
}
