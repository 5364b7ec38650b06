/*
 * Stand-in for the image cropper library's CropImageView (com.theartofdev.edmodo.cropper), which
 * no registry serves: only the Guidelines option the app passes. This stand-in does not crop, so
 * it draws no guidelines.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
