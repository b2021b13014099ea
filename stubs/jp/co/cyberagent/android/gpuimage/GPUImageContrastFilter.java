/*
 * Stand-in for GPUImage 1.x's GPUImageContrastFilter: keeps its parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float mContrast;

    public void setContrast(float contrast) {
        mContrast = contrast;
    }
}
