/*
 * Stand-in for GPUImage 1.x's GPUImageToonFilter: keeps its parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageToonFilter extends GPUImageFilter {
    private float mThreshold;

    public void setThreshold(float threshold) {
        mThreshold = threshold;
    }
}
