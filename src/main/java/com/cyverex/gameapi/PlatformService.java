/*
 * An abstract bridge between the game and one platform's login, payment and analytics. Most hooks
 * are no-op defaults that return "" (a few return null) for a subclass to override, and purchase,
 * setup and destroy must be supplied by the subclass. The concrete helpers pack game data into
 * JSON objects or a "_"-joined order string, or turn login, tutorial and heartbeat data into one
 * analytics event per plugin id from RSDKAnalytics. Activity-bound calls go through
 * getCurrentActivity, which prefers the activity given to setCurrentActivity and otherwise uses
 * parent. The one exception is openURLWithBrowser, which uses parent directly.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.peltetra.framework.java.RSDKAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformService {
	/**
	 * Public callback slots; no method of this class reads or assigns them.
	 */
	public ActionListener initListener;
	public ActionListener loginListener;
	public ActionListener purchaseListener;
	public ActionListener exitListener;
	public ActionListener checkPayListener;
	/**
	 * Not assigned in this class; it is the fallback of getCurrentActivity and the activity that
	 * openURLWithBrowser starts from.
	 */
	protected Activity parent;
	/**
	 * Both hold the arguments of the most recent openUrlInApp call.
	 */
	private boolean global_openWebviewIfShowClose;
    private String global_openWebviewUrl;

    /**
     * Lifecycle hooks; the default bodies do nothing and return "".
     */
    public String onGameStart() {
    	return "";
    }
    
    public String onGameRestart() {
    	return "";
    }
    
    public String onGamePause() {
    	return "";
    }
    
    public String onGameResume() {
    	return "";
    }
    
    public String onGameStop() {
    	return "";
    }
    
    public String onGameNewIntent(Intent intent){
    	return "";
    }
    
    public String showLoginCallback(JSONObject data){
    	return "";
    }
    
    public String login(JSONObject data, ActionListener listener){
        return "";
    }
    
    public String gameLoginCallback(JSONObject data){
        // optString returns "" for a missing key, so every value put into params below is a
        // non-null string.
        String username = data.optString("username");
        String userLv = data.optString("userlv");
        String vipLv = data.optString("viplv");
        String zoneId = data.optString("zoneid");
        String zoneName = data.optString("zonename");
        String gameId = data.optString("gameid");
        String platformUid = data.optString("pid");
        String backDay = data.optString("backday");
        
        System.out.println("======== 登陆 >> gameid:" + gameId+ ", zonedid:"+zoneId+", username"+ username);
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("game_user_id", gameId);
		params.put("game_user_name", username);
		params.put("level", userLv);
		params.put("vip_level", vipLv);
		params.put("server_name", zoneName);
		params.put("server_id", zoneId);
		// The "backday" value is reported under the "num_items" key.
		params.put("num_items", backDay);
		params.put("channel", "");
		params.put("platform_user_id", platformUid);
		
		// Each plugin id gets its own "completed_login" event with the same map; an empty plugin
		// list logs nothing.
		ArrayList<String> plist = RSDKAnalytics.getInstance().getPluginId();
        for(int i=0;i<plist.size();i++)
        	RSDKAnalytics.getInstance().logEvent(plist.get(i), "completed_login", params);
        return "";
    }
    
    public String logout(JSONObject data, ActionListener listener){
        return "";
    }
    
    public String enterPlatform(JSONObject data){
        return "";
    }

    public String getPlatformCustomChannelId() {
    	return "";
    }
    
    public String getPlatformPrefix() {
    	return "";
    }

    public abstract String purchase(StoreItem storeItem, ActionListener listener);

    public String purchaseCallback(int code,JSONObject data){
        return "";
    }
    
    public String checkPay(String orderId) {
    	return "";
    }
    
	public abstract void setup(Activity parent, ActionListener listener);
    
    public String getUID(){
        return "";
    }

    /**
     * "code" is always present, while "data" is left out when it is null or an empty String. For
     * example (0, "") gives {"code":0} and (1, "ok") gives {"code":1,"data":"ok"}. On a
     * JSONException it reports error 5 and returns whatever was filled so far.
     */
    public JSONObject formatCppData(int code,Object data) {
    	JSONObject params = new JSONObject();
    	try {
			params.putOpt("code", code);
			if(data != null && !(data instanceof String && ((String) data).isEmpty())) {
				params.putOpt("data", data);
			}
		} catch (JSONException e) {
			GameAPI.errorHandler(5, "Format json data error!");
		}
    	return params;
    }

    public String formatDataCustomInfo(StoreItem item) {
    	String index = item.itemIndex();
    	// Without an item index, use the last "_" segment of the item ID
    	if (index.isEmpty()) {
    		// For an ID "gold_pack_30" the split gives three parts and the index becomes "30"; an
    		// ID without "_" is used whole.
    		String[] idParts = item.getID().split("_");
    		index = idParts[idParts.length - 1];
    	}
    	// Only the exact string "1" selects "3th"; any other value, including null, gives "and".
    	String payType = "1".equals(item.getThirdPay()) ? "3th" : "and";
    	StringBuilder builder = new StringBuilder();
    	// Eleven fields joined by "_" with no escaping, for example
    	// "g1_z2_and_30_5_1700000000_u9_6_0_6.0_". A value that itself contains "_" shifts the
    	// positions of later segments for anyone who splits the string.
    	builder.append(item.getGameID()).append("_").append(item.getZoneID()).append("_").append(payType).append("_")
    			.append(item.getUserLv()).append("_").append(item.getUserVIPLv()).append("_")
    			.append(item.getServerTimestamp()).append("_").append(item.getPlatformUID()).append("_").append(index)
    			.append("_").append(GameAPI.tuType ? "1" : "0").append("_").append(item.getTotalPrice()).append("_")
    			.append(getPlatformCustomChannelId());
    	return builder.toString();
    }

    /**
     * Thin instance wrapper so subclasses can route results through GameAPI.
     */
    public String callApiWithRetToGame(int code, JSONObject data) {
    	return GameAPI.callApiWithRetToGame(code, data);
    }
    
    public String bindAccount(JSONObject data, ActionListener listener) {
    	return "";
    }

    public String onServerLoginReturn(JSONObject data) {
    	return "";
    }

    public String antiAddict(JSONObject data, ActionListener listener) {
    	return "";
    }

    public String showLine(JSONObject data, final ActionListener listener) {
    	return "";
    }
    
    public String onOperateToolbar(JSONObject data){
    	return "";
    }

    /**
     * Reports EXIT with no data and returns null rather than "".
     */
    public String onExit(JSONObject data, ActionListener listener) {
    	GameAPI.outputResponse(GameAPI.EXIT, null, null);
    	return null;
    }

    public void removeWebView() {
    }

    public String getPackageName() {
        String packName = "";
        try {
        	// Reads the package name back through PackageManager for the current activity's own
        	// package; if the lookup throws NameNotFoundException, "" is returned.
        	packName = this.getCurrentActivity().getPackageManager().getPackageInfo(this.getCurrentActivity().getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packName;
    }

  /*
 * 商品最终价格
 */
  public double getTotalPrice(StoreItem item) {
      // Default final price is the item's own total, unchanged; a subclass can override it to
      // adjust.
      return item.getTotalPrice();
  }

  public void updateUserInfo(JSONObject data) {
  }
  
	public String consumePurchase(JSONObject data) {
		return "";
	}
 
    public String contactGM(JSONObject data, ActionListener listener) {
    	return "";
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /*
     * 切换语言
     */
    public void setLanguage(JSONObject data, final ActionListener listener) {
    }

  public String getAndroidOSVersion(JSONObject data, ActionListener listener) {
	  // The arguments are ignored; the result is the API level as a decimal string, e.g. 33 gives
	  // "33".
	  int versionInt = Build.VERSION.SDK_INT;
	  System.out.println("versionInt--->"+versionInt);
      return versionInt+"";
  }

  public String getLocaleName() {
	  // Language and country joined by "_", e.g. "en_US"; a locale with no country yields "en_".
	  return Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
  }

  public void onWindowFocusChanged(boolean b) {
  }

  public String getRayNoviceGuideEnd() {
	  Map<String,String> params = new HashMap<String,String>();
	  
	  ArrayList<String> plist = RSDKAnalytics.getInstance().getPluginId();
	  // Each plugin gets a "completed_tutorial" event whose only parameter is success = "1".
	  params.put("success", "1");
        for(int i=0;i<plist.size();i++)
        	RSDKAnalytics.getInstance().logEvent(plist.get(i), "completed_tutorial", params);
      return "";
  }

  public String getRayNoviceGuideStart() {
      return "";
  }

  public String getRayNoviceGuideSteps(JSONObject data) {
	  // Missing keys read as "", and the step count is reported under "num_items" in a
	  // "tutorial_step" event.
	  String gameId = data.optString("gameid");
      String zoneId = data.optString("zoneid");
      String channelId = data.optString("channelid");
      String steps = data.optString("steps");
      System.out.println("======== 新手引导步数 >> gameid:" + gameId + ", zonedid:" + zoneId +", steps"+ steps);
      
      Map<String,String> params = new HashMap<String,String>();
	  params.put("game_user_id", gameId);
	  params.put("channel", channelId);
	  params.put("server_id", zoneId);
	  params.put("num_items", steps);
	  
      ArrayList<String> plist = RSDKAnalytics.getInstance().getPluginId();
      
      for(int i=0;i<plist.size();i++)
      	RSDKAnalytics.getInstance().logEvent(plist.get(i), "tutorial_step", params);
    return "";
  }

  public void onlineStatistics(JSONObject data) {
      // Sends one "heartbeat" event per plugin with user, channel and server ids; unlike the other
      // analytics helpers it returns nothing.
      String gameId = data.optString("gameid");
      String zoneId = data.optString("zoneid");
      String channelId = data.optString("channelid");
      System.out.println("======== 在线统计 >> gameid:" + gameId + ", zonedid:" + zoneId);
      
      Map<String,String> params = new HashMap<String,String>();
	  params.put("game_user_id", gameId);
	  params.put("channel", channelId);
	  params.put("server_id", zoneId);
	  
      ArrayList<String> plist = RSDKAnalytics.getInstance().getPluginId();
      for(int i=0;i<plist.size();i++)
      	RSDKAnalytics.getInstance().logEvent(plist.get(i), "heartbeat", params);
  }

	public void getMyInfo(JSONObject data) {
	}

	/**
	 * ifSendToServer is an int, so that key is always written, while null strings are skipped. On
	 * a JSONException the method returns null, so callers must check the result.
	 */
	public JSONObject formatDataLoginData(String token, String pid, String nickname, String loginTime, String sign, String userType, int ifSendToServer, String pidPrefix, String ext1, String ext2, String ext3) {
		JSONObject loginData = new JSONObject();
		try {
			// putOpt skips null values.
			loginData.putOpt("token",token);
			loginData.putOpt("pid",pid);
			loginData.putOpt("nickname",nickname);
			loginData.putOpt("loginTime",loginTime);
			loginData.putOpt("sign",sign);
			loginData.putOpt("userType",userType);
			loginData.putOpt("ifsendtoserver",ifSendToServer);
			loginData.putOpt("pidPre",pidPrefix);
			loginData.putOpt("ext1",ext1);
			loginData.putOpt("ext2",ext2);
			loginData.putOpt("ext3",ext3);
		} catch(JSONException e){
			e.printStackTrace();
			loginData = null;
		}
		return loginData;
	}

	/**
	 * Builds a market event under short keys such as "ulv" and "productid". Any exception is
	 * swallowed, and the object filled so far is returned.
	 */
	public JSONObject getMarketActionType(String type, String success, String uid, String pid, String uname, String pname, String zoneId, String userLv, String vipLv, String price, String productId, String productName, String goldNum, String extra) {
		JSONObject marketData = null;
		try {
			marketData = new JSONObject();
			marketData.putOpt("type", type);
			marketData.putOpt("success", success);
			marketData.putOpt("uid", uid);
			marketData.putOpt("pid", pid);
			marketData.putOpt("uname", uname);
			marketData.putOpt("pname", pname);
			marketData.putOpt("zoneid", zoneId);
			marketData.putOpt("ulv", userLv);
			marketData.putOpt("viplv", vipLv);
			marketData.putOpt("price", price);
			marketData.putOpt("productid", productId);
			marketData.putOpt("productname", productName);
			marketData.putOpt("goldnum", goldNum);
			marketData.putOpt("extra", extra);
		} catch(Exception e){
		}
		return marketData;
	}

	public String getLanguage() {
		String lang = Locale.getDefault().toString();
		String sdkLang = "en";
		
		// Matches Locale.toString(), for example "zh_TW" or "zh_TW_#Hant" gives "zh-Hant" and
		// "zh_CN" gives "zh-Hans". A bare language with no country, such as "zh", does not start
		// with "zh_" and falls back to "en", as does every unlisted locale.
		if (lang.startsWith("zh_")) {
			if (lang.startsWith("zh_TW") || lang.startsWith("zh_HK"))
				sdkLang = "zh-Hant";
			else
				sdkLang = "zh-Hans";
		}else if(lang.equals("in_ID")){
			// Only the exact string "in_ID" maps to "id"; anything with a further suffix falls
			// through to "en".
			sdkLang = "id";
		}else if(lang.startsWith("th_")){
			sdkLang = "th";
		}else if(lang.startsWith("en_")){
			sdkLang = "en";
		}else if(lang.startsWith("de_")){
			sdkLang = "de";
		}else if(lang.startsWith("ru_")){
			sdkLang = "ru";
		}else if(lang.startsWith("ko_")){
			sdkLang = "ko";
		}else if(lang.startsWith("es_")){
			sdkLang = "es";
		}else if(lang.startsWith("tr_")){
			sdkLang = "tr";
		}else if(lang.startsWith("pt_")){
			sdkLang = "pt";
		}else if(lang.startsWith("nl_")){
			sdkLang = "nl";
		}
        return sdkLang;
    }

   public String showCustomPanel(JSONObject data, ActionListener listener) {
    return "";
  }

  public String customAction(JSONObject data, ActionListener listener) {
    return "";
  }
  
  public String showOfferWall(JSONObject data, ActionListener listener) {
	    return "";
	  }


  /**
   * Overrides parent for getCurrentActivity; passing null makes it fall back to parent again.
   */
  public void setCurrentActivity(Activity currentactivity) {
      currentAct = currentactivity;
  }
  
  protected Activity currentAct;
  /**
   * Returns currentAct when it has been set, otherwise parent, which may itself be null if neither
   * was ever assigned.
   */
  public Activity getCurrentActivity() {
	  if(currentAct != null) {
		  return currentAct;
	  }
	  return parent;
  }

  public String showFloatBall(JSONObject data) {
	  return "";
  }

  /**
   * JSON-based overload of checkPay; the default does nothing.
   */
  public String checkPay(JSONObject data, ActionListener listener) {
	  return "";
  }
 
	public String getPaymentURL() {
		return "" ;
	}
	
    public String loginWithMultiChannel(JSONObject data, ActionListener listener) {
    	return "";
    }
    
    public String getRayUserLvUp(JSONObject data) {return	"";}
    
    public String quickLogin(JSONObject data, ActionListener listener) {
		return "";
	}
    
    public String quickLoginCallback(JSONObject data) {
		return "";
	}
    
    /**
     * Default returns null rather than "".
     */
    public String onExitDown(JSONObject data, ActionListener listener) {
		return null;
	}
    
    public void onActivityResult(int requestCode, int resultCode, Intent data){}
    
    public String forceUpdateApp(JSONObject data, ActionListener listener) {
    	return "";
    }
    
    public String openURLWithBrowser(JSONObject data, ActionListener listener) {
    	// A missing or empty "url" does nothing; otherwise the URL is handed to an ACTION_VIEW
    	// intent started from parent.
    	String url = data.optString("url");
    	if(!url.isEmpty()) {
    		Intent  intent  =  new  Intent( Intent.ACTION_VIEW , Uri.parse(url)); 
    		parent.startActivity(intent); 
    	}
    	return null;
    }
    public String openUrlInApp(JSONObject data, ActionListener listener) {
    	final String url = this.global_openWebviewUrl = data.optString("url");
    	// Only an integer value of 1 shows the close button; a missing key reads as 0, which hides
    	// it.
    	final boolean showClose = this.global_openWebviewIfShowClose = data.optInt("showclose") == 1;
    	Activity activity = this.getCurrentActivity();
        // The runnable uses this call's url and close flag, even if a later call runs first.
        activity.runOnUiThread(
                new Runnable() {
                    public void run() {
                    	// getCurrentActivity is called again when the runnable runs, so a
                    	// setCurrentActivity call in between changes which activity hosts the
                    	// view.
                    	RWebView wv = new RWebView(getCurrentActivity(), null);
                		wv.getSettings().setUseWideViewPort(true);
                		wv.getSettings().setLoadWithOverviewMode(true);
                		wv.setCloseBtnVisible(showClose);
                		wv.loadUrl(url);
                    }
                });
    	// Returns at once; the web view is created later on the UI thread.
    	return "";
    }
    
    public String getCVersion(){
    	// A null or empty "raycversion" config value falls back to "1".
    	String version = GameAPI.getConfigData("raycversion");
    	if(version == null || version.equals("")) {
    		System.out.println("=============cversion is " + version + " ==============");
    		version = "1";
    	}
    	return version ;
    }
	
	/**
	 * No-op defaults for social, window and context hooks; destroy below must be implemented by
	 * the subclass.
	 */
	public static String stat_func() {return "";}
	public void inviteFriend(String parentWindowTitle, String content, String dealId, String pid, JSONObject bindParams) {}
	public void postFeed(String pid, String title, String content, String postUrl, String imageUrl, int state) {}
	public void getFriend(JSONObject bindParams) {}
	public String facebookLoginCallback(JSONObject data) {return "";}
	public void attachBaseContext(Activity parent) {}
	public void onSettingWindowClose() {}
	public void onSettingWindowOpen() {}
	public abstract void destroy();
	public String inviteFriend(JSONObject params, ActionListener listener) {return "";}
	public String postFeed(JSONObject params, ActionListener listener) {return "";}
	
}
