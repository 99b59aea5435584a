/*
 * Checks that a pay request carrying a session token the Garnetix test server did not hand out
 * ends in the handler's token-unavailable callback. The test signs in a guest, overwrites the
 * session's accessToken, sends the request through the platform's PaymentManager, and runs the
 * main looper until the handler reports.
 */
package com.garnetix;

import static org.junit.Assert.assertEquals;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class PaymentTest extends SdkTestBase {

    /**
     * Each callback appends one word, so index 0 holds the first outcome reported.
     */
    private final List<String> outcomes = new ArrayList<String>();

    private final PaymentHandler handler = new PaymentHandler() {
        protected void onPaymentSuccess(PaymentEvent event) { outcomes.add("success"); }
        protected void onUserCancel() { outcomes.add("cancel"); }
        protected void onPaymentFailed() { outcomes.add("failed"); }
        protected void onUserTokenUnavailable() { outcomes.add("token"); }
        protected void onServerError() { outcomes.add("server"); }
    };

    @Test
    public void unknownTokenIsUnavailable() throws Exception {
        loginAsGuest();
        // Replaced after the login, so the session exists and the request carries a token other
        // than the one issued at login.
        GarnetixController.getInstance().getUserSession().accessToken = "forged";
        PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
        request.setProductId("dp_gold_06");
        request.setProductName("60 diamonds");
        request.setAmount(4.99f);
        request.setCurrency("USD");
        request.setGameUserId("g42");
        request.setGameUsername("Ash");
        request.setServerId("s7");
        request.setGameExtra("RS1001");
        GarnetixPlatform.getInstance().getPaymentManager().requestPay(activity, request, handler);
        // The answer arrives from a network thread; waitFor idles the main looper until an outcome
        // is recorded, or fails after 20 seconds.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !outcomes.isEmpty();
            }
        });
        assertEquals("token", outcomes.get(0));
    }
}
