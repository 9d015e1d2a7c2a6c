/*
 * Stand-in for the AMap navigation SDK's AmapNaviParams (com.amap.api.navi), written from the app's
 * callers only: a route's start (null: where the device is), via points, end, means of travel and
 * first page.
 */
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {

    private final Poi start;
    private final List<Poi> via;
    private final Poi end;
    private final AmapNaviType naviType;
    private final AmapPageType pageType;

    public AmapNaviParams(Poi start, List<Poi> via, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.via = via;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }

    public Poi getStart() {
        return start;
    }

    public List<Poi> getVia() {
        return via;
    }

    public Poi getEnd() {
        return end;
    }

    public AmapNaviType getNaviType() {
        return naviType;
    }

    public AmapPageType getPageType() {
        return pageType;
    }
}
