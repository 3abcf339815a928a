package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage 1.x's Monochrome filter (1.x is not served and GL does not run under
 * Robolectric): the stand-in renders no filters.
 */
public class GPUImageMonochromeFilter extends GPUImageFilter {
}
