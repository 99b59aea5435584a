/*
 * Logs in as a guest through the user center. It reports the returned username, password, id,
 * display name and token, always with the guest user type, or else a failure message. The progress
 * dialog setting is chosen in the constructor from the stored account state.
 */
package com.garnetix.network;

import android.text.TextUtils;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.entity.User;
import com.garnetix.utils.GarnetixLogger;
import com.garnetix.utils.GarnetixString;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GuestLoginRequest extends GarnetixRequest {

	public GuestLoginRequest() {

		setRequestAddress(UserSessionManager.getBaseUrl("user")
				+ "/api/usercenter/guest_login");

		// Together with the next check: a logged-in guest gets no dialog, while any stored
		// non-guest type turns the dialog on with the login text, because that check runs second.
		if (GarnetixController.getInstance().getAccountInfo().isLoggedIn()) {
			enableProgressDialog(false);
		}

		final String type = GarnetixController.getInstance().getAccountInfo()
				.getUserType();
		if (!User.USERTYPE_GUEST.equals(type)
				&& !TextUtils.isEmpty(type)) {
			// Account exists.
			enableProgressDialog(true);
			loadingString = GarnetixString.network_loading_login;
		}

		setResponse(new Response() {
			@Override
			public final void onResponse(Result result) {
				int code = result.getCode();
				JSONObject data = result.getData();
				if (code == NetworkCode.NO_ERROR) {
					try {
						String userId = data.getString("user_id");
						String displayName = data.getString("display_name");

						String loginToken = data.getString("login_token");

						String username = data.getString("username");
						String password = data.getString("password");
						// The type is fixed here, not read from the response.
						String userType = User.USERTYPE_GUEST;

						onGuestLoginSuccess(username, password, userId,
								displayName, loginToken, userType);

					} catch (JSONException e) {
						GarnetixLogger.error(e);
						// A missing field among the five gives a single parse-error message and no
						// partial success.
						onLoginFailed(UserSessionManager.getErrorMessage(NetworkCode.PARSE_JSON_ERROR));
					}
					// Returns after both success and parse failure, so the switch below only sees
					// non-zero codes.
					return;

				}

				switch (code) {
				case NetworkCode.TP_NUMBER_ALREADY_BIND:
					onLoginFailed(GarnetixString.tp_number_already_bind);
					break;
				// Matched by value, so the SERVER_ERROR code of -10 also gets this string, and in
				// the same way REQUEST_PARAMETER_ERROR gets the PARAMS_ERROR string.
				case NetworkCode.CLIENT_ERROR:
					onLoginFailed(GarnetixString.client_error);
					break;
				case NetworkCode.PARAMS_ERROR:
					onLoginFailed(GarnetixString.request_parameter_error);
					break;
				case NetworkCode.CLIENT_REQUEST_APPID_ERROR:
					onLoginFailed(GarnetixString.client_request_appid_error);
					break;
				default:
					onLoginFailed(UserSessionManager.getErrorMessage(code));
					break;
				}

			}
		});

	}

	protected abstract void onLoginFailed(String failedString);

	protected abstract void onGuestLoginSuccess(String username,String password,
			String userId, String displayName, String loginToken,
			String userType);

}
