/*
 * Keeps the status block in its own field and collects every other top-level field into one map.
 */
package com.elralix.android.client.app.api.response;

import com.elralix.android.client.app.api.ApiError;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Map;

/** The body of a non-2xx answer: the status block plus any other fields the server sent. */
public class ErrorResponse {
    public ApiError status;

    private final Map<String, Object> parameters = new HashMap<>();

    /**
     * Jackson calls this for each property that has no matching field, so status never lands here;
     * a repeated name keeps the last value.
     */
    @JsonAnySetter
    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public Map<String, Object> getParameters() {
        // Returns the live map, not a copy, so changes made by callers show up here.
        return parameters;
    }
}
