/*
 * Backs a SurfaceView with one of three mutually exclusive roles chosen by an attach or open call:
 * camera capture, video display or a whiteboard. m_iType records the role; CameraOpen, VideoAttach
 * and BoardAttach only succeed from TYPE_Null, and the matching close or detach call returns the
 * view to it. Surface lifecycle callbacks drive the work: surfaceChanged starts the camera or
 * redraws the board, surfaceDestroyed stops the camera, and both record the window size or a
 * status that the polling getters return. Board strokes are drawn into an off-screen bitmap at the
 * logical size from SetParam and copied to the screen scaled by the window-to-logical ratio.
 * Events and point reports go out through pgSysJNI.
 */
package com.briletor.plugin.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileOutputStream;
import java.util.List;

public class pgSysWnd extends SurfaceView 
	implements SurfaceHolder.Callback, Camera.PreviewCallback {
	
	/**
	 * Role of the view. Exactly one role holds at a time, and every public entry point checks it
	 * first.
	 */
	private static final int TYPE_Null = 0;
	private static final int TYPE_Camera = 1;
	private static final int TYPE_Video = 2;
	private static final int TYPE_Board = 3;
	
	private int m_iType = TYPE_Null;
	private int m_iWndID = 0;
	private int m_iExtID = 0;
	/**
	 * Nonzero only for the video and board roles. EventProc, BoardDraw, onTouchEvent and
	 * BoardReport do nothing while it is 0, and CameraOpen forces it to 0.
	 */
	private int m_iProc = 0;
	
	/**
	 * Created in the constructor, so runnables and messages posted through it run on the thread
	 * that built the view.
	 */
	private Handler m_Handler = null;
	
	
	private int m_iCameraPixBytes = 0;
	private int m_iCameraWidth = 0;
	private int m_iCameraHeight = 0;
	private int m_iCameraFrmRate = 0;
	private int m_iCameraRotate = 0;
	private int m_iCameraNo = 0;
	private int m_iCameraFacing = -1;
	
	private Camera m_Camera = null;
	private int m_iCameraFormat = -1;
	/**
	 * Open and close results read by CameraGetStatus. Each is 1 after success in surfaceChanged or
	 * surfaceDestroyed, -1 on failure or on a call made in the wrong role, or whatever
	 * CameraSetStatus stored.
	 */
	private int m_iCameraStaOpen = 0;
	private int m_iCameraStaClose = 0;
	
	/**
	 * Logical board size from SetParam or SetSize. m_Bmp is allocated at this size.
	 */
	private int m_iWidth = 0;
	private int m_iHeight = 0;
	/**
	 * Actual surface size in pixels, set by surfaceChanged and used as the destination area for
	 * video frames.
	 */
	private int m_iWndWidth = 0;
	private int m_iWndHeight = 0;
	/**
	 * Logical units per window pixel on each axis, computed in surfaceChanged. Touch coordinates
	 * are multiplied by it, and the board bitmap is drawn scaled by its inverse.
	 */
	private float m_fScaleX = 1.0f;
	private float m_fScaleY = 1.0f;

	/**
	 * Off-screen board image. It stays null until InitBitmap or BoardLoad creates it, and
	 * PostClean drops it so the next drawing starts from a blank white page.
	 */
	private Bitmap m_Bmp = null;
	private PorterDuffXfermode m_ModeXOR = null;
	private PorterDuffXfermode m_ModeSRC = null;
	
	
	private Bitmap m_BmpVideo = null;
	private Paint m_PaintVideo = null;
	private Rect m_RectVideo = null;
	
	private int m_iVideoFillMode = VIDEO_BITMAP_DstInSrc;
	/**
	 * Number of upcoming frames that clear the surface to black before drawing. It is set to 4
	 * whenever the frame size or the fill mode changes.
	 */
	private int m_iVideoFillCount = 0;
	private int m_iVideoWidth = 0;
	private int m_iVideoHeight = 0;
	private final static int VIDEO_BITMAP_DstInSrc = 0;
	private final static int VIDEO_BITMAP_SrcInDst = 1;
	private final static int VIDEO_BITMAP_SrcFitDst = 2;
	
	private final static int VIDEO_MODE_Unknown = 0;
	private final static int VIDEO_MODE_OpenGL = 1;
	private final static int VIDEO_MODE_GUI = 2;
	
	private int m_iVideoMode = VIDEO_MODE_Unknown;
	private int m_iVideoHasSurface = 0;
	/**
	 * Frame pixels as ARGB ints with a row stride of m_iVideoWidth. VideoBufferAlloc sizes it, and
	 * VideoBitmap copies it into m_BmpVideo.
	 */
	public int[] m_iVideoImgBuffer = null;
	public int m_iVideoImgSize = 0;
	
	
	
	/**
	 * Local settings come from BoardSetShape and drive touch drawing; remote settings are updated
	 * by BoardDraw. Shapes are 1 pen, 2 line, 3 rectangle, 4 ellipse and 5 pointer, matching the
	 * switch cases.
	 */
	private int m_iLclShape = 0;
	private int m_iLclColor = 0;
	private int m_iLclWidth = 0;
	private int m_iLclType = 0;
	private int m_iRmtShape = 0;
	private int m_iRmtColor = 0;
	private int m_iRmtWidth = 0;
	private int m_iRmtType = 0;
	
	/**
	 * Down is the start of the current gesture and Prev the last drawn point, used to erase the
	 * XOR preview. Last holds the remote pen or pointer position and Temp the local pointer
	 * position. A value of (0,0) in Last or Temp means nothing is pending.
	 */
	private int m_iPosDownX = 0;
	private int m_iPosDownY = 0;
	private int m_iPosPrevX = 0;
	private int m_iPosPrevY = 0;
	private int m_iPosLastX = 0;
	private int m_iPosLastY = 0;
	private int m_iPosTempX = 0;
	private int m_iPosTempY = 0;
	/**
	 * Point pairs of the current local gesture. Pen strokes are flushed every 8 points, so at most
	 * 9 pairs (18 ints) are ever used.
	 */
	private int[] m_iPntInput = new int[128];
	private int m_iPntInd = 0;
	
	/**
	 * Status is 1 between down and up and gates pen, line, rectangle and ellipse moves. Pointer
	 * moves check Track instead.
	 */
	private int m_iMouseStatus = 0;
	private int m_iMouseTrack = 0;
	
	public pgSysWnd(Context context) {
		super(context);

		try {
			// Forwards every message sent through EventPost to the native side. Only what, arg1
			// and arg2 are passed on; the obj field is not.
			m_Handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						pgSysJNI.WndEventProc(m_iWndID, msg.what, msg.arg1, msg.arg2);
					} catch (Exception e) {
						Log.d("pgnpp", "handleMessage Exception");
					}
				}
			};
			
			// XOR lets a preview shape be erased by drawing it a second time. SRC is used for the
			// final stroke.
			m_ModeXOR = new PorterDuffXfermode(PorterDuff.Mode.XOR);
			m_ModeSRC = new PorterDuffXfermode(PorterDuff.Mode.SRC);
			
	    	SurfaceHolder holder = getHolder();
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.addCallback(this);
			setFocusable(true);
		} catch (Exception ex){
			Log.d("pgnpp", "pgSysWnd: ex="+ex.toString());
		}
	}
	
	public void SetParam(int iWndID, int iWidth, int iHeight) {
		Log.d("pgnpp", String.format("SetParam, iWndID=%d, iWidth=%d, iHeight=%d", iWndID, iWidth, iHeight));

		m_iWndID = iWndID;
		m_iWidth = iWidth;
		m_iHeight = iHeight;
	}
	
	public void SetSize(int w, int h) {
		m_iWidth = w;
		m_iHeight = h;
	}
	
	public int GetSize() {
		// Packs the width into the high 16 bits and the height into the low 16. For 640 x 480 the
		// result is 0x028001E0, and values above 65535 lose their high bits.
		int size = (m_iWidth << 16) & 0xffff0000;
		size |= m_iHeight & 0x0000ffff;
		return size;
	}
	
	/**
	 * Returns true only if the handler queued the runnable. A delay of 0 or less posts it to run
	 * as soon as possible.
	 */
	public boolean PostRunnable(Runnable runnable, int delay) {
		try {
			if (delay > 0) {
				if (m_Handler.postDelayed(runnable, delay)) {
					return true;
				}
			} else {
				if (m_Handler.post(runnable))
					return true;
			}
			
		} catch (Exception ex) {
			Log.d("pgnpp", "PostRunnable Exception");
		}

		return false;
	}
	
	public void PostClean() {
		// Runs on the handler thread. The board bitmap is released and, unless a camera owns the
		// surface, the surface is repainted through onDrawProc.
		PostRunnable(new Runnable() {
			public void run() {
				if (m_Bmp != null)
					m_Bmp = null;

				if (m_iType != TYPE_Camera) {
					SurfaceHolder holder = getHolder();
					Canvas canvas = holder.lockCanvas();
					if (canvas != null) {
						onDrawProc(canvas);
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}   
		}, 0);
	}
	
	public void PostDraw() {
		PostRunnable(new Runnable() { 
			public void run() { 
				// In the camera role, camera frames own the surface, so no canvas is locked.
				if (m_iType != TYPE_Camera) {
					SurfaceHolder holder = getHolder();
					Canvas canvas = holder.lockCanvas();
					if (canvas != null) {
						onDrawProc(canvas);
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}   
		}, 0);
	}
	
	public int EventPost(int iMsg, int iArg1, int iArg2) {
		try {
			// The event is queued rather than handled directly, so the handler forwards it to
			// pgSysJNI.WndEventProc later on its own thread. Returns 1 if it was queued.
			Message msg = Message.obtain(m_Handler, iMsg, iArg1, iArg2, this);
			if (m_Handler.sendMessage(msg)) {
				return 1;
			}
		} catch (Exception ex) {
			Log.d("pgnpp", "EventPost Exception");
		}
		
		return 0;
	}
	
	/**
	 * Performs local board drawing for codes 16 to 19 in logical coordinates, then copies the
	 * whole bitmap to the screen. It requires the board role and a nonzero proc.
	 */
	public void EventProc(int iAct, int x, int y) {
		if (m_iProc == 0)
			return;
		
		if (m_iType != TYPE_Board)
			return;

		// Init bitmap
		if (!InitBitmap())
			return;

		// A new Paint is built for each event from the local color, width and type. The mouse
		// handlers may switch its transfer mode.
		Paint paint = NewPaint(m_iLclColor, m_iLclWidth, m_iLclType);
		switch (iAct) {
		default:
			return;
		case 17: // mouse down
			LclMouseDown(paint, x, y);
			break;
		case 18: // mouse up
			LclMouseUp(paint, x, y);
			break;
		case 19: // mouse move
			LclMouseMove(paint, x, y);
			break;
		case 16: // repaint
			break;
		}
		
    	SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			// The bitmap is in logical units, and scaling by the inverse of m_fScale maps it onto
			// the window. For example, 640 logical on a 1280-pixel window gives a scale of 0.5 and
			// a 2x draw.
			canvas.scale(1/m_fScaleX, 1/m_fScaleY);
			canvas.drawBitmap(m_Bmp, 0, 0, null);
			holder.unlockCanvasAndPost(canvas);
		}
	}
    
	/**
	 * Only records parameters here. The camera is actually opened later in surfaceChanged, and
	 * callers learn the result by polling CameraGetStatus(1).
	 */
	public void CameraOpen(int iExtID, int iPixBytes, int iWidth, 
			int iHeight, int iFrmRate, int iRotate, int iCameraNo) {
		Log.d("pgnpp", "CameraOpen, iWidth=" + iWidth + ", iHeight=" + iHeight + ", iFrmRate=" + iFrmRate + ", iRotate=" + iRotate + ", iCameraNo=" + iCameraNo);
		if (m_iType == TYPE_Null) {
			m_iExtID = iExtID;
			m_iProc = 0;
			m_iType = TYPE_Camera;
			m_iCameraPixBytes = iPixBytes;
			m_iCameraWidth = iWidth;
			m_iCameraHeight = iHeight;
			m_iCameraFrmRate = iFrmRate;
			m_iCameraRotate = iRotate;
			m_iCameraNo = iCameraNo;
			m_iCameraFacing = -1;
			
			// Hiding and then showing the SurfaceView makes it destroy and recreate its surface.
			// That leads to surfaceChanged and CameraStart with the values just stored.
			if (getVisibility() != View.GONE)
				setVisibility(View.GONE);
			
			setVisibility(View.VISIBLE);
		} else {
			// Another role already owns the view, so the open is reported as failed.
			m_iCameraStaOpen = -1;
		}
	}

	public void CameraClose() {
		Log.d("pgnpp", "CameraClose");

		if (m_iType == TYPE_Camera) {
			// Hiding the view destroys the surface, and surfaceDestroyed then stops the camera and
			// sets the close status to 1. If the view was already hidden, no callback will come,
			// so the close is marked failed.
			if (getVisibility() != View.GONE) {
				setVisibility(View.GONE);
			} else {
				m_iCameraStaClose = -1;
			}
			
			SurfaceHolder holder = getHolder();
			holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

			m_iExtID = 0;
			m_iProc = 0;
			m_iType = TYPE_Null;
		} else {
			m_iCameraStaClose = -1;
		}
	}
	
	public void CameraSetStatus(int iOpen, int iSta) {
		if (iOpen != 0) {
			m_iCameraStaOpen = iSta;
		} else {
			m_iCameraStaClose = iSta;
		}
	}
	
	public int CameraGetStatus(int iOpen) {
		if (iOpen != 0)
			return m_iCameraStaOpen;
		else
			return m_iCameraStaClose;
	}
	
	public int CameraGetFormat() {
		return m_iCameraFormat;
	}
	
	/**
	 * Front camera images are mirrored, so the angle is reversed. For example, 90 becomes 270, and
	 * 0 stays 0 thanks to the modulo.
	 */
	public int CameraGetRotate() {
		int rotate = m_iCameraRotate;
		if (m_iCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			rotate = (360-rotate)%360;
		}
		return rotate;
	}
	
	public int CameraGetCameraNo() {
		return m_iCameraFacing;
	}
	
	/**
	 * Returns 1 for a front camera, and 0 for a back camera or an unknown facing (-1 before any
	 * device was opened).
	 */
	public int CameraGetFacing() {
		if (m_iCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Opens the device on the first call, or stops the running preview on later ones, then applies
	 * format, size, frame rate and rotation before starting the preview. Returns false, with the
	 * camera released, if opening fails or any step throws.
	 */
	private boolean CameraStart(SurfaceHolder holder) {
		Log.d("pgnpp", "CameraStart");

		try {
			if (m_Camera == null) {
				m_Camera = CameraDevice(m_iCameraWidth, m_iCameraHeight, m_iCameraNo);
				if (m_Camera == null)
					return false;
			} else {
				m_Camera.stopPreview();
			}
		
			m_Camera.setPreviewDisplay(holder);

			//设置Camera参数
			Parameters param = m_Camera.getParameters();
			List<Integer> list = m_Camera.getParameters().getSupportedPreviewFormats();
			for (int i = 0; i < list.size(); i++) {
				Log.d("pgnpp", "CameraStart: Format=" + list.get(i));
			}

			// Takes the first format in this preference order that the device lists. If none is
			// listed, the device default is left in place.
			int iFmtSel = -1;
			int[] Fmts = {ImageFormat.NV21,ImageFormat.NV16,ImageFormat.YUY2,ImageFormat.YV12}; 
			for (int i = 0; i < Fmts.length; i++) {
				for (int j = 0; j < list.size(); j++) {
					if (Fmts[i] == list.get(j)) {
						iFmtSel = Fmts[i];
						break;
					}
				}
				if (iFmtSel >= 0)
					break;
			}
			
			if (iFmtSel >= 0) {
				Log.d("pgnpp", "CameraStart: Param.setPreviewFormat, iFmtSel="+iFmtSel);
				param.setPreviewFormat(iFmtSel);
			} else {
				Log.d("pgnpp", "CameraStart: No validable preview format!");
			}

			Log.d("pgnpp", "CameraStart: Param.setPreviewSize: Width="+m_iCameraWidth + ", Height=" + m_iCameraHeight);
			param.setPreviewSize(m_iCameraWidth, m_iCameraHeight);

			// m_iCameraFrmRate must be nonzero here. For example, a value of 40 gives a target of
			// 25; with supported rates 15, 24 and 30, the loop picks 24, which is at distance 1.
			int iRateWant = 1000 / m_iCameraFrmRate;
			int iRateSet = iRateWant;
			// The starting distance is larger than any real rate gap, so the first listed rate
			// always wins the first comparison.
			int iRateMinimum = 0x00010000;
			int iRateCur = 0;

			// Pick the supported rate closest to the wanted one
			List<Integer> listFrameRate = m_Camera.getParameters().getSupportedPreviewFrameRates();  
			for(int i =0; i < listFrameRate.size();i++){
				iRateCur = listFrameRate.get(i);
				if (Math.abs(iRateCur - iRateWant) < iRateMinimum) {
					iRateMinimum = Math.abs(iRateCur - iRateWant);
					iRateSet = iRateCur;
				}
				Log.d("pgnpp", "CameraStart: Rate=" + listFrameRate.get(i));
			}

			Log.d("pgnpp", "CameraStart: Param.setPreviewFrameRate, iRateSet=" + iRateSet);
			param.setPreviewFrameRate(iRateSet);
			
			int rotate = 0;
			if (m_iCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				rotate = m_iCameraRotate;
			} else {
				rotate = m_iCameraRotate;
			}

			// An angle of 0 leaves the display orientation untouched. Otherwise both the rotation
			// parameter and the on-screen preview orientation are set.
			if (rotate != 0) {
				param.set("rotation", rotate);
				Log.d("pgnpp", "CameraStart: Set preview orientation: " + rotate);
				m_Camera.setDisplayOrientation(rotate);
			}

			m_Camera.setParameters(param);
    		Log.d("pgnpp", "CameraStart: setParameters");

			// Registers this view so onPreviewFrame receives every preview buffer.
			m_Camera.setPreviewCallback(this);
    		Log.d("pgnpp", "CameraStart: setPreviewDisplay");

    		m_Camera.startPreview();
    		Log.d("pgnpp", "CameraStart: startPreview");

			// The format is read back after starting, because the code allows it to differ from
			// the one requested. onPreviewFrame data arrives in this format.
			m_iCameraFormat = m_Camera.getParameters().getPreviewFormat();
			if (m_iCameraFormat != iFmtSel) {
				Log.d("pgnpp", "CameraStart: Current format is no same to iFmtSel");
			}
			
			Log.d("pgnpp", "CameraStart: Current format="+m_iCameraFormat);

			return true;
		} catch (Exception ex) {
			Log.d("pgnpp", "CameraStart Exception=" + ex.toString());
			// Releases any half-configured device so the next start reopens it.
			CameraStop();
		}

		return false;
	}
	
	/**
	 * Detaches the preview callback before stopping so no further frames arrive, then releases the
	 * device. Does nothing when no camera is open.
	 */
	private void CameraStop() {
		if (m_Camera != null) {
			Log.d("pgnpp", "CameraStop");
			m_Camera.setPreviewCallback(null);
			m_Camera.stopPreview();
			Log.d("pgnpp", "m_Camera.stopPreview");
			m_Camera.release();
			m_Camera = null;
			m_iCameraFormat = -1;
		}
	}
	
	/**
	 * iCameraNo is compared against CameraInfo.facing, so it selects by facing rather than by
	 * index. The first camera with that facing wins; otherwise the first front camera seen before
	 * the loop ended is used, and failing that Camera.open() opens the default back camera.
	 */
	private Camera CameraDevice(int iWidth, int iHeight, int iCameraNo) {
		Log.d("pgnpp", "CameraDevice");
		Camera camera = null;
		int iSelect = -1;
		int iDefault = -1;
		int iFacing = iCameraNo;
		try {
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo(i, info);
				if (info.facing == iFacing) {
					iSelect = i;
					Log.d("pgnpp", "CameraDevice: Select iCameraNo=" + iFacing);
					break;
				}
				if (iDefault < 0) {
					if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
						iDefault = i;
					}
				}
			}

			if (iSelect < 0) {
				if (iDefault >= 0) {
					Log.d("pgnpp", "CameraDevice: Select front camera.");
					iFacing = CameraInfo.CAMERA_FACING_FRONT;
					iSelect = iDefault;
				}
			}

			if (iSelect >= 0) {
				camera = Camera.open(iSelect);
			}
			
			if (camera == null) {
				iFacing = CameraInfo.CAMERA_FACING_BACK;
				camera = Camera.open();
			}

			if (camera == null) {
				Log.e("pgnpp", "CameraDevice: Open device failed.");
				return null;
			}

			// 判断是否有匹配的采样大小
			boolean bExist = false;
			List<Size> sizes = camera.getParameters().getSupportedPreviewSizes();
			for (int i = 0; i < sizes.size(); i++) {
				Size size = sizes.get(i);
				if (size.width == iWidth && size.height == iHeight) {
					bExist = true;
					break;
				} else {
					Log.d("pgnpp", "CameraDevice: Not match size: width="+size.width+", height="+size.height);
				}
			}
			
			if (!bExist) {
				Log.d("pgnpp", "CameraDevice: Not find valid size mode");
				camera.release();
				camera = null;
			}

			// The facing is recorded even when the size check rejected the device.
			m_iCameraFacing = iFacing;

		} catch ( Exception ex){
			Log.e("pgnpp", "CameraDevice Exception=" + ex.toString());
			if (camera != null)
				camera.release();
			camera = null;
		}

		return camera;
	}
	
	/**
	 * Returns 1 and takes the video role only from TYPE_Null. The frame size is reset so the first
	 * VideoBitmap call clears the screen and rebuilds the bitmap.
	 */
	public int VideoAttach(int iExtID, int iProc) {
		Log.d("pgnpp", "VideoAttach");
		if (m_iType == TYPE_Null) {
			m_iExtID = iExtID;
			m_iProc = iProc;
			m_iType = TYPE_Video;
			m_iVideoWidth = 0;
			m_iVideoHeight = 0;
			m_iVideoMode = VIDEO_MODE_Unknown;
			return 1;
		}
		
		return 0;
	}
	
	public void VideoDetach() {
		Log.d("pgnpp", "VideoDetach");

		if (m_iType == TYPE_Video) {
			VideoClean();
			m_iExtID = 0;
			m_iProc = 0;
			m_iType = TYPE_Null;
			m_iVideoMode = VIDEO_MODE_Unknown;
		}
	}
	
	/**
	 * Creates only what is missing. VideoBitmap nulls m_BmpVideo on a size change so it is rebuilt
	 * at the new size, while the paint and the rectangle are reused.
	 */
	public boolean VideoInit(int w, int h) {
		try {
			if (m_PaintVideo == null) {
				m_PaintVideo = new Paint();
				m_PaintVideo.setAntiAlias(true);
				m_PaintVideo.setFilterBitmap(true);
			}
			
			if (m_BmpVideo == null)
				m_BmpVideo = Bitmap.createBitmap(w, h, Config.RGB_565);

			if (m_RectVideo == null)
				m_RectVideo = new Rect(0, 0, w, h);
			
		} catch (Exception ex) {
			Log.d("pgnpp", "pgSysWnd.VideoInit: ex="+ex.toString());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reallocates only when the pixel count changes, so 320 x 240 and 240 x 320 share one buffer.
	 * Old contents are dropped on reallocation.
	 */
	public int VideoBufferAlloc(int w, int h) {
		try {
			if (m_iType != TYPE_Video) {
				return 0;
			}
			
			int size = w * h;
			if (size != m_iVideoImgSize) {
				m_iVideoImgBuffer = new int[size];
				m_iVideoImgSize = size;
			}
			
			return 1;
			
		} catch (Exception ex) {
			Log.d("pgnpp", "pgSysWnd.VideoBufferAlloc: ex="+ex.toString());
		}
		
		return 0;
	}
	
	
	/**
	 * Copies m_iVideoImgBuffer into an RGB_565 bitmap and draws it into the surface according to
	 * fill. A fill of 0 scales the frame to cover the window and crops it, 1 fits it inside with
	 * bars, and any other value stretches it to the whole window. It needs the nonzero window size
	 * set by surfaceChanged.
	 */
	public int VideoBitmap(int bytes_per_pixel, int bits_per_red, int w, int h, int fill) {
		if (m_iType != TYPE_Video)
			return 0;
		
		// The buffer must hold at least w*h pixels, as arranged by VideoBufferAlloc.
		if (m_iVideoImgBuffer.length < w * h) {
			Log.d("pgnpp", "pgSysWnd.VideoBitmap: m_iVideoImgBuffer length invalid.");
			return 0;
		}
		
		if (w != m_iVideoWidth || h != m_iVideoHeight) {
			m_iVideoWidth = w;
			m_iVideoHeight = h;
			m_iVideoFillCount = 4;
			m_BmpVideo = null;
		}
		
		if (m_iVideoFillMode != fill) {
			m_iVideoFillMode = fill;
			m_iVideoFillCount = 4;
		}
		
		if (!VideoInit(w, h))
			return 0;

		Canvas canvas = null;
		SurfaceHolder holder = null;
		try {
			holder = getHolder();
			if (holder == null)
				return 0;
			
			canvas = holder.lockCanvas();
			if (canvas == null)
				return 0;

			if (m_iVideoFillCount > 0) {
				canvas.drawColor(Color.BLACK);
				m_iVideoFillCount--;
			}
			

			int iDstWidth = m_iWndWidth;
			int iDstHeight = m_iWndHeight;
			int iDstLeft = 0;
			int iDstTop = 0;
			if (m_iVideoFillMode == VIDEO_BITMAP_DstInSrc) {
				// Aspect ratios are compared as integers scaled by 8. For example, an 800 x 480
				// window gives 13 and a 640 x 480 video gives 10, so the width is kept, the height
				// becomes 600 and the top is -60, cropping 60 rows above and below.
				if ((m_iWndWidth<<3)/m_iWndHeight > (m_iVideoWidth<<3)/m_iVideoHeight) {
					iDstWidth = m_iWndWidth;
					iDstHeight = (int)(((float)m_iWndWidth*m_iVideoHeight/m_iVideoWidth));
					iDstTop = (m_iWndHeight-iDstHeight)/2;
				} else if ((m_iWndWidth<<3)/m_iWndHeight < (m_iVideoWidth<<3)/m_iVideoHeight) {
					iDstWidth = (int)(((float)m_iWndHeight*m_iVideoWidth/m_iVideoHeight));
					iDstHeight = m_iWndHeight;
					iDstLeft = (m_iWndWidth-iDstWidth)/2;
				} else {
					iDstWidth = m_iWndWidth;
					iDstHeight = m_iWndHeight;
				}
			} else if (m_iVideoFillMode == VIDEO_BITMAP_SrcInDst) {
				// Same comparison, opposite choice. For an 800 x 480 window and a 640 x 480 video,
				// the height is kept, the width becomes 640 and the left edge is 80, leaving black
				// bars at the sides.
				if ((m_iWndWidth<<3)/m_iWndHeight > (m_iVideoWidth<<3)/m_iVideoHeight) {
					iDstWidth = (int)(((float)m_iWndHeight*m_iVideoWidth/m_iVideoHeight));
					iDstHeight = m_iWndHeight;
					iDstLeft = (m_iWndWidth-iDstWidth)/2;
				} else if ((m_iWndWidth<<3)/m_iWndHeight < (m_iVideoWidth<<3)/m_iVideoHeight) {
					iDstWidth = m_iWndWidth;
					iDstHeight = (int)(((float)m_iWndWidth*m_iVideoHeight/m_iVideoWidth));
					iDstTop = (m_iWndHeight-iDstHeight)/2;
				} else {
					iDstWidth = m_iWndWidth;
					iDstHeight = m_iWndHeight;
				}
			}
			
			m_BmpVideo.setPixels(m_iVideoImgBuffer, 0, m_iVideoWidth, 0, 0, m_iVideoWidth, m_iVideoHeight);
			m_RectVideo.set(iDstLeft, iDstTop, iDstLeft+iDstWidth, iDstTop+iDstHeight);
			canvas.drawBitmap(m_BmpVideo, null, m_RectVideo, m_PaintVideo);

		} catch (Exception ex) {
			Log.d("pgnpp", "pgSysWnd.VideoBitmap: ex=" + ex.toString());
		}
		
		// Unlocking sits outside the try, so a locked canvas is always posted even if drawing
		// threw.
		if (holder != null && canvas != null)
			holder.unlockCanvasAndPost(canvas);
		
		return 1;
	}
	
	/**
	 * Clears to black only in GUI mode, where this class draws with a canvas. In OpenGL mode the
	 * surface is left alone.
	 */
	public void VideoClean() {
		Canvas canvas = null;
		SurfaceHolder holder = null;
		try {
			if (m_iVideoMode == VIDEO_MODE_GUI) {
				holder = getHolder();
				canvas = holder.lockCanvas();
				if (canvas != null) {
					canvas.drawColor(Color.BLACK);
				}
			}
		} catch (Exception ex) {
			Log.d("pgnpp", "pgSysWnd.VideoClean: ex=" + ex.toString());
		}
		
		if (holder != null && canvas != null)
			holder.unlockCanvasAndPost(canvas);
	}
	
	/**
	 * A nonzero iOpenGL hands the surface to the caller and switches to OpenGL mode if a surface
	 * exists. Otherwise the mode falls back to GUI and null is returned.
	 */
	public Surface VideoModeGL(int iOpenGL) {
		try {
			Surface surface = null;
			if (iOpenGL != 0) {
				SurfaceHolder holder = getHolder();
				surface = holder.getSurface();
				if (surface != null) {
					m_iVideoMode = VIDEO_MODE_OpenGL;
				} else {
					m_iVideoMode = VIDEO_MODE_GUI;
				}
			} else {
				m_iVideoMode = VIDEO_MODE_GUI;
				VideoClean();
				surface = null;
			}
			
			Log.d("pgnpp", "pgSysWnd.VideoModeGL: iVideoMode="+m_iVideoMode);
			
			return surface;
		} catch (Exception ex) {
			m_iVideoMode = VIDEO_MODE_GUI;
			Log.d("pgnpp", "pgSysWnd.VideoModeGL: ex=" + ex.toString());
		}
		
		return null;
	}
	
	public int VideoHasSurface() {
		return m_iVideoHasSurface;
	}
	
	/**
	 * Takes the board role from TYPE_Null and schedules a first paint, which clears to white and
	 * sends the repaint code to the native side.
	 */
	public int BoardAttach(int iExtID, int iProc) {
		Log.d("pgnpp", "BoardAttach");
		if (m_iType == TYPE_Null) {
			m_iExtID = iExtID;
			m_iProc = iProc;
			m_iType = TYPE_Board;

			PostDraw();

			return 1;
		}
		
		return 0;
	}
	
	/**
	 * The posted clean reads m_iType when it runs. Once the reset below has happened, it paints
	 * the surface black.
	 */
	public void BoardDetach() {
		Log.d("pgnpp", "BoardDetach");
		if (m_iType == TYPE_Board) {
			PostClean();
			m_iExtID = 0;
			m_iProc = 0;
			m_iType = TYPE_Null;
		}
	}
	
	/**
	 * Applies one remote drawing step to the board bitmap and copies it to the screen. Returns 0
	 * unless the board role is active with a nonzero proc, and 1 otherwise, including for unknown
	 * shapes.
	 */
	public int BoardDraw(int iShape, int iColor, int iWidth, int iType, int iState, float[] fPoint) {
		if (m_iProc != 0 && m_iType == TYPE_Board) {
			Log.d("pgnpp", String.format("BoardDraw, iShape=%d, iColor=0x%x, iWidth=%d, iStatus=%d, PntSize=%d", iShape, iColor, iWidth, iState, fPoint.length));
			if (!InitBitmap())
				return 0;

			// Alpha is forced to opaque so colors given as 0xRRGGBB draw visibly.
			m_iRmtColor = 0xff000000 | iColor;
			m_iRmtWidth = iWidth;
			m_iRmtType = iType;
			Paint paint = NewPaint(m_iRmtColor, m_iRmtWidth, m_iRmtType);
			Canvas canvas = new Canvas(m_Bmp);
			// The last-point state is shared by pen and pointer, so it is reset on every shape
			// change. A pending pointer is erased first, while its position is still known, and
			// the paint leaves XOR mode for the new shape.
			if (m_iRmtShape != iShape) {
				// Start new shape, end last shape
				if (m_iRmtShape == 5) {
					RmtDrawPointer(canvas, paint, fPoint, false);
					paint.setXfermode(null);
				}
				m_iPosLastX = 0;
				m_iPosLastY = 0;
			}
			
			m_iRmtShape = iShape;
			switch (m_iRmtShape) {
			case 1: // pen
				RmtDrawPen(canvas, paint, fPoint, iState);
				break;
			case 2: // line
				RmtDrawLine(canvas, paint, fPoint);
				break;
			case 3: // rectangle
				RmtDrawRectangle(canvas, paint, fPoint);
				break;
			case 4: // ellipse
				RmtDrawEllipse(canvas, paint, fPoint);
				break;
			case 5: // pointer
				RmtDrawPointer(canvas, paint, fPoint, true);
				break;
			default:
				return 1;
			}
			
			SurfaceHolder holder = getHolder();
			Canvas draw = holder.lockCanvas();
			if (draw != null) {
				draw.scale(1/m_fScaleX, 1/m_fScaleY);
				draw.drawBitmap(m_Bmp, 0, 0, null);
				holder.unlockCanvasAndPost(draw);
			}
		} else {
			return 0;
		}
		
		return 1;
	}
	
	/**
	 * Alpha is forced to 0xff as in BoardDraw. iLocal selects whether the touch drawing settings
	 * or the remote drawing settings change.
	 */
	public int BoardSetShape(int iLocal, int iShape, int iColor, int iWidth, int iType) {
		Log.d("pgnpp", "BoardSetShape");
		if (iLocal != 0) {
			m_iLclShape = iShape;
			m_iLclColor = 0xff000000 | iColor;
			m_iLclWidth = iWidth;
			m_iLclType = iType;
		} else {
			m_iRmtShape = iShape;
			m_iRmtColor = 0xff000000 | iColor;
			m_iRmtWidth = iWidth;
			m_iRmtType = iType;
		}
		return 1;
	}
	
	public int BoardSetCursor(int iLocal, String strName) {
		Log.d("pgnpp", "BoardSetCursor");

		return 1;
	}
	
	/**
	 * Writes the board as a PNG. Returns 0 if the board bitmap is still null, the file cannot be
	 * opened or compression fails.
	 */
	public int BoardSave(String strPath) {
		Log.d("pgnpp", String.format("BoardSave, strPath=%s", strPath));
		
		try {
			FileOutputStream os = new FileOutputStream(strPath);
			
			if (m_Bmp.compress(CompressFormat.PNG, 100, os)) {
				os.close();
				return 1;
			}
			
			os.close();
			
		} catch (Exception ex) {
			
		}
		
		return 0;
	}
	
	public int BoardLoad(String strPath) {
		Log.d("pgnpp", String.format("BoardLoad, strPath=%s", strPath));
		
        Bitmap bmp = BitmapFactory.decodeFile(strPath);
        if (bmp != null) {
        	// Copied to a mutable ARGB_8888 bitmap because later strokes draw into it through a
        	// Canvas. It keeps the loaded file's dimensions, and the call returns 1 only when the
        	// screen could also be redrawn.
        	m_Bmp = bmp.copy(Config.ARGB_8888, true);
        	SurfaceHolder holder = getHolder();
    		Canvas canvas = holder.lockCanvas();
    		if (canvas != null) {
    			canvas.scale(1/m_fScaleX, 1/m_fScaleY);
    			canvas.drawBitmap(m_Bmp, 0, 0, null);
    			holder.unlockCanvasAndPost(canvas);
    			return 1;
    		}
        }

		return 0;
	}

	/**
	 * Sends a point list to the native side: iOpt 0 for an intermediate pen batch, 1 for a
	 * finished gesture or a pointer position. n counts ints, two per point.
	 */
	private void BoardReport(int iOpt, int[] pnt, int n) {
		if (m_iProc != 0) {
			pgSysJNI.WndBoardOnReport(m_iProc, m_iExtID, iOpt, pnt, n);
		}
	}
	
	/**
	 * Lazily creates a white bitmap of the logical size. Returns false only if creation returns
	 * null.
	 */
	private boolean InitBitmap() {
		if (m_Bmp == null) {
			Log.d("pgnpp", "InitBitmap 0");
			m_Bmp = Bitmap.createBitmap(m_iWidth, m_iHeight, Config.ARGB_8888);
			if (m_Bmp == null) {
				Log.d("pgnpp", "InitBitmap false");
				return false;
			}
			Canvas canvas = new Canvas(m_Bmp);
			Log.d("pgnpp", "InitBitmap drawRGB");
			canvas.drawRGB(255, 255, 255);
		}
		
		return true;
	}
	
	/**
	 * Round caps make consecutive pen segments join without gaps.
	 */
	private Paint NewPaint(int iColor, int iWidth, int iType) {
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(iColor);
		paint.setStrokeWidth(iWidth);
		paint.setStrokeCap(Cap.ROUND);
		
		return paint;
	}
	
	/**
	 * Continues a remote stroke across calls. For example, with no last point, {10,10,20,20} draws
	 * (10,10)-(20,20) and keeps (20,20), and a following {30,30,40,40} then draws from (20,20). An
	 * iStatus of 0 keeps the end point; anything else ends the stroke.
	 */
	private void RmtDrawPen(Canvas canvas, Paint paint, float[] fPoint, int iStatus) {
		if (fPoint.length < 4)
			return;
		
		int iStart = 0;
		int x = m_iPosLastX;
		int y = m_iPosLastY;
		if (x == 0 && y == 0) {
			iStart = 1;
			x = (int)fPoint[0];
			y = (int)fPoint[1];
		} 
		
		int n = fPoint.length / 2;
		for (int i = iStart; i < n; i++) {
			int m = i * 2 + 0;
			int s = i * 2 + 1;
			int x1 = (int)fPoint[m];
			int y1 = (int)fPoint[s];
			canvas.drawLine(x, y, x1, y1, paint);
			x = x1;
			y = y1;
		}
		
		if (iStatus == 0) {
			m_iPosLastX = x;
			m_iPosLastY = y;
		} else {
			m_iPosLastX = 0;
			m_iPosLastY = 0;
		}
		
	}
	
	/**
	 * Line, rectangle and ellipse take exactly two corner points (4 floats). Any other length
	 * draws nothing.
	 */
	private void RmtDrawLine(Canvas canvas, Paint paint, float[] fPoint) {
		if (fPoint.length == 4)
			canvas.drawLine(fPoint[0], fPoint[1], fPoint[2], fPoint[3], paint);
	}
	
	private void RmtDrawRectangle(Canvas canvas, Paint paint, float[] fPoint) {
		if (fPoint.length == 4)
			canvas.drawRect(fPoint[0], fPoint[1], fPoint[2], fPoint[3], paint);
	}
	
	private void RmtDrawEllipse(Canvas canvas, Paint paint, float[] fPoint) {
		if (fPoint.length == 4) {
			RectF frm = new RectF(fPoint[0], fPoint[1], fPoint[2], fPoint[3]);
			canvas.drawArc(frm, 0, 360, false, paint);
		}
	}
	
	/**
	 * Draws a small arrow as three XOR segments from the tip: (x,y) to (x+10,y+10), then to
	 * (x,y+14), then back to the tip. Drawing the same arrow again erases it, so the old one is
	 * redrawn first. A false bState or a length other than 2 leaves no pointer shown.
	 */
	private void RmtDrawPointer(Canvas canvas, Paint paint, float[] fPoint, boolean bState) {

		paint.setXfermode(m_ModeXOR);
		float[] pnt = new float[12];

		// Erase the previous pointer by drawing it again in XOR mode
		if (m_iPosLastX != 0 || m_iPosLastY != 0) {
			pnt[0] = m_iPosLastX;
			pnt[1] = m_iPosLastY;
			pnt[2] = pnt[0] + 10;
			pnt[3] = pnt[1] + 10;
			pnt[4] = pnt[2];
			pnt[5] = pnt[3];
			pnt[6] = pnt[0];
			pnt[7] = pnt[1] + 14;
			pnt[8] = pnt[6];
			pnt[9] = pnt[7];
			pnt[10] = m_iPosLastX;
			pnt[11] = m_iPosLastY;
			canvas.drawLines(pnt, 0, 12, paint);
		} 

		if (bState == false || fPoint.length != 2) {
			m_iPosLastX = 0;
			m_iPosLastY = 0;
			return;
		}

		pnt[0] = fPoint[0];
		pnt[1] = fPoint[1];
		pnt[2] = pnt[0] + 10;
		pnt[3] = pnt[1] + 10;
		pnt[4] = pnt[2];
		pnt[5] = pnt[3];
		pnt[6] = pnt[0];
		pnt[7] = pnt[1] + 14;
		pnt[8] = pnt[6];
		pnt[9] = pnt[7];
		pnt[10] = fPoint[0];
		pnt[11] = fPoint[1];

		canvas.drawLines(pnt, 0, 12, paint);
		
		m_iPosLastX = (int)fPoint[0];
		m_iPosLastY = (int)fPoint[1];
	}
	
	/**
	 * Dispatches by local shape; unknown shapes do nothing.
	 */
	private void LclMouseMove(Paint paint, int x, int y) {

		Canvas canvas = new Canvas(m_Bmp);
		switch (m_iLclShape) {
		case 1: // pen
			LclMouseMovePen(canvas, paint, x, y);
			break;
		case 2: // line
			LclMouseMoveLine(canvas, paint, x, y);
			break;
		case 3: // rectangle
			LclMouseMoveRectangle(canvas, paint, x, y);
			break;
		case 4: // ellipse
			LclMouseMoveEllipse(canvas, paint, x, y);
			break;
		case 5: // pointer
			LclMouseMovePointer(canvas, paint, x, y);
			break;
		}
		
	}
	
	/**
	 * Status is cleared before dispatch, so the up handlers do not check it. Afterwards the point
	 * list and preview state are reset for the next gesture.
	 */
	private void LclMouseUp(Paint paint, int x, int y) {
		m_iMouseStatus = 0;
		if (m_iMouseTrack != 0) {
			m_iMouseTrack = 0;
		}
		
		Canvas canvas = new Canvas(m_Bmp);
		switch (m_iLclShape) {
		case 1: // pen
			LclMouseUpPen(canvas, paint, x, y);
			break;
		case 2: // line
			LclMouseUpLine(canvas, paint, x, y);
			break;
		case 3: // rectangle
			LclMouseUpRectangle(canvas, paint, x, y);
			break;
		case 4: // ellipse
			LclMouseUpEllipse(canvas, paint, x, y);
			break;
		case 5: // pointer
			LclMouseUpPointer(canvas, paint, x, y);
			break;
		}

		m_iPntInd = 0;
		m_iPosPrevX = 0;
		m_iPosPrevY = 0;
		
	}
	
	/**
	 * Starts a gesture: the down point becomes both the anchor and the first entry in m_iPntInput.
	 */
	private void LclMouseDown(Paint paint, int x, int y) {
		if (m_iMouseTrack == 0) {
			m_iMouseTrack = 1;
		}
		
		m_iPosDownX = x;
		m_iPosDownY = y;
		m_iMouseStatus = 1;
		m_iPosPrevX = x;
		m_iPosPrevY = y;
		
		m_iPntInd = 0;
		m_iPntInput[m_iPntInd * 2 + 0] = m_iPosDownX;
		m_iPntInput[m_iPntInd * 2 + 1] = m_iPosDownY;
		m_iPntInd++;
	}
	
	private void LclMouseMovePen(Canvas canvas, Paint paint, int x, int y) {

		if (m_iMouseStatus == 0)
			return;

		// Pen strokes are drawn immediately, segment by segment, with the paint's default mode.
		canvas.drawLine(m_iPosPrevX, m_iPosPrevY, x, y, paint);
		
		m_iPntInput[m_iPntInd * 2 + 0] = x;
		m_iPntInput[m_iPntInd * 2 + 1] = y;
		m_iPntInd++;

		// Flushes every 8 points with iOpt 0. For example, the down point plus 7 moves makes 8
		// points, so 16 ints are reported and the index restarts at 0; the next batch does not
		// repeat the last point.
		if (m_iPntInd >= 8) {
			BoardReport(0, m_iPntInput, m_iPntInd * 2);
			m_iPntInd = 0;
		}
		
		m_iPosPrevX = x;
		m_iPosPrevY = y;

	}
	
	private void LclMouseMoveLine(Canvas canvas, Paint paint, int x, int y) {
		if (m_iMouseStatus == 0)
			return;

		// Rubber band: the preview at Prev is drawn again in XOR to erase it, then the new preview
		// is drawn. On the first move, Prev equals Down.
		paint.setXfermode(m_ModeXOR);
		canvas.drawLine(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, paint);
		canvas.drawLine(m_iPosDownX, m_iPosDownY, x, y, paint);
		m_iPosPrevX = x;
		m_iPosPrevY = y;

	}
	
	private void LclMouseMoveRectangle(Canvas canvas, Paint paint, int x, int y) {
		if (m_iMouseStatus == 0)
			return;
		
		paint.setXfermode(m_ModeXOR);
		canvas.drawRect(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, paint);
		canvas.drawRect(m_iPosDownX, m_iPosDownY, x, y, paint);
		m_iPosPrevX = x;
		m_iPosPrevY = y;
		
	}
	
	private void LclMouseMoveEllipse(Canvas canvas, Paint paint, int x, int y) {
		if (m_iMouseStatus == 0)
			return;

		paint.setXfermode(m_ModeXOR);
		RectF rect = new RectF(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY);
		canvas.drawArc(rect, 0, 360, false, paint);

		RectF rect1 = new RectF(m_iPosDownX, m_iPosDownY, x, y);
		canvas.drawArc(rect1, 0, 360, false, paint);
		
		m_iPosPrevX = x;
		m_iPosPrevY = y;
		
	}

	/**
	 * Not gated by m_iMouseStatus: the old arrow is always erased. A new one is drawn and reported
	 * only while a gesture is being tracked, and each move reports one point with iOpt 1.
	 */
	private void LclMouseMovePointer(Canvas canvas, Paint paint, int x, int y) {

		paint.setXfermode(m_ModeXOR);
		float[] pnt = new float[12];

		if (m_iPosTempX != 0 || m_iPosTempY != 0) {
			pnt[0] = m_iPosTempX;
			pnt[1] = m_iPosTempY;
			pnt[2] = pnt[0] + 10;
			pnt[3] = pnt[1] + 10;
			pnt[4] = pnt[2];
			pnt[5] = pnt[3];
			pnt[6] = pnt[0];
			pnt[7] = pnt[1] + 14;
			pnt[8] = pnt[6];
			pnt[9] = pnt[7];
			pnt[10] = m_iPosTempX;
			pnt[11] = m_iPosTempY;
			canvas.drawLines(pnt, 0, 12, paint);
		} 
		
		if (m_iMouseTrack == 0) {
			m_iPosTempX = 0;
			m_iPosTempY = 0;
			return;
		}
		
		pnt[0] = x;
		pnt[1] = y;
		pnt[2] = pnt[0] + 10;
		pnt[3] = pnt[1] + 10;
		pnt[4] = pnt[2];
		pnt[5] = pnt[3];
		pnt[6] = pnt[0];
		pnt[7] = pnt[1] + 14;
		pnt[8] = pnt[6];
		pnt[9] = pnt[7];
		pnt[10] = x;
		pnt[11] = y;
		
		canvas.drawLines(pnt, 0, 12, paint);

		m_iPosTempX = x;
		m_iPosTempY = y;

		m_iPntInput[0] = m_iPosTempX;
		m_iPntInput[1] = m_iPosTempY;
		BoardReport(1, m_iPntInput, 2);

	}
	
	/**
	 * Draws the final segment and reports all points left since the last flush with iOpt 1.
	 */
	private void LclMouseUpPen(Canvas canvas, Paint paint, int x, int y) {
		canvas.drawLine(m_iPosPrevX, m_iPosPrevY, x, y, paint);
		m_iPntInput[m_iPntInd * 2 + 0] = x;
		m_iPntInput[m_iPntInd * 2 + 1] = y;
		m_iPntInd++;

		BoardReport(1, m_iPntInput, m_iPntInd * 2);
	}
	
	private void LclMouseUpLine(Canvas canvas, Paint paint, int x, int y) {
		// The last XOR preview is erased first, then the final line is drawn in SRC mode so it
		// stays. The down and up points are reported as 4 ints.
		paint.setXfermode(m_ModeXOR);
		canvas.drawLine(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, paint);
		paint.setXfermode(m_ModeSRC);
		canvas.drawLine(m_iPosDownX, m_iPosDownY, x, y, paint);

		m_iPntInput[m_iPntInd * 2 + 0] = x;
		m_iPntInput[m_iPntInd * 2 + 1] = y;
		m_iPntInd++;
		
		BoardReport(1, m_iPntInput, m_iPntInd * 2);
	}
	
	/**
	 * Same erase-then-commit order as the line, with the two corners reported.
	 */
	private void LclMouseUpRectangle(Canvas canvas, Paint paint, int x, int y) {
		paint.setXfermode(m_ModeXOR);
		canvas.drawRect(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, paint);
		paint.setXfermode(m_ModeSRC);
		canvas.drawRect(m_iPosDownX, m_iPosDownY, x, y, paint);

		m_iPntInput[m_iPntInd * 2 + 0] = x;
		m_iPntInput[m_iPntInd * 2 + 1] = y;
		m_iPntInd++;
		
		BoardReport(1, m_iPntInput, m_iPntInd * 2);
	}
	
	/**
	 * The ellipse is inscribed in the rectangle spanned by the down and up points.
	 */
	private void LclMouseUpEllipse(Canvas canvas, Paint paint, int x, int y) {
		paint.setXfermode(m_ModeXOR);
		RectF rect = new RectF(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY);
		canvas.drawArc(rect, 0, 360, false, paint);
		
		paint.setXfermode(m_ModeSRC);
		RectF rect1 = new RectF(m_iPosDownX, m_iPosDownY, x, y);
		canvas.drawArc(rect1, 0, 360, false, paint);
		
		m_iPntInput[m_iPntInd * 2 + 0] = x;
		m_iPntInput[m_iPntInd * 2 + 1] = y;
		m_iPntInd++;
		
		BoardReport(1, m_iPntInput, m_iPntInd * 2);
	}
	
	/**
	 * Erases the local arrow and reports an empty list with iOpt 1 to end the pointer gesture.
	 */
	private void LclMouseUpPointer(Canvas canvas, Paint paint, int x, int y) {
		if (m_iPosTempX != 0 || m_iPosTempY != 0) {
			float[] pnt = new float[12];
			
			paint.setXfermode(m_ModeXOR);
			pnt[0] = m_iPosTempX;
			pnt[1] = m_iPosTempY;
			pnt[2] = pnt[0] + 10;
			pnt[3] = pnt[1] + 10;
			pnt[4] = pnt[2];
			pnt[5] = pnt[3];
			pnt[6] = pnt[0];
			pnt[7] = pnt[1] + 14;
			pnt[8] = pnt[6];
			pnt[9] = pnt[7];
			pnt[10] = m_iPosTempX;
			pnt[11] = m_iPosTempY;
			canvas.drawLines(pnt, 0, 12, paint);
		} 

		m_iPosTempX = 0;
		m_iPosTempY = 0;
		
		BoardReport(1, m_iPntInput, 0);
	}
	
	/**
	 * The board role clears to white and then sends code 16, the repaint code EventProc also
	 * handles. Other roles just clear to black.
	 */
	protected void onDrawProc(Canvas canvas) {

        if (m_iType == TYPE_Board) {
        	canvas.drawColor(Color.WHITE);
			// repaint
			pgSysJNI.WndEventProc(m_iWndID, 16, 0, 0);
		} else if (m_iType == TYPE_Video) {
			canvas.drawColor(Color.BLACK);
		} else if (m_iType == TYPE_Camera) {
			canvas.drawColor(Color.BLACK);
		} else {
        	canvas.drawColor(Color.BLACK);
        }
    } 
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		if (m_iProc == 0)
			return false;
		
		if (m_iType != TYPE_Board)
			return false;

        int iAct = event.getActionMasked() & MotionEvent.ACTION_MASK;
        int iMsg = -1;
        switch (iAct) {
        case MotionEvent.ACTION_DOWN:
        	iMsg = 17; // mouse down
        	break;
        case MotionEvent.ACTION_UP:
        	iMsg = 18; // mouse up
        	break;
        case MotionEvent.ACTION_MOVE:
        	iMsg = 19; // mouse move
        	break;
        default:
        	return false;
        }

		float x = event.getX() * m_fScaleX;
		float y = event.getY() * m_fScaleY;
        
        pgSysJNI.WndEventProc(m_iWndID, iMsg, (int)x, (int)y);
        
        return true;
	}

    @Override 
    public boolean onTrackballEvent(MotionEvent event) { 
        // Trackball events take the same path as touch events.
        return onTouchEvent(event); 
    }

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("pgnpp", "surfaceCreated");
		
		// Polled through VideoHasSurface and cleared again in surfaceDestroyed.
		m_iVideoHasSurface = 1;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		m_iWndWidth = width;
		m_iWndHeight = height;
		
		// m_iWidth and m_iHeight should already be set by SetParam, since the ratio is fixed here
		// until the next size change.
		m_fScaleX = (float)m_iWidth / (float)width;
		m_fScaleY = (float)m_iHeight / (float)height;
		
		Log.d("pgnpp", String.format("surfaceChanged, format=%d, width=%d, height=%d, ScaleX=%f, ScaleY=%f", format, width, height, m_fScaleX, m_fScaleY));
		
		// The camera starts here because only now does the surface exist with its size. The result
		// becomes the open status.
		if (m_iType == TYPE_Camera) {
			if (CameraStart(holder)) {
				m_iCameraStaOpen = 1;
			} else {
				m_iCameraStaOpen = -1;
			}
			
		} else if (m_iType == TYPE_Board) {
			PostDraw();
        }
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("pgnpp", "surfaceDestroyed");
		
		// Stops and releases any camera and marks the close as complete. CameraClose relies on
		// this callback.
		CameraStop();
		m_iCameraStaClose = 1;
		m_iVideoHasSurface = 0;
	}
	
	
	/**
	 * Carries the on/off flag so the parameter change runs on the handler thread.
	 */
	class FlashLighRunnable implements Runnable {
		private boolean m_bEnable = false;
		
		public FlashLighRunnable(boolean bEnable) {
			m_bEnable = bEnable;
		}
		
		public void run() {
			FlashLightHandle(m_bEnable);
		}
	}
	
	public int FlashLight(int iEnable) {
		boolean bEnable = (iEnable != 0);
		try {
			if (PostRunnable(new FlashLighRunnable(bEnable),0)) {
				return 1;
			} else {
				Log.d("pgnpp", "pgSysWnd.FlashLight: failed");
			}
		} catch (Exception ex) {
			Log.d("pgnpp", "pgSysWnd.FlashLight: ex="+ex.toString());
		}
		
		return 0;
	}

	
	/**
	 * Does nothing without an open camera. Torch mode keeps the flash on continuously, and any
	 * exception from the parameter change is caught and printed.
	 */
	private void FlashLightHandle(boolean bEnable) {
		try {
			Log.d("pgnpp", "pgSysWnd.FlashLightHandle: bEnable="+bEnable);
			if (m_Camera != null) {
				Camera.Parameters param = m_Camera.getParameters();
				if (bEnable) {
					param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				} else {
					param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				m_Camera.setParameters(param);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Camera video capture
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Forwards the raw preview buffer, in the format stored in m_iCameraFormat, tagged with
		// m_iExtID. Frames arriving after the role has changed are dropped.
		if (m_iType == TYPE_Camera)
			pgSysJNI.VideoInOnCapture(m_iExtID, data, data.length);
	}
}
