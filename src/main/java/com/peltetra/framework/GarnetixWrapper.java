/*
 * Drives the Garnetix SDK for the rsdk user plugins. initSDK registers a configuration-change
 * receiver and activity callbacks, then starts GarnetixPlatform.init, whose result sets mIsInited
 * and goes to mInitCallback. userLogin runs the platform's fast login and stores the returned pid,
 * token, user type and third-party id in static fields. getAccessToken then sends those fields to
 * the oauth login server and sets the login flag, user id and prefix from its reply. Init must
 * succeed before userLogin or bindAccount reach GarnetixPlatform.getInstance(), and bindAccount
 * reports through the callback last given to userLogin.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.entity.User;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.broadCastReceiver.MyBroadcastReceiver;

import java.util.Hashtable;

/**
 * Static bridge between GarnetixPlatform and the rsdk wrappers. All init, login and user state is
 * held in static fields, so every caller in the process shares one login session.
 */
public class GarnetixWrapper {
	private static final String PLUGIN_ID = "700002";
	private static final String PLUGIN_VERSION = "1.0";
	private static final String SDK_VERSION = "1.0.0";
	private static final String SDK_SERVER_NAME = "movgazb";
	private static final String TAG = "GarnetixWrapper";

	/**
	 * Replaced on each initSDK call; the platform init result goes to whichever callback is
	 * current when init completes.
	 */
	public static ILoginCallback mInitCallback = null;
	/**
	 * Set by userLogin and reused by bindAccount, so bind results go to the last login caller;
	 * null until userLogin runs.
	 */
	public static  ILoginCallback mILoginCallback = null;
	private static ILoginCallback mAccontSwitchListener = null;
	private static boolean mIsInited = false;
	private static boolean sIsLogined = false;
	private static Activity mActivity = null;
	/**
	 * Null until a login reply carries a non-empty pid; a later reply with an empty pid keeps the
	 * previous id.
	 */
	private static String mUserId ;
	private static boolean mDebug = false;
	private static boolean mIsToolBar = false;
	/**
	 * While true, the lifecycle callbacks skip start, stop and resume forwarding, and a repeat
	 * initSDK kills the process.
	 */
	public static boolean isConfigChange = false;
	private static String userIDPrefix = "";
	private static String userType = "";
	private static String mAuthLoginServer ;
	private static MyBroadcastReceiver configReceiver;
	private static String _thridplatfromUserId;
	private static String r_sdkserver_name = SDK_SERVER_NAME;
	/**
	 * Request fields for the login server; this class assigns only r_pid and r_token, in
	 * userLogin's success handler.
	 */
	public static String r_token = "";
	private static String r_refresh_token = "";
	public static String r_pid = "";
	private static String r_nickname = "";
	private static String r_userType = "1" ;
	private static String r_customData = "";
	private static String r_login_time = "";
	private static String r_sign = "";
	private static String r_platform_sdk_data = "";
	private static String r_ext1 = "";
	private static String r_ext2 = "";
	private static String r_ext3 = "";
	
	/**
	 * User type from the last platform login; "facebook" makes getAccessToken report user type "2"
	 * and copy the third-party id into _fbUid.
	 */
	private static String _garnetixUserType = "";
	public static String _fbUid = "";
	
	
	private static boolean hasInit = false;

	public static String getSDKServerName() {
		return SDK_SERVER_NAME;
	}

	/**
	 * Concatenates prefix and id; before a login sets mUserId it is null, so with an empty prefix
	 * the result is the text "null".
	 */
	public static String getUserIDWithPrefix() {
		return getUserIDPrefix() + getUserID();
	}
	public static String getUserIDPrefix() {
		return userIDPrefix;
	}

	public static void setUserIDPrefix(String theUserIDPrefix) {
		userIDPrefix = theUserIDPrefix;
	}

	public static String getLoginUserType() {
		return userType;
	}

	/**
	 * Logs only after setDebugMode(true).
	 */
	private static void LogD(String msg) {
		if (mDebug)
			Log.d(TAG, msg);
	}

	private static void LogE(String msg, Exception e) {
		e.printStackTrace();
	}

	/**
	 * Exchanges the Garnetix token and pid for a login on mAuthLoginServer. Login state, prefix, user
	 * type and user id are set only on a parsed reply; an HTTP error reports code 5 and clears the
	 * login flag.
	 */
	public static void getAccessToken(final Context _context,
			final ILoginCallback loginCallback) {
		// server_url is null if initSDK never ran its first-time branch, which is the only place
		// mAuthLoginServer is read from cpInfo.
		Hashtable<String, String> getAccessInfo = new Hashtable<String, String>();
		getAccessInfo.put("server_url", mAuthLoginServer);
		// The r_ values are read now, so they must already hold the pid and token stored by the
		// platform login.
		String rsdk_param = UserWrapper.formatLoginRequestData(r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname, r_userType, r_customData,
				r_login_time, r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3).toString();

		getAccessInfo.put("rsdk_param", rsdk_param);
		UserWrapper.getAccessToken(_context, getAccessInfo,
				new SdkHttpListener() {
					@Override
					public void onError() {
						LogD("getAccessToken onError");
						sIsLogined = false;
						loginCallback.onFailed(5,"getAccessToken onError");
					}

					@Override
					public void onResponse(String response) {
						// A null result means the reply could not be turned into login data, which
						// leads to the code 5 branch below.
						LoginCallbackDataInfo loginData = UserWrapper
								.handlerLoginDataFromServer(response,loginCallback);
						if (null != loginData) {
							sIsLogined = true;
							setUserIDPrefix(loginData.pid_prefix);
							userType = loginData.user_type;
							// A facebook login overrides the server's user type with "2" and
							// exposes the third-party id through _fbUid; any other type clears
							// _fbUid.
							if("facebook".equals(_garnetixUserType)){
								userType = "2";
								_fbUid = _thridplatfromUserId;
							}else {
								_fbUid = "";
							}
							System.out.println("movgafbuid-->"+_fbUid);
							// A null or empty pid leaves mUserId at its previous value.
							if(loginData.pid != null && 
									!loginData.pid.equals("") && 
									!loginData.pid.isEmpty() ){
								mUserId = loginData.pid;
							}
							// Code 2 marks login success; the payload is the parsed data's
							// toString().
							loginCallback.onSuccessed(2,
									loginData.toString());
						} else {
							// An unusable reply is still delivered through onSuccessed, with code
							// 5.
							sIsLogined = false;
							loginCallback.onSuccessed(
									5, "login fail");
						}
					}
				});
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}

	public static String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	public static String getUserID() {
		return mUserId;
	}
	

	public static boolean ismIsToolBar() {
		return mIsToolBar;
	}

	public static void setmIsToolBar(boolean mIsToolBar) {
		GarnetixWrapper.mIsToolBar = mIsToolBar;
	}

	/**
	 * Stores the callback and activity on every call. After init has succeeded, later calls answer
	 * INIT_SUCCESS at once and return true; otherwise the return is mIsInited after initMovgasdk,
	 * true only if the platform callback has already run with result 0.
	 */
	public static boolean initSDK(Activity activity,
			Hashtable<String, String> cpInfo, ILoginCallback callback) {
		GarnetixWrapper.mInitCallback = callback;
		GarnetixWrapper.mActivity = activity;

		if (mIsInited) {
			if (GarnetixWrapper.isConfigChange) {
				// With isConfigChange set, a repeat init ends the process before anything is
				// reported.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			GarnetixWrapper.mInitCallback
					.onSuccessed(0, "INIT_SUCCESS");
			return true;
		} else {
			// Read only on the first-time branch; the oauthLoginServer entry becomes
			// getAccessToken's target.
			mAuthLoginServer = cpInfo.get("oauthLoginServer");
			IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
			// One receiver for the process, on the application context, however often init is retried.
			if (configReceiver == null) {
				configReceiver = new MyBroadcastReceiver();
				GarnetixWrapper.mActivity.getApplicationContext().registerReceiver(configReceiver, filter);
			}
			setActivityCallback();
			initMovgasdk();
			return GarnetixWrapper.mIsInited;
		}
	}
	/**
	 * hasInit limits GarnetixPlatform.init to once per process. Because it stays true after a failed
	 * init, a failure is not retried here.
	 */
	public static void initMovgasdk(){
		if(!hasInit){
			hasInit =true;
			GarnetixPlatform.init(GarnetixWrapper.mActivity, new GarnetixPlatform.PlatformInitCompleteCallback() {
				
				@Override
				public void onPlatformInitComplete(int initResult) {
					// Only result 0 counts as success; any other value clears mIsInited and
					// reports code 1.
					switch (initResult) {
					case 0: //成功		
						mIsInited = true;
						GarnetixWrapper.mInitCallback.onSuccessed(0,"INIT_SUCCESS");
						break;
					default:
						mIsInited = false;
						GarnetixWrapper.mInitCallback.onFailed(1,"INIT_FAIL");
						Log.e(TAG, "GarnetixSDK Init Failed.");
						break;
					}
				}
			});
		}
	}
	public static boolean isInited() {
		return mIsInited;
	}

	public static boolean isLogined() {
		return sIsLogined;
	}
	
	/**
	 * Returns false when there is no active network or the lookup throws; the exception is only
	 * printed.
	 */
	public static boolean networkReachable(Context context) {
		boolean result = false;
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			result = (activeNetworkInfo != null && activeNetworkInfo
					.isAvailable());
		} catch (Exception e) {
			LogE("netWork error", e);
		}
		return result;
	}

	/**
	 * Builds the switch listener once and forwards both outcomes unchanged to
	 * UserGarnetix.actionResult.
	 */
	private static void setAccoutSwitch() {
		LogD("setAccoutSwitch");
		if (GarnetixWrapper.mAccontSwitchListener == null) {
			GarnetixWrapper.mAccontSwitchListener = new ILoginCallback() {
				@Override
				public void onFailed(int code, String msg) {
					UserGarnetix.actionResult(code,msg);
				}

				@Override
				public void onSuccessed(int code, String msg) {
					System.out.println("\n<-switch success->");
					UserGarnetix.actionResult(code,msg);
				}
			};
		}
	}

	/**
	 * Start, stop and resume reach the platform only after init succeeded and while no
	 * configuration change is flagged.
	 */
	private static void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				
			}
			
			@Override
			public void onStop() {
				if(!GarnetixWrapper.isConfigChange){
					if(GarnetixWrapper.mIsInited)
						GarnetixPlatform.getInstance().onActivityStop();
				}
			}
			
			@Override
			public void onStart() {
				if(!GarnetixWrapper.isConfigChange){
					if(GarnetixWrapper.mIsInited)
						GarnetixPlatform.getInstance().onActivityStart();
				}
			}
			
			@Override
			public void onSaveInstanceState(Bundle savedInstanceState) {
				
			}
			
			@Override
			public void onRestart() {
				
			}
			
			@Override
			public void onResume() {
				System.out.println("onResume");
				if(!GarnetixWrapper.isConfigChange){
					if(GarnetixWrapper.mIsInited)
						GarnetixPlatform.getInstance().onActivityResume();
				}
			}
			
			@Override
			public void onPause() {
				// do nothing 
				
			}
			
			@Override
			public void onNewIntent(Intent intent) {
				
			}
			
			@Override
			public void onDestroy() {
			    System.out.println("<--onDestroy-->");
			}
			
			@Override
			public void onCreate(Bundle savedInstanceState) {
				
			}
			
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				
			}
			
			@Override
			public void onBackPressed() {
				
			}
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// 64207 and 64206 are not forwarded to the Garnetix platform
				if(requestCode != 64207
						&& 64206 != requestCode){
					// Unlike the lifecycle calls, this forwards without checking mIsInited or
					// isConfigChange.
					GarnetixPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
				}
			}
		});
	}

	public static void setDebugMode(boolean isDebugMode) {
		GarnetixWrapper.mDebug = isDebugMode;
	}

	public static void setLogined(boolean value) {
		GarnetixWrapper.sIsLogined = value;
	}
	/**
	 * Overwrites the shared activity and login callback before the fast login; cancel and failure
	 * both report code 6, while success continues into getAccessToken, which delivers the final
	 * result.
	 */
	public static void userLogin(final Activity _activity, final ILoginCallback loginCallback){
		GarnetixWrapper.mActivity = _activity;
		GarnetixWrapper.mILoginCallback = loginCallback;
		GarnetixPlatform.getInstance().getUserManager().requestFast(GarnetixWrapper.mActivity, new UserLoginHandler() {
			
			@Override
			protected void onUserCancel() {
				GarnetixWrapper.mILoginCallback.onFailed(6, "login cancel");
			}
			
			@Override
			protected void onLoginSuccess(User user) {
				// These must be set before getAccessToken, which serialises them into the request.
				r_pid = user.getUserId();
				r_token = user.getToken();
				_garnetixUserType = user.getUserType();
				_thridplatfromUserId = user.getThirdPlatfromUserId();
				getAccessToken(_activity, GarnetixWrapper.mILoginCallback);
			}
			
			@Override
			protected void onLoginFailed() {
				GarnetixWrapper.mILoginCallback.onFailed(6, "login cancel");
			}
		});
	}
	/**
	 * Only sets the flag read by ismIsToolBar; nothing is shown on screen here.
	 */
	public static void showToolBar(){
		mIsToolBar = true;
	}
	public static void closeToolBar(){
		mIsToolBar = false;
	}
	public static void bindAccount(String params){
		// Runs on the activity last stored by initSDK or userLogin; success reports code 15,
		// cancel and failure report code 5.
		GarnetixPlatform.getInstance().getUserManager().requestUpgrade(GarnetixWrapper.mActivity, new UserUpgradeHandler() {
			@Override
			protected void onUserCancel() {
				GarnetixWrapper.mILoginCallback.onFailed(5, "bind failed");
			}
			
			@Override
			protected void onUpgradeSuccess(User user) {
				System.out.println("upgradeUserInfo-->"+user.getUserId());
				GarnetixWrapper.mILoginCallback.onSuccessed(15, "");
			}
			
			@Override
			protected void onUpgradeFailed() {
				GarnetixWrapper.mILoginCallback.onFailed(5, "bind failed");
			}
		});
	}
}
