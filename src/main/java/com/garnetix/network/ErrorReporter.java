/*
 * Sends an error report to the pingback endpoint as one encoded parameter named a, built by
 * makeDataString from the address and the error map. On any non-zero result it starts a
 * RetryThread that sends the same HttpRequest object again. The request field is public so the
 * retry thread can hand it to the network client.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.UserSessionManager;

import java.util.Map;

public final class ErrorReporter extends RetryableRequestBase {

	private String reportUrl;

	private String encodedParams;

	public HttpRequest request;

	public ErrorReporter(Map<String, String> errorParamMap) {
		reportUrl = UserSessionManager.getBaseUrl("")
				+ "/api/pingback/error_report";
		request = new HttpRequest();
		request.setRequestAddress(reportUrl);
		// The parameters are encoded once here, and every retry reuses the same encoded value.
		encodedParams = makeDataString(reportUrl, errorParamMap,
				false);
		request.addParam("a", encodedParams);
		request.setResponse(new Response() {
			@Override
			public void onResponse(Result result) {
				if (result.getCode() != NetworkCode.NO_ERROR) {
					new RetryThread(ErrorReporter.this).start();
				}
			}
		});
	}

}
