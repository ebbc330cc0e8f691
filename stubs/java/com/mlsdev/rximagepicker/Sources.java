// Stand-in for RxImagePicker's Sources: a plain replacement written for this app (RxImagePicker is
// not served). Where a picture comes from.
package com.mlsdev.rximagepicker;

public enum Sources {
    /** The platform's camera (MediaStore.ACTION_IMAGE_CAPTURE). */
    CAMERA,
    /** A picker of images (Intent.ACTION_GET_CONTENT with type image/*). */
    GALLERY
}
