/*
 * A lazily created singleton holds the share plug-ins; share and callFunction hand a plug-in to
 * RSDK.callFunction, which picks its public method by name and argument count.
 */
package com.peltetra.framework.java;

import java.util.Map;

/**
 * The share plug-ins, by plug-in id; reached by function name.
 */
public class RSDKShare extends PluginFamily<Object> {

    private static RSDKShare mInstance = null;

    public static RSDKShare getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKShare();
        }
        return mInstance;
    }

    /**
     * Calls the plug-in's share(info).
     */
    public void share(String pluginId, Map<String, String> info) {
        Object plugin = mPlugins.get(pluginId);
        if (plugin != null) {
            RSDK.callFunction(plugin, "share", info);
        }
    }

    /**
     * Calls the named no-argument method of the plug-in; whatever it returns is dropped.
     */
    public void callFunction(String pluginId, String functionName) {
        RSDK.callFunction(mPlugins.get(pluginId), functionName);
    }
}
