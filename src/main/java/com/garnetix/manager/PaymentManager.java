/*
 * Contract for starting an in-app payment: requestPay takes the activity, a PaymentRequest
 * describing the product and the game character, and a PaymentHandler that receives the outcome.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.utils.NotProguard;

import java.util.HashMap;

public interface PaymentManager extends NotProguard {

	void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler);

	/**
	 * Holds the order details. Unlike the other request classes, its setters return void and
	 * cannot be chained. productDescription and gameCoinAmount have getters but no setters here,
	 * so they keep their defaults of null and 0.
	 */
	final class PaymentRequest {
		private String productId;
		private String productName;
		private String productDescription;
		private String currency;
		/**
		 * The price in the currency given by setCurrency; PaymentManagerImpl tracks it as
		 * String.valueOf(amount), so 9.99f is recorded as "9.99".
		 */
		private float amount;
		private float gameCoinAmount;
		/**
		 * Defaults to one item, and no setter in this class changes it.
		 */
		private int count = 1;
		private String serverId;
		private String gameUserId;
		private String gameUsername;
		private String gameExtra;
		/**
		 * Sent as extra_data when set; CreateOrderRequest reads it by reflection.
		 */
		private HashMap<String, String> extraMap;

		public final void setProductId(String productId) {
			this.productId = productId;
		}

		public final void setProductName(String productName) {
			this.productName = productName;
		}

		public final void setCurrency(String currency) {
			this.currency = currency;
		}

		public final void setAmount(float amount) {
			this.amount = amount;
		}

		public final void setServerId(String serverId) {
			this.serverId = serverId;
		}

		public final void setGameUserId(String gameUserId) {
			this.gameUserId = gameUserId;
		}

		public final void setGameUsername(String gameUsername) {
			this.gameUsername = gameUsername;
		}

		public final void setGameExtra(String gameExtra) {
			this.gameExtra = gameExtra;
		}

		public final String getProductId() {
			return productId;
		}

		public final String getProductName() {
			return productName;
		}

		public final String getProductDescription() {
			return productDescription;
		}

		public final String getCurrency() {
			return currency;
		}

		public final float getAmount() {
			return amount;
		}

		public final float getGameCoinAmount() {
			return gameCoinAmount;
		}

		public final int getCount() {
			return count;
		}

		public final String getServerId() {
			return serverId;
		}

		public final String getGameUserId() {
			return gameUserId;
		}

		public final String getGameUsername() {
			return gameUsername;
		}

		public final String getGameExtra() {
			return gameExtra;
		}
	}
}
