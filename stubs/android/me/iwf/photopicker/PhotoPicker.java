/*
 * Stand-in for me.iwf.photopicker.PhotoPicker (the PhotoPicker library, not served here).
 * Written for this app from its callers; it is not the original library. The stand-in picker
 * (PhotoPickerActivity) always returns one photo and offers no camera, GIF filter or preview, so
 * the builder's settings are accepted and not used.
 */
package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class PhotoPicker {

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        /**
         * The result comes back to the fragment's onActivityResult with requestCode.
         */
        public void start(Context context, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(new Intent(context, PhotoPickerActivity.class), requestCode);
        }
    }
}
