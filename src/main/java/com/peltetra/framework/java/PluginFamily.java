package com.peltetra.framework.java;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * What every plug-in family keeps: its plug-ins by plug-in id, in the order they were created,
 * and the listener of their results.
 */
abstract class PluginFamily<T> {

    protected final LinkedHashMap<String, T> mPlugins = new LinkedHashMap<String, T>();
    private RSDKListener mListener = null;

    void addPlugin(String pluginId, T plugin) {
        mPlugins.put(pluginId, plugin);
    }

    void release() {
        mPlugins.clear();
    }

    public void setListener(RSDKListener listener) {
        mListener = listener;
    }

    public RSDKListener getListener() {
        return mListener;
    }

    public ArrayList<String> getPluginId() {
        return new ArrayList<String>(mPlugins.keySet());
    }
}
