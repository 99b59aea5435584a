package com.peltetra.framework.java;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The analytics plug-ins, by plug-in id; reached by function name.
 */
public class RSDKAnalytics {

    private static RSDKAnalytics mInstance = null;
    private final LinkedHashMap<String, Object> mPlugins = new LinkedHashMap<String, Object>();

    public static RSDKAnalytics getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKAnalytics();
        }
        return mInstance;
    }

    void addPlugin(String pluginId, Object plugin) {
        mPlugins.put(pluginId, plugin);
    }

    void release() {
        mPlugins.clear();
    }

    public ArrayList<String> getPluginId() {
        return new ArrayList<String>(mPlugins.keySet());
    }

    /**
     * Calls the plug-in's logEvent(eventId, params).
     */
    public void logEvent(String pluginId, String eventId, Map<String, String> params) {
        RSDK.callFunction(mPlugins.get(pluginId), "logEvent", eventId, params);
    }
}
