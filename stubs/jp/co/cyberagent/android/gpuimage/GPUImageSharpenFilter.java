package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage 1.x's Sharpen filter (1.x is not served and GL does not run under
 * Robolectric): keeps its setting; the stand-in renders no filters.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private final float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public float getSharpness() {
        return sharpness;
    }
}
