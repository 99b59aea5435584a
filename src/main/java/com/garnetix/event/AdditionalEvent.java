/*
 * ResultEvent with a result code and data text, dispatched to AdditionalHandler.
 */
package com.garnetix.event;

public final class AdditionalEvent extends ResultEvent {

	public AdditionalEvent(int result, String data) {
		super(result, data);
	}
}
