/*
 * Holds the signed-in user and the raw access token, and turns login and upgrade calls into events
 * on the controller's event bus. Static helpers build request clients, pick the API host by debug
 * mode, map network error codes to localized messages, and sign and encode request bodies. Each
 * user object carries the MD5 hex of the token, while accessToken keeps the raw value.
 */
package com.garnetix.engine.controller;

import android.util.Base64;

import com.garnetix.log.DebugLogger;
import com.garnetix.entity.User;
import com.garnetix.event.SwitchUserEvent;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserLogoutEvent;
import com.garnetix.event.UserUpgradeEvent;
import com.garnetix.network.NetworkClient;
import com.garnetix.network.NetworkCode;
import com.garnetix.network.URLConnectionClient;
import com.garnetix.utils.EncryptUtil;
import com.garnetix.utils.GarnetixLogger;
import com.garnetix.utils.GarnetixString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionManager
{
    /**
     * Raw token from the last login or upgrade.
     */
    public String accessToken;

    /**
     * Set only by login; null until the first login.
     */
    public User currentUser;

    /**
     * Returns a new client on each call.
     */
    public static NetworkClient createRequestClient() {
        return new URLConnectionClient();
    }
    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; a digest lookup failure
     * returns an empty string, and a null input throws NullPointerException.
     */
    public static String md5(String password) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        try {
            byte[] digest = md.digest(password.getBytes("UTF-8"));
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int c = digest[i] & 0xff;
                // Pads bytes below 16 to two digits, so 0x0a gives "0a" and the output stays 32
                // characters.
                if (c < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(c));
            }
            return buf.toString();

        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    /**
     * The method argument does not affect the result: debug mode picks the test host, otherwise
     * the api host, both under ApiConfig.domain.
     */
    public static String getBaseUrl(String method) {
        if (GarnetixController.debugMode)
            return "https://test." + ApiConfig.domain;
        else {
            return "https://api." + ApiConfig.domain;
        }
    }

    /**
     * Messages come from GarnetixString, so they hold real text only after initStrings has run.
     */
    public static String getErrorMessage(int errorCode)
    {
        String result = "";
        switch (errorCode)
        {
            case NetworkCode.EMAIL_HAS_BEEN_BOUND:
                result = GarnetixString.network_email_has_been_bound;
                break;
            case NetworkCode.EMAIL_FORMAT_INCORRECT:
                result = GarnetixString.email_format_incorrect;
                break;
            case NetworkCode.BOUND_EMAIL_ALREADY:
                result = GarnetixString.bound_email_already;
                break;
            case NetworkCode.TOKEN_INVALID://登陆失败
                result = GarnetixString.network_invalid_relogin;
                break;
            case NetworkCode.NETWORK_TIMED_OUT://请求超时
                result = GarnetixString.network_timed_out;
                break;
            case NetworkCode.NETWORK_NOT_AVAILABLE://网络没有连接
                result = GarnetixString.network_not_available;
                break;
            case NetworkCode.UNKNOWN_HOST_ERROR:
                result = GarnetixString.network_unknown_error;
                break;
            default:
                // Unlisted codes get the generic text plus the code; for code 500 that is the
                // unknown-error text followed by " : 500".
                result = GarnetixString.network_unknown_error + " : " + errorCode;
                break;
        }
        return result;
    }

    public final void upgrade(
            String userId,
            String displayName,
            String loginToken,
            String userType,
            String tpName,
            String tpUserId)
    {
        // The raw token is kept in accessToken, while the event's user holds its hash; currentUser
        // is left unchanged.
        this.accessToken = loginToken;
        UserInfo newUser = new UserInfo(userId, displayName, md5(loginToken), userType, tpName, tpUserId);

        GarnetixController.getInstance().getEventBus().post(new UserUpgradeEvent(0, newUser));
    }

    /**
     * Replaces the current user and posts events through the controller's bus, so the controller
     * must already be registered.
     */
    public final void login(
            String userId,
            String displayName,
            String loginToken,
            String userType,
            String tpName,
            String tpUserId)
    {
        new DebugLogger().log("garnetix user " + userId + "-" + displayName + "-" + md5(loginToken) + "-" + userType + "-" + tpName + "-" + tpUserId);

        this.accessToken = loginToken;
        UserInfo user = new UserInfo(userId, displayName, md5(loginToken), userType, tpName, tpUserId);
        // On the first login there is no former user, so no logout event is posted and the switch
        // event carries null as the old user.
        if (currentUser == null)
        {
            this.currentUser = user;
            GarnetixController.getInstance().getEventBus().post(new UserLoginEvent(0, user));
            GarnetixController.getInstance().getEventBus().post(new SwitchUserEvent(null, user));
        }
        else
        {
            // Every later login posts logout, login and switch events in that order, even when the
            // new user has the same id.
            User formerUser = this.currentUser;
            this.currentUser = user;
            GarnetixController.getInstance().getEventBus().post(new UserLogoutEvent(0, formerUser));
            GarnetixController.getInstance().getEventBus().post(new UserLoginEvent(0, user));
            GarnetixController.getInstance().getEventBus().post(new SwitchUserEvent(formerUser, user));
        }
    }

    /*
     * Signs the params; "pingback/open" requests send plain JSON, others are AES encrypted and Base64 encoded.
     */
    public static String buildParams(String url, Map<String, String> paramsMap)
    {
        // Debug mode adds testing=1 to the caller's own map, so the entry is still there after the
        // call.
        if (GarnetixController.debugMode)
            paramsMap.put("testing", "1");

        JSONObject postParams = new JSONObject(paramsMap);

        GarnetixLogger.verbose("params : " + postParams.toString());

        // The one-argument encode uses the platform's default charset.
        String encodedParams = URLEncoder.encode(postParams.toString());

        // The signature covers the URL-encoded JSON followed by the app key, so the exact encoded
        // text is what gets signed.
        String sign = EncryptUtil.encryptString(encodedParams + GarnetixController.getInstance().getAppKey());

        // The match is anywhere in the URL, so any URL containing that path takes the plain form.
        boolean isOpen = url.contains("pingback/open");
        JSONObject postData = new JSONObject();
        try
        {
            postData.put("sign", sign);
            // The open ping carries the raw JSON text; other requests carry the URL-encoded form
            // that was signed.
            if (isOpen)
                postData.put("data", postParams.toString());
            else
                postData.put("data", encodedParams);
        }
        catch (JSONException ignored) {}

        // Only non-open requests pass the whole sign-and-data envelope through AES and then
        // Base64.
        return (isOpen) ?
                postData.toString() :
                encryptToBase64(postData);
    }

    public static String encryptToBase64(JSONObject postData)
    {
        byte[] encodeBytes = EncryptUtil.nativeAES(postData.toString());
        String data = null;
        try
        {
            // Base64.DEFAULT wraps the output with line breaks at 76 characters.
            data = new String(Base64.encode(encodeBytes, Base64.DEFAULT), "UTF-8");
        }
        catch (UnsupportedEncodingException ignored) {}
        return data;
    }

    /**
     * Returns false for null, empty or whitespace-only text; "  " gives false and " a " gives
     * true.
     */
    public static boolean isNotBlank(String str)
    {
        return str != null && !str.trim().equals("");
    }

    /**
     * An inner class, so each instance is tied to a session and must be created as session.new
     * UserInfo(...); identity rests on userId alone.
     */
    final class UserInfo implements User
    {
        private String token;
        private String tpName;
        private String tpUserId;
        private String userId;
        private String displayName;
        private String userType;

        public UserInfo(String userId, String displayName, String token, String userType, String tpName, String tpUserId)
        {
            this.token = token;
            this.userId = userId;
            this.displayName = displayName;
            this.userType = userType;
            this.tpName = tpName;
            this.tpUserId = tpUserId;
        }

        @Override
        public final String getUserId()
        {
            return userId;
        }

        @Override
        public final String getDisplayName()
        {
            return displayName;
        }

        @Override
        public final String getToken()
        {
            return token;
        }

        @Override
        public final String getUserType()
        {
            return userType;
        }

        @Override
        public final String getThirdPlatformName()
        {
            return tpName;
        }

        @Override
        public final String getThirdPlatfromUserId()
        {
            return tpUserId;
        }

        /**
         * Consistent with equals, only userId counts; a null id hashes to 31.
         */
        @Override
        public final int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((userId == null) ?
                    0 :
                    userId.hashCode());
            return result;
        }

        /**
         * Two users with the same id are equal even when names, types or tokens differ, and two
         * null ids also compare equal.
         */
        @Override
        public final boolean equals(Object obj)
        {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            UserInfo other = (UserInfo) obj;
            if (userId == null)
            {
                if (other.userId != null) return false;
            }
            else if (!userId.equals(other.userId)) return false;
            return true;
        }
    }
}
