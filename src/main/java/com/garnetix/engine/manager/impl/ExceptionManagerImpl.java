/*
 * Installs itself as the process-wide default uncaught-exception handler in init and restores the
 * earlier handler in release. On a crash, uncaughtException builds a form with the error text, the
 * stack trace, the thread name and the package name. It sends that form synchronously through the
 * controller's NetworkClient and then passes the same exception on to the earlier handler, if
 * there was one. init must run before release, because release puts back whatever init saved.
 */
package com.garnetix.engine.manager.impl;

import android.content.Context;
import android.util.Log;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.manager.ExceptionManager;
import com.garnetix.network.ErrorReporter;
import com.garnetix.network.NetworkClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an uncaught exception to the server through ErrorReporter, then hands it to the handler
 * that was there before.
 */
public class ExceptionManagerImpl implements ExceptionManager, Thread.UncaughtExceptionHandler {

    private Context context;
    /**
     * Whatever default handler was in place when init ran, possibly null; release restores it and
     * uncaughtException chains to it.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    public ExceptionManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init(GarnetixRunConfig config) {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void release() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("error_message", String.valueOf(e));
        params.put("error_stack", Log.getStackTraceString(e));
        params.put("thread", thread.getName());
        params.put("package_name", context.getPackageName());
        NetworkClient client = GarnetixController.getNetworkClient();
        // Switching the shared client to synchronous makes the report go out before control
        // reaches the earlier handler.
        client.setAsync(false);
        client.connect(new ErrorReporter(params).request);
        // With no earlier handler, the exception ends here once it has been reported.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
