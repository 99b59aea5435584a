package com.cyverex.gameapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between the game scripts and the platform. The game asks for a PlatformService job
 * with callApiWithRetToGame(code, json) and gets the job's answer back; later responses go to the
 * game through the engine's script bridge, as "id" or "id data" to the script function
 * GAME_FUNCTION. Where a job already answers with a response id, its request code is that id.
 */
public class GameAPI {
	public static final int LOGIN = 13;
	public static final int POST_FEED = 23;
	public static final int GET_FRIEND = 26;
	public static final int GET_MY_INFO = 29;
	public static final int BIND_ACCOUNT = 9013;
	public static final int INVITE_FRIEND = 9017;
	public static final int EXIT = 9998;
	public static final int LOGOUT = 101;
	public static final int PURCHASE = 102;
	public static final int CUSTOM_ACTION = 103;
	public static final int GAME_LOGIN_CALLBACK = 104;
	public static final int USER_LV_UP = 105;
	public static final int EXIT_DOWN = 106;
	public static final int FORCE_UPDATE_APP = 107;
	public static final int OPEN_URL_WITH_BROWSER = 108;
	public static final int OPEN_URL_IN_APP = 109;
	public static final int PLATFORM_PREFIX = 110;
	public static final int CUSTOM_CHANNEL_ID = 111;
	public static final int LANGUAGE = 112;
	public static final int LOCALE_NAME = 113;
	public static final int ANDROID_OS_VERSION = 114;
	public static final int C_VERSION = 115;
	public static final int PACKAGE_NAME = 116;
	public static final int FORMAT_CUSTOM_INFO = 117;
	public static final int FORMAT_LOGIN_DATA = 118;
	public static final int MARKET_ACTION_TYPE = 119;
	public static final int NOVICE_GUIDE_START = 120;
	public static final int NOVICE_GUIDE_END = 121;
	public static final int NOVICE_GUIDE_STEPS = 122;
	public static final int ONLINE_STATISTICS = 123;
	public static final int SHOW_CUSTOM_PANEL = 124;

	/** The game script's global function that receives every response. */
	public static final String GAME_FUNCTION = "onPlatformResponse";

	/** Sent as the "1"/"0" field of the custom pay info. */
	public static boolean tuType;

	private static PlatformService service;
	private static ActionListener listener;

	/**
	 * Keeps the service and the game's listener, and sets the service up (it answers 19).
	 */
	public static void setup(Activity activity, PlatformService service, ActionListener listener) {
		GameAPI.service = service;
		GameAPI.listener = listener;
		service.setup(activity, listener);
	}

	/**
	 * The activity the service works with from now on.
	 */
	public static void initCustomFunctions(Bundle bundle, Activity activity) {
		service.setCurrentActivity(activity);
	}

	public static PlatformService getService() {
		return service;
	}

	/**
	 * Runs the job named by code with the game's data and gives its answer (for a job without one,
	 * "", or null for 9998, 106 and 108, as PlatformService returns; "" for an unknown code).
	 */
	public static String callApiWithRetToGame(int code, JSONObject data) {
		PlatformService s = service;
		switch (code) {
		case LOGIN: return s.login(data, listener);
		case LOGOUT: return s.logout(data, listener);
		case PURCHASE: return s.purchase(new StoreItem(data), listener);
		case BIND_ACCOUNT: return s.bindAccount(data, listener);
		case CUSTOM_ACTION: return s.customAction(data, listener);
		case GAME_LOGIN_CALLBACK: return s.gameLoginCallback(data);
		case USER_LV_UP: return s.getRayUserLvUp(data);
		case POST_FEED: return s.postFeed(data, listener);
		case INVITE_FRIEND: return s.inviteFriend(data, listener);
		case GET_FRIEND: s.getFriend(data); return "";
		case GET_MY_INFO: s.getMyInfo(data); return "";
		case EXIT: return s.onExit(data, listener);
		case EXIT_DOWN: return s.onExitDown(data, listener);
		case FORCE_UPDATE_APP: return s.forceUpdateApp(data, listener);
		case OPEN_URL_WITH_BROWSER: return s.openURLWithBrowser(data, listener);
		case OPEN_URL_IN_APP: return s.openUrlInApp(data, listener);
		case PLATFORM_PREFIX: return s.getPlatformPrefix();
		case CUSTOM_CHANNEL_ID: return s.getPlatformCustomChannelId();
		case LANGUAGE: return s.getLanguage();
		case LOCALE_NAME: return s.getLocaleName();
		case ANDROID_OS_VERSION: return s.getAndroidOSVersion(data, listener);
		case C_VERSION: return s.getCVersion();
		case PACKAGE_NAME: return s.getPackageName();
		case FORMAT_CUSTOM_INFO: return s.formatDataCustomInfo(new StoreItem(data));
		case FORMAT_LOGIN_DATA:
			return String.valueOf(s.formatDataLoginData(data.optString("token"), data.optString("pid"),
					data.optString("nickname"), data.optString("loginTime"), data.optString("sign"),
					data.optString("userType"), data.optInt("ifsendtoserver"), data.optString("pidPre"),
					data.optString("ext1"), data.optString("ext2"), data.optString("ext3")));
		case MARKET_ACTION_TYPE:
			return String.valueOf(s.getMarketActionType(data.optString("type"), data.optString("success"),
					data.optString("uid"), data.optString("pid"), data.optString("uname"), data.optString("pname"),
					data.optString("zoneid"), data.optString("ulv"), data.optString("viplv"), data.optString("price"),
					data.optString("productid"), data.optString("productname"), data.optString("goldnum"),
					data.optString("extra")));
		case NOVICE_GUIDE_START: return s.getRayNoviceGuideStart();
		case NOVICE_GUIDE_END: return s.getRayNoviceGuideEnd();
		case NOVICE_GUIDE_STEPS: return s.getRayNoviceGuideSteps(data);
		case ONLINE_STATISTICS: s.onlineStatistics(data); return "";
		case SHOW_CUSTOM_PANEL: return s.showCustomPanel(data, listener);
		default: return "";
		}
	}

	/**
	 * Hands the response to the listener, when there is one, as JSON (null when the data is no JSON
	 * object), and to the game.
	 */
	public static void outputResponse(int id, Object data, ActionListener listener) {
		if (listener != null) {
			JSONObject json = null;
			if (data instanceof JSONObject) {
				json = (JSONObject) data;
			} else if (data != null) {
				try {
					json = new JSONObject(data.toString());
				} catch (JSONException e) {
				}
			}
			listener.callback(id, json);
		}
		toGame(id, data);
	}

	public static void outputResponse(int id, Object data) {
		outputResponse(id, data, null);
	}

	public static void apiResponse(int id, String data) {
		toGame(id, data);
	}

	public static void apiResponseToGame(int id, String data) {
		toGame(id, data);
	}

	public static void errorHandler(int code, String message) {
		Log.e("GameAPI", code + " " + message);
		toGame(code, message);
	}

	/**
	 * The manifest's meta-data of that name, or null.
	 */
	public static String getConfigData(String key) {
		return RayMetaUtil.getMetaValue(service.getCurrentActivity(), key, "string");
	}

	private static void toGame(int id, Object data) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(GAME_FUNCTION, data == null ? String.valueOf(id) : id + " " + data);
	}
}
