/*
 * Creates a payment order on the pay server from a PaymentRequest and a payment type. Product,
 * amount, game and user fields are sent as request parameters. The response handler reports the
 * server's order id and its optional extra data on success, or the result code with a message
 * otherwise.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.entity.User;
import com.garnetix.manager.PaymentManager;
import com.garnetix.utils.GarnetixLogger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CreateOrderRequest extends GarnetixRequest {

	protected String paymentType;
	protected PaymentManager.PaymentRequest paymentRequest;

	public CreateOrderRequest(String paymentType, PaymentManager.PaymentRequest paymentRequest) {
		this.paymentType = paymentType;
		this.paymentRequest = paymentRequest;
		
		setRequestAddress(UserSessionManager.getBaseUrl("pay")
				+ "/api/pay/create_order");

		addParam("product_id", paymentRequest.getProductId());
		addParam("product_name", paymentRequest.getProductName());
		addParam("product_description",
				paymentRequest.getProductDescription());
		addParam("currency", paymentRequest.getCurrency());
		// Amounts are sent with two decimals in US locale so the separator is always a dot: 4.5f
		// becomes "4.50" and 4.999f becomes "5.00".
		addParam("amount", formatFloat(paymentRequest.getAmount()));
		addParam("game_coin_amount",
				formatFloat(paymentRequest.getGameCoinAmount()));
		addParam("count", "" + paymentRequest.getCount());
		addParam("server_id", paymentRequest.getServerId());
		addParam("game_user_id", paymentRequest.getGameUserId());
		addParam("game_user_name", paymentRequest.getGameUsername());
		
		try{
			// The extra map is read by reflection from a field named extraMap. If that field is
			// missing or is not a HashMap, the exception is logged and the order is still sent,
			// just without extra_data.
			Field extraMapField = PaymentManager.PaymentRequest.class.getDeclaredField("extraMap");
			extraMapField.setAccessible(true);
			HashMap<String, String> extraMap = (HashMap<String, String>) extraMapField.get(paymentRequest);
			if(extraMap != null){
				// The whole map is sent as one JSON object string, so an entry k=v becomes
				// {"k":"v"}.
				addParam("extra_data", new JSONObject(extraMap).toString());
			}
		}catch(Exception e){
			GarnetixLogger.error("CreateOrderRequest","Cannot get extraMap field.");
			GarnetixLogger.error(e);
		}

		// Left out entirely, rather than sent empty, when there is no game extra.
		if (paymentRequest.getGameExtra() != null) {
			addParam("game_extra", paymentRequest.getGameExtra());
		}
		addParam("payment_type", paymentType);

		User user = GarnetixController.getInstance().getUserSession().currentUser;
		// With no current user, user_id is sent as -1.
		addParam("user_id", user == null ? "-1" : user.getUserId());
		addParam("login_token", GarnetixController.getInstance().getUserSession().accessToken);

		setResponse(new Response() {
			@Override
			public final void onResponse(Result result) {
				// A success code whose data lacks garnetix_order_id falls through to
				// onCreateOrderFailed with code NO_ERROR. A missing extra_data just gives a null
				// extraData.
				if (result.getCode() == NetworkCode.NO_ERROR) {
					JSONObject data = result.getData();
					try {
						String orderId = data.getString("garnetix_order_id");
						
						JSONObject extraData = data.optJSONObject("extra_data");
						
						onCreateOrderSuccess(orderId,extraData);
						return;
					} catch (JSONException e) {
						GarnetixLogger.error(e);
					}

					
				}
				onCreateOrderFailed(result.getCode(),
						UserSessionManager.getErrorMessage(result.getCode()));
			}

		});
	}

	private String formatFloat(float amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	protected abstract void onCreateOrderSuccess(String orderId,JSONObject extraData);

	protected abstract void onCreateOrderFailed(int code, String errorString);

}
