/*
 * Asks geocoder/search_location for the address at a tracker location. MapActivity shows the
 * answer's value in the state panel.
 */
package com.elralix.android.client.app.api.geocoder;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;

public class GeocoderRequest extends AuthorizedRequest<GeocoderResponse> {
    public TrackerLocation location;

    public GeocoderRequest(String hash, TrackerLocation location) {
        super("geocoder/search_location", GeocoderResponse.class, hash);
        this.location = location;
    }
}
