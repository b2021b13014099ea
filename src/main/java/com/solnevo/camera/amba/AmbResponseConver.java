/*
 * Adapts an SJCamResponseListener to the TimeOutResponseListener that ResponseQueue stores,
 * forwarding both success and error; with a null listener both callbacks do nothing.
 */
package com.solnevo.camera.amba;

import com.solnevo.camera.core.TimeOutResponseListener;
import com.solnevo.camera.core.callback.SJCamResponseListener;

public class AmbResponseConver {
	public static TimeOutResponseListener conver(SJCamResponseListener listener) {
		return new TimeOutResponseListener() {
			@Override
			public void onResponseSuccess(Object object) {
				if (listener != null) {
					listener.onResponseSuccess(object);
				}
			}

			@Override
			public void onResponseError() {
				if (listener != null) {
					listener.onResponseError();
				}
			}
		};
	}
}
