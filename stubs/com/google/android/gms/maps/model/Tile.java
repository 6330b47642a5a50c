// Stand-in for Google Maps' Tile.
package com.google.android.gms.maps.model;

public class Tile {
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        // Width and height are dropped, unlike in the real Tile's fields.
        this.data = data;
    }
}
