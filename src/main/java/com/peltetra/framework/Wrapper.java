/*
 * Holds the developer info as one static table and builds the server's routes from the directory
 * of its "oauthLoginServer" address. httpPost sends a JSON body on a fresh thread and reports to
 * an SdkHttpListener on that thread: one onResponse on success, or one onError when the request
 * fails.
 */
package com.peltetra.framework;

import com.peltetra.Util.SdkHttpListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Scanner;

/**
 * The developer info that RSDK.initPluginSystem recorded, and the RSDK server's addresses. The
 * server's routes sit beside the login route ("oauthLoginServer").
 */
public class Wrapper {

    /**
     * Replaced whole by setDeveloperInfo; getDeveloperInfo hands out this same table, so callers'
     * edits show here.
     */
    private static Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();

    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }

    public static void setDeveloperInfo(Hashtable<String, String> developerInfo) {
        sDeveloperInfo = developerInfo;
    }

    /**
     * For example ".../index.php/rsdklogin" and "movgazb" give ".../index.php/order/movgazb".
     */
    public static String getSDKParm_r_order_url(String serverName) {
        return getServerBase() + "order/" + serverName;
    }

    public static String getSDKParm_r_nofify_url(String serverName) {
        // Uses the same base as the order route: ".../index.php/rsdklogin" and "movgazb" give
        // ".../index.php/notify/movgazb".
        return getServerBase() + "notify/" + serverName;
    }

    private static String getServerBase() {
        // "oauthLoginServer" must be set before any route is built, or the next line fails on
        // null.
        String loginServer = sDeveloperInfo.get("oauthLoginServer");
        // The cut keeps the last slash; a value with no slash gives -1 + 1 = 0, so the base is "".
        return loginServer.substring(0, loginServer.lastIndexOf('/') + 1);
    }

    /**
     * POSTs the JSON body on a new thread; the listener is called on that thread, with the body
     * of a 200 answer, else onError.
     */
    static void httpPost(final String url, final String body, final SdkHttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each give up after 15 seconds, which surfaces as an
                    // exception and then onError.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // Any status but 200, 201 and 204 included, gives onError, and the body is not
                    // read.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        listener.onError();
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    // "\A" matches only at the start of input, so next returns the whole body as
                    // one token; an empty body throws, which also gives onError.
                    response = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError();
                    return;
                }
                // This call sits outside the try, so an exception thrown by onResponse is not
                // turned into onError and ends the thread instead.
                listener.onResponse(response);
            }
        }).start();
    }
}
