/*
 * Opens ChatActivity for a source after signing in and checks its chat list against the server. A
 * source with a chat shows its three messages, sends a new one and shows it after the list
 * reloads. A source without a chat shows the refusal toast and an empty list. line reads text1
 * from a freshly built row view.
 */
package com.elralix.android.client.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChatActivityTest extends AppTestBase {

	private ChatActivity open(int sourceId) throws Exception {
		signIn();
		return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("source_id", sourceId)).setup().get();
	}

	private static String line(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void chatListsTheSourcesMessagesAndSendsOne() throws Exception {
		ChatActivity activity = open(1001);
		ListView list = activity.findViewById(R.id.chatList);
		waitFor("messages", () -> list.getAdapter().getCount() == 3);
		assertEquals("Arrived at the depot", line(list, 0));
		assertEquals("Confirmed, Main St 5", line(list, 2));

		EditText text = activity.findViewById(R.id.chatMessageText);
		text.setText("On my way");
		activity.findViewById(R.id.chatSendButton).performClick();
		// A fourth row means the send finished and the list was loaded again.
		waitFor("sent and reloaded", () -> list.getAdapter().getCount() == 4);
		assertEquals("On my way", server.lastRequest("chat/send").get("message"));
		assertEquals("1001", server.lastRequest("chat/send").get("source_id"));
		assertEquals("On my way", line(list, 3));
		// The input field is cleared after a successful send.
		assertEquals("", text.getText().toString());
	}

	@Test
	public void chatOfASourceWithoutChatShowsTheRefusal() throws Exception {
		ChatActivity activity = open(1002);
		waitFor("refusal", () -> activity.getString(R.string.error_not_permitted).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) activity.findViewById(R.id.chatList)).getAdapter().getCount());
	}
}
