/*
 * Keeps every registered lifecycle callback in one static list, and each forwarding method walks
 * that list in registration order. Plug-ins reach the main thread through runOnMainThread, which
 * always posts to the main looper.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Hands the activity's lifecycle to every plug-in callback, and runs plug-in work on the main
 * thread.
 */
public class PluginWrapper {

    /**
     * Entries are only ever added: a callback registered twice is called twice, and every one
     * stays referenced for the life of the process.
     */
    private static final ArrayList<IActivityCallback> sCallbacks = new ArrayList<IActivityCallback>();

    public static void setActivityCallback(IActivityCallback callback) {
        // No null check is made; a null entry fails on the next forwarded event.
        sCallbacks.add(callback);
    }

    public static void onStart() {
        for (IActivityCallback callback : sCallbacks) {
            callback.onStart();
        }
    }

    public static void onResume() {
        for (IActivityCallback callback : sCallbacks) {
            callback.onResume();
        }
    }

    public static void onPause() {
        for (IActivityCallback callback : sCallbacks) {
            callback.onPause();
        }
    }

    public static void onStop() {
        for (IActivityCallback callback : sCallbacks) {
            callback.onStop();
        }
    }

    public static void onDestroy() {
        for (IActivityCallback callback : sCallbacks) {
            callback.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback callback : sCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : sCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback callback : sCallbacks) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onBackPressed() {
        for (IActivityCallback callback : sCallbacks) {
            callback.onBackPressed();
        }
    }

    /**
     * Posts the runnable to the main looper, also when called on the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        // A new Handler on the main looper is made for each call, and the runnable runs only after
        // the current message ends, so on the main thread the caller's next statements run first.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Behaves the same as runOnMainThread.
     */
    public static void postOnMainThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
