package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage 1.x's Opacity filter (1.x is not served and GL does not run under
 * Robolectric): keeps its setting; the stand-in renders no filters.
 */
public class GPUImageOpacityFilter extends GPUImageFilter {
    private final float opacity;

    public GPUImageOpacityFilter(float opacity) {
        this.opacity = opacity;
    }

    public float getOpacity() {
        return opacity;
    }
}
