package com.garnetix.network;

import com.garnetix.engine.controller.GarnetixController;

import java.util.HashMap;
import java.util.Map;

/**
 * An address, its form parameters and the callback of the answer. It is sent through the
 * controller's NetworkClient by connect(), or on a thread of its own by start(). As a Response it
 * hands the result to its callback.
 */
public class HttpRequest extends Thread implements Response {

	protected String requestAddress;
	protected Map<String, String> paramMap = new HashMap<String, String>();
	private String requestMethod = "POST";
	private Response response;
	/**
	 * Set by interrupt(); the client then drops the answer.
	 */
	public volatile boolean interrupted;

	public final HttpRequest addParam(String key, String value) {
		paramMap.put(key, value);
		return this;
	}

	public final Map<String, String> getParamMap() {
		return paramMap;
	}

	public final void setRequestAddress(String requestAddress) {
		this.requestAddress = requestAddress;
	}

	public final String getRequestAddress() {
		return requestAddress;
	}

	public final String getRequestMethod() {
		return requestMethod;
	}

	public final void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public HttpRequest setResponse(Response response) {
		this.response = response;
		return this;
	}

	public final Response getResponse() {
		return response;
	}

	@Override
	public void onResponse(Result result) {
		response.onResponse(result);
	}

	public final void connect() {
		GarnetixController.getNetworkClient().connect(this);
	}

	@Override
	public void run() {
		connect();
	}

	@Override
	public void interrupt() {
		interrupted = true;
		super.interrupt();
	}

	protected void onConnectStart() {
	}

	public void onConnectStop() {
	}
}
