/*
 * Stand-in for the image cropper library's CropImage (com.theartofdev.edmodo.cropper), which no
 * registry serves: CropImage.activity()...start(activity) opens CropImageActivity, which lets the
 * user pick an image and returns it uncropped. The caller's onActivityResult gets request code
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE and the image's Uri as the result Intent's data.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 2001;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static final class ActivityBuilder {

        /** Accepted for the callers; guidelines belong to a crop frame, which this stand-in lacks. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
