package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage 1.x's GPUImageFilter (1.x is not served and GL does not run under
 * Robolectric): a filter that GPUImageView records; the stand-in renders no filters.
 */
public class GPUImageFilter {
    public GPUImageFilter() {
    }
}
