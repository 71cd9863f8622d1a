// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BaiduMap, which no registry here serves
// (the real one renders tiles from Baidu's servers with native code). It is the model behind a
// TextureMapView: the map status, the overlays added (markers, drawn by the view), the UI settings
// and the listeners. Setting a status tells the status listener; a tap on a marker's icon reaches
// the marker listener; a drag pans the map when scroll gestures are on.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final float TOUCH_SLOP_PX = 8f;

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f, true);
    int mapType = MAP_TYPE_NORMAL;
    private boolean showMapPoi = true;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    // ---- status ----

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        applyStatus(status.merge(update.status), OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION, true);
    }

    private void applyStatus(MapStatus next, int reason, boolean finish) {
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null && reason != OnMapStatusChangeListener.REASON_GESTURE) {
            listener.onMapStatusChangeStart(status, reason);
        }
        status = next;
        invalidate();
        if (listener != null) {
            listener.onMapStatusChange(status);
            if (finish) {
                listener.onMapStatusChangeFinish(status);
            }
        }
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The type only picks the flat ground colour TextureMapView paints; no street or satellite
     * imagery is drawn, unlike Baidu's map.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
        invalidate();
    }

    /** No traffic layer is drawn here. */
    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * The flag is stored, but nothing in this stub draws POI labels, so showing or hiding them
     * changes nothing on screen, unlike Baidu's map.
     */
    public void showMapPoi(boolean show) {
        showMapPoi = show;
        invalidate();
    }

    // ---- overlays ----

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        if (options != null) {
            for (OverlayOptions option : options) {
                Overlay overlay = addOverlay(option);
                if (overlay != null) {
                    added.add(overlay);
                }
            }
        }
        return added;
    }

    /** Takes every overlay off the map. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.removed = true;
        }
        overlays.clear();
        invalidate();
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.removed = true;
            invalidate();
        }
    }

    // ---- listeners ----

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    // ---- view side ----

    void invalidate() {
        view.invalidate();
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    List<Overlay> overlays() {
        return new ArrayList<>(overlays);
    }

    /** The topmost visible marker whose icon covers the point, or null. */
    Marker markerAt(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (!(overlay instanceof Marker) || !overlay.isVisible()) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (bitmap == null) {
                continue;
            }
            // The hit area is the icon's box with its bottom centre on the position; a Baidu
            // marker can move that anchor, which this stub cannot.
            Point p = projection.toScreenLocation(marker.getPosition());
            float left = p.x - bitmap.getWidth() / 2f;
            float top = p.y - bitmap.getHeight();
            if (x >= left && x <= left + bitmap.getWidth() && y >= top && y <= p.y) {
                return marker;
            }
        }
        return null;
    }

    boolean onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        // Only a one-finger drag is handled. Pinch zoom and rotation, which Baidu's map takes when
        // those gestures are on, do nothing here, and the zoom and rotate switches in UiSettings
        // are never read.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!uiSettings.isScrollGesturesEnabled()) {
                    return true;
                }
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > TOUCH_SLOP_PX) {
                    dragging = true;
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
                    }
                }
                if (dragging) {
                    Point centre = new Point(Math.round(viewWidth() / 2f - (event.getX() - lastX)),
                            Math.round(viewHeight() / 2f - (event.getY() - lastY)));
                    LatLng target = projection.fromScreenLocation(centre);
                    applyStatus(status.merge(new MapStatus.Builder().target(target).build()),
                            OnMapStatusChangeListener.REASON_GESTURE, false);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeFinish(status);
                    }
                } else {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null && markerClickListener != null) {
                        markerClickListener.onMarkerClick(marker);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeFinish(status);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
