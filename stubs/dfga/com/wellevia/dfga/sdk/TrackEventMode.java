// Stand-in for the maker's Dfga analytics SDK (com.wellevia.dfga.sdk, not served): events are posted to the configured log host, or to the app.baseUrl override.
package com.wellevia.dfga.sdk;

/**
 * 自动采集的事件：None 为不自动采集，只上报 uploadEvent 的事件
 */
public enum TrackEventMode {
    None
}
