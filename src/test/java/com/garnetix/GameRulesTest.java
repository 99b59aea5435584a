/*
 * Drives the game's API calls through GameTestBase.call and checks their refusals and edge cases
 * by what the game, the activity, the toast shadow and the test servers show. The game's activity
 * and the SDK statics are rebuilt before each test, so each test starts logged out.
 */
package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyverex.gameapi.GameAPI;
import com.peltetra.framework.GarnetixWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules and error paths the game's jobs rest on.
 */
public class GameRulesTest extends GameTestBase {

    @Test
    public void withTwoUserPluginsALoginNamesOneAndARefusedLoginAnswersCode1() throws Exception {
        // With no login_pluginid in the request, the login is refused with a toast and starts no
        // login screen; idle runs the main looper so the toast exists before it is read.
        call(GameAPI.LOGIN, "{}");
        idle();
        assertEquals("multi login id,but no effective login plugin id", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(zombie).getNextStartedActivity());

        // login() already put one message 13 on record, so the refused token's answer is read as
        // the second one.
        login();
        // the RSDK server refuses a token the Garnetix server never issued
        GarnetixWrapper.r_token = "0123456789abcdef0123456789abcdef";
        GarnetixWrapper.getAccessToken(zombie, GarnetixWrapper.mILoginCallback);
        assertEquals("{\"code\":1}", game(13, 2));
    }

    @Test
    public void aPurchaseNeedsAKnownPayPluginAndALoginFirst() throws Exception {
        String item = "{\"id\":\"6\",\"name\":\"60 diamonds\",\"price\":4.99,\"gameid\":\"g42\",\"zoneid\":\"s7\","
                + "\"username\":\"Ash\",\"pay_pluginid\":\"999\"}";
        // The RSDK server lives for the whole JVM, so orders are counted before the call rather
        // than expected to be zero.
        int orders = SdkTestBase.servers().rsdk().orders().size();
        call(GameAPI.PURCHASE, item);
        idle();
        assertNull(shadowOf(zombie).getNextStartedActivity());
        assertEquals(orders, SdkTestBase.servers().rsdk().orders().size());

        // With pay_pluginid emptied and nobody signed in, the purchase opens the login screen,
        // which loginScreen waits for and asserts.
        call(GameAPI.PURCHASE, item.replace("999", ""));
        loginScreen(zombie);
    }

    @Test
    public void jobsOfTheLoginPluginWaitForALogin() throws Exception {
        // Without a login none of these start an activity or report a back press to the plug-ins;
        // EXIT_DOWN and custom type 1 return "" at once.
        call(GameAPI.BIND_ACCOUNT, "{}");
        assertEquals("", call(GameAPI.EXIT_DOWN, "{}"));
        assertEquals("", call(GameAPI.CUSTOM_ACTION, "{\"parms\":{\"type\":\"1\"}}"));
        call(GameAPI.CUSTOM_ACTION, "{\"parms\":{\"type\":\"12\"}}");
        call(GameAPI.CUSTOM_ACTION, "{\"parms\":{\"type\":\"3\"}}");
        idle();
        assertNull(shadowOf(zombie).getNextStartedActivity());
        assertFalse(lifecycle.calls.contains("back"));
    }

    @Test
    public void customPayInfoTakesTheItemIndexThirdPayAndTuType() throws Exception {
        // GameAPI booleans are reset to false before each test, so tuType must be set here. The
        // expected string joins gameid, zoneid, "3th", userlv, viplv, servertime, pid, itemindex,
        // thirdpay and price with underscores and ends with one; the id does not appear.
        GameAPI.tuType = true;
        assertEquals("g1_z2_3th_30_5_1700000000_u9_2_1_4.99_", call(GameAPI.FORMAT_CUSTOM_INFO,
                "{\"id\":\"gold_pack_6\",\"itemindex\":\"2\",\"thirdpay\":\"1\",\"price\":4.99,\"gameid\":\"g1\","
                        + "\"zoneid\":\"z2\",\"userlv\":\"30\",\"viplv\":\"5\",\"servertime\":\"1700000000\",\"pid\":\"u9\"}"));
    }

    @Test
    public void withoutShowCloseTheWebViewHasNoCloseButtonAndNoUrlOpensNoBrowser() throws Exception {
        call(GameAPI.OPEN_URL_WITH_BROWSER, "{}");
        assertNull(shadowOf(zombie).getNextStartedActivity());
        call(GameAPI.OPEN_URL_IN_APP, "{\"url\":\"https://example.com/event\"}");
        idle();
        ViewGroup content = zombie.findViewById(android.R.id.content);
        FrameLayout frame = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        // The request has only a url, and the frame's second child is expected to be GONE.
        assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
    }
}
