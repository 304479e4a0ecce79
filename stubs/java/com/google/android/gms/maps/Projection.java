// Stand-in for Google Maps' Projection: a plain linear projection around the camera target, with
// 256 * 2^zoom / 360 pixels per degree on both axes and the target at the centre of the view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final double pxPerDegree;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        target = camera.target;
        pxPerDegree = pxPerDegree(camera.zoom);
        this.width = width;
        this.height = height;
    }

    static double pxPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    static double zoomFor(double pxPerDegree) {
        return Math.log(pxPerDegree * 360 / 256) / Math.log(2);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(width / 2.0 + (location.longitude - target.longitude) * pxPerDegree),
                (int) Math.round(height / 2.0 - (location.latitude - target.latitude) * pxPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - height / 2.0) / pxPerDegree,
                target.longitude + (point.x - width / 2.0) / pxPerDegree);
    }
}
