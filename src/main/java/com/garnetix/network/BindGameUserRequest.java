/*
 * Reports the current user's game role (role name, role id, server id) to the user center,
 * together with app, locale, channel and device fields. The constructor builds a parameter map,
 * encodes it with UserSessionManager.buildParams and stores the result as the single field "a" on
 * the public request field. The response callback starts a BindGameUserRetryThread on any failure
 * code. That thread waits for the delay that RetryableRequestBase derives from retryCount, then
 * resends the same request object.
 */
package com.garnetix.network;

import android.content.Context;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.entity.User;
import com.garnetix.manager.UserManager;
import com.garnetix.utils.GarnetixLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报游戏角色信息的请求, 失败后可重试.
 */
public final class BindGameUserRequest extends RetryableRequestBase {
    /**
     * Stays null when there is no current user, because the constructor returns before creating
     * it.
     */
    public HttpRequest request;

    public BindGameUserRequest(final Context context, UserManager.GameUserInfo gameUserInfo) {
        // 当前用户信息
        final User currentUser = GarnetixController.getInstance().getUserSession().currentUser;
        // Without a logged-in user there is no user_id to send, so nothing is built.
        if (currentUser == null) {
            GarnetixLogger.verbose("AbstractUserManager", "call bindGameUserInfo without "
                    + "ActiveUser.");
            return;
        } else {
            final String request_address = UserSessionManager.getBaseUrl("user")+"/api/usercenter/set_game_info";

            // 组装请求参数
            Map<String, String> params = new HashMap<String, String>();

            // Added by hand because request is a plain HttpRequest, not a GarnetixRequest, so
            // nothing else supplies these common fields.
            params.put("app_id", GarnetixController.getInstance().getAppId());

            params.put("lang", GarnetixController.getInstance().getLocale());
            params.put("channel_id", GarnetixController.getInstance().getChannelId());
            params.put("udid", GarnetixController.getInstance().getSystemInfo().udid);

            params.put("user_id", currentUser.getUserId());
            params.put("game_user_name", gameUserInfo.getUsername());
            params.put("game_user_id", gameUserInfo.getUserId());
            params.put("game_server_id", gameUserInfo.getServerId());

            // The encoded string is built from both the address and the map, and it is the only
            // field the server receives.
            String paramsStr = UserSessionManager.buildParams(request_address, params);
            // 组装网络请求
            request = new HttpRequest();
            request.setRequestAddress(request_address);
            request.addParam("a",paramsStr);

            request.setResponse(new Response() {

                @Override
                public void onResponse(final Result result) {
                    if (result.getCode() == NetworkCode.NO_ERROR) {
                    } else {
                        // A resend keeps this same callback, so each failure schedules another
                        // retry thread. Its delay is chosen from retryCount when that thread runs.
                        new BindGameUserRetryThread(BindGameUserRequest.this).start();
                    }
                }
            });
        }
    }
}
