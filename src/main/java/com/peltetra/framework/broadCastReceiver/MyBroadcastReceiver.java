/*
 * Sets the static flag GarnetixWrapper.isConfigChange on every broadcast it receives; nothing is
 * read from the intent, so any delivered action sets it.
 */
package com.peltetra.framework.broadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltetra.framework.GarnetixWrapper;

/**
 * Registered for ACTION_CONFIGURATION_CHANGED: flags the change for GarnetixWrapper.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GarnetixWrapper.isConfigChange = true;
    }
}
