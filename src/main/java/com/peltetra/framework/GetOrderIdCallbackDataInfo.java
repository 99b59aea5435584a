package com.peltetra.framework;

/**
 * The order id the RSDK server made for a payment.
 */
public class GetOrderIdCallbackDataInfo {
    public String orderId;
}
