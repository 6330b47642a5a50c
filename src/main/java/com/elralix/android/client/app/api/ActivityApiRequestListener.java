/*
 * Specialises the API request listener for an ApiActivity. Lost connectivity, and unknown failures
 * whose cause is an IOException, are shown as error dialogs on that activity instead of as toasts.
 */
package com.elralix.android.client.app.api;

import app.map.RequestException;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.ApiActivity;

import java.io.IOException;

public abstract class ActivityApiRequestListener<T> extends ApiRequestListener<T> {

    private final ApiActivity activity;

    protected ActivityApiRequestListener(ApiActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onUnknownException(RequestException spiceException) {
        Throwable cause = spiceException.getCause();
        // Any other unknown cause goes to the parent handler, which does nothing unless a subclass
        // overrides it.
        if (cause instanceof IOException) {
            activity.showErrorDialog(R.string.server_not_available);
        } else {
            super.onUnknownException(spiceException);
        }
    }

    @Override
    protected void onNetworkUnavailable() {
        activity.showErrorDialog(R.string.network_not_available);
    }
}
