/*
 * Stand-in for the AMap navigation SDK's AmapPageType (com.amap.api.navi): the page the navigation
 * component opens with.
 */
package com.amap.api.navi;

public enum AmapPageType {
    ROUTE, NAVI
}
