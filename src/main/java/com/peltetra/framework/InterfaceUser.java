/*
 * Login contract that gives the user's id three ways (plain, its prefix, and with the prefix) and
 * takes the game's role as a GameUserInfo.
 */
package com.peltetra.framework;

/**
 * A user plug-in: login and the logged-in user's ids.
 */
public interface InterfaceUser {

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean debug);

    boolean isSupportFunction(String funcName);

    void login();

    boolean isLogined();

    String getUserID();

    String getUserIDPrefix();

    String getUserIDWithPrefix();

    String getLoginUserType();

    void setGameUserInfo(GameUserInfo info);
}
