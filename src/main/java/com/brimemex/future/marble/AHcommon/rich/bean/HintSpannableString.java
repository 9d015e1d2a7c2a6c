/*
 * An EditSpannableString subtype that only passes its text through to the parent.
 */
package com.brimemex.future.marble.AHcommon.rich.bean;

public class HintSpannableString extends EditSpannableString {
    public HintSpannableString(CharSequence source) {
        super(source);
    }
}
