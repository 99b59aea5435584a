package com.tencent.android.tpush;

/**
 * Stand-in for the XG push service's SDK (not served here): handed each notification that arrives.
 */
public interface XGPushNotifactionCallback {
	void handleNotify(XGNotifaction notifaction);
}
