/*
 * Builds a short localized duration string from plural resources, joining days, hours, minutes and
 * seconds with non-breaking spaces so the text does not wrap inside the value.
 */
package app.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.cnaitrack.client.app.R;

import org.joda.time.Period;

public class DurationFormatter {
    @SuppressLint("PrivateResource")
    public static CharSequence formatDuration(Context context, Period duration, boolean showSeconds) {
        Resources res = context.getResources();
        String text = "";
        int days = duration.getDays();
        if (days != 0) {
            text = text + res.getQuantityString(R.plurals.period_days, days, days);
        }
        int hours = duration.getHours();
        if (hours != 0) {
            if (!text.isEmpty()) {
                text = text + "\u00A0";
            }
            String hoursText = res.getQuantityString(R.plurals.joda_time_android_duration_hours, hours, hours);
            text = text + hoursText.replace(" ", "\u00A0");
        }
        int minutes = duration.getMinutes();
        // Minutes are dropped once there are days, e.g. 1 day 2 h 30 min shows only the day and
        // hour parts.
        if (days == 0 && minutes != 0) {
            if (!text.isEmpty()) {
                text = text + "\u00A0";
            }
            String minutesText = res.getQuantityString(R.plurals.joda_time_android_duration_minutes, minutes, minutes);
            text = text + minutesText.replace(" ", "\u00A0");
        }
        // Seconds appear only when days or hours is zero. A zero duration gives the seconds part
        // alone with showSeconds, and an empty string without it.
        if (showSeconds && (days == 0 || hours == 0))  {
            if (!text.isEmpty()) {
                text = text + "\u00A0";
            }
            int seconds = duration.getSeconds();
            String secondsText = res.getQuantityString(R.plurals.joda_time_android_duration_seconds, seconds, seconds);
            text = text + secondsText.replace(" ", "\u00A0");
        }
        return text;
    }
}
