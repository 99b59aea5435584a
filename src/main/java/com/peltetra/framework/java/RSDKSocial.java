package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceSocial;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The social plug-ins, by plug-in id. The calls go to every social plug-in; a function by name
 * reaches those that have it.
 */
public class RSDKSocial {

    private static RSDKSocial mInstance = null;
    private final LinkedHashMap<String, InterfaceSocial> mPlugins = new LinkedHashMap<String, InterfaceSocial>();
    private RSDKListener mListener = null;

    public static RSDKSocial getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKSocial();
        }
        return mInstance;
    }

    void addPlugin(String pluginId, InterfaceSocial plugin) {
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

    public void inviteFriend(Map<String, String> info) {
        for (InterfaceSocial plugin : mPlugins.values()) {
            plugin.inviteFriend(info);
        }
    }

    public void callFunction(String functionName) {
        for (InterfaceSocial plugin : mPlugins.values()) {
            RSDK.callFunction(plugin, functionName);
        }
    }

    public void callFunction(String functionName, RSDKParam param) {
        for (InterfaceSocial plugin : mPlugins.values()) {
            RSDK.callFunction(plugin, functionName, param.getValue());
        }
    }
}
