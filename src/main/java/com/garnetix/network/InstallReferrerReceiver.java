package com.garnetix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.controller.GarnetixController;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the store's install-referrer broadcast: keeps the referrer for the next pingback open and
 * reports it at once when the SDK runs.
 */
public final class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null) {
			return;
		}
		context.getApplicationContext().getSharedPreferences("GarnetixReferrer", Context.MODE_PRIVATE)
				.edit().putString("Referrer", referrer).commit();
		if (GarnetixApplication.getController() != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("referrer", referrer);
			GarnetixController.getNetworkClient().connect(new InstallReferrerReporter(params).request);
		}
	}
}
