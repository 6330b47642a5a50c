/*
 * Confirmation dialog whose texts and tracker come from its arguments. Confirming sends a
 * TrackerDeleteRequest through the host's ApiExecutor. On success it shows a toast and, on the
 * details screen, calls closeTrackerGone.
 */
package app.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.Toast;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.TrackerDetailsActivity;
import com.elralix.android.client.app.api.ApiExecutor;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.api.tracker.TrackerDeleteRequest;

/**
 * Asks to confirm deleting a tracker (arguments messageId, positiveTextId, trackerId), then sends
 * the delete request through the activity. On success the details screen closes.
 */
public class DeleteTrackerDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Arguments are read when the button is pressed; cancel only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getInt("messageId"))
                .setPositiveButton(args.getInt("positiveTextId"), (dialog, which) -> deleteTracker(args.getInt("trackerId")))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void deleteTracker(int trackerId) {
        // The host must implement ApiExecutor; the activity is also handed to the listener, which
        // shows the toast through its ctx.
        final Activity activity = getActivity();
        ((ApiExecutor) activity).executeRequest(new TrackerDeleteRequest(trackerId), new ApiRequestListener<SuccessResponse>(activity) {
            @Override
            protected void onSuccess(SuccessResponse response) {
                Toast.makeText(ctx, R.string.tracker_deleted, Toast.LENGTH_SHORT).show();
                // Other hosts only get the toast and stay open.
                if (ctx instanceof TrackerDetailsActivity) {
                    ((TrackerDetailsActivity) ctx).closeTrackerGone();
                }
            }
        });
    }
}
