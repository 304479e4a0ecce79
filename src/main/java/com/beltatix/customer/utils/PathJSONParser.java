package com.beltatix.customer.utils;

import android.content.Context;

import com.beltatix.customer.constants.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions answer: routes[].legs[].steps[].polyline.points (encoded polylines) and the
 * first leg's distance.text and duration.text.
 * <p>
 * Each route becomes a list of maps: entry 0 holds "distance", entry 1 "duration", both also
 * carrying the route's first point as "lat"/"lng", then one "lat"/"lng" map per point. So a
 * reader that skips entries 0 and 1 gets every point, and one that reads "lat"/"lng" from every
 * entry gets the start point two extra times. A route without points is left out. The distance
 * and duration texts of the last route are also stored as DIRECTION_API_DISTANCE / DIRECTION_API_DURATION.
 */
public class PathJSONParser {

    public List<List<HashMap<String, String>>> parse(Context context, JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            List<HashMap<String, String>> points = new ArrayList<>();
            String distance = "";
            String duration = "";
            for (int j = 0; j < jLegs.length(); j++) {
                JSONObject jLeg = jLegs.getJSONObject(j);
                if (j == 0) {
                    distance = jLeg.getJSONObject("distance").getString("text");
                    duration = jLeg.getJSONObject("duration").getString("text");
                }
                JSONArray jSteps = jLeg.getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    points.addAll(decodePoly(polyline));
                }
            }
            if (points.isEmpty()) {
                continue;
            }
            HashMap<String, String> hmDistance = new HashMap<>(points.get(0));
            hmDistance.put("distance", distance);
            HashMap<String, String> hmDuration = new HashMap<>(points.get(0));
            hmDuration.put("duration", duration);
            List<HashMap<String, String>> path = new ArrayList<>();
            path.add(hmDistance);
            path.add(hmDuration);
            path.addAll(points);
            routes.add(path);

            Utilities utils = Utilities.getInstance(context);
            utils.addPreference(context, Preferences.DIRECTION_API_DISTANCE.name(), distance);
            utils.addPreference(context, Preferences.DIRECTION_API_DURATION.name(), duration);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline (5 decimal places) into "lat"/"lng" maps.
     */
    private List<HashMap<String, String>> decodePoly(String encoded) {
        List<HashMap<String, String>> poly = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int n = 0; n < 2; n++) {
                int b;
                int shift = 0;
                int result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[n] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            poly.add(point);
        }
        return poly;
    }
}
