/* Stand-in for the AMap navigation SDK (com.amap.api.navi): which page of it opens. */
package com.amap.api.navi;

public enum AmapPageType { ROUTE, NAVI }
