/*
 * zIndex starts at 0, and setZIndex stores any int as given, with no bounds check.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map;

/**
 * 地图节点的基类，保存node的层级，id和坐标由子类给出
 */
public abstract class AFMapNode implements IAFMapNode {

    private int zIndex;

    @Override
    public int getZIndex() {
        return zIndex;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
