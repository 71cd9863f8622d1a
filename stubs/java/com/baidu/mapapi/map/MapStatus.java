// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatus: where the map looks (target)
// and how close (zoom 4..21). A status built without a target or zoom leaves that part of the
// map's current status unchanged when applied.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;
    final boolean hasZoom;
    final boolean hasRotate;
    final boolean hasOverlook;

    MapStatus(LatLng target, float zoom, boolean hasZoom, float rotate, boolean hasRotate, float overlook,
              boolean hasOverlook) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
        this.hasZoom = hasZoom;
        this.hasRotate = hasRotate;
        this.hasOverlook = hasOverlook;
    }

    /** This status with the parts another one sets replaced. */
    MapStatus merge(MapStatus update) {
        return new MapStatus(update.target != null ? update.target : target,
                update.hasZoom ? clampZoom(update.zoom) : zoom, true,
                update.hasRotate ? update.rotate : rotate, true,
                update.hasOverlook ? update.overlook : overlook, true);
    }

    static float clampZoom(float zoom) {
        return Math.max(4f, Math.min(21f, zoom));
    }

    @Override
    public String toString() {
        return "MapStatus{target=" + target + ", zoom=" + zoom + ", rotate=" + rotate + ", overlook=" + overlook + "}";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private boolean hasZoom;
        private float rotate;
        private boolean hasRotate;
        private float overlook;
        private boolean hasOverlook;

        public Builder() {
        }

        public Builder(MapStatus status) {
            target = status.target;
            zoom = status.zoom;
            hasZoom = status.hasZoom;
            rotate = status.rotate;
            hasRotate = status.hasRotate;
            overlook = status.overlook;
            hasOverlook = status.hasOverlook;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            this.hasZoom = true;
            return this;
        }

        public Builder rotate(float rotate) {
            this.rotate = rotate;
            this.hasRotate = true;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            this.hasOverlook = true;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, hasZoom, rotate, hasRotate, overlook, hasOverlook);
        }
    }
}
