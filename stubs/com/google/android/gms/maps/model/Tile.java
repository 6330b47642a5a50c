// Stand-in for Google Maps' Tile (a = width, b = height, c = image bytes).
package com.google.android.gms.maps.model;

public class Tile {
    public final int a;
    public final int b;
    public final byte[] c;

    public Tile(int width, int height, byte[] data) {
        a = width;
        b = height;
        c = data;
    }
}
