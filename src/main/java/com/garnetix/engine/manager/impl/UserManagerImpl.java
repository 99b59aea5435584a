/*
 * Supplies the concrete login, logout, switch and fast-login steps that AbstractUserManager calls.
 * Each step works through the controller. The login manager opens the screens, account info
 * records the login source, token and last account, and the event bus announces logouts. A switch
 * request reaches the base class only when no login screen is active.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.controller.UserSessionManager;
import com.garnetix.engine.manager.AbstractUserManager;
import com.garnetix.entity.User;
import com.garnetix.event.UserLogoutEvent;
import com.garnetix.event.handler.SwitchUserHandler;

import java.util.List;

public class UserManagerImpl extends AbstractUserManager {

    @Override
    public void requestSwitchUser(Activity activity, SwitchUserHandler switchUserHandler, boolean isLoginStage) {

        // 禁止重复登录接口
        if (!GarnetixController.getInstance().getLoginManager().isLoginActive()) {
            super.requestSwitchUser(activity, switchUserHandler, isLoginStage);
        }
    }

    @Override
    protected void doLogin() {
        GarnetixController.getInstance().getLoginManager().startLoginActivity(getActivityContext());
    }

    @Override
    protected void doLogout() {
        // Logging out clears the session user and posts code 0 with that user, or code 1 with no
        // user if none was set. Either way the saved account is blanked and every enabled platform
        // is asked to log out.
        UserSessionManager session = GarnetixController.getInstance().getUserSession();
        if (session.currentUser != null) {
            User user = session.currentUser;
            session.currentUser = null;
            GarnetixController.getInstance().getEventBus().postEvent(new UserLogoutEvent(0, user));
        } else {
            GarnetixController.getInstance().getEventBus().postEvent(new UserLogoutEvent(1, null));
        }
        GarnetixController.getInstance().getAccountInfo().saveLastAccount("", "", "");
        List<String> platforms = GarnetixController.getInstance().getThirdPlatformManager().getEnabledThirdPlatformNames();
        for (int i = 0; i < platforms.size(); i++) {
            String name = platforms.get(i);
            GarnetixController.getInstance().getThirdPlatformManager().getThirdPlatformByName(name).requestLogout();
        }
    }

    @Override
    protected void doSwitchUser(boolean isLoginStage) {
        // Both switch steps record the login source as playgame before opening their screen.
        GarnetixController.getInstance().getAccountInfo().setLoginSource("playgame");
        GarnetixController.getInstance().getLoginManager().startSwitchActivity(getActivityContext(), isLoginStage);
    }

    @Override
    protected void doLoginSwitchUser() {
        GarnetixController.getInstance().getAccountInfo().setLoginSource("playgame");
        GarnetixController.getInstance().getLoginManager().startLoginSwitchActivity(getActivityContext());
    }

    @Override
    protected void doFastLogin() {
        GarnetixController.getInstance().getAccountInfo().setFastLogin(true);
        // With a saved token, requestAutoLogin runs. With a missing or empty token, the guest flag
        // is set and the login manager's guestLogin flow runs instead.
        if (!TextUtils.isEmpty(GarnetixController.getInstance().getAccountInfo().getLastToken())) {
            requestAutoLogin();
        } else {
            GarnetixController.getInstance().getAccountInfo().setGuestLogin(true);
            GarnetixController.getInstance().getLoginManager().guestLogin();
        }
    }
}
