/*
 * Carries one camera request for the map: a center, a zoom, points that must stay visible, edge
 * paddings and an animation duration. Values are gathered in Builder and copied once by the
 * constructor. Builder(MapCameraUpdate) starts a new builder from an existing update so a caller
 * can change a few fields. Only top and bottom padding record whether they were set explicitly,
 * through the force flags.
 */
package com.brimemex.future.marble.AHcommon.map.bean;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Map 操作镜头的 值对象
 */
public class MapCameraUpdate {

    //维度中心点
    private MapPoint center;
    /**
     * The constructor always overwrites this with the builder's zoom, which is 0.0 unless zoom()
     * was called, so -1.0 never reaches a built object.
     */
    private double zoom = -1.0;
    //使zoom ， center 可以都包含其中
    private Set<MapPoint> includeMapPoints = new HashSet<>();
    //paddingTop,表示显示区域除去paddingTop,小于等于Camera可视的最上范围，默认0，范围[0...]
    private int paddingTop;
    //paddingBottom,表示显示区域除去paddingBottom,小于等于Camera可视的最下范围,默认0，范围[0...]
    private int paddingBottom;
    //paddingLeft,表示显示区域除去paddingLeft,小于等于Camera可视的最左范围,默认0，范围[0...]
    private int paddingLeft;
    //paddingRight,表示显示区域除去paddingRight,小于等于Camera可视的最右范围,默认0，范围[0...]
    private int paddingRight;
    //强制paddingTop生效
    private boolean forceSetPaddingTop;
    //强制paddingBottom生效
    private boolean forceSetPaddingBottom;
    //移动的时间
    private int duration;

    /**
     * Starting duration for every new Builder.
     */
    private static final int DEFAULT_ANIMATE_DURATION = 750;

    public MapCameraUpdate(Builder builder) {
        this.center = builder.center;
        this.zoom = builder.zoom;
        // Copies into this object's own set, so later include calls on the same builder do not
        // change this update.
        this.includeMapPoints.addAll(builder.includeMapPoints);
        this.paddingTop = builder.paddingTop;
        this.paddingBottom = builder.paddingBottom;
        this.paddingLeft = builder.paddingLeft;
        this.paddingRight = builder.paddingRight;
        this.duration = builder.duration;
        this.forceSetPaddingTop = builder.forceSetPaddingTop;
        this.forceSetPaddingBottom = builder.forceSetPaddingBottom;
    }

    public MapPoint getCenter() {
        return center;
    }

    public double getZoom() {
        return zoom;
    }

    public Set<MapPoint> getIncludeMapPoints() {
        return includeMapPoints;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isForceSetPaddingTop() {
        return forceSetPaddingTop;
    }

    public boolean isForceSetPaddingBottom() {
        return forceSetPaddingBottom;
    }

    public static final class Builder {
        private MapPoint center;
        private double zoom;
        private Set<MapPoint> includeMapPoints = new HashSet<>();
        private int paddingTop;
        private int paddingBottom;
        private int paddingLeft;
        private int paddingRight;
        private int duration = DEFAULT_ANIMATE_DURATION;
        private boolean forceSetPaddingTop;
        private boolean forceSetPaddingBottom;

        public Builder() {
        }

        /**
         * Takes the update's include set itself, not a copy, so include or includes on this
         * builder also add points to that existing update. The force flags carry over, so a copied
         * padding that was set explicitly stays marked as explicit.
         */
        public Builder(MapCameraUpdate cameraUpdate) {
            this.center = cameraUpdate.center;
            this.zoom = cameraUpdate.zoom;
            this.includeMapPoints = cameraUpdate.includeMapPoints;
            this.paddingTop = cameraUpdate.paddingTop;
            this.paddingBottom = cameraUpdate.paddingBottom;
            this.paddingLeft = cameraUpdate.paddingLeft;
            this.paddingRight = cameraUpdate.paddingRight;
            this.duration = cameraUpdate.duration;
            this.forceSetPaddingTop = cameraUpdate.isForceSetPaddingTop();
            this.forceSetPaddingBottom = cameraUpdate.isForceSetPaddingBottom();
        }

        public Builder center(MapPoint mapPoint) {
            this.center = mapPoint;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * Null points are skipped. Points equal under MapPoint.equals, meaning exactly the same
         * latitude and longitude, are stored once.
         */
        public Builder include(MapPoint includeMapPoint) {
            if (includeMapPoint != null) {
                this.includeMapPoints.add(includeMapPoint);
            }

            return this;
        }

        /**
         * Unlike include, nothing here is null-checked: a null collection throws from addAll, and
         * null elements are added as they are.
         */
        public Builder includes(Collection<MapPoint> includeMapPoints) {
            this.includeMapPoints.addAll(includeMapPoints);
            return this;
        }

        /**
         * Also marks top padding as explicitly set, so even paddingTop(0) counts as forced. Left
         * and right padding have no such flag.
         */
        public Builder paddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            this.forceSetPaddingTop = true;
            return this;
        }

        public Builder paddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            this.forceSetPaddingBottom = true;
            return this;
        }

        public Builder paddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public Builder paddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public MapCameraUpdate build() {
            return new MapCameraUpdate(this);
        }
    }
}
