/*
 * Holds user-facing message strings for network, account, email and upgrade prompts as public
 * static fields. No field is assigned in this class, so each stays null until other code sets it.
 * The class implements the NotProguard interface.
 */
package com.garnetix.utils;

public class GarnetixString implements NotProguard{
	
	/**
	 * Network and request failure messages; callers reading these before they are assigned get
	 * null.
	 */
	public  static String client_error;							
	public  static String network_not_available;	
	public  static String network_timed_out;					
	public  static String request_parameter_error;					
	public  static String client_request_appid_error;				
	public  static String network_unknown_error;	
	public  static String network_loading_loading;
	public  static String network_loading_pay;
	public  static String network_invalid_relogin;

	
	/**
	 * Messages for the upgrade outcome.
	 */
	public  static String upgrade_success;
	public  static String alreay_upgrade;
	

	public  static String email__inconsistent;
	
	/**
	 * Form input hints and validation messages for username, display name, password and email.
	 */
	public static String username_hint;													
	public  static String username_format_incorrect;								
	public  static String username_blank;											
	public  static String displayname_format_incorrect;								
	public  static String displayname_blank;
	public  static String password_hint;
	public  static String password_format_incorrect;							
	public  static String password_blank;
	public  static String email_hint;													
	public  static String email_format_incorrect;									
	public  static String email_blank;
	public  static String bound_account_already;									
	public  static String bound_email_already;
	public  static String please_accept_agreement;									
	public 	static String tp_number_already_bind;	
	
	/**
	 * Messages for login, registration and email-binding responses; like every field here, null
	 * until assigned.
	 */
	public  static String network_login_password_incorrect;							
	public  static String network_register_username_exists;	
	public  static String network_loading_login;
	public  static String network_email_not_exists;									
	public  static String network_email_has_been_bound;			
	
}
