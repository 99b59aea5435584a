package com.peltetra.framework.java;

/**
 * The push plug-ins, by plug-in id; reached by function name.
 */
public class RSDKPush extends PluginFamily<Object> {

    private static RSDKPush mInstance = null;

    public static RSDKPush getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKPush();
        }
        return mInstance;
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
