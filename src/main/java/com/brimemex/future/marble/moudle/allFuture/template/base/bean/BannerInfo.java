/*
 * Serializable banner settings whose only content is a nested style holding a layout string; a new
 * instance already has a style object with a "rectangle" layout, so reads return non-null until a
 * setter passes null.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;

public class BannerInfo implements Serializable {
    private BannerStyle style = new BannerStyle();

    public BannerStyle getStyle() {
        return style;
    }

    public void setStyle(BannerStyle style) {
        this.style = style;
    }

    public static class BannerStyle implements Serializable {
        private String layout = "rectangle";

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }
    }
}
