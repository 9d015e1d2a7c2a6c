/*
 * Stand-in for the AMap navigation SDK's AmapNaviPage (com.amap.api.navi), written from the app's
 * callers only. The route and navigation pages are the SDK's own screens drawn by its map renderer
 * and fed by its route server, which are not rebuilt here: the page keeps the route it was asked
 * to show (lastParams) and shows nothing.
 */
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {

    private static final AmapNaviPage instance = new AmapNaviPage();

    private AmapNaviParams lastParams;

    public static AmapNaviPage getInstance() {
        return instance;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastParams = params;
    }

    public AmapNaviParams getLastParams() {
        return lastParams;
    }
}
