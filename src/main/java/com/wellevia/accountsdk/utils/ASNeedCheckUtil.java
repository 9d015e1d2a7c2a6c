/*
 * Validates an object by reflection, collecting a message for each field marked with NeedCheck
 * that is null or an empty string.
 */
package com.wellevia.accountsdk.utils;

import android.text.TextUtils;

import com.wellevia.accountsdk.NeedCheck;

import java.lang.reflect.Field;

public class ASNeedCheckUtil {
    /**
     * 检查参数是否合法
     *
     * @param object 待检查,加了注解为必须非空
     * @return 返回错误信息
     */
    public static String checkNeed(Object object) {
        // Returns null for a null object, and an empty string when every marked field passes.
        // Otherwise the per-field messages are joined with no separator, so failing fields a and b
        // give a's message directly followed by b's.
        if (object == null) return null;
        // getDeclaredFields covers only this class's own fields, not inherited ones.
        Field[] fields = object.getClass().getDeclaredFields();
        if (fields == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Field field : fields) {
            try {
                if (field.isAnnotationPresent(NeedCheck.class)) {
                    Object o = field.get(object);
                    if (o == null) {
                        builder.append(field.getName() + "\u4e3a\u7a7a");
                    }else if (o instanceof String && TextUtils.isEmpty((String) o)) {
                        builder.append(field.getName() + "\u4e3a\u7a7a");
                    }
                }
            } catch (IllegalAccessException e) {
                // A field that reflection may not read has its exception printed and is skipped,
                // adding no message.
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
