/*
 * Stand-in for GPUImage 1.x's GPUImageFilter (jp.co.cyberagent.android.gpuimage), whose OpenGL
 * renderer does not run here: the base of the filters that GPUImageFilterTools names; no shader.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
