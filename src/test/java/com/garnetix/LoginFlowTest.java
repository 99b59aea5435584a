package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.entity.User;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.ui.origin.OriginalLoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class LoginFlowTest extends SdkTestBase {

    @Test
    public void guestButtonMakesAnAccountThatLaterLogsInAgain() throws Exception {
        final List<User> users = new ArrayList<User>();
        RecordingLoginHandler handler = new RecordingLoginHandler(users);
        int logins = Collections.frequency(AppsFlyerLib.getInstance().getTrackedEvents(), "af_login");
        User guest = loginAsGuest(handler);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return users.size() == 1;
            }
        });
        assertEquals(guest.getUserId(), users.get(0).getUserId());
        assertEquals("garnetix_guest", server().account(guest.getUserId()).getString("user_type"));
        assertTrue(Collections.frequency(AppsFlyerLib.getInstance().getTrackedEvents(), "af_login") > logins);
        int accounts = server().accountCount();

        GarnetixPlatform.getInstance().getUserManager().requestFast(activity, handler);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return users.size() >= 2;
            }
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(guest.getUserId(), users.get(1).getUserId());
        assertEquals(accounts, server().accountCount());
    }

    @Test
    public void backOnTheChooseLoginScreenCancels() throws Exception {
        RecordingLoginHandler handler = new RecordingLoginHandler(new ArrayList<User>());
        GarnetixPlatform.getInstance().getUserManager().requestFast(activity, handler);
        OriginalLoginActivity screen = startedActivity(activity, OriginalLoginActivity.class);
        screen.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        assertEquals(1, handler.cancels);
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndForgetsTheAccount() throws Exception {
        final User guest = loginAsGuest(null);
        final List<User> loggedOut = new ArrayList<User>();
        GarnetixPlatform.getInstance().getUserManager().requestLogout(new UserLogoutHandler() {
            @Override
            protected void onLogoutSuccess(User user) {
                loggedOut.add(user);
            }

            @Override
            protected void onUserNotLogin() {
            }
        });
        assertEquals(guest.getUserId(), loggedOut.get(0).getUserId());
        assertNull(GarnetixController.getInstance().getUserSession().currentUser);
        assertEquals("", GarnetixController.getInstance().getUserManager().getLastToken());

        GarnetixPlatform.getInstance().getUserManager().requestFast(activity, null);
        startedActivity(activity, OriginalLoginActivity.class);
    }

    @Test
    public void facebookButtonStartsTheFacebookAuthorisation() throws Exception {
        GarnetixPlatform.getInstance().getUserManager().requestFast(activity, null);
        OriginalLoginActivity screen = startedActivity(activity, OriginalLoginActivity.class);
        LinearLayout buttons = (LinearLayout) screen.getSupportFragmentManager().getFragments().get(0).getView();
        // the Garnetix button, then Facebook, then guest
        buttons.getChildAt(buttons.getChildCount() - 2).performClick();
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
