// Stand-in for Google Maps' Cap: the end style of a polyline.
package com.google.android.gms.maps.model;

public class Cap {
}
