/*
 * Request for tracker/list_models that sends only the hash and is answered with a list of models.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class ListModelsRequest extends AuthorizedRequest<ListModelsResponse> {
    public ListModelsRequest(String hash) {
        super("tracker/list_models", ListModelsResponse.class, hash);
    }
}
