/*
 * Tracker group data. Jackson sets color through readColor, which turns the JSON text into an int.
 */
package com.elralix.android.client.app.entity.tracker;

import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * A tracker group; color is an opaque ARGB value, read from JSON as a hex RGB string ("27a7e1").
 */
public class Group {
	public int id;
	public String title;
	public int color;

	public Group() {}

	public Group(int id, String title, int color) {
		this.id = id;
		this.title = title;
		this.color = color;
	}

	@JsonSetter("color")
	void readColor(String rgb) {
		// The '#' is stripped and alpha forced to ff: "27a7e1" and "#27a7e1" both become
		// 0xff27a7e1. A null or non-hex value throws.
		color = 0xff000000 | Integer.parseInt(rgb.replace("#", ""), 16);
	}
}
