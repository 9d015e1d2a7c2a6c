/*
 * Describes one outside platform that a page can link to: its name, target URL, icon URL and a
 * platform code. fastjson maps the first two fields from either of two JSON key names. As an
 * ActionSheetDialog.ActionDialogItem, it hands the platform name to the dialog through
 * getOption().
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog;

import java.io.Serializable;

public class H5BridgeOutPageItem implements Serializable, ActionSheetDialog.ActionDialogItem {
    /**
     * When parsing, fastjson fills this field from "broadcastPlatform" or from "salePlatform".
     * When writing, it uses "broadcastPlatform". broadcastUrl below reads "saleUrl" in the same
     * way.
     */
    @JSONField(name = "broadcastPlatform", alternateNames = {"salePlatform"})
    private String broadcastPlatform;

    @JSONField(name = "broadcastUrl", alternateNames = {"saleUrl"})
    private String broadcastUrl;

    private String iconUrl;
    private String platformCode;

    public H5BridgeOutPageItem() {

    }

    /**
     * Sets only the platform name; the URL, icon and code stay null.
     */
    public H5BridgeOutPageItem(String broadcastPlatform) {
        this.broadcastPlatform = broadcastPlatform;
    }

    public String getBroadcastPlatform() {
        return broadcastPlatform;
    }

    public void setBroadcastPlatform(String broadcastPlatform) {
        this.broadcastPlatform = broadcastPlatform;
    }

    public String getBroadcastUrl() {
        return broadcastUrl;
    }

    public void setBroadcastUrl(String broadcastUrl) {
        this.broadcastUrl = broadcastUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    @Override
    public String getOption() {
        return broadcastPlatform;
    }
}
