/*
 * Reports install referrer data to the pingback endpoint as one encoded parameter named a, built
 * by makeDataString. On any non-zero result it starts an InstallReferrerRetryThread that sends the
 * same HttpRequest again. The request field is public so the thread can pass it to the network
 * client.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.UserSessionManager;

import java.util.Map;

public final class InstallReferrerReporter extends RetryableRequestBase {

	private String reportUrl;

	private String encodedParams;

	public HttpRequest request;

	public InstallReferrerReporter(Map<String, String> referrerParams) {
		reportUrl = UserSessionManager.getBaseUrl("")
				+ "/api/pingback/install_referrer";
		request = new HttpRequest();
		request.setRequestAddress(reportUrl);
		// Encoded once, so each retry sends exactly the same payload.
		encodedParams = makeDataString(reportUrl, referrerParams,
				false);
		request.addParam("a", encodedParams);
		request.setResponse(new Response() {
			@Override
			public void onResponse(Result result) {
				if (result.getCode() != NetworkCode.NO_ERROR) {
					new InstallReferrerRetryThread(InstallReferrerReporter.this).start();
				}
			}
		});
	}

}
