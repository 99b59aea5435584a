/*
 * Social plugin that starts FacebookWrapper init on construction and maps the init callback to
 * codes 0 and 1, reported through actionResult to SocialWrapper. Invites and friend or profile
 * queries go to FacebookWrapper. Sign-in, score, leaderboard and achievement calls do nothing, and
 * getFriends returns null.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Social plugin that delegates Facebook actions to FacebookWrapper but reports the Garnetix plugin id
 * and versions.
 */
public class SocialGarnetixFacebook implements InterfaceSocial {

	private static Activity mActivity = null;
	/**
	 * Last constructed instance; actionResult reports every result under it, so results started by
	 * an older instance are attributed to the newest.
	 */
	private static InterfaceSocial mSocialInterface = null;
	private static boolean mDebug = false;

	public SocialGarnetixFacebook(Context context) {
		mActivity = (Activity) context;
		mSocialInterface = this;
		this.configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		ILoginCallback initCallback = new ILoginCallback() {
			@Override
			public void onSuccessed(int ret, String msg) {
				actionResult(0, msg);
			}

			@Override
			public void onFailed(int ret, String msg) {
				actionResult(1, msg);
			}
		};

		// A false return reports code 1 at once, independent of the callback.
		if (!FacebookWrapper
				.initSDK(mActivity, cpInfo, initCallback)) {
			actionResult(1, "initSDK false");
		}
	}

	public static void actionResult(int code, String msg) {
		System.out.println("actionResult code=" + code + " msg="
				+ msg);
		SocialWrapper.onSocialResult(mSocialInterface, code, msg);
	}


	@Override
	public String getPluginVersion() {
		return GarnetixWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return GarnetixWrapper.getSDKVersion();
	}

	/**
	 * Matches by name only against public methods, inherited ones included, so any overload or
	 * Object method such as toString counts as supported.
	 */
	public boolean isSupportFunction(String funcName) {
		Method[] ms = SocialGarnetixFacebook.class.getMethods();
		boolean retbool = false;
		for (int i = 0; i < ms.length; i++) {
			if (ms[i].getName().equals(funcName)) {
				retbool = true;
				break;
			}
		}
		return retbool;
	}

	@Override
	public void setDebugMode(boolean debug) {
		SocialGarnetixFacebook.mDebug = debug;
		FacebookWrapper.setDebugMode(debug);
	}

	public void signIn() {
		// do nothing
	}

	public void signOut() {
		// do nothing
	}

	public void submitScore(String key, long score) {
		// do nothing
		
	}

	public void showLeaderboard(String key) {
		// do nothing
		
	}

	public void unlockAchievement(Hashtable<String, String> params) {
		// do nothing
		
	}

	public void showAchievements() {
		// do nothing
		
	}

	@Override
	public Vector<Map<String, String>> getFriends(
			Map<String, String> info) {
		// do nothing
		return null;
	}

	/**
	 * Always returns null; the invite outcome is not carried by this return value.
	 */
	@Override
	public String inviteFriend(Map<String, String> info) {
		FacebookWrapper.inviteFriends(info);
		return null;
	}



	public String getPluginId() {
		return GarnetixWrapper.getPluginId();
	}



	public void fbGetFriendsInfo(String parms) {
		FacebookWrapper.getFriendsInfo(parms);
	}

	public void fbGetMyInfo(String parms) {
		FacebookWrapper.getMyinfo(parms);
	}

}
