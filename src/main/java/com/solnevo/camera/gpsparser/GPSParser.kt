/*
 * Reads GPS data from video files through a native library, which is loaded when the object is
 * first used, and turns its text output into GpsInfo records.
 */
package com.solnevo.camera.gpsparser

object GPSParser {
    init {
        System.loadLibrary("mp4Parser-lib")
    }
    private external fun parserGPS(path: String, type: Int): String
    private external fun hasGPS(path: String, type: Int): Int

    fun hasGps(path: String): Boolean {
        return try {
            // Paths ending in "ts", ignoring case, pass type 1 to the native call; every other
            // path passes 0.
            val result = if (path.endsWith("ts", true)) {
                hasGPS(path, 1)
            } else {
                hasGPS(path, 0)
            }
            result == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun parse(path: String): List<GpsInfo> {
        val result = try {
            if (path.endsWith("ts", true)) {
                parserGPS(path, 1)
            } else {
                parserGPS(path, 0)
            }
        } catch (e: Exception) {
            return emptyList()
        }

        if (result.isNullOrEmpty()) {
            return emptyList()
        }

        // The native output holds one record per "|"-separated piece, and each piece becomes a
        // GpsInfo even when it is too short to fill the fields.
        val gpsList = result.split("|")

        if (gpsList.isEmpty()) {
            return emptyList()
        }

        val list = arrayListOf<GpsInfo>()
        gpsList.forEach {
            val gpsInfo = GpsInfo(it)
            list.add(gpsInfo)
        }
        return list
    }
}
