/*
 * Runs in-app purchases through the Garnetix payment SDK. The constructor stores the activity and
 * this instance in static fields and starts Garnetix initialisation, which reports 5 or 6.
 * payForProduct works on the main thread: it checks init, then network, then login, logging in
 * first when needed. addPayment then validates the product data, asks the game server for an order
 * ID through IAPWrapper, and only on a non-empty ID does payOnline send the request to Garnetix.
 * Every outcome reaches IAPWrapper.onPayResult through payResult, and because the activity and
 * instance are static, the most recently constructed object receives all results.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;
import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Garnetix in-app payment. Every outcome goes through payResult: 0 success, 1 failure, 3 no network,
 * 4 missing field, 5 init ok, 6 init failed or not inited.
 */
public class IAPOnlineGarnetix implements InterfaceIAP {

    private static final String LOG_TAG = "IAPOnlineGarnetix";
    private static Activity mActivity = null;
    private static InterfaceIAP mIAPOnline = null;
    /**
     * Holds the order ID from the latest server reply, even when it is empty, and getOrderId
     * returns it.
     */
    private static String mOrderId = "";
    private static boolean mDebug = false;

    /**
     * These fields are written by addPayment and read later by payOnline, so a second payment that
     * starts before the first reaches payOnline replaces them.
     */
    private String productId;
    private String roleId;
    private String roleName;
    private String serverId;

    public IAPOnlineGarnetix(Context context) {
        // The context must be an Activity, or the constructor throws a ClassCastException.
        mActivity = (Activity) context;
        mIAPOnline = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private static void LogD(String msg) {
        Log.d(LOG_TAG, msg);
    }

    private static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }


    private void addPayment(Hashtable<String, String> paymentInfo) {
        try {
            LogD("productInfo==>" + paymentInfo.toString());
            System.out.println("productInfo==>" + paymentInfo.toString());

            productId = paymentInfo.get("Product_Id");
            final String productName = paymentInfo.get("Product_Name");
            final String productPrice = paymentInfo.get("Product_Price");
            final String count = paymentInfo.get("Product_Count");

            roleId = paymentInfo.get("Role_Id");
            roleName = paymentInfo.get("Role_Name");
            serverId = paymentInfo.get("Server_Id");
            String propID = paymentInfo.get("Product_Type");
            String goldNum = paymentInfo.get("Coin_Num");
            // Product_Count and Coin_Num are not checked here. A null count makes Integer.parseInt
            // throw below, which the outer catch reports as result 1.
            if ((productId == null) || (productName == null) || (productPrice == null) || (roleId == null) || (roleName == null) || (serverId == null) || (propID == null)) {
                payResult(4, "something is null");
                return;
            }

            final String ext = paymentInfo.get("EXT");
            String gameReserve = ext == null ? "" : ext;

            // The quantity is at least 1, so "3" gives 3 and "0" or "-2" gives 1. The raw count
            // string is still what goes into the request data.
            int num = 1;
            if (Integer.parseInt(count) > num) {
                num = Integer.parseInt(count);
            }

            // The unit price is multiplied by the quantity, so price "6.0" with count "3" gives
            // 18.0 and the string "18.0".
            final float realPrice = Float.parseFloat(productPrice) * num;

            final String productPriceInFloat = String.valueOf(realPrice);

            // An ID of digits only, optionally signed, gets a prefix, so "30" becomes
            // "dp_gold_030". Because the pattern also matches an empty string, "" becomes
            // "dp_gold_0".
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
            if (pattern.matcher(productId).matches()) {
                productId = "dp_gold_0" + productId;
            }

            Hashtable<String, String> activityParam = IAPWrapper.formatPayRequestData(productPriceInFloat, roleId, serverId, GarnetixWrapper.getUserID(), productId, productName, goldNum, propID, count, gameReserve);
            activityParam.put("r_order_url", Wrapper.getSDKParm_r_order_url(GarnetixWrapper.getSDKServerName()));

            SdkHttpListener getOrderIdListener = new SdkHttpListener() {
                @Override
                public void onResponse(String response) {
                    LogD("getOrderIdResponse==>" + response);
                    try {
                        // The callback passed here is empty, so only the returned info object is
                        // used for the order ID.
                        GetOrderIdCallbackDataInfo getOrderIdInfo = IAPWrapper.handlerGetOrderIdDataFromServer(response, new IPayCallback() {
                            @Override
                            public void onSuccessed(int ret, String info) {
                            }

                            @Override
                            public void onFailed(int ret, String info) {
                            }
                        });
                        // If the parsed info is null, the NullPointerException is caught below and
                        // reported as result 1.
                        final String orderId = mOrderId = getOrderIdInfo.orderId;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!orderId.equals("")) {
                                    payOnline(realPrice, productName, orderId);
                                } else {
                                    payResult(1, "getPayOrderId faild");
                                }
                            }
                        };
                        // payOnline and the empty-ID failure both run on the main thread, not on
                        // the HTTP response thread.
                        PluginWrapper.runOnMainThread(runnable);
                    } catch (Exception e) {
                        LogE("Error during payment", e);
                        payResult(1, "getPayOrderId faild " + e.toString());
                    }
                }

                @Override
                public void onError() {
                    // A transport error from the order-ID request is reported as result 1.
                    payResult(1, "getPayOrderId->onError");
                }
            };
            IAPWrapper.getPayOrderId(mActivity, activityParam, getOrderIdListener);
        } catch (Exception e) {
            LogE("Error during payment", e);
            payResult(1, "getPayOrderId faild " + e.toString());
        }
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        LogD("initDeveloperInfo invoked " + cpInfo.toString());
        ILoginCallback initCallback = new ILoginCallback() {
            @Override
            public void onSuccessed(int ret, String info) {
                payResult(5, info);
            }

            @Override
            public void onFailed(int ret, String info) {
                payResult(6, "initSDK failed! " + info);
            }
        };
        GarnetixWrapper.initSDK(mActivity, cpInfo, initCallback);
    }

    private void payOnline(float payPrice, String productName,
                           String orderId) {
        Wrapper.getSDKParm_r_nofify_url(GarnetixWrapper.getSDKServerName());
        PaymentManager.PaymentRequest request  = new PaymentManager.PaymentRequest();
        System.out.println("productId-->" + productId);
        request.setProductId(productId);
        request.setProductName(productName);
        request.setAmount(payPrice);
        request.setCurrency(UserGarnetix.currency);
        request.setGameUsername(roleName);
        request.setGameUserId(roleId);
        request.setServerId(serverId);
        // The server order ID goes in the game-extra field, which links the Garnetix payment to
        // that order.
        request.setGameExtra(orderId);
        // Success reports 0. Cancel, payment failure, token failure and server error all report 1,
        // and only the message text tells them apart.
        GarnetixPlatform.getInstance().getPaymentManager().requestPay(mActivity, request, new PaymentHandler() {

            @Override
            protected void onPaymentSuccess(PaymentEvent event) {
                payResult(0,"支付成功");
            }

            @Override
            protected void onUserCancel() {
                payResult(1,"用户取消");
            }

            @Override
            protected void onPaymentFailed() {
                payResult(1,"支付失败");
            }

            @Override
            protected void onUserTokenUnavailable() {
                payResult(1,"用户token验证失败");
            }

            @Override
            protected void onServerError() {
                payResult(1,"服务器出错");
            }
        });
    }
    
    
    private void payResult(int ret, String msg) {
        // Results go to IAPWrapper with the shared static instance, not with this object.
        IAPWrapper.onPayResult(mIAPOnline, ret, msg);
        LogD("payResult: " + ret + " msg : " + msg);
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        return GarnetixWrapper.getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return GarnetixWrapper.getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return GarnetixWrapper.getSDKVersion();
    }

    @Override
    public void payForProduct(final Hashtable<String, String> productInfo) {
        LogD("ProductInfo==>" + productInfo.toString());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // sdk是否已经初始化成功
                if (!GarnetixWrapper.isInited()) {
                    payResult(6, "inited fialed!");
                    return;
                }
                // 无网络情况处理
                if (!GarnetixWrapper.networkReachable(mActivity)) {
                    payResult(3,
                            "Network not available!");
                    return;
                }
                // 登陆之后才能充值，没有登陆需要登陆
                if (GarnetixWrapper.isLogined()) {
                    addPayment(productInfo);
                } else {
                    // After a successful login, the same product info goes straight into
                    // addPayment. A failed login reports result 1.
                    GarnetixWrapper.userLogin(mActivity, new ILoginCallback() {
                        @Override
                        public void onSuccessed(int resultCode, String msg) {
                            addPayment(productInfo);
                        }

                        @Override
                        public void onFailed(int resultCode, String msg) {
                            payResult(1, "Login failed");
                        }
                    });
                }
            }
        };
        PluginWrapper.runOnMainThread(runnable);
    }

    @Override
    public void setDebugMode(boolean debug) {
        // The flag is kept here and also forwarded to GarnetixWrapper.
        mDebug = debug;
        GarnetixWrapper.setDebugMode(mDebug);
    }
}// end class
