/*
 * Runs on its own thread: it waits for a back-off delay, resends a BindGameUserRequest's request,
 * then counts the attempt on that request.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.GarnetixController;

final class BindGameUserRetryThread extends Thread {
    private BindGameUserRequest bindRequest;

    BindGameUserRetryThread(BindGameUserRequest request) {
        super();
        bindRequest = request;
    }

    @Override
    public void run() {
        // The return value is ignored. The call sets retryDelayMs from retryCount, for example
        // 30000 ms when no retry has been counted yet.
        bindRequest.getRetryDelay();
        try {
            sleep(bindRequest.retryDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NetworkClient client = GarnetixController.getInstance().getNetworkClient();
        client.connect(bindRequest.request);
        // Incremented only after connect returns, so in async mode the resend may still be in
        // flight.
        bindRequest.retryCount++;
    }
}
