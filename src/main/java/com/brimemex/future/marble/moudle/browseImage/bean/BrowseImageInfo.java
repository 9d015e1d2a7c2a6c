/*
 * Holds what the image browser shows for one picture: low- and high-resolution URLs, the
 * high-resolution size, a title, a description and a painting id, plus the bounds field inherited
 * from ImageViewInfo. It is passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.brimemex.future.marble.moudle.browseImage.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class BrowseImageInfo extends ImageViewInfo implements Parcelable {


    private String LDUrl;
    private String HDUrl;
    private long HDSize;
    private String title;
    private String desc;

    public void setLDUrl(String LDUrl) {
        this.LDUrl = LDUrl;
    }

    public void setHDUrl(String HDUrl) {
        this.HDUrl = HDUrl;
    }

    public void setHDSize(long HDSize) {
        this.HDSize = HDSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLDUrl() {
        return LDUrl;
    }

    public String getHDUrl() {
        return HDUrl;
    }

    public long getHDSize() {
        return HDSize;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getJumpPaintingId() {
        return jumpPaintingId;
    }

    public void setJumpPaintingId(String jumpPaintingId) {
        this.jumpPaintingId = jumpPaintingId;
    }

    // 跳转绘画
    private String jumpPaintingId;

    public BrowseImageInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings, a long and a Parcelable are written, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.LDUrl);
        dest.writeString(this.HDUrl);
        dest.writeLong(this.HDSize);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.jumpPaintingId);
        // The bounds are written last. The Parcel constructor reads them with Rect's class loader,
        // so the value stored there must be a Rect.
        dest.writeParcelable(this.bounds, flags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go in at
     * the same position in both methods, or every later value is read from the wrong slot.
     */
    protected BrowseImageInfo(Parcel in) {
        this.LDUrl = in.readString();
        this.HDUrl = in.readString();
        this.HDSize = in.readLong();
        this.title = in.readString();
        this.desc = in.readString();
        this.jumpPaintingId = in.readString();
        this.bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    /**
     * Android's Parcelable contract needs this CREATOR for unmarshalling. createFromParcel hands
     * the Parcel to the protected constructor, and newArray only allocates an empty array of the
     * requested length.
     */
    public static final Creator<BrowseImageInfo> CREATOR = new Creator<BrowseImageInfo>() {
        @Override
        public BrowseImageInfo createFromParcel(Parcel source) {
            return new BrowseImageInfo(source);
        }

        @Override
        public BrowseImageInfo[] newArray(int size) {
            return new BrowseImageInfo[size];
        }
    };
}
