package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.event.Handle;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.exevent.ActivityStartEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.helpshift.support.activities.ParentActivity;
import com.peltetra.framework.GarnetixWrapper;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The RSDK plug-in framework as AndroidRSDKService uses it, against both server replacements.
 */
@RunWith(RobolectricTestRunner.class)
public class RsdkPluginTest {

    private Activity activity;
    private final Results user = new Results();
    private final Results iap = new Results();
    private final Results social = new Results();

    /** Keeps what a family's listener is told. */
    private static class Results implements RSDKListener {
        final List<Integer> codes = new ArrayList<Integer>();
        final List<String> msgs = new ArrayList<String>();

        public void onCallBack(int code, String msg) {
            codes.add(code);
            msgs.add(msg);
        }

        String await(int code) throws Exception {
            SdkTestBase.waitFor(() -> codes.contains(code));
            return msgs.get(codes.indexOf(code));
        }
    }

    @Before
    public void initPluginSystem() throws Exception {
        SdkTestBase.servers();
        StaticReset.reset(StaticReset.RSDK_CLASSES);
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RSDKUser.getInstance().setListener(user);
        RSDKIAP.getInstance().setListener(iap);
        RSDKSocial.getInstance().setListener(social);
        RSDK.getInstance().initPluginSystem(activity, "testkey", "testsecret", "testprivatekey",
                "http://sdk.example/rsdk/rayapi/index.php/rsdklogin");
    }

    @After
    public void release() {
        RSDK.getInstance().release();
    }

    /** The guest button of the choose-login screen that a login through 700002 opens. */
    private void clickGuest() throws Exception {
        SdkTestBase.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        OriginalLoginActivity screen = SdkTestBase.startedActivity(activity, OriginalLoginActivity.class);
        LinearLayout buttons = (LinearLayout) screen.getSupportFragmentManager().getFragments().get(0).getView();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    private JSONObject login() throws Exception {
        RSDKUser.getInstance().login("700002", "", "");
        clickGuest();
        return new JSONObject(user.await(2));
    }

    @Test
    public void initReportsZeroToTheUserAndSocialListeners() throws Exception {
        user.await(0);
        social.await(0);
        iap.await(5); // the payment plug-in's code for a finished init
        assertEquals(Arrays.asList("700002", "700004"), RSDKUser.getInstance().getPluginId());
        assertEquals(Arrays.asList("700002"), RSDKIAP.getInstance().getPluginId());
    }

    @Test
    public void loginReportsThePidThatTheRsdkServerConfirmed() throws Exception {
        JSONObject data = login();
        JSONObject confirmed = SdkTestBase.servers().rsdk().login(data.getString("pid"));
        assertEquals(GarnetixController.getInstance().getUserSession().currentUser.getUserId(),
                confirmed.getString("garnetix_user_id"));
        assertEquals(confirmed.getString("token"), data.getString("token"));
        assertEquals(data.getString("pid"), RSDKUser.getInstance().getUserID("700002"));
        assertEquals(confirmed.getString("pid_prefix"), RSDKUser.getInstance().getUserIDPrefix("700002"));
        assertEquals("", RSDKUser.getInstance().getLoginUserType("700002"));
    }

    @Test
    public void aTokenTheGarnetixServerNeverIssuedIsRefusedWith5() throws Exception {
        login();
        GarnetixWrapper.r_token = "0123456789abcdef0123456789abcdef";
        GarnetixWrapper.getAccessToken(activity, GarnetixWrapper.mILoginCallback);
        user.await(5);
        assertFalse(GarnetixWrapper.isLogined());
    }

    @Test
    public void paymentGetsItsRsdkOrderAndReachesTheGarnetixPaymentManager() throws Exception {
        HashMap<String, String> product = new HashMap<String, String>();
        product.put("Product_Id", "6");
        product.put("Product_Name", "60 diamonds");
        product.put("Product_Price", "4.99");
        product.put("Product_Count", "1");
        product.put("Role_Id", "g42");
        product.put("Role_Name", "Ash");
        product.put("Server_Id", "s7");
        product.put("Product_Type", "gold");
        product.put("Coin_Num", "60");
        product.put("Pid", null);
        RSDKIAP.getInstance().payForProduct("700002", product);
        clickGuest(); // not logged in: the payment logs in first
        assertEquals("用户取消", iap.await(1)); // the store billing answers unpaid
        List<JSONObject> orders = SdkTestBase.servers().rsdk().orders();
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(GarnetixWrapper.getUserID(), order.getString("r_pid"));
        assertEquals("dp_gold_06", order.getString("r_product_id"));
        int n = 1;
        while (SdkTestBase.server().order("GX" + (n + 1)) != null) {
            n++;
        }
        assertEquals(order.getString("order_id"), SdkTestBase.server().order("GX" + n).getString("game_extra"));
    }

    @Test
    public void functionsAreReachedByName() throws Exception {
        RSDKUser rsdkUser = RSDKUser.getInstance();
        assertTrue(rsdkUser.callStringFunction("700002", "customAction").matches("[A-Z]{3}_[A-Z]{2}"));
        GarnetixWrapper._fbUid = "1000000007";
        assertEquals("1000000007", rsdkUser.callStringFunction("700002", "getFacebookUserID"));
        GarnetixWrapper.setLogined(true);
        rsdkUser.callFunction("700002", "accountSwitch");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GarnetixWrapper.isLogined());
        rsdkUser.callFunction("700002", "bindAccount", new RSDKParam("{}"));
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals("GUEST_UPGRADE_STAGE", upgrade.getStringExtra("IK_REQUEST_STAGE"));
        assertTrue(rsdkUser.isFunctionSupported("700002", "bindAccount"));
        assertFalse(rsdkUser.isFunctionSupported("700004", "bindAccount"));
    }

    @Test
    public void showFAQsThrough700004StartsHelpshift() throws Exception {
        assertTrue(RSDKUser.getInstance().isFunctionSupported("700004", "showFAQs"));
        RSDKUser.getInstance().callFunction("700004", "showFAQs",
                new RSDKParam("{\"roleId\":\"g42\",\"roleName\":\"Ash\",\"level\":\"12\",\"zoneId\":\"s7\"}"));
        SdkTestBase.waitFor(() -> {
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            return intent != null && ParentActivity.class.getName().equals(intent.getComponent().getClassName());
        });
    }

    @Test
    public void lifecycleCallsReachTheGarnetixPlatform() throws Exception {
        final List<Object> events = new ArrayList<Object>();
        GarnetixController.getInstance().getEventBus().register(new EventHandler() {
            @Handle(ActivityStartEvent.class)
            private void onStart(ActivityStartEvent event) {
                events.add(event);
            }

            @Handle(ActivityResultEvent.class)
            private void onResult(ActivityResultEvent event) {
                events.add(event);
            }
        });
        PluginWrapper.onStart();
        PluginWrapper.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof ActivityStartEvent);
        assertEquals(7, ((ActivityResultEvent) events.get(1)).getRequestCode());
    }

    @Test
    public void releaseEndsThePlugins() throws Exception {
        final List<Object> released = new ArrayList<Object>();
        GarnetixController.getInstance().getEventBus().register(new EventHandler() {
            @Handle(PlatformReleaseEvent.class)
            private void onRelease(PlatformReleaseEvent event) {
                released.add(event);
            }
        });
        RSDK.getInstance().release();
        assertEquals(1, released.size());
        assertTrue(RSDKUser.getInstance().getPluginId().isEmpty());
        assertTrue(RSDKIAP.getInstance().getPluginId().isEmpty());
    }
}
