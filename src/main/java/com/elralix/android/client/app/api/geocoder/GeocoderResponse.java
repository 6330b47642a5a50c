/*
 * Answer carrying a single string value on top of the success marker.
 */
package com.elralix.android.client.app.api.geocoder;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class GeocoderResponse extends SuccessResponse {
    public String value;
}
