package com.elralix.android.client.app.api.response;

/** An API answer with "success": true; subclasses add the data fields. */
public class SuccessResponse {
}
