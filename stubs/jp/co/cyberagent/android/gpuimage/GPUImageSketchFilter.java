/*
 * Stand-in for GPUImage 1.x's GPUImageSketchFilter: no parameter; draws nothing (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter {
}
