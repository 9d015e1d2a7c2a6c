package com.gartanex.easeim.common.indexlib.IndexBar.bean;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * An item of an indexed list: its index tag is the upper-case first letter of its target text's
 * pinyin, or "#" when the text doesn't start with a letter or a Chinese character.
 */
public abstract class BaseIndexPinyinBean {

    public abstract String getTarget();

    public String getBaseIndexTag() {
        String target = getTarget();
        if (target == null || target.isEmpty()) return "#";
        char first = target.charAt(0);
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(first);
        if (readings != null && readings.length > 0 && !readings[0].isEmpty()) {
            first = readings[0].charAt(0);
        }
        first = Character.toUpperCase(first);
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
