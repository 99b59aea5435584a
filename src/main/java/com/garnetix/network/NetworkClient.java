/*
 * The base class for network transports: connect wraps the subclass's doConnect between the
 * request's onConnectStart and onConnectStop hooks. When async is true (the default), that
 * sequence runs on a new worker thread. A second watchdog thread interrupts the worker if it is
 * still alive after 21000 ms. When async is false the sequence runs on the caller's thread, and
 * connect returns only after onConnectStop. The async flag applies to every later call on the same
 * client instance.
 */
package com.garnetix.network;

import android.util.Log;

import com.garnetix.log.DebugLogger;
import com.garnetix.utils.GarnetixLogger;

/**
 * NetworkClient 负责网络连接
 */
public abstract class NetworkClient {
    protected boolean async = true;
    protected DebugLogger logUtil;
    protected NetworkClient() {}

    /**
     * 网络请求
     * @param request 携带有地址/参数的request
     */
    public final void connect(final HttpRequest request) {
        Log.e("NetworkClient", "NetworkClient "+ " connect");
        logUtil = new DebugLogger();
        logUtil.log("NetworkClient--"+ "NetworkClient "+ " connect" + "---"+this.async   );
        if (async) {
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    logUtil.log("NetworkClient--onConnectStart---"+async  );

                    // The order matters: GarnetixRequest encodes its parameters in onConnectStart,
                    // so that must finish before doConnect reads them.
                    request.onConnectStart();
                    doConnect(request);
                    logUtil.log("NetworkClient--_connect---"+async  );

                    request.onConnectStop();
                }
            };

            Thread sleeper = new Thread() {
                @Override
                public void run() {
                    try {
                        // If the watchdog is interrupted early, it logs and checks the worker at
                        // once instead of waiting out the full delay.
                        sleep(21000L);
                    } catch (InterruptedException e) {
                        GarnetixLogger.error("NetworkClient",
                                "Network Daemon Thread has been interrupted.");
                        logUtil.log("NetworkClient--Network Daemon Thread has been interrupted-"+async  );

                    }
                    // A worker that has already finished is left alone; interrupt only sets the
                    // worker's interrupt flag.
                    if (thread.isAlive()) {
                        GarnetixLogger.verbose("NetworkClient",
                                "Connect Thread run 10s , try interrupt it.");
                        thread.interrupt();
                        logUtil.log("NetworkClient--Connect Thread run 10s , try interrupt it-"+async  );

                    }
                }
            };
            // The watchdog starts before the worker, so its count begins no later than the
            // request.
            sleeper.start();
            thread.start();
        } else {
            logUtil.log("NetworkClient--onConnectStart---"+this.async  );
            request.onConnectStart();
            logUtil.log("NetworkClient--_connect---"+this.async  );
            doConnect(request);
            logUtil.log("NetworkClient--onConnectStop---"+this.async  );
            request.onConnectStop();
        }
    }

    /**
     * Takes effect only for calls to connect made after it.
     */
    public final void setAsync(final boolean async) {
        this.async = async;
    }

    /**
     * 网络请求实现函数
     * @param request 携带有地址/参数的request
     */
    protected abstract void doConnect(HttpRequest request);

}
