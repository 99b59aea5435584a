/*
 * Background job started by init that reports an app open. It reads a saved install referrer from
 * private preferences and clears it so it is reported once. It then sends a ping request with it,
 * blocking this thread until the request returns, and afterwards records an OPEN tracking event.
 */
package com.garnetix.engine.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnetix.manager.TrackManager;
import com.garnetix.network.NetworkClient;
import com.garnetix.network.PingbackRequest;

import java.util.HashMap;
import java.util.Map;

final class PingbackOpenTask implements Runnable
{
    private GarnetixController controller;

    PingbackOpenTask(GarnetixController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        controller.logger.log("pingbackopen----- Thread----");

        // Stays null when no referrer is stored, so the request is then built without extra
        // parameters.
        Map<String, String> params = null;
        controller.logger.log("pingbackopen----- readReferrer--start--" + GarnetixController.getInstance().getContext());
        SharedPreferences sp;

        //****************read referrer*********************************

        Context context = GarnetixController.getInstance().getContext();
        // The application context is used when available; any context of the app reaches the same
        // preferences file.
        if (context.getApplicationContext() != null)
            context = context.getApplicationContext();
        sp = context.getSharedPreferences("GarnetixReferrer", Context.MODE_PRIVATE);
        String referrer = sp.getString("Referrer", null);
        controller.logger.log("pingbackopen----- readReferrer--start--referrer--- " + referrer);
        // The referrer is removed with commit, which writes synchronously, so a later open won't
        // send it again.
        if (referrer != null)
        {
            params = new HashMap<>();
            params.put("android_referrer", referrer);
            sp = GarnetixController.getInstance().getContext().getSharedPreferences("GarnetixReferrer", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("Referrer");
            editor.commit();
        }

        controller.logger.log("pingbackopen----- readReferrer--finish--");

        //*****================send request=======================
        controller.logger.log("pingbackopen----- PingbackOpenRequest --start--");
        PingbackRequest request = new PingbackRequest(controller.getContext(), params);
        request.logUtil.log("pingbackopen------connect()---");

        NetworkClient client = GarnetixController.getInstance().getNetworkClient();
        // Making the client synchronous keeps this thread in connect until the request finishes,
        // so the track event below follows the ping; async is switched back on afterwards.
        client.setAsync(false);
        client.connect(request.request);
        client.setAsync(true);
        //***********track event *****************
        GarnetixController.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEvent(TrackManager.OPEN));
    }
}
