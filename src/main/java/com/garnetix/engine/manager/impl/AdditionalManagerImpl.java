/*
 * Fetches extra information for a user off the main thread and hands the result to callers through
 * the controller's event bus. requestAdditional first registers the caller's handler, then a new
 * background thread works out which user id to ask about and passes it to the shared
 * AdditionalInfoRequest. The request's callbacks post an AdditionalEvent: code 0 with the JSON on
 * success, or code 2 with the message on failure.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.event.AdditionalEvent;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.manager.AdditionalManager;
import com.garnetix.network.AdditionalInfoRequest;

public class AdditionalManagerImpl implements AdditionalManager {

    /**
     * A single request object serves every call to requestAdditional, and its interrupted state is
     * checked before each send.
     */
    AdditionalInfoRequest additionalRequest = new AdditionalInfoRequest() {

        @Override
        protected final void onAdditionalInfoSuccess(String json) {
            GarnetixController.getInstance().getEventBus().postEvent(new AdditionalEvent(0, json));
        }

        @Override
        protected final void onAdditionalInfoFailed(String msg) {
            GarnetixController.getInstance().getEventBus().postEvent(new AdditionalEvent(2, msg));
        }
    };

    @Override
    public void requestAdditional(Activity activity, AdditionalHandler handler) {
        //注册
        if (handler != null) {
            GarnetixController.getInstance().getEventBus().registerHandler(handler);
        }

        new Thread() {

            @Override
            public final void run() {
                String activeId;

                // The id falls back in stages. A missing controller, session or current user gives
                // "0". A "0", from here or from the user itself, is replaced by the last saved
                // user id. An empty last id becomes "0" again. For example, with no session and an
                // empty last id the value goes "0" -> "" -> "0".
                if (GarnetixController.getInstance() == null || GarnetixController.getInstance().getUserSession() == null || GarnetixController.getInstance().getUserSession().currentUser == null)
                    activeId = "0";
                else {
                    activeId = GarnetixController.getInstance().getUserSession().currentUser.getUserId();
                }
                if (activeId.equals("0")) {
                    activeId = GarnetixController.getInstance().getAccountInfo().getLastUserId();
                }
                if (activeId.equals("")) {
                    activeId = "0";
                }
                if (!additionalRequest.isInterrupted()) {
                    additionalRequest.requestUserInfo(activeId);
                }
            }
        }.start();
    }

}
