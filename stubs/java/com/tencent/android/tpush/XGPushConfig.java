package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the XG push service's SDK (not served here): keeps the debug switch.
 */
public class XGPushConfig {
	private static boolean debug;

	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}
}
