/*
 * Connects the game to the Helpshift support SDK as a user plug-in. initSDK runs its body once: it
 * stores the context, installs Helpshift with three keys read from the developer info, and
 * registers an activity callback that does nothing. showFAQs reads role fields from a JSON string,
 * builds Helpshift metadata and display options, and opens the FAQ screen on the main thread using
 * the context stored by initSDK. login does nothing here, so isLogined and the user ID getters
 * always return their initial values.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.helpshift.Core;
import com.helpshift.support.Support;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps Helpshift state: context, login flags and user ID pieces. The constructors are public, so
 * getInstance only shares the instance it creates itself.
 */
public class HelpshiftWrapper implements InterfaceUser {
	private static final String LOG_TAG = HelpshiftWrapper.class
			.getSimpleName();
	private final String SDK_VERSION = "1.0.0";
	/**
	 * With the SDK version above, this gives "2.0.0_1.0.0".
	 */
	private final String PLUGIN_VERSION = "2.0.0_" + SDK_VERSION;
	private Context mContext = null;
	private String mPluginId = "700004";
	private String mPluginName = "helpshift";
	private boolean isLogined = false;
	private boolean isInited = false;
	private String sUid = "";
	private String userIDPrefix = "";
	private String userType = "";
	/**
	 * The instance made by getInstance comes from the no-argument constructor, so it stays
	 * uninitialised until initSDK is called on it.
	 */
	private static HelpshiftWrapper mInstance = null;

	public HelpshiftWrapper() {
	}

	/**
	 * As a user plug-in: initialised with the developer info.
	 */
	public HelpshiftWrapper(Context context) {
		// Initialises at once with the developer info, passing null for cpObject and the listener.
		initSDK(context, Wrapper.getDeveloperInfo(), null, null);
	}

	/**
	 * 接口调用，获取HelpshiftWrapper实例
	 */
	public static HelpshiftWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new HelpshiftWrapper();
		}
		return mInstance;
	}

	/**
	 * 初始化接口
	 * @param context 应用上下文
	 * @param developerInfo 接入方信息
	 * 
	 */
	public boolean initSDK(final Context context,
			Hashtable<String, String> developerInfo, Object cpObject,
			final ILoginCallback listener) {
		// Later calls return true at once, keep the first context and register no second activity
		// callback. cpObject and listener are not read.
		if (isInited) {
			return isInited;
		}
		// The flag is set before the install, so an install that throws still counts as inited and
		// later calls will not try again.
		isInited = true;
		mContext = context;
		// Helpshift shows nothing until it is installed with the app's settings.
		Core.init(Support.getInstance());
		try {
			// The context's application context must be an Application. A missing developer-info
			// map, or a failed cast or install, is caught and logged, and initSDK still returns
			// true.
			Core.install((Application) context.getApplicationContext(),
					developerInfo.get("helpshift_api_key"),
					developerInfo.get("helpshift_domain"),
					developerInfo.get("helpshift_app_id"));
		} catch (Exception e) {
			LogE("Helpshift install failed", e);
		}
		LogD("PluginId:" + getPluginId());
		LogD("PluginName:" + getPluginName());
		setActivityCallback();
		return isInited;
	}

	/**
	 * Helpshift插件版本号
	 */
	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	/**
	 * Helpshift SDK版本号
	 */
	public String getSDKVersion() {
		return SDK_VERSION;
	}

	/**
	 * Helpshift插件ID
	 */
	public String getPluginId() {
		return mPluginId;
	}

	public String getUserID() {
		return sUid;
	}

	/**
	 * Helpshift插件名称
	 */
	public String getPluginName() {
		return mPluginName;
	}

	/**
	 * 登录状态，true 表示已登录，false 表示未登录
	 */
	public boolean isLogined() {
		return isLogined;
	}

	public boolean isInited() {
		return isInited;
	}

	
	public String getUserIDWithPrefix() {
		LogD("getUserIDWithPrefix() invoked! return: " + getUserIDPrefix()
				+ getUserID());
		// With the prefix and ID both left at "", this returns "".
		return getUserIDPrefix() + getUserID();
	}
	
	
	public String getUserIDPrefix() {
		LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
		return userIDPrefix;
	}
	
	public String getLoginUserType() {
		LogD("getLoginUserType() invoked! return: " + userType);
		return userType;
	}

	public boolean isSupportFunction(String funcName) {
		// getMethods lists public methods, including inherited ones such as "toString", and
		// matching is by name only, so any overload counts.
		for (Method method : HelpshiftWrapper.class.getMethods()) {
			if (method.getName().equals(funcName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Helpshift has no login of its own.
	 */
	public void login() {
	}

	public void setDebugMode(boolean debug) {
	}

	public void setGameUserInfo(GameUserInfo info) {
	}

	/**
	 * 向PluginWrapper注册Activity生命周期回调
	 */
	protected void setActivityCallback() {
		// Every callback method is empty, so registering this only marks the plug-in with
		// PluginWrapper.
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
			}

			@Override
			public void onDestroy() {
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onBackPressed() {
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {
			}
		});
	}
	
	
	/**
	 * 显示帮助
	 */
	public void showFAQs(final String userInfo) {

		Runnable helpshiftRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// userInfo must be a JSON object with roleId, roleName, level and zoneId. A
					// missing key throws a JSONException, which is caught below, so no screen
					// opens and only an error is logged.
					JSONObject userObj = new JSONObject(userInfo);
					String roleID = userObj.getString("roleId");
					String roleName = userObj.getString("roleName");
					String level = userObj.getString("level");
					String zoneId = userObj.getString("zoneId");
					LogD(userInfo.toString());
					// 自定义字段
					Map<String, String> customMetadata = new HashMap<String, String>();
					customMetadata.put("roleId", roleID);
					customMetadata.put("roleName", roleName);
					customMetadata.put("level", level);
					customMetadata.put("zoneId", zoneId);
					// config帮助中心的配置
					Map<String, Object> config = new HashMap<String, Object>();
					config.put("enableContactUs", Support.EnableContactUs.ALWAYS);
					config.put("showSearchOnNewConversation", true);
					config.put("gotoConversationAfterContactUs", true);
					// 是否必须填写邮箱
					config.put("requireEmail", false);
					config.put("conversationPrefillTextAPI", true);
					config.put("hs-custom-metadata", customMetadata);
					// 用户标识使用角色id
					Support.setUserIdentifier(roleID);

					LogD(config.toString());

					// The context saved by initSDK must be an Activity. A ClassCastException here
					// is caught by the handler below.
					Support.showFAQs((Activity) mContext, config);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(LOG_TAG, "showFAQs occurs Exception");
				}

			}
		};

		// The runnable is posted to the main thread, so showFAQs returns before the JSON is parsed
		// or the screen opens.
		PluginWrapper.runOnMainThread(helpshiftRunnable);
	}
	
	
	/**
	 * 获取当前网络状态
	 * @param context
	 * @return
	 */
	public boolean networkReachable(Context context) {
		// The result is false when there is no active network or when anything in the lookup
		// throws.
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			if (netInfo == null) {
				bRet = false;
			} else {
				bRet = netInfo.isAvailable();
			}
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * 日志输出
	 * */
	protected void LogE(String msg, Exception e) {
		// With a null exception, only the message is logged.
		if (null == e) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		// Any exception from Log.d is swallowed, so debug logging never stops the caller.
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}// end class
