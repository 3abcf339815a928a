package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage 1.x's Contrast filter (1.x is not served and GL does not run under
 * Robolectric): keeps its setting; the stand-in renders no filters.
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public float getContrast() {
        return contrast;
    }
}
