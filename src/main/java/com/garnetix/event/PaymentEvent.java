package com.garnetix.event;

/**
 * The outcome of a payment; data is the JSON of the verified order on success.
 */
public final class PaymentEvent implements Event {

	public static final int SUCCESS = 0;
	public static final int USER_CANCEL = 1;
	public static final int FAILED = 2;
	public static final int TOKEN_UNAVAILABLE = 3;
	public static final int SERVER_ERROR = 4;

	private int result;
	private String orderId;
	private String data;

	public PaymentEvent(int result, String orderId, String data) {
		this.result = result;
		this.orderId = orderId;
		this.data = data;
	}

	public final int getResult() {
		return result;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final String getData() {
		return data;
	}
}
