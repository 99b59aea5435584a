package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.LinearLayout;

import com.cyverex.android.zombie.Zombie;
import com.cyverex.androidrsdk.AndroidRSDKService;
import com.cyverex.gameapi.GameAPI;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.java.RSDKAnalytics;
import com.store.billing.StoreBilling;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game (Zombie) for each test against the server replacements; the game's calls go
 * through GameAPI.callApiWithRetToGame, and what the game receives is read off the engine
 * stand-in's printed lines.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected ActivityController<Zombie> controller;
    protected Zombie zombie;
    /** What the plug-ins are told of the activity's lifecycle. */
    protected final Lifecycle lifecycle = new Lifecycle();
    /** Stands for an analytics plug-in (none is configured): the events it is sent. */
    protected final Analytics analytics = new Analytics();

    @Before
    public void startZombie() throws Exception {
        SdkTestBase.servers();
        List<Class<?>> statics = new ArrayList<Class<?>>(StaticReset.RSDK_CLASSES);
        statics.addAll(Arrays.asList(GameAPI.class, AndroidRSDKService.class, Cocos2dxLuaJavaBridge.class,
                XGPushManager.class, StoreBilling.class));
        StaticReset.reset(statics);
        // No Play services here: the ad-id service can't be bound. INTERNET, a normal permission, is
        // granted as on a device.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        controller = Robolectric.buildActivity(Zombie.class).setup();
        zombie = controller.get();
        PluginWrapper.setActivityCallback(lifecycle);
        Method add = RSDKAnalytics.class.getSuperclass().getDeclaredMethod("addPlugin", String.class, Object.class);
        add.setAccessible(true);
        add.invoke(RSDKAnalytics.getInstance(), "900001", analytics);
    }

    @After
    public void stopZombie() throws Exception {
        StoreBilling.setPaid(false);
        // answers still on their way arrive in this test
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        if (zombie != null && !zombie.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected static String call(int code, String json) throws Exception {
        return GameAPI.callApiWithRetToGame(code, new JSONObject(json));
    }

    /** The data of each message with that id the game received so far ("" for none). */
    protected static List<String> messages(int id) {
        List<String> found = new ArrayList<String>();
        for (String line : Cocos2dxLuaJavaBridge.lines) {
            String[] parts = line.substring("game <- ".length()).split(" ", 2);
            if (parts[0].equals(String.valueOf(id))) {
                found.add(parts.length > 1 ? parts[1] : "");
            }
        }
        return found;
    }

    /** The data of the n-th message with that id (1 = first), once the game received it. */
    protected static String game(final int id, final int n) throws Exception {
        SdkTestBase.waitFor(() -> messages(id).size() >= n);
        return messages(id).get(n - 1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen that the given activity opened. */
    protected static OriginalLoginActivity loginScreen(final Activity from) throws Exception {
        SdkTestBase.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return SdkTestBase.startedActivity(from, OriginalLoginActivity.class);
    }

    /** The choose-login screen's buttons: Garnetix, Facebook, guest are the last three. */
    protected static LinearLayout buttons(OriginalLoginActivity screen) {
        return (LinearLayout) screen.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** A guest login as the game asks for it; gives the data the game received with 13. */
    protected JSONObject login() throws Exception {
        int n = messages(13).size();
        call(GameAPI.LOGIN, "{\"login_pluginid\":\"700002\"}");
        LinearLayout buttons = buttons(loginScreen(zombie));
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        JSONObject answer = new JSONObject(game(13, n + 1));
        assertEquals(0, answer.getInt("code"));
        return answer.getJSONObject("data");
    }

    /**
     * Facebook's answer to the authorisation that `from` started: the granted token.
     */
    protected static void answerFacebookLogin(Activity from, String token) throws Exception {
        Intent auth = shadowOf(from).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", auth.getComponent().getClassName());
        Object request = auth.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        AccessToken granted = new AccessToken(token, "1234567890123456", "10000" + token.length(),
                Arrays.asList("public_profile", "user_friends", "user_events"), null, AccessTokenSource.WEB_VIEW,
                null, null);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) result.invoke(null, request, granted));
        shadowOf(from).receiveResult(auth, Activity.RESULT_OK, data);
    }

    public static class Analytics {
        public final List<String> events = new ArrayList<String>();

        public void logEvent(String eventId, Map<String, String> params) {
            events.add(eventId + " " + new TreeMap<String, String>(params));
        }
    }

    public static class Lifecycle implements IActivityCallback {
        public final List<String> calls = new ArrayList<String>();

        public void onCreate(Bundle b) { calls.add("create"); }
        public void onStart() { calls.add("start"); }
        public void onRestart() { calls.add("restart"); }
        public void onResume() { calls.add("resume"); }
        public void onPause() { calls.add("pause"); }
        public void onStop() { calls.add("stop"); }
        public void onDestroy() { calls.add("destroy"); }
        public void onNewIntent(Intent intent) { calls.add("newIntent " + intent.getAction()); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
        public void onWindowFocusChanged(boolean hasFocus) { calls.add("focus " + hasFocus); }
        public void onConfigurationChanged(Configuration c) { calls.add("configuration"); }
        public void onSaveInstanceState(Bundle b) { calls.add("save"); }
        public void onBackPressed() { calls.add("back"); }
    }
}
