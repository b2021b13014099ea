/*
 * Holds one GPS record parsed from a comma-separated string: time, date, fix status, hemisphere
 * flags, speed, angle, three g-sensor values, a second time and date set, and a coordinate. A
 * field that fails to parse keeps its default instead of throwing, so a malformed record still
 * yields an object.
 */
package com.solnevo.camera.gpsparser

import com.solnevo.camera.gpsparser.map.Converter

class GpsInfo(data: String) {
    var id: String = ""
    var hour //时
    = 0
    var minute //分
    = 0
    var second //秒
    = 0
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var status //定位状态
            = ' '
    var nSind = ' ' // 'N' : 'S'
    var eWInd = ' ' // 'E' : 'W'

    var speed //速度
            = 0f
    var angle //角度
            = 0f
    var gsensorX = 0
    var gsensorY = 0
    var gsensorZ = 0

    /**
     * The second date and time set, read from fields 17 to 22.
     */
    var mHour: Int = 0
    var mMinute: Int = 0
    var mSecond: Int = 0
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0

    /** 纬度 */
    var latitude = 0.0
    /** 经度 */
    var longitude = 0.0


    /**
     * Parses one comma-separated GPS record; records with fewer than 23 fields are ignored.
     * @param data
     */
    init {
        val gps = data.split(",")
        if (gps.size >= 23) {
            id = gps[0]
            hour = toInt(gps[1])
            minute = toInt(gps[2])
            second = toInt(gps[3])
            year = toInt(gps[4])
            month = toInt(gps[5])
            day = toInt(gps[6])
            status = toChar(gps[7])
            nSind = toChar(gps[8])
            eWInd = toChar(gps[9])
            speed = toFloat(gps[12])
            angle = toFloat(gps[13])
            gsensorX = toInt(gps[14])
            gsensorY = toInt(gps[15])
            gsensorZ = toInt(gps[16])
            mHour = toInt(gps[17])
            mMinute = toInt(gps[18])
            mSecond = toInt(gps[19])
            mYear = toInt(gps[20])
            mMonth = toInt(gps[21])
            mDay = toInt(gps[22])
            // Raw fields 10 and 11 are not stored; only the Converter result supplies latitude and
            // longitude.
            val coordinate = Converter.convert(toDouble(gps[10]), toDouble(gps[11]))
            latitude = coordinate.latitude
            longitude = coordinate.longitude
        }
    }

    override fun toString(): String {
        return String.format("[lat=%s,lon=%s]", latitude, longitude)
    }

    /**
     * Unparsable text gives 0, so "" and "12.5" both become 0.
     */
    private fun toInt(value: String): Int {
        return value.toIntOrNull() ?: 0
    }

    private fun toFloat(value: String): Float {
        return value.toFloatOrNull() ?: 0f
    }

    private fun toDouble(value: String): Double {
        return value.toDoubleOrNull() ?: 0.0
    }

    /**
     * Keeps only the first character, so "NA" becomes 'N'. Empty text becomes a space, which
     * matches the unset default.
     */
    private fun toChar(value: String): Char {
        if (value.isEmpty()) {
            return ' '
        }
        return value.toCharArray().first()
    }

}
