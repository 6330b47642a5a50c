/*
 * Tracks the most recently created or resumed activity through callbacks registered on the
 * application, and uses that activity to ask for runtime permissions. requestPermissions answers
 * at once when every permission is already held or no activity is known. Otherwise it attaches a
 * RequestFragment, which asks the system in onCreate, removes itself when the answer arrives and
 * passes it to onRequestResult on the current singleton. onRequestResult always reports the
 * overall result first, then any denial with its kind; showDeniedDialog shows its dialog on the
 * same tracked activity.
 */
package app.map;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elralix.android.client.app.ClientApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of the current activity, which it follows through the
 * application's activity callbacks. The request runs in a fragment without a view, which gets the
 * result.
 */
public class PermissionManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Replaced rather than reused when the application object changes; see getInstance.
     */
    private static PermissionManager instance;
    private Application application;
    /**
     * The last activity created or resumed; null when none is known or that activity was
     * destroyed.
     */
    private Activity activity;

    /** One manager per application object, following that application's activities. */
    public static synchronized PermissionManager getInstance() {
        // Compared by identity: a different application object gets a fresh manager, registered
        // for that application's activity callbacks.
        if (instance == null || instance.application != ClientApplication.getInstance()) {
            instance = new PermissionManager();
            instance.application = ClientApplication.getInstance();
            instance.application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public interface PermissionListener {
        default void onPermissionResult(PermissionState state) {
        }

        default void onPermissionDenied(PermissionDenied reason, String... permissions) {
        }
    }

    public static class PermissionState {
        private final boolean granted;

        PermissionState(boolean granted) {
            this.granted = granted;
        }

        public boolean isGranted() {
            return granted;
        }
    }

    /** DENIED may be asked again; NEVER_ASK_AGAIN is left to the system settings. */
    public enum PermissionDenied {
        DENIED, NEVER_ASK_AGAIN
    }

    /**
     * Granted permissions answer at once; otherwise the system asks the user, and a denial is
     * followed by onPermissionDenied. Without an activity the answer is "not granted".
     */
    public void requestPermissions(PermissionListener listener, String... permissions) {
        // Starts true and is ANDed with each check, so one missing permission makes the whole
        // request not granted; an empty permissions array counts as granted.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(ClientApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        // With no tracked activity there is nowhere to attach the fragment, so the listener gets
        // false at once and onPermissionDenied is never called.
        if (granted || activity == null) {
            listener.onPermissionResult(new PermissionState(granted));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Kept in plain fields rather than fragment arguments, so they live only in this fragment
        // object.
        fragment.listener = listener;
        fragment.permissions = permissions;
        // Every request uses the same tag; commitAllowingStateLoss lets the transaction go through
        // even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
    }

    /** Shows the dialog; after NEVER_ASK_AGAIN its button opens the app's system settings. */
    public void showDeniedDialog(PermissionDialog.DialogConfig config, PermissionDenied reason) {
        // Copied to a final local so the settings button opens from the activity that was current
        // when the dialog appeared, even if the field changes later.
        final Activity current = activity;
        if (current == null) return;
        // For DENIED the button gets no listener and only closes the dialog.
        DialogInterface.OnClickListener openSettings = reason != PermissionDenied.NEVER_ASK_AGAIN ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                current.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", current.getPackageName(), null)));
            }
        };
        PermissionDialog.show(current, config, openSettings);
    }

    private void onRequestResult(Activity from, PermissionListener listener, String[] permissions, int[] results) {
        List<String> denied = new ArrayList<>();
        boolean rationale = false;
        // Walks results and permissions by the same index and collects only the denied ones;
        // rationale turns true if any denied permission may still be explained to the user.
        for (int i = 0; i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(from, permissions[i]);
            }
        }
        // An empty results array counts as not granted, even though nothing is listed as denied.
        listener.onPermissionResult(new PermissionState(results.length > 0 && denied.isEmpty()));
        if (!denied.isEmpty()) {
            // shouldShowRequestPermissionRationale is false once the user has chosen not to be
            // asked again, so NEVER_ASK_AGAIN is reported only when no denied permission allows a
            // rationale; e.g. one denied permission that still allows one makes the whole result
            // DENIED.
            listener.onPermissionDenied(rationale ? PermissionDenied.DENIED : PermissionDenied.NEVER_ASK_AGAIN, denied.toArray(new String[0]));
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated after a configuration change, it has no listener left to answer.
            if (listener == null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            else requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            // Taken before the removal is committed, because onRequestResult needs the activity to
            // ask about rationales.
            Activity from = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // The fragment is a static nested class with no link to a manager, so the result goes
            // through the current singleton.
            getInstance().onRequestResult(from, listener, permissions, results);
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
        // Both creation and resume make an activity current, so the last one created or resumed
        // wins.
        activity = created;
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        activity = resumed;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        // Cleared only when the tracked activity itself is destroyed; destroying any other
        // activity leaves it in place.
        if (activity == destroyed) activity = null;
    }

    /**
     * Start, pause, stop and save-state callbacks do not change the tracked activity.
     */
    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityPaused(Activity paused) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }
}
