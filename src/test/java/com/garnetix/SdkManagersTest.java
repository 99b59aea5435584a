package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.entity.User;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.event.handler.InviteHandler;
import com.garnetix.event.handler.ShareHandler;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.manager.UserManager;
import com.garnetix.network.InstallReferrerReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SdkManagersTest extends SdkTestBase {

    @Test
    public void gameRoleReachesTheServerAndAdditionalInfoComesBack() throws Exception {
        final User user = loginAsGuest(null);
        GarnetixPlatform.getInstance().getUserManager().bindGameUserInfo(
                new UserManager.GameUserInfo().setServerId("s7").setUsername("Ash").setUserId("g42"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server().account(user.getUserId()).getJSONArray("game_infos").length() == 1;
            }
        });
        assertEquals("g42", server().account(user.getUserId()).getJSONArray("game_infos")
                .getJSONObject(0).getString("game_user_id"));

        server().setRegion(user.getUserId(), "EUR", "DE");
        final List<String> answers = new ArrayList<String>();
        GarnetixPlatform.getInstance().getAdditionalManager().requestAdditional(activity, new AdditionalHandler() {
            @Override
            protected void getAdditionalSuccess(String response) {
                answers.add(response);
            }

            @Override
            protected void onCancel() {
            }

            @Override
            protected void getAdditionalFailed() {
                answers.add("failed");
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        JSONObject info = new JSONObject(answers.get(0));
        assertEquals("EUR", info.getString("currency"));
        assertEquals("DE", info.getString("region"));
    }

    @Test
    public void shareAndInviteAskFacebookToAuthoriseAndAnUnknownPlatformIsDisabled() throws Exception {
        final List<String> results = new ArrayList<String>();
        ShareHandler shareHandler = new ShareHandler() {
            protected void onShareSuccess(String data) { results.add("success"); }
            protected void onShareFailed() { results.add("failed"); }
            protected void onPlatformDisabled() { results.add("disabled"); }
            protected void onPlatformNotSupport() { results.add("not supported"); }
            protected void onUserCancel() { results.add("cancel"); }
        };
        ShareManager shares = GarnetixController.getInstance().getShareManager();
        shares.requestShare(activity, "Twitter", new ShareManager.ShareRequest(), shareHandler);
        assertEquals("disabled", results.get(0));

        shares.requestShare(activity, "Facebook", new ShareManager.ShareRequest().setCaption("Zombie")
                .setTargetLink("https://example.com/zombie"), shareHandler);
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        GarnetixController.getInstance().getInviteManager().requestInvite(activity, "Facebook",
                new InviteManager.InviteRequest().setCaption("Zombie").setMessage("Join me"), new InviteHandler() {
                    protected void onInviteSuccess(String data) { }
                    protected void onUserCancel() { }
                    protected void onInviteFailed() { }
                });
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        int before = server().errorReports().size();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("zombie outbreak"));
        assertEquals(before + 1, server().errorReports().size());
        assertTrue(server().errorReports().get(before).getString("error_message").contains("zombie outbreak"));
    }

    @Test
    public void referrerIsReportedAndSentWithTheNextOpen() throws Exception {
        final int reports = server().installReferrers().size();
        new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=zombie_ads"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server().installReferrers().size() > reports;
            }
        });
        assertEquals("utm_source=zombie_ads", server().installReferrers().get(reports).getString("referrer"));

        releaseSdk();
        startSdk();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<JSONObject> opens = server().opens();
                return "utm_source=zombie_ads".equals(opens.get(opens.size() - 1).optString("android_referrer"));
            }
        });
    }
}
