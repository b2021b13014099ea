/*
 * Stand-in for GPUImage 1.x's GPUImageWhiteBalanceFilter: keeps its parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float mTemperature;

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }
}
