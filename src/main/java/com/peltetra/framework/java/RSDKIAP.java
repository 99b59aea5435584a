package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceIAP;

import java.util.Hashtable;
import java.util.Map;

/**
 * The payment plug-ins, by plug-in id. One payment at a time: payForProduct is ignored until the
 * listener's owner calls resetPayState after the result.
 */
public class RSDKIAP extends PluginFamily<InterfaceIAP> {

    private static RSDKIAP mInstance = null;
    private boolean mPaying = false;

    public static RSDKIAP getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKIAP();
        }
        return mInstance;
    }

    public void setDebugMode(boolean debug) {
        for (InterfaceIAP plugin : mPlugins.values()) {
            plugin.setDebugMode(debug);
        }
    }

    /**
     * The plug-in gets the entries with a value (a Hashtable holds no null).
     */
    public void payForProduct(String pluginId, Map<String, String> productInfo) {
        InterfaceIAP plugin = mPlugins.get(pluginId);
        if (plugin == null || mPaying) {
            return;
        }
        mPaying = true;
        Hashtable<String, String> info = new Hashtable<String, String>();
        for (Map.Entry<String, String> entry : productInfo.entrySet()) {
            if (entry.getValue() != null) {
                info.put(entry.getKey(), entry.getValue());
            }
        }
        plugin.payForProduct(info);
    }

    public void resetPayState() {
        mPaying = false;
    }
}
