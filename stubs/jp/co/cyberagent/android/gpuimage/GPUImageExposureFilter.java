/*
 * Stand-in for GPUImage 1.x's GPUImageExposureFilter: keeps its parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float mExposure;

    public void setExposure(float exposure) {
        mExposure = exposure;
    }
}
