package com.peltetra.Util;

/**
 * Answer of a request to the RSDK server: the response body, or an error when the request failed.
 */
public interface SdkHttpListener {

    void onResponse(String response);

    void onError();
}
