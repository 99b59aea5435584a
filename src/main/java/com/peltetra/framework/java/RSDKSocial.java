package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceSocial;

import java.util.Map;

/**
 * The social plug-ins, by plug-in id. The calls go to every social plug-in; a function by name
 * reaches those that have it.
 */
public class RSDKSocial extends PluginFamily<InterfaceSocial> {

    private static RSDKSocial mInstance = null;

    public static RSDKSocial getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKSocial();
        }
        return mInstance;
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
