/*
 * Finish hook that receives a command's call and its response, or null.
 */
package com.solnevo.camera.ly;

import retrofit2.Call;

public interface CallbackComplete {

    void onCallbackComplete(Call<LYCamResponse> call, LYCamResponse ly);
}
