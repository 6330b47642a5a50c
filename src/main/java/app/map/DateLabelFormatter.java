/*
 * Formats dates for labels in the device's current locale.
 */
package app.map;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Texts for labels: a date with its time.
 */
public class DateLabelFormatter {

    /** Short date and time in the date's own zone and the context's locale; "" for no date. */
    public static String format(DateTime date, Context context) {
        if (date == null) return "";
        // The locale is read on each call, so a language change applies to the next label.
        return DateTimeFormat.shortDateTime().withLocale(context.getResources().getConfiguration().locale).print(date);
    }
}
