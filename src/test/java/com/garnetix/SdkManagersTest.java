/*
 * Exercises the controller's share, invite and Facebook-token requests against Facebook's
 * authorisation activity, whose answers the test supplies through Robolectric's shadow of the host
 * activity. Each request that reaches Facebook starts com.facebook.FacebookActivity; the test
 * takes that intent and feeds back a result, which HostActivity passes to the platform's
 * onActivityResult. The handlers append one word per callback, so list positions show the order of
 * outcomes across the requests.
 */
package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.thirdplatform.ThirdPlatformManager;
import com.garnetix.event.handler.InviteHandler;
import com.garnetix.event.handler.ShareHandler;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SdkManagersTest extends SdkTestBase {

    @Test
    public void shareAndInviteAuthoriseWithFacebookAndReportItsAnswerAndAnUnknownPlatformIsDisabled() throws Exception {
        final List<String> results = new ArrayList<String>();
        ShareHandler shareHandler = new ShareHandler() {
            protected void onShareSuccess(String data) { results.add("success"); }
            protected void onShareFailed() { results.add("failed"); }
            protected void onPlatformDisabled() { results.add("disabled"); }
            protected void onPlatformNotSupport() { results.add("not supported"); }
            protected void onUserCancel() { results.add("cancel"); }
        };
        ShareManager shares = GarnetixController.getInstance().getShareManager();
        // Twitter is answered as disabled before the call returns and starts no activity;
        // otherwise the next started intent read below would not be Facebook's.
        shares.requestShare(activity, "Twitter", new ShareManager.ShareRequest(), shareHandler);
        assertEquals("disabled", results.get(0));

        shares.requestShare(activity, "Facebook", new ShareManager.ShareRequest().setCaption("Zombie")
                .setTargetLink("https://example.com/zombie"), shareHandler);
        // getNextStartedActivity removes the intent from the queue, so each later read sees only
        // activities started after this one.
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", auth.getComponent().getClassName());
        // Facebook answers the authorisation without a token: the share fails
        shadowOf(activity).receiveResult(auth, Activity.RESULT_OK, null);
        // Index 1, because Twitter's "disabled" is already at index 0.
        assertEquals("failed", results.get(1));

        final List<String> invites = new ArrayList<String>();
        GarnetixController.getInstance().getInviteManager().requestInvite(activity, "Facebook",
                new InviteManager.InviteRequest().setCaption("Zombie").setMessage("Join me"), new InviteHandler() {
                    protected void onInviteSuccess(String data) { }
                    protected void onUserCancel() { invites.add("cancel"); }
                    protected void onInviteFailed() { }
                });
        auth = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", auth.getComponent().getClassName());
        // RESULT_CANCELED on the invite's authorisation reaches only the invite handler's
        // onUserCancel; the share list is untouched.
        shadowOf(activity).receiveResult(auth, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("cancel"), invites);

        // asking only for the token hands it on, and repeats neither the invite nor the share
        final List<Object> tokens = new ArrayList<Object>();
        GarnetixController.getInstance().requestFacebookToken(new ThirdPlatformManager.FBTokenListener() {
            public void onFBToken(Object token) { tokens.add(token); }
        });
        // answerFacebookLogin builds the granted token with Facebook's own result factory and
        // returns it as RESULT_OK, as FacebookActivity would.
        GameTestBase.answerFacebookLogin(activity, "fbtoken04");
        assertEquals("fbtoken04", ((AccessToken) tokens.get(0)).getToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Still only the two earlier share outcomes, so the token answer is not routed to the
        // share handler.
        assertEquals(2, results.size());
    }
}
