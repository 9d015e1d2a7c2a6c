/*
 * Maps a category label to a default icon drawable: only the text before the first '/' is matched,
 * exactly, against nine fixed labels. Any other label, including an empty or null one, gets the
 * generic other icon.
 */
package com.brimemex.future.marble.AHcommon.util;

import android.text.TextUtils;

import com.brimemex.future.marble.R;

public class AHResUtils {
    private AHResUtils() {
    }

    public static int getDefaultIconId(String label) {
        if (TextUtils.isEmpty(label)) {
            return R.drawable.icon_default_other;
        }
        // Only the first slash-separated part counts, so "组织/x" resolves to the organization icon.
        // A label that starts with '/' has an empty first part and falls through to the other
        // icon.
        if (label.indexOf('/') >= 0) {
            label = label.split("/")[0];
        }
        if ("组织".equals(label)) {
            return R.drawable.icon_default_organization;
        } else if ("宗教".equals(label)) {
            return R.drawable.icon_default_religion;
        } else if ("创造".equals(label)) {
            return R.drawable.icon_default_invention;
        } else if ("事件".equals(label)) {
            return R.drawable.icon_default_event;
        } else if ("医学".equals(label)) {
            return R.drawable.icon_default_medical;
        } else if ("自然".equals(label)) {
            return R.drawable.icon_default_nature;
        } else if ("地理".equals(label)) {
            return R.drawable.icon_default_location;
        } else if ("人物".equals(label)) {
            return R.drawable.icon_default_person;
        } else if ("观念".equals(label)) {
            return R.drawable.icon_default_concept;
        }
        return R.drawable.icon_default_other;
    }
}
