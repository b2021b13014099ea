/*
 * Keeps one process-wide camera, created by initCamera for the first chip family the context
 * matches, checked as LY, then Amba, then Allwinner, and left null when none matches. Calling
 * initCamera again does nothing until release clears the instance.
 */
package com.solnevo.camera.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solnevo.camera.CamControlActivity;
import com.solnevo.camera.CamControlSJ8ProActivity;
import com.solnevo.camera.allwinner.AllwCamControlActivity;
import com.solnevo.camera.allwinner.AllwinnerCamera;
import com.solnevo.camera.amba.AmbaCamera;
import com.solnevo.camera.ly.LYCamera;

public final class SJCamManager {

	private static SJCamera sjCamera;

	public static void initCamera(Context context){
		if(null != sjCamera){
			return;
		}
		context = context.getApplicationContext();
		if(SJCamera.isLYCamera(context)){
			sjCamera = new LYCamera();
		}else if(SJCamera.isAMbACamera(context)){
			sjCamera = new AmbaCamera();
		}else if(SJCamera.isAllwinnerCamera(context)){
			sjCamera = new AllwinnerCamera();
		}

	}

	@SuppressWarnings("unchecked")
	public static <C extends SJCamera> C getCamera() {
		return (C) sjCamera;
	}

	public static boolean hasCamera() {
		return null != sjCamera;
	}

	/**
	 * Needs a camera from initCamera; the Allwinner chip switches the screen, and the SJ8Pro flag
	 * in the extra info overrides both choices.
	 */
	public static void jumpToControlActivity(Context context) {
		Class controlCls = CamControlActivity.class;
		if(sjCamera.getCameraChip() == SJCamera.CamChip.ALLWINNER){
			controlCls = AllwCamControlActivity.class;
		}
		Bundle bundle = sjCamera.getCameraExInfo();
		if(bundle!=null && bundle.getBoolean(AmbaCamera.EX_IS_SJ8PRO)){
			controlCls = CamControlSJ8ProActivity.class;
		}
		Intent intent = new Intent(context, controlCls);
		context.startActivity(intent);
	}

	public static void release(){
		if(null != sjCamera){
			sjCamera.release();
			sjCamera = null;
		}
	}

}
