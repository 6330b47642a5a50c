/*
 * Gives activities that call the API a shared RoboSpice request manager, the stored session hash
 * and common dialogs. onCreate opens preference storage. onStart starts the manager, reads the
 * hash, and then either opens the launch screen or calls the subclass's onAuthorized; onStop asks
 * the manager to stop. Requests go through executeRequestWithCacheKey, which fills a missing hash
 * on authorized requests. The loading and error dialogs are kept in fields, so at most one of each
 * is open.
 */
package com.elralix.android.client.app;

import app.map.AppLog;
import common.PreferenceStorage;
import app.map.SessionTags;
import android.text.TextUtils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.activity.SnackbarActivity;
import com.elralix.android.client.app.api.ApiExecutor;
import com.elralix.android.client.app.api.ApiRequest;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.ApiSpiceService;
import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.api.user.LogoutRequest;
import com.elralix.android.client.app.login.OnLoadingListener;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

/**
 * Base activity for any activity which do API calls.
 */
public abstract class ApiActivity extends SnackbarActivity implements ApiExecutor, OnLoadingListener {

    /** Preferences store. */
    protected PreferenceStorage storage;

    /**
     * Read again from storage on every onStart; empty or null means there is no session.
     */
    protected String authHash;

    /**
     * Lives as long as the activity; onStart starts it and onStop asks it to stop, so requests
     * belong between those two calls.
     */
    private final SpiceManager spiceManager = new SpiceManager(ApiSpiceService.class);

    /**
     * Set while an error dialog exists, so showErrorDialog does not stack a second one; onDestroy
     * resets it.
     */
    protected AlertDialog errorDialog;

    protected ProgressDialog progressDialog;

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    public String getAuthHash() {
        return authHash;
    }

    @Override
    public <T> void executeRequest(ApiRequest<T> request, ApiRequestListener<T> listener) {
        // The empty string is the same cache key that addListenerIfPending uses, so only requests
        // started here can be re-attached to.
        executeRequestWithCacheKey(request, "", listener);
    }

    @Override
    public <T> void executeRequestWithCacheKey(ApiRequest<T> request, Object cacheKey, ApiRequestListener<T> listener) {
        // A hash already set on the request is kept; only a null one is filled from the current
        // session.
        if (request instanceof AuthorizedRequest) {
            AuthorizedRequest r = (AuthorizedRequest) request;
            if (r.hash == null) {
                r.hash = authHash;
            }
        }
        // ALWAYS_EXPIRED treats any cached result as stale, so each call goes to the network
        // instead of being answered from the cache.
        spiceManager.execute(request, cacheKey, DurationInMillis.ALWAYS_EXPIRED, listener);
    }

    public boolean isSpiceStarted() {
        return spiceManager != null && spiceManager.isStarted();
    }

    @Override
    public <T> void addListenerIfPending(Class<T> clazz, ApiRequestListener<T> listener) {
        // Pending requests are matched by response class and the empty key; a request run with
        // another key through executeRequestWithCacheKey is not found.
        spiceManager.addListenerIfPending(clazz, "", listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = new PreferenceStorage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(this);
        // Read after the manager starts, so onAuthorized can issue requests at once; a hash
        // cleared on another screen since the last start leads to the launch screen here.
        authHash = storage.getAuthHash();
        if (TextUtils.isEmpty(authHash)) {
            openLaunchScreen();
        } else {
            onAuthorized();
        }
    }

    abstract protected void onAuthorized();

    @Override
    public void onStop() {
        AppLog.debug("Stopping spice manager...");
        spiceManager.shouldStop();
        super.onStop();
    }

    public void openLaunchScreen() {
        // Both 10 s polls can fail on an expired session: one launch screen is enough.
        if (isFinishing()) return;
        Intent intent = new Intent(this, LaunchActivity.class);
        navigateAndFinish(intent);
    }

    /**
     * Clears the stored session hash, starts the given activity and finishes the current one.
     *
     * @param intent activity to navigate to
     */
    protected void navigateAndFinish(Intent intent) {
        // Clearing the hash before leaving means the next onStart of any of these activities finds
        // no session and goes to the launch screen.
        storage.setAuthHash("");

        SessionTags.clear("CHECKIN");

        startActivity(intent);
        finish();
    }

    public void logout() {
        // Uses the stored hash, so executeRequestWithCacheKey leaves it in place. The screen changes
        // only after the logout request succeeds.
        executeRequest(new LogoutRequest(storage.getAuthHash()),
                new ApiRequestListener<SuccessResponse>(this) {
                    @Override
                    protected void onSuccess(SuccessResponse response) {
                        onLogoutSuccess(response);
                    }

                    protected void onLogoutSuccess(SuccessResponse response) {
                        // The hash is cleared here through the listener's storage, and again by
                        // navigateAndFinish when openLaunchScreen goes ahead.
                        preferenceStorage.setAuthHash("");
                        openLaunchScreen();
                    }
                });
    }

    /**
     * Shows an error dialog offering to retry or to log out, unless one is already shown.
     *
     * @return <code>false</code> in case dialog created, <code>true</code> if dialog already shown.
     */
    public boolean showErrorDialog(int resId) {
        // The field stays set after a button is pressed; both buttons lead to onDestroy, which
        // resets it: recreate rebuilds the activity and openLaunchScreen finishes it.
        if (errorDialog != null) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getText(resId))
                .setCancelable(false)
                .setNegativeButton(R.string.retry_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // recreate rebuilds the activity, so onStart runs again, reads the hash
                        // again and repeats onAuthorized.
                        recreate();
                    }
                });

        builder.setPositiveButton(R.string.logout_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                openLaunchScreen();
            }
        });


        // Stored before it is shown, so a call made while this dialog is open returns true instead
        // of creating another.
        errorDialog = builder.create();
        errorDialog.show();
        return false;
    }

    @Override
    public synchronized void setLoading(final boolean isLoading) {
        showProgress(isLoading, R.string.loading_progress_dialog_text);
    }

    /**
     * Passing false does nothing; closing the dialog is left to onLoadingFinished. All three
     * methods are synchronized on the activity, so a show and a dismiss cannot interleave on the
     * field.
     */
    public synchronized void showProgress(final boolean isProgressShown, int message) {
        if (isProgressShown) {
            // Indeterminate and not cancelable, so the user cannot dismiss it. A dialog already
            // shown is closed first, so none is left without a reference.
            onLoadingFinished();
            progressDialog = ProgressDialog.show(this, null, getString(message), true, false);
        }
    }

    @Override
    public synchronized void onLoadingFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog is closed on pause, so a loading state must be shown again after
        // resume.
        onLoadingFinished();
    }
}
