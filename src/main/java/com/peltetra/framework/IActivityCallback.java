/*
 * Activity lifecycle events a plug-in receives; PluginWrapper forwards nine of them, to each
 * registered callback in the order they were registered.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The activity's lifecycle as a plug-in receives it through PluginWrapper.
 */
public interface IActivityCallback {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    /**
     * Carries the same three values that the activity received in its own onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onBackPressed();
}
