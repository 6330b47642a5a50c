/*
 * Both fields are boxed and stay null when the answer omits them; toString then prints null.
 */
package com.elralix.android.client.app.api;

/** The status block of an API error answer. */
public class ApiError {
    public Integer code;
    public String description;

    @Override
    public String toString() {
        return "ApiError{code=" + code + ", description='" + description + "'}";
    }
}
