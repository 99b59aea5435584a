package com.peltetra.framework.java;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.InterfaceSocial;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.Wrapper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plug-in system. initPluginSystem reads the settings file in assets: "developer_info" (added
 * to the developer info that Wrapper hands out) and "plugins", each {family, id, class}, created
 * with the activity and kept by its family (user, iap, social, share, push, analytics).
 */
public class RSDK {

    private static final String TAG = "RSDK";
    private static final String SETTINGS_FILE = "rsdk_config.json";
    private static RSDK mInstance = null;

    public static RSDK getInstance() {
        if (mInstance == null) {
            mInstance = new RSDK();
        }
        return mInstance;
    }

    /**
     * The developer info gets appKey, appSecret, privateKey (left out when null) and
     * "oauthLoginServer" before the plug-ins are created, since they read it in their constructors.
     */
    public void initPluginSystem(Activity activity, String appKey, String appSecret, String privateKey,
            String loginServerUrl) {
        try {
            InputStream in = activity.getAssets().open(SETTINGS_FILE);
            JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            Hashtable<String, String> developerInfo = new Hashtable<String, String>();
            JSONObject info = settings.getJSONObject("developer_info");
            for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                developerInfo.put(key, info.getString(key));
            }
            developerInfo.put("appKey", appKey);
            developerInfo.put("appSecret", appSecret);
            if (privateKey != null) {
                developerInfo.put("privateKey", privateKey);
            }
            developerInfo.put("oauthLoginServer", loginServerUrl);
            Wrapper.setDeveloperInfo(developerInfo);

            JSONArray plugins = settings.getJSONArray("plugins");
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject entry = plugins.getJSONObject(i);
                String family = entry.getString("family");
                String id = entry.getString("id");
                Object plugin = Class.forName(entry.getString("class")).getConstructor(Context.class)
                        .newInstance(activity);
                if ("user".equals(family)) {
                    RSDKUser.getInstance().addPlugin(id, (InterfaceUser) plugin);
                } else if ("iap".equals(family)) {
                    RSDKIAP.getInstance().addPlugin(id, (InterfaceIAP) plugin);
                } else if ("social".equals(family)) {
                    RSDKSocial.getInstance().addPlugin(id, (InterfaceSocial) plugin);
                } else if ("share".equals(family)) {
                    RSDKShare.getInstance().addPlugin(id, plugin);
                } else if ("push".equals(family)) {
                    RSDKPush.getInstance().addPlugin(id, plugin);
                } else if ("analytics".equals(family)) {
                    RSDKAnalytics.getInstance().addPlugin(id, plugin);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "initPluginSystem failed", e);
        }
    }

    /**
     * Ends the plug-ins and forgets them.
     */
    public void release() {
        RSDKUser.getInstance().release();
        RSDKIAP.getInstance().release();
        RSDKSocial.getInstance().release();
        RSDKShare.getInstance().release();
        RSDKPush.getInstance().release();
        RSDKAnalytics.getInstance().release();
    }

    /**
     * Calls the plug-in's public method of that name that takes as many arguments as given; gives
     * its result, or null when it has none such or it failed.
     */
    static Object callFunction(Object plugin, String name, Object... args) {
        for (Method method : plugin.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(plugin, args);
                } catch (Exception e) {
                    Log.e(TAG, "calling " + name + " failed", e);
                    return null;
                }
            }
        }
        return null;
    }
}
