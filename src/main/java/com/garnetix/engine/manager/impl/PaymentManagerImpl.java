/*
 * Runs a purchase in three steps. requestPay asks the server for an order through
 * CreateOrderRequest and passes the returned order id to StoreBilling.purchase. On a paid
 * purchase, updateOrder sends the purchase token to the pay server for verification. Each outcome
 * is posted on the controller's EventBus as a PaymentEvent, which the registered PaymentHandler
 * turns into a callback. lastHandler is the only state kept between calls: each requestPay
 * unregisters the previous handler before registering the new one.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.CreateOrderRequest;
import com.garnetix.network.GarnetixRequest;
import com.garnetix.network.NetworkCode;
import com.garnetix.network.Response;
import com.store.billing.StoreBilling;

import org.json.JSONObject;

/**
 * Creates the order on the server, hands it to the store's billing and has a paid order verified.
 * As with invites, only the last handler stays registered.
 */
public class PaymentManagerImpl implements PaymentManager {

    /**
     * The handler registered by the latest requestPay call that passed a non-null handler; it is
     * kept only so the next call can unregister it.
     */
    protected PaymentHandler lastHandler;

    @Override
    public void requestPay(final Activity activity, final PaymentRequest request, PaymentHandler handler) {
        // A null handler still unregisters the previous one, which leaves no payment handler
        // registered for this request.
        if (lastHandler != null) {
            GarnetixController.getInstance().getEventBus().unregisterHandler(lastHandler);
        }
        if (handler != null) {
            GarnetixController.getInstance().getEventBus().registerHandler(handler);
            lastHandler = handler;
        }
        // The first argument is a fixed channel string for the order; connect() sends the order
        // request, and the callbacks below run on its answer.
        new CreateOrderRequest("google_play", request) {
            @Override
            protected void onCreateOrderSuccess(final String orderId, JSONObject extraData) {
                track(new TrackManager.TrackEvent(TrackManager.CREATE_ORDER)
                        .put("amount", String.valueOf(request.getAmount()))
                        .put("currency", request.getCurrency()));
                // The server's order id is handed to the store purchase, so every outcome from
                // here on carries that same id in its PaymentEvent.
                StoreBilling.purchase(activity, request.getProductId(), orderId, new StoreBilling.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(boolean paid, String purchaseToken) {
                        // Only a paid result goes on to verification; any other result is reported
                        // as a user cancel, with no data.
                        if (paid) {
                            updateOrder(orderId, purchaseToken, request);
                        } else {
                            track(new TrackManager.TrackEvent(TrackManager.CANCLE_ORDER));
                            post(new PaymentEvent(PaymentEvent.USER_CANCEL, orderId, null));
                        }
                    }
                });
            }

            @Override
            protected void onCreateOrderFailed(int code, String errorString) {
                // TOKEN_INVALID maps to TOKEN_UNAVAILABLE and every other code to SERVER_ERROR; no
                // order exists yet, so the event has a null order id and carries the error text as
                // its data.
                post(new PaymentEvent(code == NetworkCode.TOKEN_INVALID ?
                        PaymentEvent.TOKEN_UNAVAILABLE : PaymentEvent.SERVER_ERROR, null, errorString));
            }
        }.connect();
    }

    /**
     * Has the paid order verified at api/pay/update_order; a PAY_ error code fails the payment.
     */
    private void updateOrder(final String orderId, String purchaseToken, PaymentRequest request) {
        GarnetixRequest update = new GarnetixRequest();
        // The pay server's base URL plus a fixed path; the user id and login token are read from
        // the current session, so this step relies on that session having a current user.
        update.setRequestAddress(UserSessionManager.getBaseUrl("pay") + "/api/pay/update_order");
        update.addParam("garnetix_order_id", orderId);
        update.addParam("user_id", GarnetixController.getInstance().getUserSession().currentUser.getUserId());
        update.addParam("login_token", GarnetixController.getInstance().getUserSession().accessToken);
        update.addParam("purchase_token", purchaseToken);
        update.addParam("product_id", request.getProductId());
        update.setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                if (result.getCode() == NetworkCode.NO_ERROR) {
                    // The server's data object is turned into JSON text once and used both for the
                    // tracking event and as the SUCCESS event's data.
                    String data = result.getData().toString();
                    track(new TrackManager.TrackEvent(TrackManager.VERIFIED_ORDER).put("data", data));
                    post(new PaymentEvent(PaymentEvent.SUCCESS, orderId, data));
                } else {
                    post(new PaymentEvent(PaymentEvent.FAILED, orderId, null));
                }
            }
        });
        update.connect();
    }

    /**
     * Both helpers look up the controller singleton on every call, so the anonymous callbacks need
     * no reference of their own.
     */
    private static void track(TrackManager.TrackEvent event) {
        GarnetixController.getInstance().getTrackManager().trackEvent(event);
    }

    private static void post(PaymentEvent event) {
        GarnetixController.getInstance().getEventBus().post(event);
    }
}
