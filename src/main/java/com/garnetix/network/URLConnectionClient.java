/*
 * The HttpURLConnection transport that NetworkClient.connect drives. doConnect checks
 * connectivity, then sends the request's parameters form-encoded in the body with the request's
 * method and reads the whole response. It turns the response into a Response.Result: for HTTP 200
 * the code is the JSON "ret" field, and for failures it is a NetworkCode. The loop exists only for
 * one kind of resend. For a POST to the pingback-open or order-update endpoint, a timeout, an I/O
 * error or a missing network switches the request to GET, waits one second and tries again. The
 * method change is stored on the request itself. The result goes to the request's callback on the
 * calling thread, unless the request is marked interrupted.
 */
package com.garnetix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.log.DebugLogger;
import com.garnetix.utils.GarnetixLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于标准http库的实现
 */
public final class URLConnectionClient extends NetworkClient {
    /**
     * Reassigned on every pass. isNetworkAvailable logs through it, so it must be set before that
     * call.
     */
    private DebugLogger debugLogger;
    @Override
    protected void doConnect(final HttpRequest request) {
        Response.Result result;
        // 部分POST请求失败时改用GET重试
        while (true) {
            debugLogger = new DebugLogger();
            debugLogger.log("NetworkClientURLConnectionImpl   NetworkClientURLConnectionImpl   "+ "_connect");
            GarnetixLogger.verbose("NetworkClientURLConnectionImpl", "NetworkClientURLConnectionImpl"
                    + "   " + "_connect");
            debugLogger.log("NetworkClientURLConnectionImpl   " + "isNetworkAvailable  "+ isNetworkAvailable());
            HttpURLConnection conn = null;
            if (isNetworkAvailable()) {
                debugLogger.log("NetworkClientURLConnectionImpl   " +"---------------Send Http Request---------------  ");
                GarnetixLogger.verbose("NetworkClientURLConnectionImpl",
                        "---------------Send Http Request---------------");
                GarnetixLogger.verbose("NetworkClientURLConnectionImpl", "RequestURL : "
                        + request.getRequestAddress());

                debugLogger.log("NetworkClientURLConnectionImpl   " +"------------RequestURL--------  "+ request.getRequestAddress());
                try {
                    StringBuilder param = new StringBuilder();
                    // Values are URL-encoded as UTF-8, but keys are written as they are. For
                    // example, {a: "x y"} becomes "a=x+y".
                    for (final Map.Entry<String, String> entry : request.getParamMap().entrySet()) {
                        param.append(entry.getKey());
                        param.append("=");
                        param.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        param.append("&");
                    }
                    // Drops the trailing "&". An empty map leaves an empty body.
                    if (param.length() > 0) {
                        param.deleteCharAt(param.length() - 1);
                    }

                    URL url = new URL(request.getRequestAddress());
                    conn = (HttpURLConnection) url.openConnection();
                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl",
                                    "---------------request.getRequestAddress()---------------" +
                                            request.getRequestAddress());
                    // Both timeouts are 20000 ms. Exceeding either raises SocketTimeoutException,
                    // which is handled below.
                    conn.setReadTimeout(20000);
                    // 设置连接超时时间，单位毫秒
                    conn.setConnectTimeout(20000);

                    // An unknown method name throws ProtocolException, which is reported below as
                    // UNKNOWN_HOST_ERROR.
                    conn.setRequestMethod(request.getRequestMethod());

                    conn.setRequestProperty("User-agent", "GarnetixSDK - Android - Version"
                            + " : " + GarnetixController.sdkVersion);

                    conn.setRequestProperty("charset", "ISO-8859-1");
                    // 发送请求体需要开启输出
                    conn.setDoOutput(true);
                    // 写入请求的字符串
                    conn.getOutputStream().write(param.toString().getBytes());

                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl"
                                    + "   " + "------------" + "request.interrupted" + "--------  " +
                                    request
                                            .interrupted);

                    debugLogger.log("NetworkClientURLConnectionImpl" + "   " + "------------" +
                            "request.interrupted" + "--------  " + request.interrupted);
                    // The interrupted flag is checked after the body is sent and again after the
                    // response arrives. Returning still runs the finally block, but the callback
                    // never receives a result.
                    if (request.interrupted) {
                        return;
                    }
                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl"
                            + "   " + "------------" + "conn" + "--------  ");

                    // A non-200 answer has no input stream, only an error stream (or none).
                    InputStream input = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();

                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl" + "   " + "------------"
                            + "input" + "--------  " + request.interrupted);
                    if (request.interrupted) {
                        return;
                    }

                    int code = conn.getResponseCode();

                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl"
                            + "   " + "------------" + "code" + "--------  " + code);

                    StringBuilder strBuilder = new StringBuilder();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // The body is collected whole and decoded as UTF-8 once, so multi-byte
                    // characters split across reads stay intact.
                    byte[] buffer = new byte[1024 * 1024];
                    int len;
                    // input is null when there is no error stream, which gives an empty body.
                    while (input != null && (len = input.read(buffer)) != -1) {
                        body.write(buffer, 0, len);
                    }
                    strBuilder.append(body.toString("UTF-8"));

                    debugLogger.log("NetworkClientURLConnectionImpl   " +"------------Response----code---  "+ code);
                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl",
                            "---------------Response---------------");
                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl", "Code : " + code);
                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl",
                            "Json : " + strBuilder.toString());
                    debugLogger.log("NetworkClientURLConnectionImpl   " +"------------Response----Json---  "+ strBuilder.toString());

                    // For HTTP 200 the result takes the server's "ret" value and its "data"
                    // object. {"ret":5,"data":{}} yields code 5 with that object. A missing "data"
                    // yields null data. A body that is not JSON, or has no integer "ret", yields
                    // PARSE_JSON_ERROR.
                    if (code == HttpURLConnection.HTTP_OK) {
                        JSONObject json = null;

                        int ret;
                        try {
                            json = new JSONObject(strBuilder.toString());
                            ret = json.getInt("ret");
                            json = json.optJSONObject("data");
                        } catch (JSONException jsone) {
                            ret = NetworkCode.PARSE_JSON_ERROR;
                            debugLogger.log("NetworkClientURLConnectionImpl   " +"------------jsonexception----Json---  "+ jsone.getMessage());
                            json = null;
                        }
                        result = new Response.Result(ret, json);
                        break;
                    } else {
                        // 服务器返回非 200 错误码
                        result = new Response.Result(NetworkCode.UNKNOWN_SERVER_ERROR, null);
                        debugLogger.log("NetworkClientURLConnectionImpl   " +"------------UNKNOWN_SERVER_ERROR----  ");

                        break;
                    }

                } catch (ProtocolException e) {
                    result = new Response.Result(NetworkCode.UNKNOWN_HOST_ERROR, null);
                    debugLogger.log("NetworkClientURLConnectionImpl   " +"------------ProtocolException----  "+ e.getMessage());
                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl",
                            "_connect throw ProtocolException");
                    GarnetixLogger.error(e);
                } catch (SocketTimeoutException e) {
                    result = new Response.Result(NetworkCode.NETWORK_TIMED_OUT, null);
                    debugLogger.log("NetworkClientURLConnectionImpl   " +"------------SocketTimeoutException----  "+ e.getMessage());

                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl",
                            "_connect throw SocketTimeoutException");
                    //如果是POST请求，采用GET重发一次请求
                    debugLogger.log("NetworkClientURLConnectionImpl   "  + "------------" +
                            "SocketTimeoutException" + "---"
                            + "check  " + "retry" + "-" + "  " + request.getRequestMethod()+"--"+request.getRequestAddress() );

                    // Only POSTs to these two endpoints are resent. Switching the method on the
                    // request itself means the resend, and any later send of the same object, such
                    // as a retry thread's, goes out as GET.
                    if (request.getRequestMethod() == "POST" && (request.getRequestAddress().contains("api/pingback/open")
                            || request.getRequestAddress().contains("api/pay/update_order")) ) {
                        debugLogger.log("NetworkClientURLConnectionImpl----------Retry by GET-");
                        GarnetixLogger.error("NetworkClientURLConnectionImpl","Retry by " + "GET");
                        request.setRequestMethod("GET");
                        // The request pauses one second before the resend pass.
                        sleepOneSecond();
                        continue;
                    } else {
                        debugLogger.log("NetworkClientURLConnectionImpl----------NETWORK_TIMED_OUT  else-");
                        result = new Response.Result(NetworkCode.NETWORK_TIMED_OUT, null);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    debugLogger.log("NetworkClientURLConnectionImpl----------IOException  ---"+e.getMessage());

                    GarnetixLogger.verbose("NetworkClientURLConnectionImpl",
                            "_connect throw IOException");
                    GarnetixLogger.error(e);
                    result = new Response.Result(NetworkCode.UNKNOWN_HOST_ERROR, null);
                    debugLogger.log("NetworkClientURLConnectionImpl----------IOException  - check--"+  request.getRequestMethod()+"--"+request.getRequestAddress()  );

                    //如果是POST请求，采用GET重发一次请求
                    if (request.getRequestMethod() == "POST" && (request.getRequestAddress().contains("api/pingback/open")
                            || request.getRequestAddress().contains("api/pay/update_order")) ) {
                        GarnetixLogger.error("NetworkClientURLConnectionImpl","Retry by " +
                                "GET");
                        debugLogger.log("NetworkClientURLConnectionImpl---------Retry by GET--");
                        request.setRequestMethod("GET");
                        sleepOneSecond();
                        continue;
                    } else {
                        result = new Response.Result(NetworkCode.UNKNOWN_HOST_ERROR, null);
                    }
                } finally {
                    // Runs on continue, break and return alike, so every opened connection is
                    // disconnected.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            } else {
                // Without an active network nothing is sent. The same POST-to-GET rule applies
                // here, and the resend pass checks connectivity again after the one-second pause.
                debugLogger.log("NetworkClientURLConnectionImpl" + "---------" + "NETWORK_NOT_AVAILABLE"  + "--");
                result = new Response.Result(NetworkCode.NETWORK_NOT_AVAILABLE, null);
                debugLogger.log("NetworkClientURLConnectionImpl"  + "----------" +
                        "NETWORK_NOT_AVAILABLE" + "  " + "- "
                        + "check" + "-" + "-" + request.getRequestMethod()+"--"+request.getRequestAddress() );
                if (request.getRequestMethod() == "POST" && (request.getRequestAddress().contains("api/pingback/open")
                        || request.getRequestAddress().contains("api/pay/update_order")) ) {
                    GarnetixLogger.error("NetworkClientURLConnectionImpl","Retry by GET");
                    debugLogger.log("NetworkClientURLConnectionImpl---------Retry by GET--");
                    request.setRequestMethod("GET");
                    sleepOneSecond();
                    continue;
                } else {
                    result = new Response.Result(NetworkCode.NETWORK_NOT_AVAILABLE, null);
                }
            }
            // Reached by every path that did not continue or return, with result set.
            break;
        }
        debugLogger.log("NetworkClientURLConnectionImpl" + "-----" +
                "request.getResponse()" + "--------"
                + request.getResponse() + "----" + !request.interrupted);
        // Runs on the thread that called doConnect, which is NetworkClient's worker in async mode.
        // A request marked interrupted, or one without a callback, gets nothing.
        if (request.getResponse() != null && !request.interrupted) {
            request.getResponse().onResponse(result);
        }
    }

    /**
     * If the pause is interrupted, the exception is printed and the resend still goes ahead at
     * once.
     */
    private static void sleepOneSecond() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the controller's context. The network counts as available only when a
     * ConnectivityManager exists and its active network reports isAvailable; otherwise false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) GarnetixController.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        debugLogger.log("-----NetworkClientURLConnectionImpl-----"+connectivity );
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            if(networkinfo != null){
                debugLogger.log("-----NetworkClientURLConnectionImpl--- networkinfo--"
                        +networkinfo+"------"+ networkinfo.isAvailable());
            }

            return networkinfo != null && networkinfo.isAvailable();
        }
    }

}
