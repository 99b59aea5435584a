package com.garnetix.ui.origin;

/**
 * Runs the stage's guest login request off the main thread.
 */
public class GuestLoginTask extends Thread {

    private final ChooseLoginStage stage;

    public GuestLoginTask(ChooseLoginStage stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
        stage.guestLoginRequest.connect();
    }
}
