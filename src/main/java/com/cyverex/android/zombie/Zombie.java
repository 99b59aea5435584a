/*
 * Activity that loads the native cocos2dlua library at class load and, in onCreate, wires push
 * notifications and the game API. It installs a notification handler, enables push debugging,
 * registers the device with callbacks that only log the outcome, then sets up GameAPI with an
 * AndroidRSDKService and passes it the saved-state bundle.
 */
package com.cyverex.android.zombie;

import android.os.Bundle;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androidrsdk.AndroidRSDKService;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import org.json.JSONObject;

public class Zombie extends RCocos2dxActivity{

	static {
		// Runs once when the class is first loaded, so the native library is in place before
		// onCreate runs.
		System.loadLibrary("cocos2dlua");
	}

    @Override
    protected void onCreate(Bundle bundle) {
        // Android requires super.onCreate; it runs before the push and GameAPI setup below.
        super.onCreate(bundle);
		// 设置信鸽的通知回调，处理信鸽通知
        XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
			@Override
			public void handleNotify(XGNotifaction notifaction) {
				Log.i("test","处理信鸽通知："+notifaction);
				notifaction.getTitle();//通知标题
				notifaction.getContent();//通知内容
				notifaction.getCustomContent();//自定义内容
				// After logging, doNotify carries out the default action for the notification.
				notifaction.doNotify();//默认动作
			}
		});
		XGPushConfig.enableDebug(this,true);
		// The result arrives through the callback; on success data holds the token, which is only
		// logged, not stored.
		XGPushManager.registerPush(this, new XGIOperateCallback() {
	
			@Override
			public void onSuccess(Object data, int flag) {
				Log.v("TPush", "注册成功,Token值为：" + data);
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.v("TPush", "注册失败,错误码为："+errCode+",错误信息："+msg);
			}
		});
		GameAPI.setup(this, new AndroidRSDKService(), new ActionListener() {
			
			@Override
			public void callback(int id, JSONObject json) {
			}
		});
		// Called after setup; the bundle given to onCreate, null on a first launch, is forwarded
		// as is.
		GameAPI.initCustomFunctions(bundle, this);
    }

}
