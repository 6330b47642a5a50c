/*
 * Base listener for API requests that runs the finish hook on every outcome, passes results to
 * onSuccess and sorts failures. Server errors become session handling or a toast from
 * ApiErrorCodes, network loss and unknown failures go to overridable hooks, and bad JSON gets a
 * fixed toast. Toast throttling uses static state shared by all listeners.
 */
package com.elralix.android.client.app.api;

import app.map.AppLog;
import common.PreferenceStorage;
import app.map.NetworkException;
import app.map.RequestException;

import android.app.Activity;
import android.widget.Toast;

import com.cnaitrack.client.app.R;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.elralix.android.client.app.ApiActivity;

public abstract class ApiRequestListener<T> implements ApiCallback<T> {

    protected final Activity ctx;
    protected final PreferenceStorage preferenceStorage;

    protected ApiRequestListener(Activity ctx) {
        this.ctx = ctx;
        preferenceStorage = new PreferenceStorage(ctx);
    }

    @Override
    public final void onRequestFailure(RequestException spiceException) {
        onRequestFinish();
        onRequestFailure();

        // A null exception gives a null cause, which matches no instanceof test and so reaches
        // onUnknownException.
        Throwable cause = spiceException == null ? null : spiceException.getCause();

        AppLog.error(cause);
        if (cause instanceof ApiErrorException) {
            ApiErrorException error = (ApiErrorException) cause;
            // If a subclass returns true from handleError, none of the default handling runs for
            // that error.
            if (handleError(error.error)) return;
            int code = error.error.code;
            // codes 4 and 3 mean the session is no longer valid
            if (code == 4 || code == 3) {
                onSessionNotFound();
                // Clearing the stored auth hash, and opening the launch screen for an ApiActivity,
                // happen after the hook, so an override of onSessionNotFound still gets both.
                preferenceStorage.setAuthHash(null);
                if (ctx instanceof ApiActivity) {
                    ((ApiActivity) ctx).openLaunchScreen();
                }
            } else {
                Integer resId = ApiErrorCodes.ERROR_MESSAGES.get(code);
                if (resId == null) {
                    // An unlisted code shows the unidentified-error text followed by, for example,
                    // " 42: " and then the server description.
                    showSuppressableToast(ctx.getString(R.string.error_unidentified) + " " + code + ": "  + error.error.description);
                } else {
                    showToast(resId);
                }
            }
        } else if (spiceException instanceof NetworkException) {
            onNetworkUnavailable();
        } else if (cause instanceof JsonMappingException) {
            // Reached only when the cause is not an ApiErrorException and the exception is not a
            // NetworkException; this toast skips both the block check and the repeat throttle.
            Toast.makeText(ctx, "Invalid data received. Please contact tech support.", Toast.LENGTH_LONG).show();
        } else {
            onUnknownException(spiceException);
        }
    }

    protected void onSessionNotFound() {
        showToast(ctx.getString(R.string.error_session_invalid_or_expired));
    }

    protected boolean handleError(ApiError error) {
        return false;
    }

    protected void onNetworkUnavailable() {
        showToast(R.string.request_failed_network_not_available);
    }

    protected void onUnknownException(RequestException spiceException) {
    }

    protected void onRequestFinish() {
        // no op
    }

    protected void onRequestFailure() {
        // no op
    }

    @Override
    public final void onRequestSuccess(T response) {
        onRequestFinish();
        onSuccess(response);
    }

    @Override
    public void onRequestNotFound() {
        // no op
    }

    @Override
    public void onRequestAggregated() {
        // no op
    }

    protected abstract void onSuccess(T response);

    protected boolean isToastBlocked() {
        return false;
    }

    protected void showToast(int resourceId) {
        showSuppressableToast(ctx.getString(resourceId));
    }

    protected static String lastToastText = "";
    protected static long lastToastTime = 0;

    protected void showSuppressableToast(CharSequence msg) {
        if (isToastBlocked()) return;
        showToast(msg);
    }

    /**
     * Drops a message identical to the last one shown when less than two seconds have passed: the
     * same text after 1500 ms is skipped, while after 2000 ms or more it shows again. It ignores
     * isToastBlocked; showSuppressableToast adds that check.
     */
    protected void showToast(CharSequence msg) {
        long currentMillis = System.currentTimeMillis();
        if (msg.toString().equals(lastToastText) && currentMillis - lastToastTime < 2000) return;
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        lastToastText = msg.toString();
        lastToastTime = currentMillis;
    }
}
