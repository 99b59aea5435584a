/*
 * An abstract login request. It sends the username and an MD5 digest of the password to the
 * user-center login endpoint, and inherits parameter encoding and the one-time retry from
 * GarnetixRequest. The constructor decides whether the progress dialog shows. It also installs a
 * callback that either parses the login data and passes it to onLoginSuccess, or maps the failure
 * code to a message and calls onLoginError. Subclasses supply those two methods, which run on the
 * thread that delivers the response.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.entity.User;
import com.garnetix.utils.GarnetixLogger;
import com.garnetix.utils.GarnetixString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求
 */
public abstract class LoginRequest extends GarnetixRequest {

    public LoginRequest(final String username, final String password) {
        // 组装请求参数
        setRequestAddress(UserSessionManager.getBaseUrl("user") + "/api/usercenter/login");

        addParam("username", username);
        // Only the digest goes over the network; the plain password is kept by the callback and
        // passed to onLoginSuccess.
        addParam("password", UserSessionManager.md5(password));


        // 如果当前用户为登录状态, 不显示网络请求loading框
        if (GarnetixController.getInstance().getAccountInfo().isLoggedIn()) {
            enableProgressDialog(false);
        }

        // 非游客显示登录loading框
        if (!User.USERTYPE_GUEST.equals(GarnetixController.getInstance().getAccountInfo().getAccountType())) {
            enableProgressDialog(true);
            loadingString = GarnetixString.network_loading_login;
        }

        // 设置网络请求回调
        setResponse(new Response() {

            @Override
            public void onResponse(final Result result) {
                final int code = result.getCode();
                JSONObject data = result.getData();

                if (code == NetworkCode.NO_ERROR) {
                    try {
                        // user_id is required: if it is missing, getString throws and the failure
                        // is reported as PARSE_JSON_ERROR. The other fields use opt and fall back
                        // to an empty string, or to null for binding_arr.
                        final String userId = data.getString("user_id");
                        final String displayName = data.optString("display_name");
                        final String loginToken = data.optString("login_token");
                        final String userType = data.optString("user_type");
                        JSONArray ext = data.optJSONArray("binding_arr");

                        GarnetixController.getInstance().setExtraJson(ext);
                        GarnetixLogger.error("LoginRequest userType = " + userType);

                        //用户登录成功的回调
                        onLoginSuccess(username, password, userId, displayName,
                                loginToken, userType);

                    } catch (JSONException e) {
                        GarnetixLogger.error(e);
                        onLoginError(NetworkCode.PARSE_JSON_ERROR, UserSessionManager.getErrorMessage(NetworkCode.PARSE_JSON_ERROR));
                    }
                } else {
                    switch (code) {
                        // Wrong credentials get a fixed message. Every other failure code is
                        // looked up through UserSessionManager.getErrorMessage.
                        case NetworkCode.USERNAME_PASSWORD_ERROR:
                            // 密码错误
                            onLoginError(code,
                                    GarnetixString.network_login_password_incorrect);
                            break;
                        default:
                            onLoginError(code, UserSessionManager.getErrorMessage(code));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Receives the plain password given to the constructor, not its digest.
     */
    protected abstract void onLoginSuccess(String username, String password,
                                           String userId, String displayName, String loginToken, String userType);

    protected abstract void onLoginError(int errorCode, String errorMsg);
}
