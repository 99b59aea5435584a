package com.garnetix.ui.origin;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.garnetix.R;
import com.garnetix.engine.controller.GarnetixController;

/**
 * One screen of OriginalLoginActivity.
 */
public class Stage extends Fragment {

    /**
     * A back that leaves the login screen reports the cancel of what the screen was opened for.
     */
    protected void onBack() {
        if (getPreviousStage() == null) {
            ((OriginalLoginActivity) getActivity()).postCancel();
        }
    }

    public Stage getPreviousStage() {
        return null;
    }

    /**
     * Finishes the host activity on the main thread, so network callbacks may call it.
     */
    protected final void close(final boolean animate) {
        final Activity activity = getActivity();
        GarnetixController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                    if (!animate) {
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    protected void showMessage(String message) {
        GarnetixController.getInstance().showToast(message);
    }

    /**
     * Turns the rules link to the alert colour.
     */
    protected void notifyAgreementRequired() {
        ((TextView) getView().findViewById(R.id.guest_upgrade_rules_tv)).setTextColor(Color.RED);
    }

    /**
     * 6-20 letters, digits or underscore, starting with a letter.
     */
    protected boolean isValidUsername(String username) {
        return username.matches("[A-Za-z][A-Za-z0-9_]{5,19}");
    }

    /**
     * 6-20 characters without spaces.
     */
    protected boolean isValidPassword(String password) {
        return password.matches("\\S{6,20}");
    }
}
