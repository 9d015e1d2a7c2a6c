/*
 * Parcelable map settings holding the 3D flag and the starting zoom, which default to true and
 * 3.0.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map

import android.os.Parcel
import android.os.Parcelable

class AFMapOption() : Parcelable {
    var support3D = true      // 是否支持3D

    var defaultZoom = 3.0

    /**
     * Fields are read in the same order writeToParcel writes them, with the boolean stored as 1 or
     * 0. Changing one order without the other corrupts both values.
     */
    constructor(parcel: Parcel) : this() {
        support3D = parcel.readInt() != 0
        defaultZoom = parcel.readDouble()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (support3D) 1 else 0)
        dest.writeDouble(defaultZoom)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AFMapOption> {
        override fun createFromParcel(parcel: Parcel): AFMapOption {
            return AFMapOption(parcel)
        }

        override fun newArray(size: Int): Array<AFMapOption?> {
            return arrayOfNulls(size)
        }
    }
}
