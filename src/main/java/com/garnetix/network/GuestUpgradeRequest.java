/*
 * Turns a guest account into a full account by sending new credentials, an email and the guest's
 * id and token to the user center. On success it stores any binding_arr on the controller and
 * reports the new id, display name and token with the garnetix user type. It echoes back the
 * username and password it was given.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.entity.User;
import com.garnetix.utils.GarnetixString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GuestUpgradeRequest extends GarnetixRequest {

	public GuestUpgradeRequest(final String username, final String password,
			final String email, String loginToken, String userId) {

		setRequestAddress(UserSessionManager.getBaseUrl("user")
				+ "/api/usercenter/guest_upgrade");

		addParam("username", username);
		// Sent as given, unlike BindEmailRequest, which passes the password through md5 first.
		addParam("password", password);
		addParam("email", email);
		addParam("user_id", userId);
		addParam("login_token", loginToken);

		loadingString = GarnetixString.network_loading_login;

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
						// optJSONArray gives null when binding_arr is absent, and that null is
						// still passed to setExtraJson.
						JSONArray extraJson = data.optJSONArray("binding_arr");
						GarnetixController.getInstance().setExtraJson(extraJson);

						String userType = User.USERTYPE_GARNETIX;

						onUpgradeSuccess(username, password, userId,
								displayName, loginToken, userType);

					} catch (JSONException e) {
						e.printStackTrace();
						// A missing user_id, display_name or login_token ends in the parse-error
						// message.
						onUpgradeFailed(UserSessionManager.getErrorMessage(NetworkCode.PARSE_JSON_ERROR));
					}
				} else {
					// Email taken, username taken and already upgraded have their own strings;
					// TOKEN_INVALID and every other code use the shared error message.
					switch(code){
					case NetworkCode.EMAIL_HAS_BEEN_BOUND:
						onUpgradeFailed(GarnetixString.network_email_has_been_bound);
						break;
					case NetworkCode.USERNAME_EXISTS:
						onUpgradeFailed(GarnetixString.network_register_username_exists);
						break;
					case NetworkCode.SEVENGA_ERROR_ALREADY_IS_FORMAL_USER:
						onUpgradeFailed(GarnetixString.alreay_upgrade);
						break;
					case NetworkCode.TOKEN_INVALID:
						onUpgradeFailed(UserSessionManager.getErrorMessage(code));
						break;
					default:
						onUpgradeFailed(UserSessionManager.getErrorMessage(code));
						break;
						
					}
				}
			}
		});
	}

	protected abstract void onUpgradeFailed(String failedString);

	protected abstract void onUpgradeSuccess(String username,String password, String userId, String displayName,
			String loginToken, String userType);

}
