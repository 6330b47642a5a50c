// Stand-in for Google Maps' Circle: the same object as the obfuscated `c`.
package com.google.android.gms.maps.model;

public class Circle extends c {
    public Circle(com.google.android.gms.maps.GoogleMap map, CircleOptions options) {
        super(map, options);
    }
}
