package com.store.billing;

import android.app.Activity;

import java.util.UUID;

/**
 * Stand-in for the app store's billing service, which can't be had here: every purchase answers
 * unpaid, unless a test itself called setPaid(true); a paid purchase gets a new purchase token.
 */
public final class StoreBilling {

	public interface PurchaseListener {
		void onPurchaseFinished(boolean paid, String purchaseToken);
	}

	private static boolean paid;

	/**
	 * For tests only.
	 */
	public static void setPaid(boolean paid) {
		StoreBilling.paid = paid;
	}

	public static void purchase(Activity activity, String productId, String orderId, PurchaseListener listener) {
		listener.onPurchaseFinished(paid, paid ? UUID.randomUUID().toString() : null);
	}
}
