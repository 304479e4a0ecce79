// Stand-in for Google Maps' CameraUpdateFactory; bounds are fitted with the linear scale of Projection.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate((current, width, height) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(latLng, current.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(latLng, zoom));
    }

    /** Centres the bounds and picks the largest zoom that fits them inside the view less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, width, height) -> fit(bounds, width, height, padding, current));
    }

    /** As above, inside the given size in place of the view's. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate((current, viewWidth, viewHeight) -> fit(bounds, width, height, padding, current));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, CameraPosition current) {
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        // Negative across the 180th meridian and then ignored; Google Maps fits the wrapped span.
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        // Before layout w and h are not positive, so the zoom stays; Google Maps throws
        // IllegalStateException for the padding-only form then.
        int w = width - 2 * padding;
        int h = height - 2 * padding;
        float zoom = current.zoom;
        if (w > 0 && h > 0 && (latSpan > 0 || lngSpan > 0)) {
            double pxPerDegree = Math.min(lngSpan > 0 ? w / lngSpan : Double.MAX_VALUE, latSpan > 0 ? h / latSpan : Double.MAX_VALUE);
            zoom = (float) Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, Projection.zoomFor(pxPerDegree)));
        }
        return new CameraPosition(bounds.getCenter(), zoom);
    }
}
