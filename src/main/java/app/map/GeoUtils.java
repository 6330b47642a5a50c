/*
 * Computes map positions from a start point, a distance and a bearing.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;

public class GeoUtils {

    private static final double EARTH_RADIUS = 6371009;

    /** The point the given distance in metres away from from, on the heading in degrees from north. */
    public static LatLng offset(LatLng from, double distance, double heading) {
        // Great-circle destination on a sphere of the mean Earth radius, with d as the angular
        // distance. For example, 111195 m north moves the latitude by about 1 degree.
        double d = distance / EARTH_RADIUS;
        double h = Math.toRadians(heading);
        double lat = Math.toRadians(from.latitude);
        double lng = Math.toRadians(from.longitude);
        double sinLat = Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(h);
        double dLng = Math.atan2(Math.sin(h) * Math.sin(d) * Math.cos(lat), Math.cos(d) - Math.sin(lat) * sinLat);
        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(lng + dLng));
    }
}
