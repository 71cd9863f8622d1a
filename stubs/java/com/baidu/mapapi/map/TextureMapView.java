// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.TextureMapView, which no registry here
// serves. A plain FrameLayout that keeps its BaiduMap and draws it: a ground colour for the map type
// and each visible marker's icon at its position (see Projection). Touches go to the map (touch
// listener, panning, marker taps). No tiles are fetched.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean paused;
    private boolean destroyed;

    public TextureMapView(Context context) {
        super(context);
        init();
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No scale control is drawn here. */
    public void showScaleControl(boolean show) {
    }

    /** No zoom controls are drawn here. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (map.mapType) {
            case BaiduMap.MAP_TYPE_NONE:
                canvas.drawColor(Color.WHITE);
                return;
            case BaiduMap.MAP_TYPE_SATELLITE:
                canvas.drawColor(Color.rgb(0x4a, 0x5d, 0x3f));
                break;
            default:
                canvas.drawColor(Color.rgb(0xf5, 0xf3, 0xf0));
                break;
        }
        if (destroyed) {
            return;
        }
        for (Overlay overlay : map.overlays()) {
            if (!(overlay instanceof Marker) || !overlay.isVisible()) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            Point p = map.getProjection().toScreenLocation(marker.getPosition());
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        return map.onTouch(event);
    }
}
