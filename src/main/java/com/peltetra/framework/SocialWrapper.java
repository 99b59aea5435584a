package com.peltetra.framework;

import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKSocial;

/**
 * Hands a social plug-in's results to RSDKSocial's listener.
 */
public class SocialWrapper {

    /**
     * The listener is called on the main thread, from the main looper.
     */
    public static void onSocialResult(InterfaceSocial plugin, final int code, final String msg) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKListener listener = RSDKSocial.getInstance().getListener();
                if (listener != null) {
                    listener.onCallBack(code, msg);
                }
            }
        });
    }
}
