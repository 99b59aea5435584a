/*
 * Binds an email to the account named by username and password, sending the password through
 * UserSessionManager.md5, and maps each known failure code to its own message.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.utils.GarnetixString;

public abstract class BindEmailRequest extends GarnetixRequest {

	public BindEmailRequest(String userName, String password, String email) {
		setRequestAddress(UserSessionManager.getBaseUrl("user")
				+ "/api/usercenter/bind_email");
		addParam("username", userName);
		addParam("password", UserSessionManager.md5(password));
		addParam("email", email);
		// On success the callback receives the email given to the constructor, not a value from
		// the response.
		setResponse(new Response() {
			@Override
			public final void onResponse(Result result) {
				int code = result.getCode();
				if (code == NetworkCode.NO_ERROR) {
					onBindSuccess(email);
					return;
				}

				// Four codes have their own strings; any other non-zero code falls back to
				// UserSessionManager.getErrorMessage.
				switch (code) {
				case NetworkCode.EMAIL_FORMAT_INCORRECT:
					onBindFailed(GarnetixString.email_format_incorrect);
					break;
				case NetworkCode.EMAIL_HAS_BEEN_BOUND:
					onBindFailed(GarnetixString.network_email_has_been_bound);
					break;
				case NetworkCode.BOUND_EMAIL_ALREADY:
					onBindFailed(GarnetixString.bound_email_already);
					break;
				case NetworkCode.USERNAME_PASSWORD_ERROR:
					onBindFailed(GarnetixString.network_login_password_incorrect);
					break;				default:
					onBindFailed(UserSessionManager
							.getErrorMessage(code));
					break;

				}

			}
		});
	}

	protected abstract void onBindSuccess(String email);
	
	protected abstract void onBindFailed(String failedString);

}
