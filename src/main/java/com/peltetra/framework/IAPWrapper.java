package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What payment plug-ins share: their results to RSDKIAP's listener, and the order id from the
 * RSDK server.
 */
public class IAPWrapper {

    /**
     * The listener is called on the main thread, from the main looper.
     */
    public static void onPayResult(InterfaceIAP plugin, final int code, final String msg) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKListener listener = RSDKIAP.getInstance().getListener();
                if (listener != null) {
                    listener.onCallBack(code, msg);
                }
            }
        });
    }

    /**
     * A null value is sent as "".
     */
    public static Hashtable<String, String> formatPayRequestData(String amount, String roleId, String serverId,
            String pid, String productId, String productName, String coinNum, String productType, String count,
            String gameReserve) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        put(data, "r_amount", amount);
        put(data, "r_role_id", roleId);
        put(data, "r_server_id", serverId);
        put(data, "r_pid", pid);
        put(data, "r_product_id", productId);
        put(data, "r_product_name", productName);
        put(data, "r_coin_num", coinNum);
        put(data, "r_product_type", productType);
        put(data, "r_product_count", count);
        put(data, "r_game_reserve", gameReserve);
        return data;
    }

    private static void put(Hashtable<String, String> data, String key, String value) {
        data.put(key, value == null ? "" : value);
    }

    /**
     * POSTs the params but "r_order_url", as JSON, to "r_order_url".
     */
    public static void getPayOrderId(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
        JSONObject body = new JSONObject(params);
        body.remove("r_order_url");
        Wrapper.httpPost(params.get("r_order_url"), body.toString(), listener);
    }

    /**
     * The server answers {"code":0,"data":{"order_id"}}, or a non-zero code when it refuses: then
     * null. The callback is not called here.
     */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response, IPayCallback callback) {
        try {
            JSONObject answer = new JSONObject(response);
            if (answer.optInt("code", -1) != 0) {
                return null;
            }
            GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
            info.orderId = answer.getJSONObject("data").optString("order_id");
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
