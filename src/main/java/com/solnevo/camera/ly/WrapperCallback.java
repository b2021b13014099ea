/*
 * Bridges a Retrofit callback to an SJCamResponseListener and then to a CallbackComplete. On a
 * response, a non-null body goes to onResponseSuccess and a null one, as for a non-2xx status, to
 * onResponseError; on failure the listener gets onResponseError. The completion hook, when set,
 * runs after the listener, with null on failure, so the tracking side drops the call either way.
 */
package com.solnevo.camera.ly;

import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.callback.SJCamResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WrapperCallback implements Callback<LYCamResponse> {
    private SJCamResponseListener<SJCamResponse> mListener;
    private CallbackComplete mCallbackComplete;


    public WrapperCallback(SJCamResponseListener<SJCamResponse> listener, CallbackComplete callbackComplete) {
        mListener = listener;
        mCallbackComplete = callbackComplete;
    }

    @Override
    public void onResponse(Call<LYCamResponse> call, Response<LYCamResponse> response) {
        if (mListener != null) {
            if (response.body() != null) {
                mListener.onResponseSuccess(response.body());
            } else {
                mListener.onResponseError();
            }
        }
        if (mCallbackComplete != null) {
            mCallbackComplete.onCallbackComplete(call, response.body());
        }
    }

    @Override
    public void onFailure(Call<LYCamResponse> call, Throwable t) {
        if (mListener != null) {
            mListener.onResponseError();
        }

        if (mCallbackComplete != null) {
            mCallbackComplete.onCallbackComplete(call, null);
        }
    }
}
