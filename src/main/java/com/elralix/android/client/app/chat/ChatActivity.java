/*
 * Shows and sends the chat messages of one tracker source. The source id comes from the launch
 * intent and is replaced when a new intent arrives. Every load asks the server for the whole list
 * for that id and swaps out the adapter contents. Loads run once authorized, after each successful
 * send, and whenever a local broadcast arrives while the screen is resumed. The send button stays
 * disabled for the life of each send request.
 */
package com.elralix.android.client.app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.ApiActivity;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.chat.ChatListRequest;
import com.elralix.android.client.app.api.chat.ChatListResponse;
import com.elralix.android.client.app.api.chat.ChatSendRequest;
import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.ChatMessage;

/**
 * The chat with one source (extra "source_id"): its messages as the server lists them, and a field
 * to send a new one.
 */
public class ChatActivity extends ApiActivity {

	private int sourceId;

	private ArrayAdapter<ChatMessage> adapter;

	private EditText messageText;

	private Button sendButton;

	/** GcmIntentService announces each message from a device; the open list is then reloaded. */
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's extras are not read, so any message reloads the list of the current
			// source.
			loadMessages();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		setTitle(R.string.menu_chat);
		// Without the extra, -1 is used as the source id.
		sourceId = getIntent().getIntExtra("source_id", -1);
		messageText = (EditText) findViewById(R.id.chatMessageText);
		sendButton = (Button) findViewById(R.id.chatSendButton);

		adapter = new ArrayAdapter<ChatMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base view sets text1 from the item's toString; it is overwritten just below
				// with the message text.
				View view = super.getView(position, convertView, parent);
				// Any type other than "incoming", null included, gets the outgoing label below.
				ChatMessage message = getItem(position);
				// A missing submit time shows as an empty time in the second line.
				String time = message.submitTime == null ? "" : DateUtils.formatDateTime(getContext(),
						message.submitTime.getMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
				((TextView) view.findViewById(android.R.id.text1)).setText(message.text);
				((TextView) view.findViewById(android.R.id.text2)).setText(getString(
						"incoming".equals(message.type) ? R.string.chat_incoming : R.string.chat_outgoing, time));
				return view;
			}
		};
		((ListView) findViewById(R.id.chatList)).setAdapter(adapter);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendMessage();
			}
		});
	}

	/** The chat notification reopens this screen (single top) for the source of the latest message. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see the new source, not the one the screen was
		// first opened with.
		setIntent(intent);
		sourceId = intent.getIntExtra("source_id", -1);
		// Drops the previous source's messages at once, so they never show under the new source
		// while it loads.
		adapter.clear();
		// A stopped screen reloads in onAuthorized when it starts again.
		if (isSpiceStarted()) {
			loadMessages();
		}
	}

	@Override
	protected void onAuthorized() {
		loadMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while the screen is resumed; onPause removes it, so a paused screen does
		// not reload on broadcasts.
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("RECEIVED_MESSAGE_INTENT"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		super.onPause();
	}

	private void loadMessages() {
		executeRequest(new ChatListRequest(authHash, sourceId), new ApiRequestListener<ChatListResponse>(this) {
			@Override
			protected void onSuccess(ChatListResponse response) {
				// Replaces rather than appends, because the response is the full list for
				// sourceId.
				adapter.clear();
				adapter.addAll(response.list);
			}
		});
	}

	private void sendMessage() {
		String text = messageText.getText().toString().trim();
		// Blank or whitespace-only input sends nothing.
		if (text.isEmpty()) {
			return;
		}
		// Disabled until the request finishes, so a second tap cannot send the same text twice.
		sendButton.setEnabled(false);
		executeRequest(new ChatSendRequest(authHash, sourceId, text), new ApiRequestListener<SuccessResponse>(this) {
			@Override
			protected void onRequestFinish() {
				sendButton.setEnabled(true);
			}

			@Override
			protected void onSuccess(SuccessResponse response) {
				// Cleared only on success, so a failed send leaves the text in place for another
				// try; the reload then shows the sent message as the server lists it.
				messageText.setText("");
				loadMessages();
			}
		});
	}
}
