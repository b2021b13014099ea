/*
 * Plays a video that carries GPS data and shows the GPS data next to it on a dashboard, two
 * coordinate labels and a Google map. The player view reports play and pause through
 * PlayerView.Event, and onPlayStatus turns that into start or stop calls on
 * GpsVideoPlayerViewModel. The view model reads the player's position and duration through
 * getPosition and getDuration. It sends speed, coordinates and the path back through its Event
 * callbacks. onCreate must set the content view before anything looks up views, and it creates the
 * view model before the player and the map can call into this activity. The map arrives
 * asynchronously in mapConfig, and updates that come before it is ready leave the map unchanged.
 */
package cn.renvofen.gps.map

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.mapgooglelibrary.R
import com.solnevo.camera.gpsparser.DashboardView5
import com.solnevo.camera.gpsparser.GPSParser
import com.solnevo.camera.gpsparser.GpsVideoPlayerViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import m.mifan.player.PlayerView

@SuppressLint("NewApi")
class GpsVideoPlayerActivity : Activity(),GpsVideoPlayerViewModel.Event,PlayerView.Event {

    private var viewFullScreenButton: ImageView? = null
    private lateinit var viewModel:GpsVideoPlayerViewModel
    private var mapConfig: GoogleMap? = null
    /**
     * Starts at 18 and is applied once the map is ready. After that it follows every camera
     * change, so re-centring keeps the zoom the user chose.
     */
    internal var mapZoom=18.0f
    /**
     * Holds the marker and polyline that are drawn now, so update can remove them first and the
     * map keeps at most one car marker.
     */
    private var lastMark: Marker? = null
    private var lastPolyline: Polyline? = null
    /**
     * Label prefixes read from string resources in onCreate. They stay empty until then.
     */
    private var lonText:String=""
    private var latText:String=""
    override fun onPlayStatus(play: Boolean) {
        if (play){
            viewModel.start()
        }else{
            viewModel.stop()
        }
    }

    override fun onSpeedChange(speed: Int) {
        findViewById<DashboardView5>(R.id.viewDashboard).velocity=speed
    }

      /**
       * Prefixes each value with its label; for example, a label "Lat" and a latitude of 31.2 give
       * "Lat:31.2".
       */
      override fun onCoordinateChange(lat: Float, lon: Float) {
        findViewById<TextView>(R.id.viewTextLat).text=""+latText+":"+lat
        findViewById<TextView>(R.id.viewTextLon).text=""+lonText+":"+lon
    }

      /**
       * An empty path re-centres on (0,0) with no polyline. Otherwise the map is redrawn only when
       * the newest point has both coordinates non-zero, so a point with either value at exactly 0
       * leaves the previous drawing in place.
       */
      override fun onCoordinatePathChange(list: List<LatLng>, angle: Float) {
          if(list.isEmpty()){
              update(LatLng(0.0,0.0),0f, emptyList())
              return
          }
          val latLng=list.last()
          if(latLng.latitude!=0.0&&latLng.longitude!=0.0) {
              update(latLng, angle, list)
          }
    }


    /**
     * The view model calls this and getDuration to read playback progress from the player.
     */
    override  fun getPosition(): Long {
      return  findViewById<PlayerView>(R.id.viewPlayer).getPosition()
    }

    override  fun getDuration(): Long {
      return findViewById<PlayerView>(R.id.viewPlayer).getDuration()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_gps_video_player)
       latText=getString(cn.renvofen.gpsmaplib.R.string.lat)
        lonText=getString(cn.renvofen.gpsmaplib.R.string.lon)

        viewFullScreenButton=findViewById<ImageView>(R.id.viewFullScreenButton)
        viewModel= GpsVideoPlayerViewModel(this)
        // Flips the button's selected state and uses the new state as the full-screen flag.
        viewFullScreenButton?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                v!!.isSelected=!v!!.isSelected
                setFullScreen(v!!.isSelected)
            }
        })
      findViewById<PlayerView>(R.id.viewPlayer).playEvent=this
        // confMap runs before loadGpsVideo, but the map is delivered later, so the first callbacks
        // may arrive while mapConfig is still null.
        confMap()
        loadGpsVideo()
    }

    private fun confMap(){
        val mapFragment = fragmentManager
                .findFragmentById(R.id.fragment) as MapFragment
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                mapConfig = googleMap
                mapConfig?.moveCamera(CameraUpdateFactory.zoomTo(mapZoom))
               mapConfig?.uiSettings?.isZoomControlsEnabled = false
                // Stores the zoom on every camera move, including ones made by update, so the next
                // update re-centres at the same zoom.
                mapConfig?.setOnCameraChangeListener(object :
                        GoogleMap.OnCameraChangeListener {
                    override fun onCameraChange(cameraPosition: CameraPosition) {
                        mapZoom = cameraPosition!!.zoom
                    }
                })
            }
        })
    }
    /**
     * Centres the camera on loc at the current zoom with tilt 0 and bearing 0. The heading is
     * shown by rotating the car icon, not the map. The old polyline is always removed, and a new
     * one is drawn only when pathPoints is not empty.
     */
    private fun update(loc: LatLng?, angle :Float, pathPoints: kotlin.collections.List<LatLng>) {
                    println("============update:"+loc)
                    mapConfig?.moveCamera(CameraUpdateFactory
                            .newCameraPosition(CameraPosition(
                                    loc, mapZoom, 0f,0F)))
                    val markerOptions = MarkerOptions()
                    markerOptions.position(loc)

                    markerOptions.draggable(false)
                    // 设置车的图标
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(
                                    resources,R.drawable.car)))
                    if (lastMark != null) {
                        lastMark!!.remove()
                    }
                    markerOptions.rotation(angle)
                    lastMark=mapConfig?.addMarker(markerOptions)
                    if (lastPolyline != null)
                        lastPolyline!!.remove()
                    if (pathPoints.isNotEmpty()) {
                        lastPolyline = mapConfig?.addPolyline(PolylineOptions()
                                .addAll(pathPoints).width(10f).color(Color.RED))
                    }

    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
        findViewById<PlayerView>(R.id.viewPlayer).release()
    }

    /**
     * The defaults give the portrait layout, where the player container's height is set from its
     * width at 16:9. Full screen switches to landscape, hides the map, the dashboard and the
     * labels, and clears the ratio so the player is no longer held to 16:9.
     */
    private fun setFullScreen(full:Boolean){
        var drawable=R.drawable.exo_controls_fullscreen_enter;
        var orientation=ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        var visibility=View.VISIBLE;
        var ratio="H,16:9"
        if (full){
            drawable=R.drawable.exo_controls_fullscreen_exit;
            orientation=ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            ratio=""
            visibility=View.GONE
        }
        requestedOrientation=orientation
        viewFullScreenButton?.setImageResource(drawable);
        findViewById<FrameLayout>(R.id.viewMapContainer).visibility=visibility
         findViewById<DashboardView5>(R.id.viewDashboard).visibility=visibility
        findViewById<TextView>(R.id.viewTextLat).visibility=visibility
        findViewById<TextView>(R.id.viewTextLon).visibility=visibility
        val playerContainer=findViewById<FrameLayout>(R.id.viewPlayerContainer)
        val layoutParams=playerContainer.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.dimensionRatio=ratio

    }

    /**
     * 加载视频
     */
    private fun loadGpsVideo(){
        // If the path extra is missing, the path is empty and nothing loads. Files without GPS
        // data are also skipped. Either way the player gets no source.
        var path=intent?.getStringExtra(PATH) ?:""
        if (path.isEmpty()){
            return
        }
        if (!GPSParser.hasGps(path)){
            println("==============不是gps视频")
            return
        }
        // The view model loads the GPS data from the file before the same path is given to the
        // player.
        viewModel.loadVideo(path)
        findViewById<PlayerView>(R.id.viewPlayer).setDataSource(path)
    }

    /**
     * open stores the path under PATH, which loadGpsVideo reads back from the intent.
     */
    companion object {
        const val PATH="gps_video_path"
        @JvmStatic
        fun open(context: Context,gpsVideoPath:String){
            val intent= Intent(context,GpsVideoPlayerActivity::class.java)
            intent!!.putExtra(PATH,gpsVideoPath)
            context.startActivity(intent)
        }
        /**
         * Wraps GPSParser.hasGps so that any exception gives false. loadGpsVideo calls hasGps
         * directly, without this guard.
         */
        @JvmStatic
        fun hasGpsInfo(videoPath:String):Boolean{
            return try {
                GPSParser.hasGps(videoPath)
            }catch (e:Exception){
                e.printStackTrace()
                false
            }
        }
    }

}
