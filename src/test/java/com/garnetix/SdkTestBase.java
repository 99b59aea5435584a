package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.LinearLayout;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.entity.User;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.garnetix.stub.GarnetixApiServer;
import com.garnetix.stub.StubServers;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the server replacements once for the JVM and the Garnetix SDK on a fresh activity for
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    private static StubServers servers;

    protected ActivityController<HostActivity> controller;
    protected Activity activity;

    protected static synchronized StubServers servers() throws Exception {
        if (servers == null) {
            servers = StubServers.start();
        }
        return servers;
    }

    protected static GarnetixApiServer server() throws Exception {
        return servers().garnetix();
    }

    @Before
    public void startSdk() throws Exception {
        // No Play services here: the ad-id service can't be bound.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        final int[] result = { -1 };
        GarnetixPlatform.init(activity, new GarnetixPlatform.PlatformInitCompleteCallback() {
            @Override
            public void onPlatformInitComplete(int initResult) {
                result[0] = initResult;
            }
        });
        assertEquals(0, result[0]);
    }

    /** The game's activity as the SDK sees it: it hands activity results on to the SDK. */
    public static class HostActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            GarnetixPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @After
    public void releaseSdk() {
        GarnetixPlatform.release();
    }

    /** Signs a new guest in through the choose-login screen's guest button. */
    protected User loginAsGuest() throws Exception {
        GarnetixPlatform.getInstance().getUserManager().requestFast(activity, null);
        OriginalLoginActivity screen = startedActivity(activity, OriginalLoginActivity.class);
        LinearLayout buttons = (LinearLayout) screen.getSupportFragmentManager().getFragments().get(0).getView();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GarnetixController.getInstance().getUserSession().currentUser != null;
            }
        });
        return GarnetixController.getInstance().getUserSession().currentUser;
    }

    /** Runs the main looper until the condition holds; the network answers on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The activity that the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
