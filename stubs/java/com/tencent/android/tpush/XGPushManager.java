package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the XG push service's SDK (not served here): registration answers success with a
 * device token made once per process; deliver hands a notification to the registered callback, as
 * the service does when a push arrives.
 */
public class XGPushManager {
	private static String token;
	private static XGPushNotifactionCallback notifactionCallback;

	public static void registerPush(Context context, XGIOperateCallback callback) {
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
		}
		callback.onSuccess(token, 0);
	}

	public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
		notifactionCallback = callback;
	}

	/**
	 * A push arrives: the registered callback gets it.
	 */
	public static void deliver(Context context, String title, String content, String customContent) {
		notifactionCallback.handleNotify(new XGNotifaction(context, title, content, customContent));
	}
}
