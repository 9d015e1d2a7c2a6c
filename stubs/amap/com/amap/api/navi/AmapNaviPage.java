/*
 * Stand-in for the AMap navigation SDK's AmapNaviPage (com.amap.api.navi). Turn-by-turn navigation
 * is a device service (positioning, voice, the SDK's own screens) and is not rebuilt: showing a
 * route keeps its end points and means of travel as the route on screen, and nothing is drawn.
 */
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private volatile AmapNaviParams shownRoute;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, Object callback) {
        shownRoute = params;
    }

    /** The route last shown, or null. */
    public AmapNaviParams getShownRoute() {
        return shownRoute;
    }
}
