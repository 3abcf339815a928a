package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the Android Image Cropper's CropImageView (com.theartofdev.edmodo.cropper, not
 * served here). The stand-in crops without a screen, so only the guideline choice is kept.
 */
public class CropImageView {
    private CropImageView() {
    }

    /** When the crop window's guidelines show. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
