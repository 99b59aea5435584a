package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for the XG push service's SDK (not served here): a notification that arrived; its
 * default action (doNotify) shows it in the status bar.
 */
public class XGNotifaction {
	private static int nextId = 1;

	private final Context context;
	private final String title;
	private final String content;
	private final String customContent;

	XGNotifaction(Context context, String title, String content, String customContent) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	public void doNotify() {
		Notification notification = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(content).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(nextId++, notification);
	}

	@Override
	public String toString() {
		return "XGNotifaction [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
