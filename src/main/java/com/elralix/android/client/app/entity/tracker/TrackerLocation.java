/*
 * Holds a latitude/longitude pair plus an integer precision. It can be validated, measured against
 * another point, formatted for display, and passed through a Parcel. The three fields are written
 * and read in the same fixed order, lat, lng, precision, which the Parcel constructor and
 * writeToParcel must keep in step.
 */
package com.elralix.android.client.app.entity.tracker;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.cnaitrack.client.app.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TrackerLocation implements Parcelable {
	/**
	 * A non-breaking space keeps each label and its number together when the text wraps.
	 */
	private static final String NBSP = "\u00A0";
	/**
	 * Locale.US forces a dot as the decimal separator whatever the device locale. The output shows
	 * at least one and at most five fraction digits, so 12 becomes "12.0" and 55.7558261 becomes
	 * "55.75583".
	 */
	private static final DecimalFormat COORDINATE_FORMAT =
			new DecimalFormat("0.0####", new DecimalFormatSymbols(Locale.US));

	public double lat;
	public double lng;
	/**
	 * Neither constructor sets precision, so it stays 0 unless assigned directly or read from a
	 * Parcel.
	 */
	public int precision = 0;

	public TrackerLocation() {}

	public TrackerLocation(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	protected TrackerLocation(Parcel in) {
		lat = in.readDouble();
		lng = in.readDouble();
		precision = in.readInt();
	}

	/**
	 * Rejects exactly (0, 0) as unset. A margin of 0.0001 beyond ±90 and ±180 is accepted, so a
	 * value like 90.00005 still counts as valid.
	 */
	public boolean isValid() {
		return (lat != 0 || lng != 0)
				&& (lat >= -90.0001 && lat <= 90.0001)
				&& (lng >= -180.0001 && lng <= 180.0001);
	}

	/**
	 * Location.distanceBetween writes the distance in meters into the first slot of the result
	 * array.
	 */
	public float distance(TrackerLocation other) {
		float[] r = new float[1];
		Location.distanceBetween(lat, lng, other.lat, other.lng, r);
		return r[0];
	}

	public String getCoordinatesString(Context context, boolean short_) {
		StringBuilder sb = new StringBuilder();
		if (!short_) {
			sb.append(context.getString(R.string.latitude)).append(":").append(NBSP);
		}
		sb.append(COORDINATE_FORMAT.format(lat)).append(",").append(NBSP);
		if (!short_) {
			sb.append(context.getString(R.string.longitude)).append(":").append(NBSP);
		}
		sb.append(COORDINATE_FORMAT.format(lng));
		return sb.toString();
	}

	@Override
	public String toString() {
		return "TrackerLocation{" +
				"lat=" + lat +
				", lng=" + lng +
				", precision=" + precision +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeInt(precision);
	}

	public static final Creator<TrackerLocation> CREATOR = new Creator<TrackerLocation>() {
		@Override
		public TrackerLocation createFromParcel(Parcel in) {
			return new TrackerLocation(in);
		}

		@Override
		public TrackerLocation[] newArray(int size) {
			return new TrackerLocation[size];
		}
	};
}
