package com.peltetra.framework.java;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The share plug-ins, by plug-in id; reached by function name.
 */
public class RSDKShare {

    private static RSDKShare mInstance = null;
    private final LinkedHashMap<String, Object> mPlugins = new LinkedHashMap<String, Object>();
    private RSDKListener mListener = null;

    public static RSDKShare getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKShare();
        }
        return mInstance;
    }

    void addPlugin(String pluginId, Object plugin) {
        mPlugins.put(pluginId, plugin);
    }

    void release() {
        mPlugins.clear();
    }

    public void setListener(RSDKListener listener) {
        mListener = listener;
    }

    public ArrayList<String> getPluginId() {
        return new ArrayList<String>(mPlugins.keySet());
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

    public void callFunction(String pluginId, String functionName) {
        RSDK.callFunction(mPlugins.get(pluginId), functionName);
    }
}
