package jp.co.cyberagent.android.gpuimage;

import android.net.Uri;

/**
 * Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage, an OpenGL image filter library;
 * 1.x is not served and GL does not run under Robolectric): the scale types and the save
 * listener that the app names. GPUImageView does the work.
 */
public class GPUImage {
    private GPUImage() {
    }

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }
}
