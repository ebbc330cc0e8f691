// Stand-in for the Google Maps API's BitmapDescriptor: a plain stand-in written for this app. The
// image of a marker: a bitmap, a drawable resource of the app (resolved when a marker view shows
// it, with that view's context), or the default pin in a given hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;
    final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** Shows this image in a marker view. */
    void applyTo(ImageView view) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (resourceId != 0) {
            view.setImageResource(resourceId);
        } else {
            view.setImageBitmap(defaultPin(view.getResources().getDisplayMetrics().density, hue));
        }
    }

    /** A round pin with a white dot, 22 x 32 dp, in the given hue. */
    static Bitmap defaultPin(float density, float hue) {
        int w = Math.max(1, Math.round(22 * density));
        int h = Math.max(1, Math.round(32 * density));
        Bitmap pin = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pin);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{hue, 0.85f, 0.9f}));
        float r = w / 2f;
        canvas.drawCircle(r, r, r, paint);
        canvas.drawRect(r - r / 4f, r, r + r / 4f, h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(r, r, r / 3f, paint);
        return pin;
    }
}
