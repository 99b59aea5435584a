/*
 * Shows a long toast warning that the configured SDK version string differs from the built-in one;
 * init posts it to the main looper only when the two differ.
 */
package com.garnetix.engine.controller;

import android.widget.Toast;

import com.garnetix.engine.GarnetixRunConfig;

final class SdkVersionWarningTask implements Runnable
{

    private final GarnetixRunConfig config;

    SdkVersionWarningTask(GarnetixRunConfig config)
    {
        this.config = config;
    }

    @Override
    public final void run()
    {
        Toast.makeText(
                config.getContext(),
                "assets sdkverison doesn't  march the sdk veriosn \uff01",
                Toast.LENGTH_LONG)
                .show();
    }
}
