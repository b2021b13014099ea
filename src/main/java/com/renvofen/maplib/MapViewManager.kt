/*
 * Builds one MapView at construction for getView to return; each method forwards its call
 * unchanged, so the host must call them in its own lifecycle order, with onCreate first.
 */
package com.renvofen.maplib

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.MapView

/**
 * 地图容器: 持有一个 MapView, 并把宿主界面的生命周期转给它
 */
class MapViewManager(context: Context) {
    private val mapView = MapView(context)

    fun getView(): View = mapView

    fun onCreate(savedInstanceState: Bundle?) = mapView.onCreate(savedInstanceState)

    fun onSaveInstanceState(outState: Bundle) = mapView.onSaveInstanceState(outState)

    fun onResume() = mapView.onResume()

    fun onPause() = mapView.onPause()

    fun onDestroy() = mapView.onDestroy()
}
