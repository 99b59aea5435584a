/*
 * Starts an invite through a named third platform and reports results as InviteEvents on the
 * controller's event bus. Each call unregisters the previous handler before registering the new
 * one, so only the latest handler stays registered. The requesting activity is stored on the login
 * manager before the platform is asked. If the platform is not enabled, nothing is sent and this
 * method posts no event.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.event.InviteEvent;
import com.garnetix.event.handler.InviteHandler;
import com.garnetix.manager.InviteManager;

import java.util.List;

public class InviteManagerImpl implements InviteManager {

    protected InviteHandler lastHandler;

    @Override
    public void requestInvite(Activity activity, String platformName, InviteRequest request, InviteHandler handler) {

        if (lastHandler != null) {
            GarnetixController.getInstance().getEventBus().unregisterHandler(lastHandler);
        }
        if (handler != null) {
            GarnetixController.getInstance().getEventBus().registerHandler(handler);
            lastHandler = handler;
        }
        GarnetixController.getInstance().getLoginManager().setLoginActivity(activity);
        if (GarnetixController.getInstance().getThirdPlatformManager().isThirdPlatformEnabled(platformName)) {
            ThirdPlatform thirdPlatform = GarnetixController.getInstance().getThirdPlatformManager().getThirdPlatformByName(platformName);
            thirdPlatform.requestInvite(request);
        }
    }

    @Override
    public List<String> getEnabledPlatformNames() {
        return GarnetixController.getInstance().getThirdPlatformManager().getEnabledThirdPlatformNames();
    }

    @Override
    public boolean isPlatformEnabled(String platformName) {
        return GarnetixController.getInstance().getThirdPlatformManager().isThirdPlatformEnabled(platformName);
    }

    /**
     * Success posts code 0 with the message; failure below posts code 2 with a null message.
     */
    protected void notifyInviteSuccess(String message) {
        GarnetixController.getInstance().getEventBus().postEvent(new InviteEvent(0, message));
    }

    protected void notifyInviteFailed() {
        GarnetixController.getInstance().getEventBus().postEvent(new InviteEvent(2, null));
    }
}
