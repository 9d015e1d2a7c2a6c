/*
 * Builds and reads the picker's result intent; the same key is used for writing and reading, and
 * the list goes in as a Serializable extra.
 */
package com.brimemex.future.marble.moudle.imagepicker.bean;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图结果的约定：选中的图片以 "photo_list" 放在结果 Intent 中。
 */
public class PickerContract {
    public static final String EXTRA_PHOTO_LIST = "photo_list";

    /**
     * Takes an ArrayList, not a List, because putExtra needs a Serializable value and ArrayList is
     * one.
     */
    public static Intent makeDataIntent(ArrayList<PhotoInfo> photos) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHOTO_LIST, photos);
        return intent;
    }

    /**
     * Never null: a missing intent or extra gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_PHOTO_LIST)) {
            return new ArrayList<>();
        }
        List<PhotoInfo> photos = (List<PhotoInfo>) data.getSerializableExtra(EXTRA_PHOTO_LIST);
        return photos == null ? new ArrayList<PhotoInfo>() : photos;
    }
}
