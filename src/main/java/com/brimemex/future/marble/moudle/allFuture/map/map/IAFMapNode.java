package com.brimemex.future.marble.moudle.allFuture.map.map;

import com.brimemex.future.marble.AHcommon.map.bean.MapPoint;

/**
 * 节点，用于地图的渲染展示
 */
public interface IAFMapNode {

    /**
     * node的id
     */
    String getUniqueId();

    /**
     * node的坐标位置
     */
    MapPoint getLocation();

    /**
     * node的层级
     */
    int getZIndex();

    /**
     * 设置node的层级
     */
    void setZIndex(int zIndex);
}
