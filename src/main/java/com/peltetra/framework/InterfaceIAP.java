/*
 * Contract of a payment plug-in: id and version getters, a debug switch, payForProduct with a
 * string table, and getOrderId.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A payment plug-in.
 */
public interface InterfaceIAP {

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean debug);

    void payForProduct(Hashtable<String, String> productInfo);

    String getOrderId();
}
