/*
 * Holds the retry state and payload building shared by requests that retry threads resend. Retry
 * threads read and write retryCount and retryDelayMs without locking. getRetryDelay maps the count
 * to a delay in a fixed back-off table. makeDataString adds default fields, then system info,
 * before encoding everything for the given address through UserSessionManager.buildParams.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.entity.User;
import com.garnetix.log.DebugLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 重试类的基类(非线程安全)
 */
public abstract class RetryableRequestBase {

    /**
     * 重试的次数(未包含第一次)
     */
    protected int retryCount = 0;

    /**
     * 当前要进行的重试需要延后执行的时间（毫秒）
     */
    protected long retryDelayMs;

    /**
     * 根据当前的重试次数返回延时时间（毫秒）
     * @return 延时时间（毫秒）
     */
    protected final long getRetryDelay() {
        // Counts 0 to 3 wait 30 s, 1 min, 3 min and 15 min. A count of 4 or more waits 1 hour
        // every time.
        if (retryCount == 0) {
            retryDelayMs = 30000;
        } else if (retryCount == 1) {
            retryDelayMs = 60000;
        } else if (retryCount == 2) {
            retryDelayMs = 180000;
        } else if (retryCount == 3) {
            retryDelayMs = 900000;
        } else {
            retryDelayMs = 3600000;
        }
        return retryDelayMs;
    }

    /**
     * 组装请求数据包
     * @param request_address 地址
     * @param params 参数
     * @param fullSystemInfo true 附加完整系统信息, false 附加简要系统信息
     * @return 字符串
     */
    protected final String makeDataString(final String request_address,final Map<String, String> params,boolean fullSystemInfo) {

        DebugLogger logUtil= new DebugLogger();

        Map<String, String> finalParams;

        // A null map gives a fresh map. A non-null map is filled in place, so the caller's map
        // gains the default keys.
        if (params == null) {
            finalParams = new HashMap<String, String>();
        } else {
            finalParams = params;
        }
        logUtil.log("pingbackopen-----makeDataString()--");
        // 如果未指定 user_id 字段，则加当前活动用户的user_id
        User currentUser = GarnetixController.getInstance().getUserSession().currentUser;
        logUtil.log("pingbackopen---makeDataString--user_id()"+"--"+currentUser);
        // Each default is added only when its key is absent, so values supplied by the caller win;
        // a caller's timestamp, for example, is kept.
        if (!finalParams.containsKey("sdk_version")) {
            finalParams.put("sdk_version", GarnetixController.sdkVersion);
        }
        if (!finalParams.containsKey("user_id")) {
            // Without a current user, user_id is sent as an empty string.
            finalParams.put("user_id", currentUser == null ? "" : currentUser
                    .getUserId());
        }
        if (!finalParams.containsKey("app_lang")) {
            finalParams.put("app_lang", GarnetixController.getInstance()
                    .getLocale());
        }
        if (!finalParams.containsKey("channel_id")) {
            finalParams.put("channel_id", GarnetixController.getInstance()
                    .getChannelId());
        }

        if (!finalParams.containsKey("timestamp")) {
            // Whole seconds: 1234567 ms becomes "1234".
            finalParams.put("timestamp", (System.currentTimeMillis() / 1000)
                    + "");
        }
        // putAll runs last and without checks, so system-info keys overwrite caller values with
        // the same key, unlike the defaults above.
        if(fullSystemInfo){
            finalParams.putAll(GarnetixController.getInstance().getSystemInfo()
                    .getTotalSystemInfo());
        }else{
            finalParams.putAll(GarnetixController.getInstance().getSystemInfo()
                    .getSimpleSystemInfo());
        }

        return UserSessionManager.buildParams(request_address, finalParams);
    }


}
