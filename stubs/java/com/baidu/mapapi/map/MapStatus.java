// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatus: where the map looks (target)
// and how close (zoom 4..21). A status built without a target or zoom leaves that part of the
// map's current status unchanged when applied.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    final boolean hasZoom;

    MapStatus(LatLng target, float zoom, boolean hasZoom) {
        this.target = target;
        this.zoom = zoom;
        this.hasZoom = hasZoom;
    }

    /** This status with the parts another one sets replaced. */
    MapStatus merge(MapStatus update) {
        return new MapStatus(update.target != null ? update.target : target,
                update.hasZoom ? clampZoom(update.zoom) : zoom, true);
    }

    static float clampZoom(float zoom) {
        return Math.max(4f, Math.min(21f, zoom));
    }

    @Override
    public String toString() {
        return "MapStatus{target=" + target + ", zoom=" + zoom + "}";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private boolean hasZoom;

        public Builder() {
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

        public MapStatus build() {
            return new MapStatus(target, zoom, hasZoom);
        }
    }
}
