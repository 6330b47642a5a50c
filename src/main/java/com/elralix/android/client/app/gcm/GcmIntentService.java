/*
 * Receives push messages and handles two kinds. A "history_event" message is parsed into a
 * TrackerHistoryEntry and shown as a notification that opens MapActivity. A "chat_msg_from_device"
 * message is parsed into a ChatMessage, announced by a local broadcast, and shown as a
 * notification that opens ChatActivity. The user's switches in PreferenceStorage gate each
 * notification only below Android 8.0; from 8.0 on the notification is always posted, and the
 * channels made by the ensure methods decide how it appears. Both notification kinds share the
 * same vibration and sound handling, and each uses a fixed ID, so a newer notification replaces
 * the older one of the same kind.
 */
package com.elralix.android.client.app.gcm;

import app.map.AppLog;
import android.support.v4.content.ContextCompat;
import common.PreferenceStorage;
import app.map.JsonMapper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.cnaitrack.client.app.R;
import com.google.android.gms.gcm.GcmListenerService;
import com.elralix.android.client.app.MapActivity;
import com.elralix.android.client.app.chat.ChatActivity;
import com.elralix.android.client.app.entity.ChatMessage;
import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;

public class GcmIntentService extends GcmListenerService {
	private final PreferenceStorage settings;
	/**
	 * Matched as substrings anywhere in the event name, not only at its start.
	 */
	private static final String[] TASK_EVENT_PREFIXES = new String[] {"task_", "checkpoint_", "route_"};

	public GcmIntentService() {
		settings = new PreferenceStorage(this);
	}

	@Override
	public void onMessageReceived(String source, Bundle data) {
		// A missing type is null, and because each check calls equals on the literal, such a
		// message matches neither branch and is ignored.
		String type = data.getString("type");
		if ("history_event".equals(type)
				&& (settings.isEventNotificationEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
			try {
				String message = data.getString("history_entry");
				// A parse failure, or a null event field reaching isTaskEvent, throws inside this
				// try; the error is logged and the message is dropped without a notification.
				TrackerHistoryEntry entry = JsonMapper.mapper.readValue(message, TrackerHistoryEntry.class);
				// The channel is resolved, and created if needed, before the task check below, so
				// it exists even when that check then skips the notification. Below Android 8.0
				// the ensure methods return "", which the compat builder ignores there.
				String channelId = isTaskEvent(entry) ? ensureTasksChannel() : ensureEventsChannel();
				// Task events need their own switch. Other events pass this check because they
				// already passed the event switch above.
				if (settings.isTaskNotificationEnabled() || !isTaskEvent(entry) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					showHistoryNotification(entry, message, channelId);
					AppLog.debug("GCM message type:" + type + " received: " + entry);
				}
			} catch (Exception e) {
				AppLog.error(e);
			}
		} else if ("chat_msg_from_device".equals(type)) {
			try {
				String message = data.getString("chat_message");
				ChatMessage chatMessage = JsonMapper.mapper.readValue(message, ChatMessage.class);
				// The broadcast is sent before the chat switch is checked, so open screens are
				// told about the message even when its notification is suppressed. The broadcast
				// carries no message data.
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("RECEIVED_MESSAGE_INTENT"));
				if (settings.isChatNotificationEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					showChatNotification(chatMessage);
					AppLog.debug("GCM message type:" + type + " received: " + message);
				}
			} catch (Exception e) {
				AppLog.error(e);
			}
		}
	}

	// Task, checkpoint and route events go to their own notification channel
	private boolean isTaskEvent(TrackerHistoryEntry entry) {
		//noinspection ForLoopReplaceableByForEach
		for (int i = 0; i < TASK_EVENT_PREFIXES.length; i++) {
			if (entry.event.contains(TASK_EVENT_PREFIXES[i])) return true;
		}
		return false;
	}

	private void showChatNotification(ChatMessage message) {
		NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, ChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("source_id", message.getSourceId());
		// FLAG_CANCEL_CURRENT discards any earlier pending intent for the same target, so tapping
		// opens the chat of the latest message's source_id.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, ensureChatChannel())
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_stat_logo_gdemoi_trans)
				.setContentTitle(getString(R.string.new_message))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message.getText()))
				.setTicker(getString(R.string.new_message) + ": " + message.getText())
				.setWhen(message.getSubmitTime().getMillis())
				.setLights(Color.BLUE, 100, 4000)
				.setColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color))
				.setContentText(message.getText())
				.setContentIntent(pendingIntent);
		applyVibration(mBuilder);
		applySound(mBuilder);
		// Fixed ID 2, so each chat notification replaces the previous one instead of stacking.
		mManager.notify(2, mBuilder.build());
	}

	/**
	 * From Android 8.0 on, the vibration enabled on the channel takes precedence over what is set
	 * on the builder here.
	 */
	private void applyVibration(NotificationCompat.Builder builder) {
		// When vibration is off, the pattern {0} is set explicitly, so the notification does not
		// vibrate.
		if ((settings.isVibrationEnabled())) builder.setDefaults(Notification.DEFAULT_VIBRATE);
		else builder.setVibrate(new long[] {0L});
	}

	/**
	 * When no sound is stored, none is set. Since the only default applied is vibration, the
	 * notification is then silent below Android 8.0, while on 8.0 and later the channel's own
	 * sound applies.
	 */
	private void applySound(NotificationCompat.Builder builder) {
		String sound = settings.getNotificationSound();
		if (!TextUtils.isEmpty(sound)) builder.setSound(Uri.parse(sound));
	}

	private void showHistoryNotification(TrackerHistoryEntry entry, String message, String channelId) {
		NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, MapActivity.class);
		// The raw JSON is passed on unchanged, so MapActivity receives the full entry and does not
		// need the parsed object.
		intent.putExtra("history_entry", message);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT keeps one pending intent but replaces its extras, so tapping always
		// opens the most recent history entry.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_stat_logo_gdemoi_trans)
				.setContentTitle(getString(R.string.history_notification_header))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(entry.message))
				.setTicker(getString(R.string.history_notification_header))
				.setWhen(entry.time.getMillis())
				.setLights(Color.BLUE, 100, 4000)
				.setColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_color))
				.setContentText(entry.message)
				.setContentIntent(pendingIntent);
		applyVibration(mBuilder);
		applySound(mBuilder);
		// Fixed ID 1 keeps a single history notification, which each new event overwrites.
		mManager.notify(1, mBuilder.build());
	}

	/**
	 * Creates the events channel only when the lookup finds none. An existing channel is left as
	 * it is, so changing the settings below only affects devices where this ID has never been
	 * created.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	protected String ensureEventsChannel() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return "";
		NotificationManager notificationManager =
				(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Changing this ID creates a separate channel on next use and leaves the old one in place.
		final String EVENTS_CHANNEL_ID = "1_EVENTS_CHANNEL";
		NotificationChannel notificationChannel =
				notificationManager.getNotificationChannel(EVENTS_CHANNEL_ID);
		if (notificationChannel == null) {
			String channelName = getString(R.string.channelNameEvents);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			notificationChannel = new NotificationChannel(EVENTS_CHANNEL_ID, channelName, importance);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.primary_color));
			notificationChannel.setShowBadge(true);
			notificationChannel.enableVibration(true);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		return EVENTS_CHANNEL_ID;
	}

	@TargetApi(Build.VERSION_CODES.O)
	protected String ensureChatChannel() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return "";
		NotificationManager notificationManager =
				(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		final String CHAT_CHANNEL_ID = "3_CHAT_CHANNEL";
		NotificationChannel notificationChannel =
				notificationManager.getNotificationChannel(CHAT_CHANNEL_ID);
		if (notificationChannel == null) {
			String channelName = getString(R.string.channelNameChat);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			notificationChannel = new NotificationChannel(CHAT_CHANNEL_ID, channelName, importance);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.YELLOW);
			notificationChannel.setShowBadge(true);
			notificationChannel.enableVibration(true);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		return CHAT_CHANNEL_ID;
	}

	@TargetApi(Build.VERSION_CODES.O)
	protected String ensureTasksChannel() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return "";
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		final String TASKS_CHANNEL_ID = "2_TASK_CHANNEL";
		NotificationChannel notificationChannel =
				notificationManager.getNotificationChannel(TASKS_CHANNEL_ID);
		if (notificationChannel == null) {
			String channelName = getString(R.string.channelNameTasks);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			notificationChannel = new NotificationChannel(TASKS_CHANNEL_ID, channelName, importance);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.GREEN);
			notificationChannel.setShowBadge(true);
			notificationChannel.enableVibration(true);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		return TASKS_CHANNEL_ID;
	}
}
