/*
 * Maps each adjustment type to a new GPUImage filter and turns a 0-100 slider value into that
 * filter's own parameter range. createFilterForType builds the filter. A FilterAdjuster wrapped
 * around that same instance then sets its one tunable value by linear interpolation, so the
 * adjuster must hold the very filter applied to the image.
 */
package com.solnevo.camera.ImageEditLib;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * 调整/特效类型对应的 GPUImage 滤镜，以及把拖动条百分比换算成滤镜参数的调节器
 */
public class GPUImageFilterTools {

    public enum FilterType {
        BRIGHTNESS, CONTRAST, SATURATION, SHARPEN, EXPOSURE, HUE, GAUSSIAN_BLUR, TOON, EMBOSS, WHITE_BALANCE, SKETCH
    }

    /** 类型为 null 时返回不改变图像的原始滤镜 */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        if (type == null) {
            return new GPUImageFilter();
        }
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            case HUE:
                return new GPUImageHueFilter();
            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();
            case TOON:
                return new GPUImageToonFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            // Any type not named above, which here means only SKETCH, gets the sketch filter.
            default:
                return new GPUImageSketchFilter();
        }
    }

    /** 百分比（0-100）换算成滤镜参数；不可调节的滤镜不做处理 */
    public static class FilterAdjuster {
        private final GPUImageFilter mFilter;

        public FilterAdjuster(GPUImageFilter filter) {
            mFilter = filter;
        }

        public void adjust(int percent) {
            // Picks the parameter by the filter's runtime class. A filter of any other class, such
            // as sketch or the plain filter, is left unchanged. At percent 50 this gives
            // brightness 0, contrast 1, hue 180 and white-balance temperature 5000.
            if (mFilter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) mFilter).setBrightness(range(percent, -1f, 1f));
            } else if (mFilter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) mFilter).setContrast(range(percent, 0f, 2f));
            } else if (mFilter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) mFilter).setSaturation(range(percent, 0f, 2f));
            } else if (mFilter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) mFilter).setSharpness(range(percent, -4f, 4f));
            } else if (mFilter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) mFilter).setExposure(range(percent, -10f, 10f));
            } else if (mFilter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) mFilter).setHue(range(percent, 0f, 360f));
            } else if (mFilter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) mFilter).setBlurSize(range(percent, 0f, 1f));
            } else if (mFilter instanceof GPUImageToonFilter) {
                ((GPUImageToonFilter) mFilter).setThreshold(range(percent, 0f, 1f));
            } else if (mFilter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) mFilter).setIntensity(range(percent, 0f, 4f));
            } else if (mFilter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) mFilter).setTemperature(range(percent, 2000f, 8000f));
            }
        }

        /**
         * Linear map from percent onto start..end: 0 gives start and 100 gives end. The float
         * arithmetic keeps fractions, so exposure at 25 is 20 * 25 / 100 - 10 = -5. Values outside
         * 0-100 are not clamped: brightness at 150 gives 2.
         */
        private static float range(int percent, float start, float end) {
            return (end - start) * percent / 100f + start;
        }
    }
}
