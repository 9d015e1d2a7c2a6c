/*
 * Static cache from image id to thumbnail path. A lookup falls back to the source path unless a
 * non-empty cached entry exists and its file is still on disk.
 */
package com.brimemex.future.marble.moudle.imagepicker;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class ThumbnailsUtil {

    /**
     * Shared by every caller through static methods; entries stay until clear() is called.
     */
    private static HashMap<Integer, String> hash = new HashMap<Integer, String>();

    public static String getThumbnailWithImageID(int imageId, String sourcePath) {
        if (hash != null && hash.containsKey(imageId)) {
            try {
                String path = hash.get(imageId);
                if (TextUtils.isEmpty(path)) {
                    return sourcePath;
                }
                path = path.substring(7); //去掉"file://"
                if (new File(path).exists()) {
                    // Returns the stored value with its prefix, not the stripped path used for the
                    // existence check.
                    return hash.get(imageId);
                }
            } catch (Exception e) {

            }

        }
        return sourcePath;
    }

    public static void put(Integer imageId, String path) {
        hash.put(imageId, path);
    }

    public static void clear() {
        hash.clear();
    }
}
