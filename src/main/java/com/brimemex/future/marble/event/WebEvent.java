/*
 * Groups four nested classes for web page events: two carry no data, one carries an H5DetailInfo
 * object and one carries the index of a clicked image, all fixed at construction.
 */
package com.brimemex.future.marble.event;

import com.brimemex.future.marble.moudle.webview.model.bean.H5DetailInfo;

public class WebEvent {

    public static class PageLoaded {
        public PageLoaded() {

        }
    }
    public static class H5DetailInfoGot {

        private H5DetailInfo h5DetailInfo;
        public H5DetailInfoGot(H5DetailInfo h5DetailInfo) {
            this.h5DetailInfo = h5DetailInfo;
        }

        public H5DetailInfo getH5DetailInfo() {
            return h5DetailInfo;
        }

    }

    public static class ImageInH5Clicked {
        /**
         * No range check: any int, including a negative one, is stored as given.
         */
        private int clickedImageIndexInH5;
        public ImageInH5Clicked(int clickedImageIndexInH5) {
            this.clickedImageIndexInH5 = clickedImageIndexInH5;
        }

        public int getClickedImageIndexInH5() {
            return clickedImageIndexInH5;
        }
    }
    public static class StartLoadHTML {
        public StartLoadHTML() {
        }
    }
}
