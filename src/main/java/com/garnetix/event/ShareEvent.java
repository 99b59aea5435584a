/*
 * Carries the outcome of a share action as a result code plus a data string, through the
 * ResultEvent base.
 */
package com.garnetix.event;

public final class ShareEvent extends ResultEvent {

	/**
	 * Values for the result argument.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	public static final int PLATFORM_DISABLED = 2;
	public static final int PLATFORM_NOT_SUPPORT = 3;
	public static final int USER_CANCEL = 4;

	public ShareEvent(int result, String data) {
		super(result, data);
	}
}
