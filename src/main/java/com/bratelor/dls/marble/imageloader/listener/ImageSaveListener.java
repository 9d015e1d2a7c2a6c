package com.bratelor.dls.marble.imageloader.listener;

/** The end of {@link com.bratelor.dls.marble.imageloader.ImageLoader#saveImage}, on the main thread. */
public interface ImageSaveListener {

    void onSaveSuccess();

    void onSaveFail();
}
