/*
 * Base for events that carry a result code and data text; the package-private constructor keeps
 * subclasses inside this package.
 */
package com.garnetix.event;

public abstract class ResultEvent implements Event {

	private int result;
	private String data;

	ResultEvent(int result, String data) {
		this.result = result;
		this.data = data;
	}

	public final int getResult() {
		return result;
	}

	public final String getData() {
		return data;
	}
}
