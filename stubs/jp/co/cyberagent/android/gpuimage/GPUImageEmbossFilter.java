/*
 * Stand-in for GPUImage 1.x's GPUImageEmbossFilter: keeps its parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageFilter {
    private float mIntensity;

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }
}
