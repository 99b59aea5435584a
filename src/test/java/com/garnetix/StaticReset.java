/*
 * Used by GameTestBase before each game test, with RSDK_CLASSES plus the game's own classes,
 * before the activity is built. Only fields declared by each listed class are read; inherited
 * statics stay as they are.
 */
package com.garnetix;

import com.peltetra.framework.FacebookWrapper;
import com.peltetra.framework.GarnetixWrapper;
import com.peltetra.framework.HelpshiftWrapper;
import com.peltetra.framework.IAPOnlineGarnetix;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.SocialGarnetixFacebook;
import com.peltetra.framework.UserGarnetix;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Robolectric keeps statics between tests: reset puts the given classes' back to a fresh
 * process's (flags false, objects null, collections empty; strings are left).
 */
final class StaticReset {

    /** The RSDK framework and its plug-ins. */
    static final List<Class<?>> RSDK_CLASSES = Arrays.asList(GarnetixWrapper.class, UserGarnetix.class,
            IAPOnlineGarnetix.class, SocialGarnetixFacebook.class, FacebookWrapper.class, HelpshiftWrapper.class,
            PluginWrapper.class, Wrapper.class, RSDK.class, RSDKUser.class, RSDKIAP.class, RSDKSocial.class,
            RSDKShare.class, RSDKPush.class, RSDKAnalytics.class);

    static void reset(Collection<Class<?>> classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod)) {
                    continue;
                }
                f.setAccessible(true);
                // setAccessible lets private statics be read and written; get(null) reads the
                // static value.
                Object value = f.get(null);
                // This check comes before the final check, so a static final collection is still
                // emptied. A Map is not a Collection, so a non-final map is set to null and a
                // final map is kept.
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (Modifier.isFinal(mod) || value instanceof String) {
                    // Final fields other than collections are kept, and so is any field currently
                    // holding a String, final or not.
                    continue;
                } else if (f.getType() == boolean.class) {
                    // Only boolean primitives are reset; int, long and other primitive statics
                    // keep their values.
                    f.setBoolean(null, false);
                } else if (!f.getType().isPrimitive()) {
                    // Any other non-final reference, including one already null, ends up null.
                    f.set(null, null);
                }
            }
        }
    }
}
