package com.brimemex.future.marble.moudle.allFuture.common.util.searcher;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the items whose named String property matches a query. A query matches when the text
 * contains it (case ignored), or when the text's pinyin starts with it, spelt out ("beijing") or
 * as initials ("bj"). The property is read through its getter, e.g. "name" through getName().
 * Each text's pinyin is computed once and cached.
 */
public class PinyinSearcher {

    private final java.util.Map<String, String[]> pinyinCache = new java.util.HashMap<>();

    public List<Object> match(String query, List<?> items, String fieldName)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        List<Object> result = new ArrayList<>();
        if (query == null || items == null) return result;
        String key = query.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) return result;
        String getter = "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
        for (Object item : items) {
            if (item == null) continue;
            Method method = item.getClass().getMethod(getter);
            Object value = method.invoke(item);
            if (value != null && matches(value.toString(), key)) {
                result.add(item);
            }
        }
        return result;
    }

    private boolean matches(String text, String key) {
        if (text.toLowerCase(Locale.ROOT).contains(key)) return true;
        String[] pinyin = pinyinCache.get(text);
        if (pinyin == null) {
            pinyin = toPinyin(text);
            pinyinCache.put(text, pinyin);
        }
        return pinyin[0].startsWith(key) || pinyin[1].startsWith(key);
    }

    /**
     * {full pinyin, initials} of a text; other characters are kept, lower-cased.
     */
    private static String[] toPinyin(String text) {
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            if (readings != null && readings.length > 0) {
                // Readings carry a tone digit at the end, e.g. "jing1".
                String reading = readings[0].replaceAll("[^a-z]", "");
                full.append(reading);
                if (!reading.isEmpty()) initials.append(reading.charAt(0));
            } else if (!Character.isWhitespace(c)) {
                char lower = Character.toLowerCase(c);
                full.append(lower);
                initials.append(lower);
            }
        }
        return new String[]{full.toString(), initials.toString()};
    }
}
