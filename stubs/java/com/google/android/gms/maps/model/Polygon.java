// Stand-in for Google Maps' Polygon: keeps its points and colours as given.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    /** Told by the polygon when it is removed. */
    public interface Host {
        void remove(Polygon polygon);
    }

    private final Host host;
    private List<LatLng> points;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    /**
     * The options' geodesic flag is dropped here, while the SDK's polygon keeps it.
     */
    public Polygon(PolygonOptions options, Host host) {
        this.host = host;
        points = new ArrayList<>(options.points);
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        host.remove(this);
    }
}
