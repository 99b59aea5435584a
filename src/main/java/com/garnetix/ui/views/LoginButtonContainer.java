/*
 * Click listeners for the login buttons read the container's public fields when a click happens,
 * so activity and callback must be set before then; the Garnetix click opens the register screen,
 * and the Facebook and guest clicks report a button type to the callback with a null source and
 * error code 0.
 */
package com.garnetix.ui.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.ui.origin.ButtonType;
import com.garnetix.ui.origin.ViewBase;

/**
 * Holds the layout the login buttons go into, their activity and the callback their clicks report to.
 */
public class LoginButtonContainer {

    public LinearLayout layout;
    public FragmentActivity activity;
    /**
     * Read on each Facebook or guest click; a null value fails at the click.
     */
    public ButtonClickedCallBack callback;

    public interface ButtonClickedCallBack {
        void onClicked(ViewBase source, int type, int errCode);
    }

    /**
     * Opens the register screen.
     */
    public static class GarnetixClick implements View.OnClickListener {
        private final LoginButtonContainer container;

        public GarnetixClick(LoginButtonContainer container) {
            this.container = container;
        }

        @Override
        public void onClick(View v) {
            // Only container.activity is used; the callback is not told of this click.
            GarnetixController.getInstance().getLoginManager().startRegisterActivity(container.activity);
        }
    }

    /**
     * Asks the platform for a login, then reports the click.
     */
    public static class FacebookClick implements View.OnClickListener {
        private final LoginButtonContainer container;
        private final ThirdPlatform platform;

        public FacebookClick(LoginButtonContainer container, ThirdPlatform platform) {
            this.container = container;
            this.platform = platform;
        }

        @Override
        public void onClick(View v) {
            // The click is reported right after the request is made, without waiting for the
            // platform's answer.
            platform.requestLogin(null);
            container.callback.onClicked(null, ButtonType.FACEBOOK, 0);
        }
    }

    public static class GuestClick implements View.OnClickListener {
        private final LoginButtonContainer container;

        public GuestClick(LoginButtonContainer container) {
            this.container = container;
        }

        @Override
        public void onClick(View v) {
            // Reports the guest choice straight away; no request is made here.
            container.callback.onClicked(null, ButtonType.GUEST, 0);
        }
    }
}
