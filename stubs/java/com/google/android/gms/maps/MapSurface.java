// Part of the plain Google Maps stand-in written for this app: the map view itself, a FrameLayout
// with a light background and faint tile lines. Marker views are its children, placed at their
// projected points. A tap (press and release without moving) calls the map-click listener with the
// tapped position; a drag pans the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;

final class MapSurface extends FrameLayout {

    private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);
    private static final int LINES = Color.rgb(0xE0, 0xDC, 0xD4);

    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private GoogleMap map;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean pressed;

    MapSurface(Context context) {
        super(context);
        setBackgroundColor(BACKGROUND);
        setWillNotDraw(false);
        linePaint.setColor(LINES);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setMap(GoogleMap map) {
        this.map = map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null) map.layoutMarkers();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map != null) map.onSurfaceSizeChanged();
    }

    /**
     * Only a faint grid of tile-sized lines is drawn, with no map imagery, unlike the Google Maps
     * view, which draws map tiles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) return;
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        CameraPosition c = map.getCameraPosition();
        float density = getResources().getDisplayMetrics().density;
        double world = Mercator.worldSize(c.zoom, density);
        double tile = Mercator.TILE_DP * density;
        double left = Mercator.x(c.target.longitude) * world - w / 2.0;
        double top = Mercator.y(c.target.latitude) * world - h / 2.0;
        for (double x = Math.ceil(left / tile) * tile; x - left <= w; x += tile) {
            float sx = (float) (x - left);
            canvas.drawLine(sx, 0, sx, h, linePaint);
        }
        for (double y = Math.max(0, Math.ceil(top / tile) * tile); y - top <= h && y <= world; y += tile) {
            float sy = (float) (y - top);
            canvas.drawLine(0, sy, w, sy, linePaint);
        }
    }

    /**
     * Only one pointer is tracked: extra fingers fall to default and are ignored. So there is no
     * pinch or double-tap zoom, unlike the Google Maps view, whose zoom gestures are on by
     * default; only taps and one-finger pans reach the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                pressed = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pressed) return true;
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    map.onSurfaceDrag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!pressed) return true;
                pressed = false;
                if (dragging) {
                    dragging = false;
                    map.onSurfaceDragEnd();
                } else {
                    map.onSurfaceTap(Math.round(event.getX()), Math.round(event.getY()));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                if (dragging) {
                    dragging = false;
                    map.onSurfaceDragEnd();
                }
                return true;
            default:
                return true;
        }
    }
}
