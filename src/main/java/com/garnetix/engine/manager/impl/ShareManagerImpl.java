/*
 * Starts a share through a named third platform and reports outcomes as ShareEvents on the
 * controller's event bus. Each call unregisters the previous handler before registering the new
 * one, so only the latest handler stays registered. The requesting activity is stored on the login
 * manager first. An enabled platform receives the request, which is also kept in the static
 * InviteManager.InviteRequest.ShareHolder.shareRequest. A disabled platform gets a
 * PLATFORM_DISABLED event at once.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.event.ShareEvent;
import com.garnetix.event.handler.ShareHandler;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;

import java.util.List;

public class ShareManagerImpl implements ShareManager {

    protected ShareHandler lastHandler;

    @Override
    public void requestShare(Activity activity, String platformName, ShareRequest request, ShareHandler handler) {
        if (lastHandler != null) {
            GarnetixController.getInstance().getEventBus().unregisterHandler(lastHandler);
        }
        if (handler != null) {
            GarnetixController.getInstance().getEventBus().registerHandler(handler);
            lastHandler = handler;
        }
        GarnetixController.getInstance().getLoginManager().setLoginActivity(activity);
        if (GarnetixController.getInstance().getThirdPlatformManager().isThirdPlatformEnabled(platformName)) {

            // The request is stored in this static field before the platform call, so code reading
            // ShareHolder sees the latest enabled share; each such request overwrites the previous
            // one.
            InviteManager.InviteRequest.ShareHolder.shareRequest = request;
            ThirdPlatform thirdPlatform = GarnetixController.getInstance().getThirdPlatformManager().getThirdPlatformByName(platformName);

            thirdPlatform.requestShare(request);

        } else {
            // Posted here, after the new handler has been registered above.
            notifyPlatformDisabled();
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
     * The four notify methods differ only in the ShareEvent constant, and only success carries a
     * message.
     */
    protected void notifyShareSuccess(String message) {
        GarnetixController.getInstance().getEventBus().postEvent(new ShareEvent(ShareEvent.SUCCESS, message));
    }

    protected void notifyShareFailed() {
        GarnetixController.getInstance().getEventBus().postEvent(new ShareEvent(ShareEvent.FAILED, null));
    }

    protected void notifyPlatformDisabled() {
        GarnetixController.getInstance().getEventBus().postEvent(new ShareEvent(ShareEvent.PLATFORM_DISABLED, null));
    }

    protected void notifyPlatformNotSupport() {
        GarnetixController.getInstance().getEventBus().postEvent(new ShareEvent(ShareEvent.PLATFORM_NOT_SUPPORT, null));
    }
}
