/*
 * ResultEvent with an invite's result code and data, dispatched to InviteHandler.
 */
package com.garnetix.event;

public final class InviteEvent extends ResultEvent {

	public InviteEvent(int result, String data) {
		super(result, data);
	}
}
