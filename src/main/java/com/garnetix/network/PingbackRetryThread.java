/*
 * Runs on its own thread: it waits for a back-off delay, resends a PingbackRequest's request, then
 * counts the attempt on that request.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.GarnetixController;

final class PingbackRetryThread extends Thread{
    private PingbackRequest pingback;

    PingbackRetryThread(PingbackRequest request) {
        super();
        pingback = request;
    }

    @Override
    public void run() {
        // The return value is ignored. The call sets retryDelayMs from retryCount, for example
        // 60000 ms after one counted retry.
        pingback.getRetryDelay();
        try {
            sleep(pingback.retryDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NetworkClient client = GarnetixController.getInstance().getNetworkClient();
        client.connect(pingback.request);
        pingback.retryCount++;
    }
}
