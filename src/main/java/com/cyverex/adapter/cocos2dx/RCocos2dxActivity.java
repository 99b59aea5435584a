/*
 * Forwards each lifecycle callback of this activity to the PlatformService that GameAPI holds.
 * Every override first runs the Activity's own handling and only then calls the matching service
 * method. Callbacks that come before GameAPI.setup has stored a service reach only the platform.
 */
package com.cyverex.adapter.cocos2dx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;

/**
 * The game's activity as the platform sees it (the engine's own activity is not part of this
 * build): hands the activity's lifecycle to GameAPI's service, once one is set.
 */
public class RCocos2dxActivity extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		// Without a service the event is dropped, not queued; the same check guards every override
		// below.
		if (GameAPI.getService() != null) {
			GameAPI.getService().onGameStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (GameAPI.getService() != null) {
			GameAPI.getService().onGameRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (GameAPI.getService() != null) {
			GameAPI.getService().onGameResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (GameAPI.getService() != null) {
			GameAPI.getService().onGamePause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (GameAPI.getService() != null) {
			GameAPI.getService().onGameStop();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (GameAPI.getService() != null) {
			GameAPI.getService().onGameNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GameAPI.getService() != null) {
			GameAPI.getService().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (GameAPI.getService() != null) {
			GameAPI.getService().onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The service gets the bundle after super has written the activity's own state, so it can
		// add its keys to that same bundle.
		super.onSaveInstanceState(outState);
		if (GameAPI.getService() != null) {
			GameAPI.getService().onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		// On destroy the service is told to destroy itself rather than given a game event.
		super.onDestroy();
		if (GameAPI.getService() != null) {
			GameAPI.getService().destroy();
		}
	}
}
