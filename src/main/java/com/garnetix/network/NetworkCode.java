/*
 * Integer codes that the request classes compare with Result.getCode(). Zero means success, and
 * small positive values cover network and JSON parsing failures. Negative values cover parameter,
 * account, email, third-party, upgrade and payment errors.
 */
package com.garnetix.network;

import com.garnetix.utils.NotProguard;

public class NetworkCode implements NotProguard {

	public static final int NO_ERROR = 0;
	public static final int NETWORK_NOT_AVAILABLE = 1;
	public static final int NETWORK_TIMED_OUT = 2;
	public static final int NETWORK_INTERRUPTED = 3;
	public static final int UNKNOWN_SERVER_ERROR = 4;
	public static final int UNKNOWN_HOST_ERROR = 5;
	public static final int PARSE_JSON_ERROR = 6;
	/**
	 * Shares -5 with PARAMS_ERROR, just as SERVER_ERROR shares -10 with CLIENT_ERROR. A switch can
	 * use only one name from each pair as a case label, and that label matches both.
	 */
	public static final int REQUEST_PARAMETER_ERROR = -5;
	public static final int SERVER_ERROR = -10;

	/** the username or password error */
	public static final int USERNAME_PASSWORD_ERROR = -104;
	public static final int USERNAME_EXISTS = -107;

	/** the email format error. */
	public static final int EMAIL_FORMAT_INCORRECT = -116;

	/** the email has been bound by the user. */
	public static final int EMAIL_HAS_BEEN_BOUND = -117;

	// *** Third platform user token invalid.
	public final static int TP_TOKEN_INVALID = -28001;
	/**
	 * Handled by GuestLoginRequest with its own message.
	 */
	public final static int TP_NUMBER_ALREADY_BIND = -28003;

	public static final int CLIENT_ERROR = -10;
	public static final int CLIENT_REQUEST_APPID_ERROR = -6;
	public static final int PARAMS_ERROR = -5;
	public static final int TOKEN_INVALID = -16;

	public static final int EMAIL_NOT_REGISTERED = -118;
	/**
	 * Handled by BindEmailRequest with its own message.
	 */
	public static final int BOUND_EMAIL_ALREADY = -120;

	public static final int SEVENGA_ERROR_ACCOUNT_INVALID = -100;
	public static final int SEVENGA_ERROR_PASSWORD_INVALID = -101;
	/**
	 * Handled by GuestUpgradeRequest as the already-upgraded case.
	 */
	public static final int SEVENGA_ERROR_ALREADY_IS_FORMAL_USER = -8001;

	// Payment Order Errors
	public static final int PAY_ORDERID_NOT_EXISTS = -19032;
	public static final int PAY_VERIFY_ORDER_FAILED = -19033;
	public static final int PAY_VERIFY_ORDER_TIMED_OUT = -19034;

}
