/*
 * Stand-in for GPUImage 1.x's GPUImageSharpenFilter: keeps its parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float mSharpness;

    public void setSharpness(float sharpness) {
        mSharpness = sharpness;
    }
}
