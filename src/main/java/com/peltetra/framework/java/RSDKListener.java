package com.peltetra.framework.java;

/**
 * Receives a plug-in family's results, on the main thread.
 */
public interface RSDKListener {

    void onCallBack(int code, String msg);
}
