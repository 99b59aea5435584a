/*
 * Reports a user plug-in's results to RSDKUser's listener through the main looper. Login data is
 * built as JSON, sent to the RSDK server by Wrapper.httpPost, and the server's answer is read into
 * a LoginCallbackDataInfo.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKUser;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What user plug-ins share: their results to RSDKUser's listener, and the login at the RSDK server.
 */
public class UserWrapper {

    /**
     * The listener is called on the main thread, from the main looper.
     */
    public static void onActionResult(InterfaceUser plugin, final int code, final String msg) {
        // The code and message are captured as final values, so the posted runnable reports
        // exactly what was passed in.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the runnable runs, not when it is posted; if none
                // is set by then, the result is dropped.
                RSDKListener listener = RSDKUser.getInstance().getListener();
                if (listener != null) {
                    listener.onCallBack(code, msg);
                }
            }
        });
    }

    public static JSONObject formatLoginRequestData(String sdkServerName, String token, String refreshToken,
            String pid, String nickname, String userType, String customData, String loginTime, String sign,
            String platformSdkData, String ext1, String ext2, String ext3) {
        JSONObject data = new JSONObject();
        try {
            // With Android's org.json, putting a null value removes the key, so a null argument
            // leaves its field out of the JSON, unlike IAPWrapper's pay table, which sends "".
            data.put("r_sdkserver_name", sdkServerName);
            data.put("r_token", token);
            data.put("r_refresh_token", refreshToken);
            data.put("r_pid", pid);
            data.put("r_nickname", nickname);
            data.put("r_userType", userType);
            data.put("r_customData", customData);
            data.put("r_login_time", loginTime);
            data.put("r_sign", sign);
            data.put("r_platform_sdk_data", platformSdkData);
            data.put("r_ext1", ext1);
            data.put("r_ext2", ext2);
            data.put("r_ext3", ext3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Whatever was put before a failure is still returned.
        return data;
    }

    /**
     * POSTs "rsdk_param" (JSON) to "server_url".
     */
    public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        // The listener runs on Wrapper's worker thread, not the main thread, so any UI work in it
        // must be moved to the main thread.
        Wrapper.httpPost(info.get("server_url"), info.get("rsdk_param"), listener);
    }

    /**
     * The server answers {"code":0,"data":{"pid","pid_prefix","user_type","token"}}, or a
     * non-zero code when it refuses the login: then null. The callback is not called here.
     */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response, ILoginCallback callback) {
        try {
            JSONObject answer = new JSONObject(response);
            // A response with no code reads as -1 and counts as a refusal, as does any code other
            // than 0.
            if (answer.optInt("code", -1) != 0) {
                return null;
            }
            // A missing or non-object "data" throws here, and the catch below turns that into
            // null.
            JSONObject data = answer.getJSONObject("data");
            LoginCallbackDataInfo info = new LoginCallbackDataInfo();
            // An absent field becomes "": {"code":0,"data":{"pid":"7"}} gives pid "7" and "" for
            // the other three fields.
            info.pid = data.optString("pid");
            info.pid_prefix = data.optString("pid_prefix");
            info.user_type = data.optString("user_type");
            info.token = data.optString("token");
            return info;
        } catch (JSONException e) {
            // A response that is not a JSON object at all also ends here, with null.
            e.printStackTrace();
            return null;
        }
    }
}
