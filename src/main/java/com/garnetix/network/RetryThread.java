/*
 * Waits the error reporter's retry delay, sends its request once more, then adds one to its retry
 * count.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.GarnetixController;

final class RetryThread extends Thread {

	private ErrorReporter reporter;

	RetryThread(ErrorReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public final void run() {
		reporter.getRetryDelay();
		try {
			// The delay comes from the retryDelayMs field, read after getRetryDelay runs.
			sleep(reporter.retryDelayMs);
		} catch (java.lang.InterruptedException e) {
			// An interrupt is only printed, and the resend still happens.
			e.printStackTrace();
		}
		GarnetixController.getInstance().getNetworkClient()
				.connect(reporter.request);
		reporter.retryCount++;
	}
}
