package app.map;

import android.content.DialogInterface;

/**
 * The button of a dn dialog that was pressed.
 */
public enum dj {
	POSITIVE(DialogInterface.BUTTON_POSITIVE),
	NEUTRAL(DialogInterface.BUTTON_NEUTRAL),
	NEGATIVE(DialogInterface.BUTTON_NEGATIVE);

	final int button;

	dj(int button) {
		this.button = button;
	}
}
