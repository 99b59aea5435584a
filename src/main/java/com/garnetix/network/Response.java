package com.garnetix.network;

import org.json.JSONObject;

public interface Response {

	void onResponse(Result result);

	/**
	 * code is the server's "ret" or a NetworkCode client error; data is the server's "data".
	 */
	final class Result {
		private int code;
		private JSONObject data;

		public Result(int code, JSONObject data) {
			this.code = code;
			this.data = data;
		}

		public final int getCode() {
			return code;
		}

		public final JSONObject getData() {
			return data;
		}
	}
}
