package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceIAP;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The payment plug-ins, by plug-in id. One payment at a time: payForProduct is ignored until the
 * listener's owner calls resetPayState after the result.
 */
public class RSDKIAP {

    private static RSDKIAP mInstance = null;
    private final LinkedHashMap<String, InterfaceIAP> mPlugins = new LinkedHashMap<String, InterfaceIAP>();
    private RSDKListener mListener = null;
    private boolean mPaying = false;

    public static RSDKIAP getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKIAP();
        }
        return mInstance;
    }

    void addPlugin(String pluginId, InterfaceIAP plugin) {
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
