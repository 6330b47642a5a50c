/*
 * Dialog with a numeric field prefilled from COUNTER_VALUE and a unit label beside it. OK hands
 * the raw text and the counter type to the host activity; cancel only closes the dialog.
 */
package app.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elralix.android.client.app.TrackerDetailsActivity;
import com.elralix.android.client.app.entity.tracker.CounterType;

/**
 * Asks for a counter's new value (arguments COUNTER_VALUE, MEASURE_UNIT, COUNTER_TYPE). The value
 * is typed in the account's unit; the activity's setCounter turns miles into kilometres.
 */
public class CorrectCounterDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // The type supplies the title and is passed back to the activity, so COUNTER_TYPE must
        // hold a CounterType.
        final CounterType type = (CounterType) args.getSerializable("COUNTER_TYPE");

        final EditText input = new EditText(getActivity());
        // Decimals are allowed but no sign, so a negative value cannot be typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(args.getString("COUNTER_VALUE"));
        final TextView unit = new TextView(getActivity());
        unit.setText(args.getString("MEASURE_UNIT"));
        final LinearLayout row = new LinearLayout(getActivity());
        // Zero width with weight 1 gives the field all the space the unit label leaves.
        row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(unit);

        // The host must be TrackerDetailsActivity; the text is passed unparsed and may be empty.
        return new AlertDialog.Builder(getActivity())
                .setTitle(type.titleId)
                .setView(row)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ((TrackerDetailsActivity) getActivity()).setCounter(input.getText().toString(), type))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
