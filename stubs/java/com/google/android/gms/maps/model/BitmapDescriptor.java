// Stand-in for the Google Maps API's BitmapDescriptor: a plain stand-in written for this app. The
// image of a marker: a bitmap, or a drawable resource of the app (resolved when a marker view shows
// it, with that view's context).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** Shows this image in a marker view. */
    void applyTo(ImageView view) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(resourceId);
        }
    }
}
