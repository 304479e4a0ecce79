// Stand-in for the view of Google Maps' SupportMapFragment: a plain background in the map type's colour, the
// my-location button (ids 1 and 2 as in the real control layer, which the app looks up), and the shown info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Nothing here draws map tiles, unlike the SDK's map view: a flat colour stands in, shared by
 * normal and terrain, with one dark colour for every other type.
 */
class MapView extends FrameLayout {

    private final ImageView myLocationButton;
    private View infoWindow;

    MapView(Context context) {
        super(context);
        showMapType(GoogleMap.MAP_TYPE_NORMAL);
        RelativeLayout controls = new RelativeLayout(context);
        View compass = new View(context);
        compass.setId(1);
        controls.addView(compass, new RelativeLayout.LayoutParams(0, 0));
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        myLocationButton = new ImageView(context);
        myLocationButton.setId(2);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setVisibility(GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(myLocationButton, lp);
        addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void showMapType(int mapType) {
        setBackgroundColor(mapType == GoogleMap.MAP_TYPE_NORMAL || mapType == GoogleMap.MAP_TYPE_TERRAIN
                ? Color.rgb(232, 228, 220) : Color.rgb(60, 80, 60));
    }

    void showMyLocationButton(boolean show) {
        myLocationButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** Places the window with its bottom centre on the given point. */
    void showInfoWindow(View window, Point anchor) {
        hideInfoWindow();
        infoWindow = window;
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        lp.leftMargin = Math.max(0, anchor.x - window.getMeasuredWidth() / 2);
        lp.topMargin = Math.max(0, anchor.y - window.getMeasuredHeight());
        addView(window, lp);
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }
}
