package com.garnetix;

import static org.junit.Assert.assertEquals;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;
import com.store.billing.StoreBilling;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PaymentTest extends SdkTestBase {

    private final List<String> outcomes = new ArrayList<String>();
    private PaymentEvent paid;

    private final PaymentHandler handler = new PaymentHandler() {
        protected void onPaymentSuccess(PaymentEvent event) { paid = event; outcomes.add("success"); }
        protected void onUserCancel() { outcomes.add("cancel"); }
        protected void onPaymentFailed() { outcomes.add("failed"); }
        protected void onUserTokenUnavailable() { outcomes.add("token"); }
        protected void onServerError() { outcomes.add("server"); }
    };

    @After
    public void unpaid() {
        StoreBilling.setPaid(false);
    }

    private String pay() throws Exception {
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
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !outcomes.isEmpty();
            }
        });
        return outcomes.get(0);
    }

    @Test
    public void unpaidPurchaseIsCancelledAndLeavesTheOrderUnpaid() throws Exception {
        loginAsGuest(null);
        assertEquals("cancel", pay());
        JSONObject order = server().order("GX" + lastOrder());
        assertEquals("created", order.getString("status"));
        assertEquals("RS1001", order.getString("game_extra"));
    }

    @Test
    public void paidPurchaseIsVerifiedOnTheServer() throws Exception {
        loginAsGuest(null);
        StoreBilling.setPaid(true);
        assertEquals("success", pay());
        JSONObject order = server().order(paid.getOrderId());
        assertEquals("paid", order.getString("status"));
        assertEquals("USD", new JSONObject(paid.getData()).getString("currency"));
    }

    @Test
    public void unknownTokenIsUnavailable() throws Exception {
        loginAsGuest(null);
        GarnetixController.getInstance().getUserSession().accessToken = "forged";
        assertEquals("token", pay());
    }

    private static int lastOrder() throws Exception {
        int n = 1;
        while (server().order("GX" + (n + 1)) != null) {
            n++;
        }
        return n;
    }
}
