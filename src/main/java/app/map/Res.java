package app.map;

import com.cnaitrack.client.app.R;

public class Res {

    public static class Plurals {
        public static final int period_days = R.plurals.period_days;
        public static final int joda_time_android_duration_hours = R.plurals.joda_time_android_duration_hours;
        public static final int joda_time_android_duration_minutes = R.plurals.joda_time_android_duration_minutes;
        public static final int joda_time_android_duration_seconds = R.plurals.joda_time_android_duration_seconds;
    }
}
