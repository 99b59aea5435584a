/*
 * Builds the pingback "open" request. The inherited makeDataString fills in default and system
 * fields and encodes them into a payload held by a PingbackEvent. The constructor then parses that
 * payload and adds the advertising id as gps_adid inside its data object. It URL-encodes the data
 * again, signs it with the app key, and encrypts the whole object to Base64. The final payload is
 * sent as parameter "a". A failed response starts a PingbackRetryThread, which resends the same
 * request after the inherited back-off.
 */
package com.garnetix.network;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.engine.event.PingbackEvent;
import com.garnetix.log.DebugLogger;
import com.garnetix.utils.EncryptUtil;
import com.garnetix.utils.GarnetixLogger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pingback open 请求, 数据中附加 Google 广告id(gps_adid), 失败后可重试
 */
public final class PingbackRequest extends RetryableRequestBase {
    /**
     * Read by PingbackRetryThread when it resends.
     */
    public HttpRequest request;
    private String adId;
    private Context context;
    public DebugLogger logUtil;

    public PingbackRequest(Context context,final Map<String, String> params) {
        this.context = context;
        final String request_address = UserSessionManager.getBaseUrl("user")+"/api/pingback/open";
        // 组装 Pingback
        logUtil= new DebugLogger();
        logUtil.log("pingbackopen-----request()--" + request_address);
        // makeDataString writes its defaults into the caller's params map itself when that map is
        // not null.
        PingbackEvent pingBackEvent = new PingbackEvent(request_address, makeDataString(request_address, params,true));

        logUtil.log("pingbackopen-----request()--pingBackEvent==="+  makeDataString(request_address, params,true));

        // 组装网络请求
        request = new HttpRequest();
        request.setRequestAddress(request_address);
        logUtil.log("pingbackopen-----request()--addAdid==start=");
        logUtil.log("pingbackopen-----request()--addAdid===" + request.getRequestAddress()+ "-----"+(request.getRequestAddress().contains("pingback/open")));
        // The address built above always contains this path, so this branch runs on every
        // construction.
        if(request.getRequestAddress().contains("pingback/open")){
            // Blocking lookup. On the main thread getAdvertisingIdInfo throws
            // IllegalStateException, which fetchAdId catches, leaving adId null.
            fetchAdId(this.context);
            logUtil.log("pingbackopen-----request()--addAdid== gpsadid=" + adId );
            try {
                org.json.JSONObject jsonObj = new org.json.JSONObject(pingBackEvent.payload);
                logUtil.log("pingbackopen-----request()--jsonObject=="+ jsonObj.toString());

                // If the payload is not JSON or lacks "data", the JSONException below is caught
                // and the payload from makeDataString is sent unchanged.
                String data = (String) jsonObj.get("data");
                org.json.JSONObject dataJsonObj = new org.json.JSONObject(data);
                // When adId is null, JSONObject.put removes the key, so gps_adid is left out
                // instead of being sent as null.
                dataJsonObj.put("gps_adid", adId);
                String encodeDataStr = URLEncoder.encode(dataJsonObj.toString());
                jsonObj.put("data", encodeDataStr);

                // The signature covers the URL-encoded data string followed by the app key. That
                // is why the data is encoded before signing and stored in the same encoded form.
                String sign = EncryptUtil.encryptString(encodeDataStr
                        + GarnetixController.getInstance().getAppKey());

                jsonObj.put("sign", sign);
                logUtil.log("pingbackopen-----request()--sign=="+ sign);

                String encryptDataString = UserSessionManager.encryptToBase64(jsonObj);
                logUtil.log("pingbackopen-----request()--encodeAES=="+encryptDataString);

                // Replaces the makeDataString payload only when every step above succeeded.
                pingBackEvent.payload = encryptDataString;
            } catch (JSONException e) {
                GarnetixLogger.error(e);
                logUtil.log("pingbackopen-----request()--addAdid== error="+ e.getMessage());

            }
        }
        request.addParam("a", pingBackEvent.payload);

        request.setResponse(new Response() {

            @Override
            public void onResponse(final Result result) {
                if (result.getCode() == NetworkCode.NO_ERROR) {
                    logUtil.log("pingbackopen--sucess---" );
                } else {
                    logUtil.log("pingbackopen--error---" );
                    // Every non-success code schedules one retry thread, and a failing resend
                    // reuses this callback and schedules the next one.
                    new PingbackRetryThread(PingbackRequest.this).start();
                }
            }
        });
    }


    /**
     * Every failure leaves adId unchanged, which is null unless an earlier lookup succeeded.
     * Unavailable Play services and I/O errors are dropped silently; the other two cases are
     * logged.
     */
    private void fetchAdId(Context context) {
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesNotAvailableException e) {
            // 获取失败时不上报广告id
        } catch (IllegalStateException e) {
            GarnetixLogger.error(e);
        } catch (GooglePlayServicesRepairableException e) {
            GarnetixLogger.error(e);
        }
        if (info != null) {
            adId = info.getId();
        }
        GarnetixLogger.error("-------------------" + adId);
    }

}
