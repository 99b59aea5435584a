/*
 * Carries the request code, result code and result Intent of an activity result, so EventBus
 * handlers receive what Activity.onActivityResult got; as there, the Intent may be null.
 */
package com.garnetix.event.exevent;

import android.content.Intent;

import com.garnetix.event.Event;

public final class ActivityResultEvent implements Event {

	private int requestCode;
	private int resultCode;
	private Intent data;

	public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public final int getRequestCode() {
		return requestCode;
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final Intent getData() {
		return data;
	}
}
