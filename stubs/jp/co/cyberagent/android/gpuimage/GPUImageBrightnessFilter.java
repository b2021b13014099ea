/*
 * Stand-in for GPUImage 1.x's GPUImageBrightnessFilter: keeps its parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float mBrightness;

    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }
}
