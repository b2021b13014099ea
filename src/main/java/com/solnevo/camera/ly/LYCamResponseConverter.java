/*
 * Retrofit converter that reads the whole HTTP body as one string and wraps it in an LYCamResponse
 * without further checks.
 */
package com.solnevo.camera.ly;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class LYCamResponseConverter implements Converter<ResponseBody, LYCamResponse> {

    @Override
    public LYCamResponse convert(ResponseBody value) throws IOException {
        String body = value.string();

        return new LYCamResponse(body);
    }
}
