/*
 * Bridges the game's platform-service calls to the RSDK plugin singletons (user, IAP, share,
 * social, push, analytics) and sends their asynchronous callback results back to the game through
 * GameAPI. setup must run first: it stores the activity and init listener, initialises the plugin
 * system and installs one listener per plugin type. login, purchase and postFeed then choose a
 * plugin id, either the one given or the only registered one, and keep it in fields that later
 * callbacks and calls such as logout, bindAccount and customAction reuse. Game-side login,
 * level-up, tutorial and payment data are turned into analytics events, one per analytics plugin,
 * and activity lifecycle calls are forwarded to PluginWrapper.
 */
package com.cyverex.androidrsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;
import com.peltetra.framework.java.ToolBarPlaceEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class AndroidRSDKService extends PlatformService {
	private String _currentSharePluginId;// 分享插件ID
	/**
	 * Starts as "0", meaning no login plugin chosen yet; onExit, onExitDown, bindAccount and
	 * getPlatformCustomChannelId treat empty or "0" as that state and skip the plugin call.
	 */
	private String _currentLoginPluginId = "0";// 用户登录插件ID
	private String _currentPaymentPluginId = "0";// 支付插件ID
	/**
	 * Filled by social callback code 30 and returned by getInviterUserId.
	 */
	private String _inviteUserId = "";
	/**
	 * Set by purchase and read by the IAP success callback, which writes the order id into it and
	 * reports it, so a purchase must start before IAP code 0 arrives.
	 */
	private StoreItem _currentStoreItem;// 支付信息
	private String goldnum;
	private String productid;
	private String apporderid;
	private String rsdkcustom;
	private String rsdkchannelid;
	private LinearLayout myLayout;
	/**
	 * Login user type taken from the login plugin on success; "2" enables the extra share-plugin
	 * account switch and the token in setUserId, and logout and user callback 15 clear it to "".
	 */
	private static String userType = "";
	/**
	 * The "token" field of the login-success message, sent by setUserId only when userType is "2".
	 */
	private static String fbToken = "";
	/**
	 * Written by user callback code 31 and returned as-is by getFbUserEmail.
	 */
	private static String _fbUserGmail = "";
	/**
	 * Becomes true on push callback code 1; gameLoginCallback sets the push alias only after that.
	 */
	private static boolean getPushTokenSuccess = false;

	/**
	 * Makes the boot event one-shot even though the user, share and social listeners each call
	 * setInitsuccess on code 0.
	 */
	private boolean initSuccess = false;
	/**
	 * Set to true by social callback code 9 when msg is "true"; no shown code resets it.
	 */
	private boolean onbackpressed = false;
	/**
	 * The first call flips initSuccess and logs the boot event; later calls do nothing, so user
	 * code 0 followed by social code 0 yields one "activated_app" event per analytics plugin.
	 */
	private void setInitsuccess()
	{
		if(!initSuccess)
		{
			initSuccess = true;
			appBootEvent();
		}
	}
	// 启动事件，插件加载成功就上报
	private void appBootEvent() {
		// Each analytics plugin gets an event with an empty parameter map; with no analytics
		// plugins nothing is logged.
		ArrayList<String> arr = RSDKAnalytics.getInstance().getPluginId();
		for (String pluginId : arr) {
			HashMap<String, String> eventMap = new HashMap<String, String>();
			RSDKAnalytics.getInstance().logEvent(pluginId,
					"activated_app", eventMap);
		}
	}

	private void initRSDK() {
		// The private key comes from the app's metadata, while the other init arguments are fixed;
		// this must run before setRSDKListener, which setup guarantees.
		String privateKey = RayMetaUtil.getMetaValue(parent, "privateKey", "string");
		RSDK.getInstance().initPluginSystem(parent, "testkey", "testsecret",
				privateKey, "https://sdk.example/rsdk/rayapi/index.php/rsdklogin");

		RSDKUser.getInstance().setDebugMode(false);
		RSDKIAP.getInstance().setDebugMode(false);
	}

	// 登录上报
	private void loginEvent(JSONObject jsonObject) {
		String pid = jsonObject.optString("pid");
		String gameid = jsonObject.optString("gameid");
		String username = jsonObject.optString("username");
		String userlv = jsonObject.optString("userlv");
		String zoneid = jsonObject.optString("zoneid");
		String zonename = jsonObject.optString("zonename");
		String channelid = jsonObject.optString("channelid");
		String viplv = jsonObject.optString("viplv");
		String isnew = jsonObject.optString("isnew");
		String backday = jsonObject.optString("backday");
		String inguide = jsonObject.optString("inguide");
		String ispayuser = jsonObject.optString("ispayuser");
		ArrayList<String> arr = RSDKAnalytics.getInstance().getPluginId();

		for (String pluginId : arr) {
			// A fresh map per plugin keeps one plugin's logEvent from seeing another's entries.
			Map<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("game_user_id", gameid);
			eventMap.put("platform_user_id", pid);
			eventMap.put("game_user_name", username);
			eventMap.put("level", userlv);
			eventMap.put("server_id", zoneid);
			eventMap.put("server_name", zonename);
			eventMap.put("vip_level", viplv);
			eventMap.put("channel", channelid);
			eventMap.put("num_items", backday);
			RSDKAnalytics.getInstance().logEvent(pluginId, "completed_login",
					eventMap);
		}
	}

	/**
	 * Order matters: the plugin system is initialised before listeners are installed, and the game
	 * is told setup finished (code 19, no data) without waiting for the plugins' own init callback
	 * code 0.
	 */
	@Override
	public void setup(Activity activity, ActionListener listener) {
		this.parent = activity;
		initListener = listener;
		initRSDK();
		setRSDKListener();
		GameAPI.outputResponse(19, null, initListener);
	}

	/**
	 * 设置RSDK监听器
	 */
	private void setRSDKListener() {
		// User-plugin callback: 0 marks init, 5 and 6 report failure, 2 reports success with user
		// data, 3 and 4 are only logged, 15, 22 and 31 handle account binding and stored values.
		RSDKUser.getInstance().setListener(new RSDKListener() {

			@Override
			public void onCallBack(int code, String msg) {
				JSONObject objLogin;
				switch (code) {
				case 0:
					setInitsuccess();
					break;

				// Cancel and failure are reported identically, as status 1 with no data to
				// loginListener.
				case 6:
					System.out.println("-------------login  cancel----------------");
					objLogin = formatCppData(1, null);
					GameAPI.outputResponse(GameAPI.LOGIN,
							objLogin, loginListener);

					break;

				case 5:
					System.out.println("-------------login failed----------------");
					objLogin = formatCppData(1, null);
					GameAPI.outputResponse(GameAPI.LOGIN,
							objLogin, loginListener);

					break;

				case 2: {

					System.out.println("-------------login success--------------");
					// All user data is read from _currentLoginPluginId, which login or
					// customAction type 12 set before starting the login.
					String userId = RSDKUser.getInstance()
							.getUserID(_currentLoginPluginId);
					String userIdPrefix = RSDKUser.getInstance()
							.getUserIDPrefix(_currentLoginPluginId);
					userType = RSDKUser.getInstance().getLoginUserType(
							_currentLoginPluginId);
					String fbUserId = "";
					// For type "2" an extra user id is fetched by string function; any other
					// non-empty type passes through unchanged with fbUserId left "".
					if ("2".equals(userType)) {
						fbUserId = RSDKUser.getInstance().callStringFunction(
								_currentLoginPluginId, "getFacebookUserID");
					}else if ("".equals(userType)) {//当前是游客登录
						userType = "4";//设置用户类型为游客模式
					}
					System.out.println("send to game fbuid-->" + fbUserId);
					// getFbUserEmail and getInviterUserId run synchronously here, so they carry
					// whatever their callbacks (codes 31 and 30) stored beforehand.
					JSONObject loginData = formatDataLoginData("", userId, "",
							"", "", userType, 0, userIdPrefix, fbUserId,
							getFbUserEmail(),getInviterUserId());
					objLogin = formatCppData(0, loginData);
					GameAPI.outputResponse(GameAPI.LOGIN,
							objLogin, loginListener);
					// The toolbar is shown only when the plugin reports support, placed at the
					// top-bottom-left position.
					if (RSDKUser.getInstance().isFunctionSupported(
							_currentLoginPluginId, "showToolBar")) {
						RSDKParam toolBarPlace = new RSDKParam(
								ToolBarPlaceEnum.kToolBarTopBottomLeft
										.getPlace());
						RSDKUser.getInstance().callFunction(
								_currentLoginPluginId, "showToolBar", toolBarPlace);
					}

					// The token is parsed after the game has already been notified; a message that
					// is not JSON leaves fbToken unchanged.
					try {
						JSONObject jsonData = new JSONObject(msg);
						fbToken = jsonData.optString("token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					break;

				// Codes 3 and 4 are only printed; the game's login listener is not called for
				// them.
				case 3: {
					System.out.println("-------------login time out----------------");
				}
					break;

				case 4: {
					System.out.println("-------------login no need----------------");
				}
					break;

				// Same sequence as logout: tell the game with no data, switch accounts on share
				// plugin 100105 when userType is "2", then clear userType.
				case 15:
					GameAPI.outputResponse(GameAPI.BIND_ACCOUNT,
							null);
					if ("2".equals(userType)) {
						ArrayList<String> arr = RSDKShare.getInstance().getPluginId();
						System.out.println("shareIds-->" + arr);
						for (String pluginId : arr) {
							if ("100105".equals(pluginId)) {
								RSDKShare.getInstance().callFunction(pluginId, "accountSwitch");
							}
						}
					}
					userType = "";
					break;
				case 22:
					// The raw message is passed to the game under id 22 without parsing.
					System.out.println("bindfbuserinfo--->"+msg.toString());
					GameAPI.apiResponse(22, msg);
					break;
				case 31:
					_fbUserGmail = msg;
					break;
				default:
					break;
				}
			}
		});

		// Only code 0 is acted on, but resetPayState runs after every callback code, so the pay
		// state is reset on failure too.
		RSDKIAP.getInstance().setListener(new RSDKListener() {

			@Override
			public void onCallBack(int code, String msg) {
				switch (code) {
				case 0:
					System.out.println("------------------payment success------------------");
					String platformOrderId = "";
					try {
						// Example: {"game_order_id":"A1","platform_order_id":""} gives order "A1"
						// on the store item and "A1" as the reported platform order id.
						JSONObject jsonObj = new JSONObject(msg);
						String orderId = jsonObj.optString("game_order_id");
						platformOrderId = jsonObj.optString("platform_order_id");
						// 优先使用platformOrderId，如果不存在，则使用gameOrderId
						if ("".equals(platformOrderId) || platformOrderId == null) {
							platformOrderId = orderId;
						}
						_currentStoreItem.setOrder(orderId);
						System.out.println("---game-order-id--->"+orderId);
					} catch (JSONException e) {
						// If msg is not JSON, purchaseEvent still runs with platformOrderId "" and
						// the store item's order unchanged.
						e.printStackTrace();
					}
					purchaseEvent(_currentStoreItem, platformOrderId);
					break;

				default:
					break;
				}

				RSDKIAP.getInstance().resetPayState();
			}
		});

		// Push callback: code 0 forwards the message to the game under id 9502, code 1 marks the
		// push token as ready.
		RSDKPush.getInstance().setListener(new RSDKListener() {

			@Override
			public void onCallBack(int code, String msg) {
				Log.d("RSDKPush", msg);

				switch (code) {

				case 0:
					GameAPI.apiResponseToGame(9502, msg);
					break;

				case 1:
					getPushTokenSuccess = true;
					break;

				default:
				}

			}
		});
		// Share callback: code 0 counts as init, code 23 returns the share result to the game and
		// then falls into the empty default.
		RSDKShare.getInstance().setListener(new RSDKListener() {
			
			@Override
			public void onCallBack(int code, String msg) {
				Log.d(String.valueOf(code), msg);
				switch (code) {
				case 0:
					setInitsuccess();
					break;
				case 23:
					GameAPI.apiResponse(GameAPI.POST_FEED, msg);
				default:
				}
			}
		});

		// Social callback: 0 init, 24/26/29 return invite, friend and own-info results to the
		// game, 9 and 30 only store values.
		RSDKSocial.getInstance().setListener(new RSDKListener() {
			@Override
			public void onCallBack(int code, String msg) {
				Log.d(String.valueOf(code), msg);
				switch (code) {
				case 0:
					setInitsuccess();
					break;
				case 24:
					GameAPI.outputResponse(GameAPI.INVITE_FRIEND, msg);
					break;
				case 26:
					GameAPI.outputResponse(GameAPI.GET_FRIEND, msg);
					break;
				case 29:
					GameAPI.outputResponse(GameAPI.GET_MY_INFO, msg);
					break;
				case 9:
					if("true".equals(msg))
						onbackpressed = true;
					break;
				case 30:
					_inviteUserId = msg;
					break;
				default:
				}
			}
		});

	}

	/*
	 * 商品购买入口
	 * 
	 * @see com.cyverex.gameapi.PlatformService#purchase(com.cyverex.gameapi.util.
	 * StoreItem, com.cyverex.gameapi.util.ActionListener)
	 */
	@Override
	public String purchase(StoreItem storeItem, ActionListener listener) {
		// Stored before plugin selection, so even a purchase that is refused below replaces the
		// previous store item.
		_currentStoreItem = storeItem;
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("Product_Price",
				String.valueOf(storeItem.getTotalPrice()));// 显示金额
		payParams.put("Product_Name", storeItem.getName());
		payParams.put("Server_Id", storeItem.getZoneID());
		payParams.put("Product_Count", "1");// 购买数量，固定为1
		payParams.put("Role_Id", storeItem.getGameID());// 游戏内角色id
		payParams.put("Role_Name", storeItem.getUserName());// 游戏内角色默认名
		payParams.put("Product_Id", storeItem.getID());// 钻石ID
		payParams.put("Product_Type", "gold");// 产品类型
		payParams.put("Coin_Num", storeItem.getGoldNum());// 游戏总消耗钻石数
		payParams.put("Pid", storeItem.getPlatformUID());
		payParams.put("Third_Pay", storeItem.getThirdPay());// 游戏接入的第三方支付方式
		payParams.put("Currency_Type", storeItem.getCurrency());

		// 开发者自定义数据
		JSONObject extData = new JSONObject();
		try {
			extData.putOpt("Platform_Product_Id", storeItem.getID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payParams.put("EXT", extData.toString());
		String payPluginId = storeItem.getPayPluginId();
		// Without an explicit plugin id, exactly one IAP plugin must be registered; zero or
		// several show a toast and return without paying.
		if (payPluginId.equals("")) {
			ArrayList<String> pluginIds = RSDKIAP.getInstance().getPluginId();
			if (pluginIds.size() != 1) {
				showTip("multi payment id,but no effective payment plugin id");
				Log.d("RSDK",
						"multi payment id,but no effective payment plugin id");
				return "";
			}
			payPluginId = pluginIds.get(0);

		}
		// Kept so the chosen IAP plugin is remembered.
		_currentPaymentPluginId = payPluginId;
		RSDKIAP.getInstance().payForProduct(payPluginId, payParams);
		
		return "";
	}

	@Override
	public String login(JSONObject parameters, ActionListener loginListener) {
		this.loginListener = loginListener;
		String channelid = "";
		if (null != parameters) {
			// The "zoneid" value is passed to the plugin as its channel id argument.
			if (parameters.has("zoneid")) {
				channelid = parameters.optString("zoneid");
			}
		}

		String pluginId = "";
		if (parameters != null && parameters.has("login_pluginid")) {
			pluginId = parameters.optString("login_pluginid");
		}

		// 未指定，获取登录插件ID（只支持单个插件，如果为多个插件则返回错误）
		if (pluginId.equals("")) {
			ArrayList<String> pluginIds = RSDKUser.getInstance().getPluginId();
			// Example: two user plugins and no "login_pluginid" show a toast and return without
			// starting any login.
			if (pluginIds.size() != 1) {
				showTip("multi login id,but no effective login plugin id");
				Log.d("RSDK",
						"multi login id,but no effective login plugin id");
				return "";
			}
			pluginId = pluginIds.get(0);
		}

		// Recorded before the login call so callback code 2 reads the user id from the same
		// plugin.
		_currentLoginPluginId = pluginId;
		RSDKUser.getInstance().login(pluginId, channelid, "");
		return "";
	}

	@Override
	public String logout(JSONObject parameters, ActionListener listener) {
		if (RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,
				"hideToolBar")) {
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,
					"hideToolBar");
		}
		if (RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,
				"accountSwitch")) {
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,
					"accountSwitch");
		} else {
			RSDKUser.getInstance()
					.callFunction(_currentLoginPluginId, "logout");
		}
		if ("2".equals(userType)) {
			ArrayList<String> arr = RSDKShare.getInstance().getPluginId();
			System.out.println("shareIds-->" + arr);
			for (String pluginId : arr) {
				if ("100105".equals(pluginId)) {
					RSDKShare.getInstance().callFunction(pluginId, "accountSwitch");
				}
			}
		}
		userType = "";
		return "";
	}

	// 退出游戏
	@Override
	public String onExit(JSONObject parameters, ActionListener listener) {
		if (!TextUtils.isEmpty(_currentLoginPluginId)
				&& !"0".equals(_currentLoginPluginId)
				&& RSDKUser.getInstance().isFunctionSupported(
						_currentLoginPluginId, "exit")) {
			RSDKUser.getInstance().callFunction(_currentLoginPluginId, "exit");
			return "";
		}
		return super.onExit(parameters, listener);
	}

	// 显示渠道二次退出游戏界面
	@Override
	public String onExitDown(JSONObject parameters, ActionListener listener) {
		if (!TextUtils.isEmpty(_currentLoginPluginId)
				&& !"0".equals(_currentLoginPluginId)) {
			if (RSDKUser.getInstance().isFunctionSupported(
					_currentLoginPluginId, "sinaExit")) {
				RSDKUser.getInstance().callFunction(_currentLoginPluginId,
						"sinaExit");
				return "";
			} else {
				PluginWrapper.onBackPressed();// 在退出接口中调用onBackPressed
			}
		} else {
			return "";
		}
		return super.onExitDown(parameters, listener);
	}

	@Override
	public String customAction(JSONObject parameters, ActionListener listener) {
		Log.d("CustomActionData", parameters.toString());
		String str = "";
		try {
			// getJSONObject throws when "parms" is missing or not an object; the catch below then
			// makes the method return "".
			JSONObject param = parameters.getJSONObject("parms");
			String type = "";
			if (param.has("type")) {
				type = param.getString("type");
			}
			if ("1".equals(type)) {
				if (!RSDKUser.getInstance().isFunctionSupported(
						_currentLoginPluginId, "customAction")) {
					return "";
				}
				String result = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId, "customAction");
				// A null plugin result leaves str as "".
				if(null != result)
					str = result;
			} else if ("12".equals(type)) {// 重新登录指定平台
				Log.d("CustomActionData", "type=12,data:"
						+ parameters.toString());
				String channelId = "";
				if (null != param && param.has("zoneid")) {
					channelId = param.optString("zoneid");
				}
				// A missing or empty "login_pluginid" returns early and keeps the current login
				// plugin.
				String curLoginPluginId = "";
				if (null != param && param.has("login_pluginid")) {
					curLoginPluginId = param.optString("login_pluginid");
				}
				if (TextUtils.isEmpty(curLoginPluginId)) {
					Log.e("AndroidRSDKService", "curLoginPluginId == null");
					return "";
				}
				// Updated before login so callback code 2 reads user data from the new plugin.
				this._currentLoginPluginId = curLoginPluginId;
				RSDKUser.getInstance().login(curLoginPluginId, channelId, "");
			} else {
				// 其他类型，按todo调用插件功能
				Log.w("AndroidRSDKService", "Todo data:" + param);
				String targetLoginPlugin = "";
				if (param.has("pluginid")) {
					targetLoginPlugin = param.getString("pluginid");
				}
				String functionName = "";
				if (param.has("todo")) {
					functionName = param.getString("todo");
				}
				Log.w("AndroidRSDKService", "Todo data pluginid-----"
						+ targetLoginPlugin + "-----");
				if (TextUtils.isEmpty(functionName)) {
					Log.e("AndroidRSDKService", "Todo is empty");
					return "";
				}
				Log.w("AndroidRSDKService", "Todo data function-----" + functionName + "-----");
				// 1. 指定目标插件，向目标插件发出功能调用
				if (!TextUtils.isEmpty(targetLoginPlugin)) {
					Log.w("AndroidRSDKService", "-----" + functionName + "-----");
					if (RSDKUser.getInstance().isFunctionSupported(
							targetLoginPlugin, functionName)) {
						RSDKParam funcParam = new RSDKParam(param.toString());
						RSDKUser.getInstance().callFunction(targetLoginPlugin,
								functionName, funcParam);
					}
					return "";
				}// 2. 未指定目标插件，向当前登录插件发出功能调用
				else {
					Log.w("AndroidRSDKService", "=======" + functionName + "======");
					if (RSDKUser.getInstance().isFunctionSupported(
							_currentLoginPluginId, functionName)) {
						RSDKParam funcParam = new RSDKParam(param.toString());
						RSDKUser.getInstance().callFunction(
								_currentLoginPluginId, functionName, funcParam);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	@Override
	public String postFeed(JSONObject shareData, ActionListener shareListener) {
		String sharePluginId = "";
		if (shareData != null && shareData.has("share_pluginid")) {
			sharePluginId = shareData.optString("share_pluginid");
		}

		// 未指定，获取分享插件ID（只支持单个插件，如果为多个插件则返回错误）
		if (sharePluginId.equals("")) {
			ArrayList<String> pluginIds = RSDKShare.getInstance().getPluginId();
			// Without an explicit id, exactly one share plugin must exist; otherwise a toast is
			// shown and nothing is shared.
			if (pluginIds.size() != 1) {
				showTip("multi share id,but no effective login plugin id");
				Log.d("RSDK",
						"multi share id,but no effective share plugin id");
				return "";
			}
			sharePluginId = pluginIds.get(0);
		}else if ("300008".equals(sharePluginId)) {
			RSDKSocial.getInstance().callFunction("showGetSocialActivity");
			return "";
		}
				
		_currentSharePluginId = sharePluginId;
		System.out.println("postFeed Supported-->" + _currentSharePluginId);
		HashMap<String, String> shareParams = new HashMap<String, String>();
		// The whole share JSON is passed as one string under "data".
		shareParams.put("data", shareData.toString());
		RSDKShare.getInstance().share(_currentSharePluginId, shareParams);
		return "";
	}

	@Override
	public String bindAccount(JSONObject parameters, ActionListener listener) {
		// Skipped when no real login plugin has been chosen, and when the plugin lacks
		// "bindAccount".
		if (TextUtils.isEmpty(_currentLoginPluginId)
				|| "0".equals(_currentLoginPluginId)) {
			return "";
		}
		if (RSDKUser.getInstance().isFunctionSupported(
				_currentLoginPluginId, "bindAccount")) {
			RSDKParam param = new RSDKParam(parameters.toString());
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,
					"bindAccount", param);
		}
		return "";
	}

	@Override
	public String getPlatformPrefix() {
		// Read from the game configuration key "platformprefix".
		String prefix = GameAPI.getConfigData("platformprefix");
		System.out.println("PlatformPrefix:" + prefix);
		return prefix;
	}

	@Override
	public String inviteFriend(JSONObject inviteData, ActionListener inviteListerner) {
		System.out.println("showSocialView Supported");
		// The whole invite JSON goes under "data"; the result returns via social callback code 24.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("data", inviteData.toString());
		RSDKSocial.getInstance().inviteFriend(params);
		return "";
	}


    /**
     * The superclass runs first, then plugins are told about the focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PluginWrapper.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For the start, resume, pause, stop and new-intent hooks the plugins are notified before the
     * superclass.
     */
    @Override
    public String onGameStart() {
        PluginWrapper.onStart();
        return super.onGameStart();
    }

    @Override
    public String onGameResume() {
        PluginWrapper.onResume();
        return super.onGameResume();
    }

    @Override
    public String onGamePause() {
        PluginWrapper.onPause();
        return super.onGamePause();
    }
    
    @Override
    public String onGameStop() {
    	PluginWrapper.onStop();
    	return super.onGameStop();
    }
    
    @Override
    public String onGameNewIntent(Intent intent) {
    	PluginWrapper.onNewIntent(intent);
    	return super.onGameNewIntent(intent);
    }
    
    @Override
    public void destroy() {
    	System.out.print("destroy start");
        PluginWrapper.onDestroy();
        RSDK.getInstance().release();
        System.out.print("destroy end");
    }

    @Override
    public String gameLoginCallback(JSONObject jsonData) {
    	Log.d("RSDK", "gameLoginCallback start");
    	if(jsonData == null)
    		return "";
    	String pid = jsonData.optString("pid");
		String gameid = jsonData.optString("gameid");
		String username = jsonData.optString("username");
		String userlv = jsonData.optString("userlv");
		String zoneid = jsonData.optString("zoneid");
		String zonename = jsonData.optString("zonename");
		String isnew = jsonData.optString("isnew");
		String backday = jsonData.optString("backday");
		String inguide = jsonData.optString("inguide");
		String ispayuser = jsonData.optString("ispayuser");
		// optString turns missing keys into "", so isNew is never null in the check below.
		String extra = jsonData.optString("ext");
		//设置一些额外信息。比如托管游戏可以使用托管游戏角色
		GameUserInfo info = new GameUserInfo();
		info.platformUserID = pid;
		info.isPayUser = ispayuser;
		info.gameUserID = gameid;
		info.zoneID = zoneid;
		info.gameUserName = username;
		info.zoneName = zonename;
		info.backday = backday;
		info.inGuide = inguide;
		info.isNew = isnew;
		info.level = userlv;
		// logType "0" is a normal login and "1" a new user; getRayUserLvUp uses "2".
		info.logType = "0";
		info.extData = extra;
		// A new user logs a registration event before the login event below.
		if(info.isNew.equals("1"))
		{
			info.logType = "1";
			registEvent(info);
		}
		RSDKUser.setGameUserInfo(_currentLoginPluginId, info);
		loginEvent(jsonData);
		setUserId(username, pid, gameid);	
		if(getPushTokenSuccess)
		{
			RSDKPush.getInstance().setAlias(gameid);
		}
		Log.d("RSDK", "gameLoginCallback end");
		return super.gameLoginCallback(jsonData);
    }
        
    /**
     * 注册登入事件
     * 
     * @param info
     *            游戏用户信息
     */
    public void registEvent(GameUserInfo info) {
    	ArrayList<String> arr = RSDKAnalytics.getInstance().getPluginId();
    	for(String pluginId : arr) {
    		Map<String, String> eventMap = new HashMap<String, String>();
        	eventMap.put("game_user_id", info.gameUserID);
        	eventMap.put("platform_user_id", info.platformUserID);
        	eventMap.put("game_user_name", info.gameUserName);
        	eventMap.put("server_id", info.zoneID);
        	eventMap.put("server_name", info.zoneName);
        	eventMap.put("registration_method", "client");
        	RSDKAnalytics.getInstance().logEvent(pluginId, "completed_registration", eventMap);
    	}
    }

    /**
     * 经验、等级更新事件
     * 
     * @param info
     *            游戏用户信息
     */
    private void updateEvent(GameUserInfo info) {
    	ArrayList<String> arr = RSDKAnalytics.getInstance().getPluginId();
    	for(String pluginId : arr) {
    		Map<String, String> eventMap = new HashMap<String, String>();
    		eventMap.put("game_user_id", info.gameUserID);
    		eventMap.put("platform_user_id", info.platformUserID);
    		eventMap.put("game_user_name", info.gameUserName);
    		eventMap.put("level", info.level);
    		eventMap.put("server_id", info.zoneID);
    		eventMap.put("server_name", info.zoneName);
    		eventMap.put("vip_level", "0");
    		RSDKAnalytics.getInstance().logEvent(pluginId, "user_update",
    				eventMap);
    	}
    }

    /**
     * 上报游戏新手引导结束
     */
    @Override
    public String getRayNoviceGuideEnd() {
    	// Each analytics plugin gets an empty "completed_tutorial" event before the superclass
    	// runs.
    	ArrayList<String> arr = RSDKAnalytics.getInstance().getPluginId();
		for (String pluginId : arr) {
			HashMap<String, String> eventMap = new HashMap<String, String>();
			RSDKAnalytics.getInstance().logEvent(pluginId,
                        "completed_tutorial", eventMap);
		}
    	return super.getRayNoviceGuideEnd();
    }

    @Override
    public String getRayUserLvUp(JSONObject jsonData) {
    	Log.d("RSDK", "getRayUserLvUp start");
    	String pid = jsonData.optString("pid");
		String gameid = jsonData.optString("gameid");
		String username = jsonData.optString("username");
		String userlv = jsonData.optString("userlv");
		String zoneid = jsonData.optString("zoneid");
		String zonename = jsonData.optString("zonename");
		String isnew = jsonData.optString("isnew");
		String backday = jsonData.optString("backday");
		String inguide = jsonData.optString("inguide");
		String ispayuser = jsonData.optString("ispayuser");
		String extra = jsonData.optString("ext");
		//设置一些额外信息。比如托管游戏可以使用托管游戏角色
		GameUserInfo info = new GameUserInfo();
		info.platformUserID = pid;
		info.isPayUser = ispayuser;
		info.gameUserID = gameid;
		info.zoneID = zoneid;
		info.gameUserName = username;
		info.zoneName = zonename;
		info.backday = backday;
		info.inGuide = inguide;
		info.isNew = isnew;
		info.level = userlv;
		info.logType = "2";
		info.extData = extra;
		RSDKUser.setGameUserInfo(_currentLoginPluginId, info);
		updateEvent(info);
		Log.d("RSDK", "getRayUserLvUp end");
    	return "";
    }

    
    /**
     * 支付事件
     * 
     * @param storeitem
     * @param platformOrderid
     */
    public void purchaseEvent(StoreItem storeitem, String platformOrderid) {
    	ArrayList<String> arr = RSDKAnalytics.getInstance().getPluginId();
		for (String pluginId : arr) {
			Map<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("game_user_id", storeitem.getGameID());
			eventMap.put("platform_user_id", storeitem.getPlatformUID());
			eventMap.put("level", storeitem.getUserLv());
			// An empty or null VIP level becomes "0"; for example "3" stays "3".
			eventMap.put("vip_level", "".equals(storeitem.getUserVIPLv())||storeitem.getUserVIPLv()==null?"0":storeitem.getUserVIPLv());
			eventMap.put("server_id", storeitem.getZoneID());
			// server_name receives the zone id as well, since the store item provides no zone name
			// here.
			eventMap.put("server_name", storeitem.getZoneID());
			eventMap.put("content_id", storeitem.getID());
			eventMap.put("currency", storeitem.getCurrency());
			Log.d("currency", storeitem.getCurrency());
			eventMap.put("price",
					String.valueOf(storeitem.getTotalPrice()));// 显示金额
			eventMap.put("channel","iap");
			eventMap.put("content_type", "Diamond");// if virtual currency, please set "Diamond", otherwise set "item"
			eventMap.put("num_items", storeitem.getGoldNum());// if virtual currency, please set coin num,otherwise set goodsnum.
			eventMap.put("num_transactions", "1");
			eventMap.put("game_orderid", storeitem.getOrder());
			eventMap.put("platform_orderid", platformOrderid);
			
			RSDKAnalytics.getInstance().logEvent(pluginId,
					"completed_pay", eventMap);
		}
    }

    
	/**
	 * 显示提示
	 * 
	 * @param msg
	 */
	private void showTip(final String msg) {
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(parent, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Asks the plugin for the email, then returns whatever _fbUserGmail holds at that moment; user
	 * callback 31 is what updates it.
	 */
	public String getFbUserEmail()
	{
		if(!RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId, "getFbUserEmail"))
			return "";
		RSDKUser.getInstance().callFunction(_currentLoginPluginId, "getFbUserEmail");
		System.out.println("getFbUserEmail.."+_fbUserGmail);
		return _fbUserGmail;
	}

	/**
	 * Does nothing unless the app metadata defines "getsocial_setuserid_flag"; the map's string
	 * form is passed to the social plugin.
	 */
	private void setUserId(String userName, String plateformId, String gameId) {
		if(RayMetaUtil.getMetaValue(parent, "getsocial_setuserid_flag", "string") == null)
		{
			return;
		}
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("displayname", userName);
		// An empty platform id falls back to the game id; for example "" and "g7" give "g7".
		param.put("userid", "".equals(plateformId)?gameId:plateformId);
		
		if("2".equals(userType))
		{
			param.put("isfblogin", "true");
			param.put("token", fbToken);
		}
		
		RSDKParam rsdkparam = new RSDKParam(param.toString());
		RSDKSocial.getInstance().callFunction("setUserId", rsdkparam);
	}

	/**
	 * Gated by the "getsocial_fbinviter_flag" metadata; it requests the inviter id, then returns
	 * the current _inviteUserId, which social callback 30 sets.
	 */
	public String getInviterUserId() {
		if(RayMetaUtil.getMetaValue(parent, "getsocial_fbinviter_flag", "string") == null)
		{
			return "";
		}
		RSDKSocial.getInstance().callFunction("getInviterUserId");
		System.out.println("_inviterfbUserId.." + _inviteUserId);

		return _inviteUserId;
	}

	@Override
	public String forceUpdateApp(JSONObject parameters, ActionListener listener) {
		// Opens "updateUrl" with an ACTION_VIEW intent from the current activity.
		String url = parameters.optString("updateUrl");
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}

	@Override
	public void getFriend(JSONObject parameters) {
		System.out.println("getFriend parms-->" + parameters.toString());
		// The whole parameters JSON is passed; the result returns through social callback code 26.
		RSDKParam rsdkparam = new RSDKParam(parameters.toString());
		RSDKSocial.getInstance().callFunction("fbGetFriendsInfo", rsdkparam);
	}

	
	@Override
	public void getMyInfo(JSONObject parameters) {
		System.out.println("getmyinfo parms-->" + parameters.toString());
		// The result returns through social callback code 29.
		RSDKParam rsdkparam = new RSDKParam(parameters.toString());
		RSDKSocial.getInstance().callFunction("fbGetMyInfo", rsdkparam);
	}

	@Override
	public String getPlatformCustomChannelId()
	{
		System.out.println("getPlatformCustomChannelIdinit");
		// Returns the login plugin's channel id only when a real plugin is set and supports the
		// function; otherwise "".
		if (!TextUtils.isEmpty(_currentLoginPluginId)
				&& !"0".equals(_currentLoginPluginId))
		{
			if (RSDKUser.getInstance().isFunctionSupported(
					_currentLoginPluginId, "getPlatformCustomChannelId")) {
				System.out.println("RSDKUsergetPlatformCustomChannelId");
				String  gameRegisterChannel = RSDKUser.getInstance().callStringFunction(
						_currentLoginPluginId, "getPlatformCustomChannelId");
				System.out.println("getPlatformCustomChannelId-->"+gameRegisterChannel);
				return gameRegisterChannel;
			
			}
			System.out.println("getPlatformCustomChannelId-->return");
		}else 
		{
			System.out.println("getPlatformCustomChannelIdinit loginpluginid not init");
		}
		return "";
	}

	@Override
	public String showCustomPanel(JSONObject parameters, ActionListener listener) {
		if(parameters != null) {
			System.out.println("showCustomPanel data-->" + parameters);
			try {
				// optString turns a nested object into its JSON text, so "parms" works as an
				// object or as a JSON string; unparseable input is ignored and "" is returned.
				JSONObject data = new JSONObject(parameters.optString("parms"));
				if("1".equals(data.optString("type"))) {
					RSDKSocial.getInstance().callFunction("showFriendsList");	
				}
			} catch (JSONException e) {
			}
		}
		return "";
	}
}
