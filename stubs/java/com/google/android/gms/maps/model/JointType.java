// Stand-in for Google Maps' JointType: the polyline joint styles the app uses.
package com.google.android.gms.maps.model;

public final class JointType {

    public static final int ROUND = 2;

    private JointType() {
    }
}
