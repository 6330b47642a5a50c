/*
 * Shows an AlertDialog on the given activity with a title, a message and one positive button, all
 * taken from string resource ids; PermissionManager uses it after a permission is denied.
 */
package app.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The dialog that explains a permission: title, text and one button.
 */
public class PermissionDialog {

    /**
     * The three string resource ids that the dialog shows, fixed at construction.
     */
    public static class DialogConfig {
        public final int titleRes;
        public final int contentRes;
        public final int buttonRes;

        public DialogConfig(int titleRes, int contentRes, int buttonRes) {
            this.titleRes = titleRes;
            this.contentRes = contentRes;
            this.buttonRes = buttonRes;
        }
    }

    /** A null onButton only closes the dialog. */
    public static void show(Activity activity, DialogConfig config, DialogInterface.OnClickListener onButton) {
        new AlertDialog.Builder(activity)
                .setTitle(config.titleRes)
                .setMessage(config.contentRes)
                .setPositiveButton(config.buttonRes, onButton)
                .show();
    }
}
