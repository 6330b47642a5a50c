/*
 * Plain holder for one chat message as the chat list delivers it. ChatActivity draws each row from
 * text, type and submitTime, and shows no time when submitTime is null.
 */
package com.elralix.android.client.app.entity;

import org.joda.time.DateTime;

/**
 * One chat message with a source (device); type is "incoming" (from the device) or "outgoing".
 */
public class ChatMessage {
	public int sourceId;
	public String text;
	public String type;
	public DateTime submitTime;

	public int getSourceId() {
		return sourceId;
	}

	public String getText() {
		return text;
	}

	public DateTime getSubmitTime() {
		return submitTime;
	}
}
