/*
 * Stand-in for GPUImage 1.x's GPUImageHueFilter: keeps its parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float mHue;

    public void setHue(float hue) {
        mHue = hue;
    }
}
