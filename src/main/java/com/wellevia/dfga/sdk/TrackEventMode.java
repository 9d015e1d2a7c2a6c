package com.wellevia.dfga.sdk;

/**
 * 自动采集的事件：None 为不自动采集，只上报 uploadEvent 的事件
 */
public enum TrackEventMode {
    None
}
