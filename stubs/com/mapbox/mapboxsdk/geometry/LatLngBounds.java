// Stand-in for Mapbox's LatLngBounds with its Builder.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    private final double south;
    private final double west;
    private final double north;
    private final double east;

    public LatLngBounds(double south, double west, double north, double east) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
    }

    public LatLng getCenter() {
        return new LatLng((south + north) / 2, (west + east) / 2);
    }

    public boolean contains(LatLng point) {
        return point.getLatitude() >= south && point.getLatitude() <= north
                && point.getLongitude() >= west && point.getLongitude() <= east;
    }

    public static class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.getLatitude());
            north = Math.max(north, point.getLatitude());
            west = Math.min(west, point.getLongitude());
            east = Math.max(east, point.getLongitude());
            return this;
        }

        public LatLngBounds build() {
            // One included point is enough here and gives a zero-size box; the real Mapbox builder
            // throws InvalidLatLngBoundsException when it has fewer than two points.
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(south, west, north, east);
        }
    }
}
