/*
 * Implements the user plugin interface by forwarding to GarnetixWrapper and reporting outcomes
 * through actionResult to UserWrapper. login waits 500 ms, then on the main thread reports code 5
 * if init has not succeeded, or otherwise runs the wrapper's login. setGameUserInfo binds the game
 * account on the platform and, for log types 0 and 1, fetches currency and region, which
 * customAction returns joined, for example "USD_US".
 */
package com.peltetra.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.entity.User;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.manager.UserManager;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User plugin over GarnetixWrapper. Login, user ids and init state all come from the wrapper's shared
 * static state.
 */
@SuppressLint("DefaultLocale")
public class UserGarnetix implements InterfaceUser {

	private static final String LOG_TAG = "Usermovga";

	private static Activity mActivity = null;
	/**
	 * Set to the latest instance; the static actionResult reports under it, also for
	 * GarnetixWrapper's switch listener.
	 */
	private static InterfaceUser mUserInterface = null;
	/**
	 * Defaults to "USD_US" and changes only when a currency reply has both currency and region.
	 */
	private static String customData="USD_US";
	public static String currency="USD";
	private static boolean mDebug = false;

	@Override
	public String getUserIDWithPrefix() {
		return GarnetixWrapper.getUserIDWithPrefix();
	}

	@Override
	public String getUserIDPrefix() {
		return GarnetixWrapper.getUserIDPrefix();
	}

	@Override
	public String getLoginUserType() {
		return GarnetixWrapper.getLoginUserType();
	}

	/**
	 * The context must be an Activity. Construction starts the Garnetix SDK init through
	 * configDeveloperInfo.
	 */
	public UserGarnetix(Context context) {
		mActivity = (Activity) context;
		mUserInterface = this;
		this.configDeveloperInfo(Wrapper.getDeveloperInfo());

	}

	private static void LogD(String msg) {
		if (mDebug)
			Log.d(LOG_TAG, msg);
	}

	/**
	 * Static so wrapper callbacks can report without an instance; mUserInterface is null before
	 * the first constructor call.
	 */
	public static void actionResult(int code, String msg) {
		LogD("actionResult code=" + code + " msg=" + msg);
		UserWrapper.onActionResult(mUserInterface, code, msg);
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("initDeveloperInfo invoked " + cpInfo.toString());
		ILoginCallback initCallback = new ILoginCallback() {
			public void onSuccessed(int ret, String msg) {
				actionResult(0, msg);
			}

			public void onFailed(int ret, String msg) {
				actionResult(1, msg);
			}
		};
		GarnetixWrapper.initSDK(mActivity, cpInfo, initCallback);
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
	public String getUserID() {
		return GarnetixWrapper.getUserID();
	}

	@Override
	public boolean isLogined() {
		return GarnetixWrapper.isLogined();
	}

	/**
	 * Matches by name only against public methods, inherited ones included, so Object methods also
	 * count as supported.
	 */
	@Override
	public boolean isSupportFunction(String funcName) {
		Method[] ms = UserGarnetix.class.getMethods();
		boolean retbool = false;
		for (int i = 0; i < ms.length; ++i) {
			if (ms[i].getName().equals(funcName)) {
				retbool = true;
				break;
			}
		}
		return retbool;
	}

	@Override
	public void login() {

		// A one-shot 500 ms timer cancels itself and hands the work to the main thread, where init
		// state is read at that moment.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				PluginWrapper.postOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						if(!GarnetixWrapper.isInited()){
							actionResult(5, "initSDK fail!");
						}else{
							GarnetixWrapper.userLogin(mActivity, new ILoginCallback() {
								@Override
								public void onSuccessed(int code, String msg) {
									actionResult(code,msg);
								}
								@Override
								public void onFailed(int code, String msg) {
									actionResult(code,msg);
								}
							});							
						}
					}
				});
			}
		}, 500);
		
	}
	
	private void callCurrency(){
		GarnetixPlatform.getInstance().getAdditionalManager().requestAdditional(mActivity,new AdditionalHandler() {

			@Override
			protected void onCancel() {
			}

			@Override
			protected void getAdditionalSuccess(String response) {
				try {
					Log.d(LOG_TAG, response);
					JSONObject jo = new JSONObject(response);
					// optString gives "" for a missing key, so both keys must be present and
					// non-empty; for example currency "EUR" and region "DE" set customData to
					// "EUR_DE", otherwise earlier values stay.
					if(jo.optString("currency")!=null&&!"".equals(jo.optString("currency"))
							&&jo.optString("region")!=null&&!"".equals(jo.optString("region"))){
						customData=jo.optString("currency") +"_" + jo.optString("region");
						currency = jo.optString("currency");
					}
				} catch (JSONException e) {
					// Only malformed JSON resets to the defaults; a valid reply lacking either key
					// keeps earlier values.
					customData="USD_US";
					currency="USD";
				}
			}
			@Override
			protected void getAdditionalFailed() {
				
				
			}
		});
	}

	/**
	 * Clears the login flag and reports code 7 without calling the platform's logout.
	 */
	public void logout() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				hideToolBar();
				GarnetixWrapper.setLogined(false);
				UserWrapper.onActionResult(mUserInterface, 7, "logout success");
			}
		});
	}

	/**
	 * The platform logout is requested on the calling thread, possibly before the posted flag
	 * reset runs; neither logout outcome reports a result.
	 */
	public void accountSwitch() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				hideToolBar();
				GarnetixWrapper.setLogined(false);
			}
		});
		GarnetixPlatform.getInstance().getUserManager().requestLogout(new UserLogoutHandler() {
			
			@Override
			protected void onUserNotLogin() {
				
			}
			
			@Override
			protected void onLogoutSuccess(User user) {
			}
		});
	}

	public void showToolBar(int place) {
	}

	public void hideToolBar() {
		
	}

	@Override
	public void setDebugMode(boolean debug) {
		UserGarnetix.mDebug = debug;
		GarnetixWrapper.setDebugMode(debug);
	}

	@Override
	public void setGameUserInfo(GameUserInfo info) {
		System.out.println("setGameUserInfo-->"+info);
		if (null != info) {
			GarnetixPlatform.getInstance().getUserManager()
			.bindGameUserInfo(
			new UserManager.GameUserInfo()
			.setServerId(info.zoneID)
			.setUsername(info.gameUserName).setUserId(info.gameUserID));
		}else{
			return;
		}
		
		// Only log types "0" and "1" go on to the currency request; any other type just binds the
		// user info.
		if (!"0".equals(info.logType) && !"1".equals(info.logType)) {
			return ;
		}
		// For a new user ("1") the request waits 8000 ms on a timer thread; otherwise it starts on
		// the calling thread at once.
		if("1".equals(info.isNew)){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				callCurrency();
			}
		}, 8000);
		}else{
			callCurrency();
		}
	}

	/**
	 * customData is only ever assigned non-null values here, so the result is its current value,
	 * such as "USD_US".
	 */
	public String customAction() {
		Log.d(LOG_TAG, customData.toUpperCase());
		return customData==null ? "" :customData;
	}

	/**
	 * GarnetixWrapper's init flags stay set after release, so a later initSDK in the same process
	 * reports success without re-running init.
	 */
	public void destroy() {
		GarnetixPlatform.release();
		
	}
	
	public void bindAccount(String params){
		GarnetixWrapper.bindAccount(params);
	}

	/**
	 * Empty unless the last login reply followed a facebook-type platform login; set in
	 * GarnetixWrapper.getAccessToken.
	 */
	public String getFacebookUserID() {
		return GarnetixWrapper._fbUid;
	}
}
