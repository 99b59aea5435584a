/*
 * Builds a request to the user server's third-platform login endpoint with the platform name and
 * token, and turns the answer into one of two abstract callbacks. In bind mode it also sends the
 * current account's uid and login token. On NO_ERROR, the five data fields go to onLoginSuccess. A
 * missing field becomes a PARSE_JSON_ERROR failure, and any other code fails with the session
 * manager's message for it.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.utils.GarnetixLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a third platform's token, or binds the platform to the current account.
 */
public abstract class ThirdPlatformLoginRequest extends GarnetixRequest {

	public ThirdPlatformLoginRequest(String tpName, String tpToken, String tpExtra, boolean isBind) {
		setRequestAddress(UserSessionManager.getBaseUrl("user")
				+ "/api/usercenter/third_platform_login");

		addParam("tp_name", tpName);
		addParam("tp_token", tpToken);
		// When tpExtra is null, the parameter is left out of the form rather than sent empty.
		if (tpExtra != null) {
			addParam("tp_extra", tpExtra);
		}
		addParam("is_bind", isBind ? "1" : "0");
		// Binding reads the uid and token from the controller in this constructor, so an account
		// must already be signed in when the request is built.
		if (isBind) {
			addParam("user_id", GarnetixController.getInstance().getAccountInfo().getUid());
			addParam("login_token", GarnetixController.getInstance().getUserSession().accessToken);
		}

		setResponse(new Response() {
			@Override
			public final void onResponse(Result result) {
				if (result.getCode() == NetworkCode.NO_ERROR) {
					JSONObject data = result.getData();
					try {
						onLoginSuccess(data.getString("user_id"), data.getString("display_name"),
								data.getString("login_token"), data.getString("tp_name"),
								data.getString("tp_user_id"));
					} catch (JSONException e) {
						GarnetixLogger.error(e);
						// The first missing or non-string field ends the success path; the failure
						// carries PARSE_JSON_ERROR instead of the server's code.
						onLoginFailed(NetworkCode.PARSE_JSON_ERROR, UserSessionManager.getErrorMessage(NetworkCode.PARSE_JSON_ERROR));
					}
					// This return keeps a success, or its parse failure, from also reaching the
					// failure call below.
					return;
				}
				onLoginFailed(result.getCode(), UserSessionManager.getErrorMessage(result.getCode()));
			}
		});
	}

	/**
	 * Facebook hands these on as (userId, displayName, loginToken, tpName, tpUserId).
	 */
	protected abstract void onLoginSuccess(String userId, String displayName, String loginToken,
			String tpName, String tpUserId);

	protected abstract void onLoginFailed(int code, String message);
}
