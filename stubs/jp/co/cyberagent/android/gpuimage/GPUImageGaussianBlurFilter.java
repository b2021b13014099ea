/*
 * Stand-in for GPUImage 1.x's GPUImageGaussianBlurFilter: keeps its parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float mBlurSize;

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize;
    }
}
