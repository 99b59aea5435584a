package com.cyverex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyverex.android.zombie.Zombie;
import com.garnetix.stub.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app: the server replacements, then the game activity Zombie under Robolectric, whose
 * start runs for a few seconds; each message the game receives is printed ("game <- ...").
 * Not part of the test suite: `mvn -B test -Dtest=StartZombie -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartZombie {

    @Test
    public void start() throws Exception {
        try (StubServers servers = StubServers.start()) {
            // No Play services here: the ad-id service can't be bound.
            shadowOf(RuntimeEnvironment.getApplication())
                    .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
            ActivityController<Zombie> zombie = Robolectric.buildActivity(Zombie.class).setup();
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            zombie.pause().stop().destroy();
        }
    }
}
