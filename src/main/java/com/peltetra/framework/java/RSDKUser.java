/*
 * Keeps the user plug-ins in a lazily created singleton and passes the game's user calls on,
 * through InterfaceUser methods or by method name through RSDK.callFunction. RSDK.initPluginSystem
 * adds the plug-ins in settings order, and RSDK.release calls release here. getUserID,
 * getUserIDPrefix and getLoginUserType look the plug-in up without a null check, so they need an
 * id that was loaded.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceUser;

/**
 * The user plug-ins, by plug-in id. An id with no plug-in is ignored by the calls that take one.
 */
public class RSDKUser extends PluginFamily<InterfaceUser> {

    private static RSDKUser mInstance = null;

    public static RSDKUser getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKUser();
        }
        return mInstance;
    }

    /**
     * Calls destroy() of each plug-in that has one, then forgets them.
     */
    @Override
    void release() {
        for (InterfaceUser plugin : mPlugins.values()) {
            RSDK.callFunction(plugin, "destroy");
        }
        // The map is cleared only after the loop; clearing it first would leave no plug-in to
        // destroy.
        super.release();
    }

    public void setDebugMode(boolean debug) {
        for (InterfaceUser plugin : mPlugins.values()) {
            plugin.setDebugMode(debug);
        }
    }

    /**
     * The plug-in's login takes no arguments; channelId and ext are not passed on.
     */
    public void login(String pluginId, String channelId, String ext) {
        InterfaceUser plugin = mPlugins.get(pluginId);
        if (plugin != null) {
            plugin.login();
        }
    }

    public String getUserID(String pluginId) {
        return mPlugins.get(pluginId).getUserID();
    }

    public String getUserIDPrefix(String pluginId) {
        return mPlugins.get(pluginId).getUserIDPrefix();
    }

    public String getLoginUserType(String pluginId) {
        return mPlugins.get(pluginId).getLoginUserType();
    }

    /**
     * Static, so it reaches the singleton through getInstance, which creates it if none exists
     * yet.
     */
    public static void setGameUserInfo(String pluginId, GameUserInfo info) {
        InterfaceUser plugin = getInstance().mPlugins.get(pluginId);
        if (plugin != null) {
            plugin.setGameUserInfo(info);
        }
    }

    public boolean isFunctionSupported(String pluginId, String functionName) {
        InterfaceUser plugin = mPlugins.get(pluginId);
        // False for an unknown id as well as for a function the plug-in reports as unsupported.
        return plugin != null && plugin.isSupportFunction(functionName);
    }

    public void callFunction(String pluginId, String functionName) {
        InterfaceUser plugin = mPlugins.get(pluginId);
        if (plugin != null) {
            RSDK.callFunction(plugin, functionName);
        }
    }

    public void callFunction(String pluginId, String functionName, RSDKParam param) {
        InterfaceUser plugin = mPlugins.get(pluginId);
        if (plugin != null) {
            // The RSDKParam is unwrapped, so the matched method must take exactly one parameter,
            // receiving a String or an Integer.
            RSDK.callFunction(plugin, functionName, param.getValue());
        }
    }

    public String callStringFunction(String pluginId, String functionName) {
        InterfaceUser plugin = mPlugins.get(pluginId);
        // Null for an unknown id, for no matching method or for a failed call; the cast needs the
        // method to return a String or null.
        return plugin == null ? null : (String) RSDK.callFunction(plugin, functionName);
    }
}
