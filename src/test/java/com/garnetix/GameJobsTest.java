/*
 * Drives the game's SDK jobs under Robolectric from the started Zombie activity, checking what
 * reaches the game, the SdkTestBase servers, the logs and the Android shadows. Inherited helpers
 * (call, game, messages, login, loginScreen, buttons, idle) and fields (zombie, controller,
 * analytics, lifecycle) carry the calls and record the results; switchButton is the one helper
 * defined here. Tests take server-side counts first and index relative to them, so entries left by
 * earlier work don't disturb the checks. Two tests click the login loading dialog's switch button
 * while holding the SdkTestBase server object's monitor, then check that the dropped login changed
 * nothing on the client.
 */
package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyverex.android.zombie.Zombie;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.module.RWebView;
import com.facebook.internal.NativeProtocol;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.event.Handle;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.network.InstallReferrerReceiver;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.garnetix.utils.GarnetixString;
import com.helpshift.support.activities.ParentActivity;
import com.peltetra.framework.GarnetixWrapper;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKUser;
import com.store.billing.StoreBilling;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's jobs, each from the started game as the game calls it.
 */
public class GameJobsTest extends GameTestBase {

    /**
     * Checks what a fresh setup leaves behind, then starts the activity a second time to see a
     * stored install referrer reach the server.
     */
    @Test
    public void startRegistersPushCreatesThePluginsInitsTheSdkAndHands19ToTheGame() throws Exception {
        assertEquals(Arrays.asList(""), messages(19));
        // Matched by pattern rather than by value: any 32 lowercase hex digits after the prefix
        // pass.
        assertTrue(ShadowLog.getLogsForTag("TPush").get(0).msg.matches("注册成功,Token值为：[0-9a-f]{32}"));
        // The ids come back in creation order because PluginFamily keeps a LinkedHashMap, so this
        // order follows the plugins array of the settings file.
        assertEquals(Arrays.asList("700002", "700004"), RSDKUser.getInstance().getPluginId());
        assertEquals(Arrays.asList("700002"), RSDKIAP.getInstance().getPluginId());
        assertTrue(GarnetixWrapper.isInited());
        assertNotNull(GarnetixController.getInstance().getThirdPlatformManager().getThirdPlatformByName("Facebook"));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(log -> log.msg.endsWith("with key zombieAppsFlyerKey")));
        // Every public field of GarnetixString must hold a non-empty text other than "Unknown";
        // field.get(null) works only for static fields, and the cast only for String values.
        for (Field field : GarnetixString.class.getFields()) {
            String text = (String) field.get(null);
            // The field name is the assertion message, so a failure names the field at fault.
            assertNotEquals(field.getName(), "Unknown", text);
            assertTrue(field.getName(), text.length() > 0);
        }

        // a stored install referrer goes out with the next start's open pingback
        new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=start"));
        // The referrer is handed over before this teardown, so it is already stored when the
        // second start runs.
        controller.pause().stop().destroy();
        // a new process: the statics start afresh
        StaticReset.reset(StaticReset.RSDK_CLASSES);
        // setup() drives create, start and resume, the same path as the first launch.
        zombie = (controller = Robolectric.buildActivity(Zombie.class).setup()).get();
        // The open pingback is not checked once but polled until the newest recorded open carries
        // the referrer.
        SdkTestBase.waitFor(() -> {
            List<JSONObject> opens = SdkTestBase.server().opens();
            return "utm_source=start".equals(opens.get(opens.size() - 1).optString("android_referrer"));
        });
        // messages(19) now holds one empty entry for each of the two starts.
        assertEquals(Arrays.asList("", ""), messages(19));
    }

    /**
     * A first login makes a guest that the rsdk server confirms; a second login reuses the stored
     * account, and a third is dropped by the switch button.
     */
    @Test
    public void loginMakesAGuestThatTheRsdkServerConfirmsAndAStoredAccountLogsInAgain() throws Exception {
        JSONObject data = login();
        // The rsdk test server confirms the pid the game received and answers with the Garnetix
        // user id and the pid prefix.
        JSONObject confirmed = SdkTestBase.servers().rsdk().login(data.getString("pid"));
        String userId = GarnetixController.getInstance().getUserSession().currentUser.getUserId();
        assertEquals(userId, confirmed.getString("garnetix_user_id"));
        assertEquals("garnetix_guest", SdkTestBase.server().account(userId).getString("user_type"));
        // userType 4 on the game side and user_type garnetix_guest on the server side together
        // show a guest account.
        assertEquals("4", data.getString("userType"));
        assertEquals(confirmed.getString("pid_prefix"), data.getString("pidPre"));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(log -> log.msg.startsWith("event af_login ")));

        // The account count taken here must be the same after the second login: the stored account
        // logs in without creating a new one.
        int accounts = SdkTestBase.server().accountCount();
        call(GameAPI.LOGIN, "{\"login_pluginid\":\"700002\"}");
        JSONObject again = new JSONObject(game(13, 2));
        // No activity is started, so the stored account logs in without the login screen.
        assertNull(shadowOf(zombie).getNextStartedActivity());
        assertEquals(data.getString("pid"), again.getJSONObject("data").getString("pid"));
        assertEquals(accounts, SdkTestBase.server().accountCount());

        // the switch on the loading dialog drops the stored account's login that is under way
        String token = GarnetixController.getInstance().getUserSession().accessToken;
        // The login call, the wait for the loading dialog and the click all run while this thread
        // holds the server object's lock.
        synchronized (SdkTestBase.server()) {
            call(GameAPI.LOGIN, "{\"login_pluginid\":\"700002\"}");
            // The loading dialog appears later, so switchButton is polled until it finds the
            // button.
            SdkTestBase.waitFor(() -> switchButton() != null);
            switchButton().performClick();
        }
        // The switch opens the login activity at its SWITCH_ACTIVITY stage.
        assertEquals("SWITCH_ACTIVITY", shadowOf(zombie).getNextStartedActivity().getStringExtra("IK_REQUEST_STAGE"));
        // The server still issues a new login token for the account, so the dropped login did
        // reach it.
        SdkTestBase.waitFor(() -> !token.equals(SdkTestBase.server().account(userId).getString("login_token")));
        // The sleep and idle() give the dropped login's answer time to come back before the
        // session is checked.
        Thread.sleep(500);
        idle();
        // The session keeps the earlier token although the server issued a new one: the answer of
        // the dropped login is ignored.
        assertEquals(token, GarnetixController.getInstance().getUserSession().accessToken);
    }

    /** The switch button of the login loading dialog that is showing, or null. */
    private static View switchButton() {
        // isShowing is checked too, because ShadowDialog.getShownDialogs also lists dialogs that
        // were shown and later dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The first showing dialog that has the button wins; its view is looked up again for
            // the return value.
            if (dialog.isShowing() && dialog.findViewById(R.id.garnetix_loginloading_switch_btn) != null) {
                return dialog.findViewById(R.id.garnetix_loginloading_switch_btn);
            }
        }
        return null;
    }

    @Test
    public void loginScreenOffersRegisterAndGuestWithASwitchAndBackCancels() throws Exception {
        call(GameAPI.LOGIN, "{\"login_pluginid\":\"700002\"}");
        OriginalLoginActivity screen = loginScreen(zombie);
        LinearLayout buttons = buttons(screen);
        // Buttons are chosen by position from the end of the layout: third from last starts
        // registration, second from last Facebook, and the last one the guest login.
        buttons.getChildAt(buttons.getChildCount() - 3).performClick();
        assertEquals("GARNETIX_REGISTER_STAGE", shadowOf(screen).getNextStartedActivity().getStringExtra("IK_REQUEST_STAGE"));
        // Back on the login screen cancels, and the game's answer for 13 is {"code":1}.
        screen.onBackPressed();
        assertEquals("{\"code\":1}", game(13, 1));

        call(GameAPI.LOGIN, "{\"login_pluginid\":\"700002\"}");
        screen = loginScreen(zombie);
        buttons = buttons(screen);
        synchronized (SdkTestBase.server()) {
            // The guest login is started inside the lock, and idle() lets the loading dialog show
            // so its switch can be checked for visibility and clicked.
            buttons.getChildAt(buttons.getChildCount() - 1).performClick();
            idle();
            View switchButton = switchButton();
            assertEquals(View.VISIBLE, switchButton.getVisibility());
            switchButton.performClick();
        }
        assertEquals("SWITCH_ACTIVITY", shadowOf(zombie).getNextStartedActivity().getStringExtra("IK_REQUEST_STAGE"));
        // the guest login that was under way is dropped
        Thread.sleep(1000);
        idle();
        // Only the cancel from the first round is counted for 13; the dropped guest login handed
        // the game nothing.
        assertEquals(1, messages(13).size());
    }

    @Test
    public void facebookLoginHandsUserType2AndTheFacebookIdToTheGame() throws Exception {
        call(GameAPI.LOGIN, "{\"login_pluginid\":\"700002\"}");
        OriginalLoginActivity screen = loginScreen(zombie);
        LinearLayout buttons = buttons(screen);
        // The second button from the end is the Facebook login.
        buttons.getChildAt(buttons.getChildCount() - 2).performClick();
        answerFacebookLogin(screen, "fbtoken01");
        JSONObject data = new JSONObject(game(13, 1)).getJSONObject("data");
        assertEquals("2", data.getString("userType"));
        String userId = GarnetixController.getInstance().getUserSession().currentUser.getUserId();
        JSONObject account = SdkTestBase.server().account(userId);
        // ext1 carries the Facebook id that the server bound to the account.
        assertEquals(account.getJSONObject("bindings").getString("facebook"), data.getString("ext1"));
    }

    @Test
    public void bindAccountUpgradesTheGuestOnTheServerAndHands9013() throws Exception {
        login();
        String userId = GarnetixController.getInstance().getUserSession().currentUser.getUserId();
        // With a guest logged in, BIND_ACCOUNT opens the login screen at GUEST_UPGRADE_STAGE.
        call(GameAPI.BIND_ACCOUNT, "{}");
        OriginalLoginActivity screen = loginScreen(zombie);
        assertEquals("GUEST_UPGRADE_STAGE", screen.getIntent().getStringExtra("IK_REQUEST_STAGE"));
        screen.findViewById(R.id.garnetix_bind_garnetix).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.guest_upgrade_username_edittext)).setText("zombie_slayer");
        ((EditText) screen.findViewById(R.id.guest_upgrade_password_edittext)).setText("secret77");
        screen.findViewById(R.id.guest_upgrade_rules_layout).performClick();
        screen.findViewById(R.id.guest_upgrade_upgrade_btn).performClick();
        // The game's answer for 9013 comes before the server checks; the account is then a full
        // garnetix account with the username that was typed.
        game(9013, 1);
        assertEquals("garnetix", SdkTestBase.server().account(userId).getString("user_type"));
        assertEquals("zombie_slayer", SdkTestBase.server().account(userId).getString("username"));
    }

    @Test
    public void logoutSwitchesTheAccountSoTheNextLoginShowsTheScreen() throws Exception {
        login();
        // After LOGOUT and idle() the wrapper reports no login and the session has no current
        // user, so the next LOGIN must show the screen again.
        call(GameAPI.LOGOUT, "{}");
        idle();
        assertFalse(GarnetixWrapper.isLogined());
        assertNull(GarnetixController.getInstance().getUserSession().currentUser);
        call(GameAPI.LOGIN, "{\"login_pluginid\":\"700002\"}");
        loginScreen(zombie);
    }

    @Test
    public void purchaseReachesTheBillingAndResetsThePayStateForTheNext() throws Exception {
        String pid = login().getString("pid");
        // The item carries the logged-in pid; its id 6 turns into the product dp_gold_06 on the
        // order, as checked below.
        String item = "{\"id\":\"6\",\"name\":\"60 diamonds\",\"price\":4.99,\"goldnum\":\"60\",\"gameid\":\"g42\","
                + "\"zoneid\":\"s7\",\"username\":\"Ash\",\"pid\":\"" + pid + "\",\"currency\":\"USD\"}";
        // Orders are indexed from this count, so the first purchase's order is at orders and the
        // second one's at orders + 1.
        int orders = SdkTestBase.servers().rsdk().orders().size();
        // The first purchase runs before StoreBilling.setPaid(true); the test waits for a log line
        // beginning with payResult: 1.
        call(GameAPI.PURCHASE, item);
        SdkTestBase.waitFor(() -> ShadowLog.getLogsForTag("IAPOnlineGarnetix").stream()
                .anyMatch(log -> log.msg.startsWith("payResult: 1")));
        idle();
        JSONObject order = SdkTestBase.servers().rsdk().orders().get(orders);
        assertEquals("dp_gold_06", order.getString("r_product_id"));
        assertEquals(pid, order.getString("r_pid"));

        // This second PURCHASE can reach the billing only if the first result cleared RSDKIAP's
        // mPaying, because payForProduct returns early while it is set.
        StoreBilling.setPaid(true);
        call(GameAPI.PURCHASE, item);
        SdkTestBase.waitFor(() -> analytics.events.stream().anyMatch(e -> e.startsWith("completed_pay")));
        String paidOrder = SdkTestBase.servers().rsdk().orders().get(orders + 1).getString("order_id");
        assertTrue(analytics.events.stream().anyMatch(e -> e.contains("content_id=6") && e.contains("game_user_id=g42")));
        // Server orders are named GX1, GX2 and so on; with GX1 to GX3 present, n goes 1, 2, 3 and
        // stops when GX4 is missing, so GX3 is the newest.
        int n = 1;
        while (SdkTestBase.server().order("GX" + (n + 1)) != null) {
            n++;
        }
        // game_extra of the newest server order holds the rsdk order id, linking the two.
        assertEquals(paidOrder, SdkTestBase.server().order("GX" + n).getString("game_extra"));
        assertEquals("paid", SdkTestBase.server().order("GX" + n).getString("status"));
    }

    @Test
    public void roleInfoIsBoundAndCustomActionType1AnswersItsCurrencyAndRegion() throws Exception {
        String pid = login().getString("pid");
        String userId = GarnetixController.getInstance().getUserSession().currentUser.getUserId();
        // The account gets EUR and DE on the server, which CUSTOM_ACTION type 1 is expected to
        // answer as EUR_DE.
        SdkTestBase.server().setRegion(userId, "EUR", "DE");
        String role = "{\"pid\":\"" + pid + "\",\"gameid\":\"g42\",\"username\":\"Ash\",\"userlv\":\"12\","
                + "\"zoneid\":\"s7\",\"zonename\":\"Zone 7\",\"isnew\":\"0\"}";
        call(GameAPI.GAME_LOGIN_CALLBACK, role);
        // The answer is polled until it reads EUR_DE, not checked once.
        SdkTestBase.waitFor(() -> "EUR_DE".equals(call(GameAPI.CUSTOM_ACTION, "{\"parms\":{\"type\":\"1\"}}")));
        assertEquals("g42", SdkTestBase.server().account(userId).getJSONArray("game_infos")
                .getJSONObject(0).getString("game_user_id"));
        // The recorded event lists its parameters in alphabetical key order, with empty values for
        // those the role does not give.
        assertTrue(analytics.events.contains("completed_login {channel=, game_user_id=g42, game_user_name=Ash, "
                + "level=12, num_items=, platform_user_id=" + pid + ", server_id=s7, server_name=Zone 7, vip_level=}"));

        // Only userlv is written as "12" in the role, so replace changes just the level.
        call(GameAPI.USER_LV_UP, role.replace("\"12\"", "\"13\""));
        assertTrue(analytics.events.stream().anyMatch(e -> e.startsWith("user_update") && e.contains("level=13")));
        // The level-up adds a second entry to the account's game_infos on the server.
        SdkTestBase.waitFor(() -> SdkTestBase.server().account(userId).getJSONArray("game_infos").length() == 2);
    }

    @Test
    public void customActionLogsInThroughTheNamedPluginAndCallsTodoOnTheCurrentOne() throws Exception {
        // CUSTOM_ACTION type 12 with login_pluginid starts a login through that plug-in, which
        // opens the login screen.
        call(GameAPI.CUSTOM_ACTION, "{\"parms\":{\"type\":\"12\",\"login_pluginid\":\"700002\"}}");
        LinearLayout buttons = buttons(loginScreen(zombie));
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertEquals(0, new JSONObject(game(13, 1)).getInt("code"));
        assertTrue(GarnetixWrapper.isLogined());

        call(GameAPI.CUSTOM_ACTION, "{\"parms\":{\"type\":\"3\",\"todo\":\"bindAccount\"}}");
        assertEquals("GUEST_UPGRADE_STAGE", loginScreen(zombie).getIntent().getStringExtra("IK_REQUEST_STAGE"));
    }

    @Test
    public void helpshiftFaqOpensWithTheRolesData() throws Exception {
        // The FAQ call goes to plug-in 700004, the second user plug-in loaded at start, with the
        // role's data.
        call(GameAPI.CUSTOM_ACTION, "{\"parms\":{\"type\":\"3\",\"todo\":\"showFAQs\",\"pluginid\":\"700004\","
                + "\"roleId\":\"g42\",\"roleName\":\"Ash\",\"level\":\"12\",\"zoneId\":\"s7\"}}");
        // Waits until an activity start is pending before handing it to startedActivity with
        // ParentActivity.
        SdkTestBase.waitFor(() -> shadowOf(zombie).peekNextStartedActivity() != null);
        SdkTestBase.startedActivity(zombie, ParentActivity.class);
    }

    @Test
    public void inviteFriendsAndMyInfoGoThroughFacebook() throws Exception {
        call(GameAPI.LOGIN, "{\"login_pluginid\":\"700002\"}");
        OriginalLoginActivity screen = loginScreen(zombie);
        buttons(screen).getChildAt(buttons(screen).getChildCount() - 2).performClick();
        answerFacebookLogin(screen, "fbtoken02");
        game(13, 1);

        // With a Facebook login in place, INVITE_FRIEND starts FacebookActivity for the request
        // dialog.
        call(GameAPI.INVITE_FRIEND, "{\"title\":\"Zombie\",\"message\":\"Join me\"}");
        Intent dialog = shadowOf(zombie).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", dialog.getComponent().getClassName());
        // the player closes Facebook's request dialog: it answers the game activity
        shadowOf(zombie).receiveResult(dialog, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(dialog, null, null));
        // A cancelled request reaches the game as {"code":1} for 9017.
        assertEquals("{\"code\":1}", game(9017, 1));

        call(GameAPI.GET_FRIEND, "{}");
        call(GameAPI.GET_MY_INFO, "{}");
        // Facebook's graph can't be reached from here: no friends, no profile
        assertEquals("[]", game(26, 1));
        // Both answers are empty: [] for the friend list under 26 and {} for the profile under 29.
        assertEquals("{}", game(29, 1));
    }

    @Test
    public void postFeedFindsNoSharePluginAndSaysSo() throws Exception {
        call(GameAPI.POST_FEED, "{\"title\":\"Zombie\",\"content\":\"I survived\"}");
        idle();
        // No share plug-in is loaded, so POST_FEED ends with this toast.
        assertEquals("multi share id,but no effective login plugin id",
                ShadowToast.getTextOfLatestToast());
        // No activity is started for the feed.
        assertNull(shadowOf(zombie).getNextStartedActivity());
    }

    @Test
    public void exitHands9998AndExitDownPressesBackOnThePlugins() throws Exception {
        call(GameAPI.EXIT, "{}");
        // Before any login, EXIT hands the game an empty string under 9998.
        assertEquals("", game(9998, 1));
        login();
        // EXIT_DOWN returns null to the game, and the last call the lifecycle recorder sees is
        // back.
        assertNull(call(GameAPI.EXIT_DOWN, "{}"));
        assertEquals("back", lifecycle.calls.get(lifecycle.calls.size() - 1));
    }

    @Test
    public void urlsOpenInTheBrowserOrInAWebViewOverTheGame() throws Exception {
        // FORCE_UPDATE_APP starts an activity whose data is the updateUrl.
        call(GameAPI.FORCE_UPDATE_APP, "{\"updateUrl\":\"https://example.com/zombie.apk\"}");
        assertEquals("https://example.com/zombie.apk", shadowOf(zombie).getNextStartedActivity().getDataString());
        call(GameAPI.OPEN_URL_WITH_BROWSER, "{\"url\":\"https://example.com/news\"}");
        Intent browser = shadowOf(zombie).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());

        // showclose 1 makes the close view visible; OPEN_URL_IN_APP adds a FrameLayout as the last
        // child of the content view, with the web view first and the close view second.
        call(GameAPI.OPEN_URL_IN_APP, "{\"url\":\"https://example.com/event\",\"showclose\":1}");
        idle();
        ViewGroup content = zombie.findViewById(android.R.id.content);
        FrameLayout frame = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        RWebView web = (RWebView) frame.getChildAt(0);
        assertEquals("https://example.com/event", shadowOf(web).getLastLoadedUrl());
        View close = frame.getChildAt(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Clicking close detaches the frame from the content view.
        assertNull(frame.getParent());
    }

    @Test
    public void answersToTheGamesQuestions() throws Exception {
        assertEquals("zb", call(GameAPI.PLATFORM_PREFIX, "{}"));
        assertEquals("", call(GameAPI.CUSTOM_CHANNEL_ID, "{}"));
        assertEquals("en", call(GameAPI.LANGUAGE, "{}"));
        assertEquals("en_US", call(GameAPI.LOCALE_NAME, "{}"));
        // LANGUAGE keeps the script and drops the region: zh-Hant-TW gives zh-Hant, while en_US
        // gives en.
        Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
        assertEquals("zh-Hant", call(GameAPI.LANGUAGE, "{}"));
        // Locale.setDefault is global to the JVM, so the default goes back to US for the checks
        // that follow.
        Locale.setDefault(Locale.US);
        assertEquals("35", call(GameAPI.ANDROID_OS_VERSION, "{}"));
        assertEquals("3", call(GameAPI.C_VERSION, "{}"));
        assertEquals("com.galnenix.android.Zombie", call(GameAPI.PACKAGE_NAME, "{}"));
        // The expected string starts with gameid, zoneid, the literal and, userlv, viplv,
        // servertime and pid in that order, joined by underscores, and ends with an underscore.
        assertEquals("g1_z2_and_30_5_1700000000_u9_6_0_6.0_", call(GameAPI.FORMAT_CUSTOM_INFO,
                "{\"id\":\"gold_pack_6\",\"totalprice\":6,\"gameid\":\"g1\",\"zoneid\":\"z2\",\"userlv\":\"30\","
                        + "\"viplv\":\"5\",\"servertime\":\"1700000000\",\"pid\":\"u9\"}"));
        JSONObject login = new JSONObject(call(GameAPI.FORMAT_LOGIN_DATA, "{\"pid\":\"300001\",\"userType\":\"4\"}"));
        assertEquals("300001", login.getString("pid"));
        // ifsendtoserver 0 is in the formatted login data though the input had none.
        assertEquals(0, login.getInt("ifsendtoserver"));
        JSONObject market = new JSONObject(call(GameAPI.MARKET_ACTION_TYPE,
                "{\"type\":\"pay\",\"success\":\"1\",\"ulv\":\"12\",\"price\":\"4.99\"}"));
        // MARKET_ACTION_TYPE gives back ulv and price as strings.
        assertEquals("12", market.getString("ulv"));
        assertEquals("4.99", market.getString("price"));
    }

    @Test
    public void lifecycleReachesThePluginsAndDestroyEndsThem() throws Exception {
        // The expected list has no entry for restart: after stop it shows only start, then resume.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("com.example.PUSH_OPEN"));
        // A result for request code 7 is recorded as result 7.
        shadowOf(zombie).callOnActivityResult(7, Activity.RESULT_OK, null);
        controller.windowFocusChanged(true);
        assertEquals(Arrays.asList("pause", "stop", "start", "resume", "newIntent com.example.PUSH_OPEN",
                "result 7", "focus true"), lifecycle.calls);
        final List<Object> released = new ArrayList<Object>();
        // The handler counts PlatformReleaseEvent posts on the controller's event bus; the destroy
        // below must post exactly one.
        GarnetixController.getInstance().getEventBus().register(new EventHandler() {
            @Handle(PlatformReleaseEvent.class)
            private void onRelease(PlatformReleaseEvent event) {
                released.add(event);
            }
        });
        // After destroy the user and iap families are empty, as PluginFamily.release clears
        // mPlugins.
        controller.pause().stop().destroy();
        assertTrue(lifecycle.calls.contains("destroy"));
        assertEquals(1, released.size());
        assertTrue(RSDKUser.getInstance().getPluginId().isEmpty());
        assertTrue(RSDKIAP.getInstance().getPluginId().isEmpty());
    }

    @Test
    public void analyticsReportsAndPushMessages() throws Exception {
        call(GameAPI.NOVICE_GUIDE_END, "{}");
        // The event strings show how inputs are renamed: gameid becomes game_user_id, zoneid
        // server_id, channelid channel and steps num_items.
        call(GameAPI.NOVICE_GUIDE_STEPS, "{\"gameid\":\"g42\",\"zoneid\":\"s7\",\"channelid\":\"google\",\"steps\":\"3\"}");
        call(GameAPI.ONLINE_STATISTICS, "{\"gameid\":\"g42\",\"zoneid\":\"s7\",\"channelid\":\"google\"}");
        assertTrue(analytics.events.contains("completed_tutorial {success=1}"));
        assertTrue(analytics.events.contains("tutorial_step {channel=google, game_user_id=g42, num_items=3, server_id=s7}"));
        assertTrue(analytics.events.contains("heartbeat {channel=google, game_user_id=g42, server_id=s7}"));

        // The delivered push must post a notification whose title, under the android.title extra,
        // is the one sent.
        XGPushManager.deliver(zombie, "Zombies!", "A horde is at the gate", "{}");
        NotificationManager notifications = (NotificationManager) zombie.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Zombies!", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void uncaughtExceptionsAndTheInstallReferrerAreReported() throws Exception {
        int errors = SdkTestBase.server().errorReports().size();
        // The default handler is called directly, as a crash on this thread would call it; its
        // report must reach the server with the exception message.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("zombie bite"));
        assertTrue(SdkTestBase.server().errorReports().get(errors).getString("error_message").contains("zombie bite"));
        // The referrer is counted from here, and the new one is read at that index once it
        // arrives.
        int referrers = SdkTestBase.server().installReferrers().size();
        new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=zombie"));
        // The referrer upload is polled for rather than checked at once.
        SdkTestBase.waitFor(() -> SdkTestBase.server().installReferrers().size() > referrers);
        assertEquals("utm_source=zombie", SdkTestBase.server().installReferrers().get(referrers).getString("referrer"));
    }
}
