// Stand-in for Mapbox's Annotation: an object on the map with the id the map gave it.
package com.mapbox.mapboxsdk.annotations;

public abstract class Annotation {
    private long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
