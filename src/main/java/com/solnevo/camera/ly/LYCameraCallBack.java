/*
 * Adapts an RxJava subscriber of camera replies to success and error hooks. A null item and any
 * stream error both become onResponseError, with the Throwable dropped. Completion calls an
 * optional hook that does nothing unless overridden.
 */
package com.solnevo.camera.ly;

import rx.Subscriber;

public abstract class LYCameraCallBack extends Subscriber<LYCamResponse> {
    @Override
    public void onCompleted() {
        onResponseCompleted();
    }

    @Override
    public void onError(Throwable e) {
        onResponseError();
    }

    @Override
    public void onNext(LYCamResponse lyCamResponse) {

        if (lyCamResponse != null) {
            onResponseSuccess(lyCamResponse);
        } else {
            onResponseError();
        }
    }

    protected abstract void onResponseError();

    protected abstract void onResponseSuccess(LYCamResponse lyCamResponse);

    protected void onResponseCompleted() {

    }
}
