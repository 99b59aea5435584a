package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * One purchase as the game asks for it. Built from the game's JSON (lower-case keys): id, name,
 * price or totalprice, goldnum, gameid, zoneid, username, pid, userlv, viplv, currency, thirdpay,
 * pay_pluginid, itemindex, servertime. A missing key reads as "" (a missing price as 0).
 */
public class StoreItem {
	private String id;
	private String name;
	private double totalPrice;
	private String goldNum;
	private String gameId;
	private String zoneId;
	private String userName;
	private String platformUid;
	private String userLv;
	private String userVipLv;
	private String currency;
	private String thirdPay;
	private String payPluginId;
	private String itemIndex;
	private String serverTimestamp;
	private String order;

	public StoreItem(JSONObject data) {
		id = data.optString("id");
		name = data.optString("name");
		// The final price when the game sends one, else the price.
		totalPrice = data.optDouble("totalprice", data.optDouble("price", 0));
		goldNum = data.optString("goldnum");
		gameId = data.optString("gameid");
		zoneId = data.optString("zoneid");
		userName = data.optString("username");
		platformUid = data.optString("pid");
		userLv = data.optString("userlv");
		userVipLv = data.optString("viplv");
		currency = data.optString("currency");
		thirdPay = data.optString("thirdpay");
		payPluginId = data.optString("pay_pluginid");
		itemIndex = data.optString("itemindex");
		serverTimestamp = data.optString("servertime");
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public String getGoldNum() {
		return goldNum;
	}

	public String getGameID() {
		return gameId;
	}

	public String getZoneID() {
		return zoneId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPlatformUID() {
		return platformUid;
	}

	public String getUserLv() {
		return userLv;
	}

	public String getUserVIPLv() {
		return userVipLv;
	}

	public String getCurrency() {
		return currency;
	}

	public String getThirdPay() {
		return thirdPay;
	}

	public String getPayPluginId() {
		return payPluginId;
	}

	public String itemIndex() {
		return itemIndex;
	}

	public String getServerTimestamp() {
		return serverTimestamp;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
