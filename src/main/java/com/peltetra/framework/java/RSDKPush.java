package com.peltetra.framework.java;

import java.util.LinkedHashMap;

/**
 * The push plug-ins, by plug-in id; reached by function name.
 */
public class RSDKPush {

    private static RSDKPush mInstance = null;
    private final LinkedHashMap<String, Object> mPlugins = new LinkedHashMap<String, Object>();
    private RSDKListener mListener = null;

    public static RSDKPush getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKPush();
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

    /**
     * Calls setAlias(alias) of every push plug-in.
     */
    public void setAlias(String alias) {
        for (Object plugin : mPlugins.values()) {
            RSDK.callFunction(plugin, "setAlias", alias);
        }
    }
}
