/*
 * Parcelable value object describing a web page to open: id, type, url, optional titles, a
 * title-visibility flag and optional reload JSON. writeToParcel and the Parcel constructor must
 * keep the same field order, since a parcel has no field names. equals and hashCode both cover all
 * seven fields, so two instances with the same values count as equal and hash alike.
 */
package com.brimemex.future.marble.moudle.webview.model.bean

import android.os.Parcel
import android.os.Parcelable

class UrlInfo(var id: String, var type: Int, var url: String, var title: String? = null, var subTitle: String? = null,
              var showThisTitle: Boolean = true) : Parcelable {
    var reloadJsonParams: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null id or url becomes an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0) {
        // Read last because it is not a constructor parameter and is written last.
        reloadJsonParams = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(type)
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        // Boolean stored as an int, 1 or 0, and read back as != 0.
        parcel.writeInt(if (showThisTitle) 1 else 0)
        parcel.writeString(reloadJsonParams)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals a UrlInfo.
        if (javaClass != other?.javaClass) return false

        other as UrlInfo

        if (id != other.id) return false
        if (type != other.type) return false
        if (url != other.url) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (showThisTitle != other.showThisTitle) return false
        if (reloadJsonParams != other.reloadJsonParams) return false

        return true
    }

    /**
     * All fields are mutable vars, so changing one after putting the object in a hash-based
     * collection changes its hash and can make it unfindable.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type
        result = 31 * result + url.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + showThisTitle.hashCode()
        result = 31 * result + (reloadJsonParams?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Exposed as a static Java field because Android's Parcelable machinery looks CREATOR up
         * by that name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<UrlInfo> {
            override fun createFromParcel(parcel: Parcel): UrlInfo {
                return UrlInfo(parcel)
            }

            override fun newArray(size: Int): Array<UrlInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
