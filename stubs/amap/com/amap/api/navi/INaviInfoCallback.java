/* Stand-in for the AMap navigation SDK (com.amap.api.navi): what the navigation page reports back. */
package com.amap.api.navi;

public interface INaviInfoCallback {
}
