/*
 * Asks the user center for additional information about one user id and reports either the
 * response data as a JSON string or an error message. The constructor fixes the address, turns off
 * the progress dialog and installs the response handler. requestUserInfo fills in the parameters
 * and connects.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.utils.GarnetixString;

import org.json.JSONObject;

public abstract class AdditionalInfoRequest extends GarnetixRequest {

	public AdditionalInfoRequest() {
		setRequestAddress(UserSessionManager.getBaseUrl("user")
				+ "/api/usercenter/get_additional_userinfos");

		showProgressDialog = false;

		setResponse(new Response() {

			@Override
			public final void onResponse(Result result) {
				int code = result.getCode();
				JSONObject data = result.getData();

				if (code == NetworkCode.NO_ERROR) {
					onAdditionalInfoSuccess(data.toString());
					return;
				}

				// Wrong credentials get a fixed string; every other non-zero code gets the message
				// UserSessionManager gives for that code.
				switch(code){
				case NetworkCode.USERNAME_PASSWORD_ERROR:
					onAdditionalInfoFailed(GarnetixString.network_login_password_incorrect);
					break;
				default:
					onAdditionalInfoFailed(UserSessionManager
							.getErrorMessage(code));
					break;
				}
			}
		});

	}

	public final void requestUserInfo(String userId) {
		// Clears earlier parameters so the same object can be sent again. The post data is built
		// last, from the address and every param added above, so it must come after all addParam
		// calls.
		this.paramMap.clear();
		addParam("app_id", GarnetixController.getInstance().getAppId());
		addParam("lang", GarnetixController.getInstance().getLocale());
		addParam("channel_id", GarnetixController.getInstance().getChannelId());
		addParam("udid", GarnetixController.getInstance().getSystemInfo().udid);
		addParam("user_id", userId);
		paramMap.put(POST_DATA_KEY, UserSessionManager.buildParams(
				getRequestAddress(), paramMap));
		connect();
	}

	protected abstract void onAdditionalInfoFailed(String failedString);

	protected abstract void onAdditionalInfoSuccess(String extraJsonObject);

}
