/*
 * Supplies the contents of Google Maps marker info windows from one inflated layout. With type 1
 * the "next" text is hidden and the status and update-time fields get fixed texts. Any other type
 * leaves the layout as inflated. The context must be an Activity, because its layout inflater is
 * used.
 */
package com.beltatix.customer.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.beltatix.customer.R;
import com.beltatix.customer.models.InfoWindowData;

public class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter {

    private Context context;
    /**
     * Set to 0 by the one-argument constructor; the value 1 switches getInfoContents to the fixed
     * status texts.
     */
    private int type = 0;

    public CustomInfoWindowGoogleMap(Context ctx) {
        context = ctx;
    }

    public CustomInfoWindowGoogleMap(Context ctx, int type) {
        context = ctx;
        this.type = type;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.layout_digisense_tractor_info_alert, null);

        // Returning null makes the map call getInfoContents and place that view inside its default
        // window frame.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.layout_digisense_tractor_info_alert, null);
        TextView tvNext = view.findViewById(R.id.tvNext);
        TextView tvStatus = view.findViewById(R.id.tvStatus);
        TextView tvUpdateTime = view.findViewById(R.id.tvUpdateTime);

        if (type == 1) {
            tvNext.setVisibility(View.GONE);
            tvStatus.setText(context.getResources().getString(R.string.STATUS));
            tvUpdateTime.setText("In Use");
        }

        InfoWindowData infoWindowData = (InfoWindowData) marker.getTag();

        return view;
    }
}
