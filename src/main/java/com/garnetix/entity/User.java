/*
 * Declares the account data read from a signed-in user, along with the user type strings that
 * getUserType is compared against.
 */
package com.garnetix.entity;

import com.garnetix.utils.NotProguard;

public interface User extends NotProguard {

	/**
	 * GuestLoginRequest reports USERTYPE_GUEST and GuestUpgradeRequest reports USERTYPE_GARNETIX
	 * as the user type.
	 */
	public static final String USERTYPE_GARNETIX = "garnetix";
	public static final String USERTYPE_GUEST = "garnetix_guest";

	public static final String USERTYPE_FACEBOOK = "facebook";

	public String getToken();

	public String getUserId();

	public String getDisplayName();

	public String getUserType();

	public String getThirdPlatformName();

	public String getThirdPlatfromUserId();

}
