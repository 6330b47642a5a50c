/*
 * Checked exception for a call the server rejected. ApiRequest throws it with the called URL, the
 * parsed error and its parameters, the listener turns the error code into a message, and
 * DefaultRetryPolicy stops retrying when it finds it as the cause.
 */
package com.elralix.android.client.app.api;

import java.util.Map;

public class ApiErrorException extends Exception {

    public final String url;
    public final ApiError error;
    public final Map<String, Object> parameters;

    public ApiErrorException(String url, ApiError error, Map<String, Object> parameters) {
        this.url = url;
        this.error = error;
        this.parameters = parameters;

    }

    @Override
    public String toString() {
        return "ApiErrorException{" +
                "url='" + url + '\'' +
                ", error=" + error +
                ", parameters=" + parameters +
                "} " + super.toString();
    }
}
