package com.garnetix.engine.event;

/**
 * A pingback's address and its signed, encrypted payload.
 */
public final class PingbackEvent {

	public String address;
	public String payload;

	public PingbackEvent(String address, String payload) {
		this.address = address;
		this.payload = payload;
	}
}
