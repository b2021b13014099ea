package com.solnevo.camera.gpsparser.map

import com.google.android.gms.maps.model.LatLng

/**
 * GPS 记录中的经纬度为 NMEA 的 ddmm.mmmm (度分) 格式, 转成十进制的度
 */
object Converter {
    fun convert(lat: Double, lon: Double): LatLng = LatLng(toDegree(lat), toDegree(lon))

    private fun toDegree(value: Double): Double {
        val degree = (value / 100).toInt()
        return degree + (value - degree * 100) / 60
    }
}
