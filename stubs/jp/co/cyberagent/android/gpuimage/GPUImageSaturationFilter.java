/*
 * Stand-in for GPUImage 1.x's GPUImageSaturationFilter: keeps its parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float mSaturation;

    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }
}
