// Stand-in for Google Maps' Tile (c = image bytes).
package com.google.android.gms.maps.model;

public class Tile {
    public final byte[] c;

    public Tile(int width, int height, byte[] data) {
        c = data;
    }
}
