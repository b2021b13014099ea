package com.solnevo.camera.gpsparser

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.LatLng

/**
 * GPS视频播放: 读出视频的GPS轨迹, 播放时每秒按播放位置报告速度, 坐标和已走过的轨迹
 */
class GpsVideoPlayerViewModel(private val event: Event) {

    interface Event {
        fun onSpeedChange(speed: Int)
        fun onCoordinateChange(lat: Float, lon: Float)
        fun onCoordinatePathChange(list: List<LatLng>, angle: Float)
        fun getPosition(): Long
        fun getDuration(): Long
    }

    private val handler = Handler(Looper.getMainLooper())
    private var gpsList: List<GpsInfo> = emptyList()
    private val timer = Timer({ update() }, 1000)

    fun loadVideo(path: String) {
        Thread {
            val list = GPSParser.parse(path)
            handler.post { gpsList = list }
        }.start()
    }

    fun start() {
        timer.start()
    }

    fun stop() {
        timer.stop()
    }

    fun release() {
        timer.stop()
        handler.removeCallbacksAndMessages(null)
    }

    // 按播放进度取对应的GPS记录
    private fun update() {
        val duration = event.getDuration()
        if (gpsList.isEmpty() || duration <= 0) return
        val index = (event.getPosition() * gpsList.size / duration).toInt().coerceIn(0, gpsList.size - 1)
        val info = gpsList[index]
        event.onSpeedChange(info.speed.toInt())
        event.onCoordinateChange(info.latitude.toFloat(), info.longitude.toFloat())
        event.onCoordinatePathChange(gpsList.subList(0, index + 1).map { LatLng(it.latitude, it.longitude) }, info.angle)
    }
}
