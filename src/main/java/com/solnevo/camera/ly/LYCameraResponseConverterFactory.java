/*
 * Retrofit converter factory that claims response bodies declared exactly as LYCamResponse. For
 * any other type it returns null, which tells Retrofit to ask the next registered factory.
 */
package com.solnevo.camera.ly;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * LYCamResponse 类型的回复交给 LYCamResponseConverter, 其它类型交给后面的转换器
 */
public class LYCameraResponseConverterFactory extends Converter.Factory {

    public static Converter.Factory create() {
        return new LYCameraResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return type == LYCamResponse.class ? new LYCamResponseConverter() : null;
    }
}
