/*
 * An HttpRequest that adds the common app fields, encodes all parameters into one field before
 * sending, shows a progress dialog while connected, and resends once on certain failures. The
 * constructor installs an internal callback through super.setResponse. The overridden setResponse
 * only stores the caller's callback in realResponse, so every result passes the retry check before
 * it reaches the caller. The firstConnect flag links the parts: it allows the single retry, and it
 * limits parameter encoding in onConnectStart to the first send.
 */
package com.garnetix.network;

import android.util.Log;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.log.DebugLogger;
import com.garnetix.utils.GarnetixString;

/**
 * Garnetix 内部使用的网络请求封装, 对部分网络错误码自动重试一次, 发送前统一加密请求参数
 *
 */
public class GarnetixRequest extends HttpRequest {

    protected static final String TAG = "movgarequest";

    /**
     * 网络请求的数据需要放置在POST的一个字段中，他的key为POST_DATA_KEY
     */
    protected String POST_DATA_KEY = "a";
    /**
     * 是否是第一次发起请求。
     * 第一次请求得到需要重试的错误码时会重新发包一次，
     * 重试的结果直接交给保存在 realResponse 中的原始回调。
     */
    private boolean firstConnect = true;
    /**
     * The caller's callback. It receives either the first result or the result of the one retry.
     */
    private Response realResponse;
    protected DebugLogger logUtil = new DebugLogger();

    /**
     * GarnetixRequest 默认添加mobile_game需要的字段
     */
    public GarnetixRequest() {
        // Added to paramMap here; onConnectStart later folds them into the single encoded field.
        addParam("app_id", GarnetixController.getInstance().getAppId());
        addParam("lang", GarnetixController.getInstance().getLocale());
        addParam("channel_id", GarnetixController.getInstance().getChannelId());
        addParam("udid", GarnetixController.getInstance().getSystemInfo().udid);
        logUtil.log("GarnetixRequest() init------");
		/*
		 * super 的回调负责判断是否需要重试，
		 * 业务方设置的回调保存在 realResponse 中
		 */
        super.setResponse(new Response() {

            @Override
            public void onResponse(final Result result) {
                logUtil.log("GarnetixRequest-----response---"+ needRetry(result)  + "--"+firstConnect  );
                // Example: a first send to a garnetix.com address that times out is resent. If the
                // resend also times out, firstConnect is already false, so that result goes to
                // realResponse.
                if (needRetry(result) && firstConnect) {
                    // Cleared before resending, so the retry's result cannot start another retry
                    // and onConnectStart does not encode the parameters again.
                    firstConnect = false;
                    // 重试前更新请求的URL
                    setRequestAddress(fixHostAddress(requestAddress));
                    connect();
                    logUtil.log("GarnetixRequest-----response---retry"  );
                } else {
                    Log.e("","realResponse = " + realResponse);
                    logUtil.log("GarnetixRequest-----response--else---" + realResponse);
                    realResponse.onResponse(result);
                }
            }
        });
    }

    private boolean needRetry(Result result) {
        // Only addresses containing "garnetix.com" are ever retried. For any other host every
        // result goes straight to the caller.
        if (requestAddress.indexOf("garnetix.com") != -1) {
            logUtil.log("GarnetixRequest----check----needRetry---"+ result.getCode());
            return result.getCode() == NetworkCode.NETWORK_TIMED_OUT
                    || result.getCode() == NetworkCode.UNKNOWN_SERVER_ERROR
                    || result.getCode() == NetworkCode.UNKNOWN_HOST_ERROR
                    || result.getCode() == NetworkCode.PARSE_JSON_ERROR;
        }
        return false;
    }

    /**
     * 修正请求地址, 目前原样返回
     *
     * @param url 请求地址
     * @return 修正后的地址
     */
    private String fixHostAddress( String url) {
        return url;
    }

    /**
     * Subclasses and callers that set a callback do not replace the retry callback installed in
     * the constructor; theirs is only stored.
     */
    @Override
    public HttpRequest setResponse(final Response callback) {
        realResponse = callback;
        return this;
    }

    /**
     * 显示对话框的提示文字
     */
    protected String loadingString = GarnetixString.network_loading_loading;
    /**
     * 是否显示对话框
     */
    protected boolean showProgressDialog = true;

    /**
     * Returns this for chaining. The text is read at the next onConnectStart.
     */
    public HttpRequest setLoadingString(final String string) {
        loadingString = string;
        return this;
    }

    /**
     * 是否显示登录等待对话框
     *
     * @param show 是true, 否false
     */
    public void enableProgressDialog(final boolean show) {
        showProgressDialog = show;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public String getLoadingString() {
        return loadingString;
    }

    @Override
    protected void onConnectStart() {
        super.onConnectStart();
        // In async mode NetworkClient calls onConnectStart on its worker thread, so the dialog is
        // requested from there.
        if (showProgressDialog) {
            GarnetixController.getInstance().showProgress(loadingString);
        }

        // On the retry pass paramMap already holds only the encoded field, so skipping this keeps
        // the resend identical to the first send.
        if (firstConnect) {
            String encodeStr = UserSessionManager.buildParams(getRequestAddress(), paramMap);

            // After clear and put, POST_DATA_KEY ("a" unless a subclass changes it) is the only
            // parameter sent.
            paramMap.clear();
            paramMap.put(POST_DATA_KEY, encodeStr);
        }
    }

    @Override
    public void onConnectStop() {
        super.onConnectStop();
        // Mirrors the show in onConnectStart and is keyed on the same flag.
        if (showProgressDialog) {
            GarnetixController.getInstance().requestDismissProgress();
        }
    }
}
