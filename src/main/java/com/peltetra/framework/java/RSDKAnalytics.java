package com.peltetra.framework.java;

import java.util.Map;

/**
 * The analytics plug-ins, by plug-in id; reached by function name.
 */
public class RSDKAnalytics extends PluginFamily<Object> {

    private static RSDKAnalytics mInstance = null;

    public static RSDKAnalytics getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKAnalytics();
        }
        return mInstance;
    }

    /**
     * Calls the plug-in's logEvent(eventId, params).
     */
    public void logEvent(String pluginId, String eventId, Map<String, String> params) {
        RSDK.callFunction(mPlugins.get(pluginId), "logEvent", eventId, params);
    }
}
