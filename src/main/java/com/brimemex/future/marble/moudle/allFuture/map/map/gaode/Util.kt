/*
 * Converts coordinates between plain GPS and AMap map coordinates. GPS to AMap goes through the
 * AMap SDK's CoordinateConverter. AMap to GPS is computed locally: transform adds a
 * position-dependent offset built from transformLat and transformLon, and gaode2GPS undoes it
 * approximately. Points outside the box tested by outOfChina pass through both local paths
 * unchanged.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map.gaode

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.brimemex.future.marble.AHcommon.map.bean.MapPoint
import kotlin.math.cos
import kotlin.math.sin

object Util {
    private const val semiMajorAxis = 6378245.0
    private const val eccentricitySquared = 0.00669342162296594323

    /**
     * Built from the application context on the first gps2Gaode call and reused after that, so the
     * context must be available before the first conversion.
     */
    private val gpsConverter: CoordinateConverter by lazy {
        CoordinateConverter(ApplicationManager.getContext()).from(CoordinateConverter.CoordType.GPS)
    }

    fun gps2Gaode(gps: MapPoint): LatLng {
        return gpsConverter
            .coord(LatLng(gps.latitude, gps.longitude))
            .convert()
    }

    fun gaode2GPS(gaode: LatLng): MapPoint {
        return gaode2GPS(gaode.latitude, gaode.longitude)
    }

    fun gaode2GPS(lat: Double, lon: Double): MapPoint {
        // This is a one-step inverse: if transform moves the input by d, the result is the input
        // minus d. For example, lat 30.0 shifted to 30.003 gives 29.997. It assumes the offset
        // barely changes over that distance.
        val p = transform(lat, lon)
        val lon = lon * 2 - p.longitude
        val lat = lat * 2 - p.latitude
        return MapPoint(lat, lon)
    }

    fun transform(lat: Double, lon: Double): MapPoint {
        if (outOfChina(lat, lon)) {
            return MapPoint(lat, lon)
        }
        val dLat = transformLat(lon - 105.0, lat - 35.0)
        val dLon = transformLon(lon - 105.0, lat - 35.0)
        val radLat = lat / 180.0 * Math.PI
        var magic = sin(radLat)
        magic = 1 - eccentricitySquared * magic * magic
        val sqrtMagic = Math.sqrt(magic)
        // Divides the offsets by the ellipsoid's radii of curvature to turn them into degrees: the
        // prime-vertical radius times cos(lat) for longitude here, and the meridian radius for
        // latitude on the next line.
        val d1 = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * cos(radLat) * Math.PI)
        val d2 = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI)
        return MapPoint(lat + d2, lon + d1)
    }

    fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    fun transformLon(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0
        return ret
    }

    /**
     * This is a rectangle in degrees, and anything outside it gets no offset.
     */
    fun outOfChina(lat: Double, lon: Double): Boolean {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271
    }
}
