/*
 * The shared part of user managers. Each request method first puts the caller's handler for its
 * kind on the controller's event bus, taking off the one it replaces. It then starts the action
 * through a subclass hook or the login manager. The activity of the last request that passed one
 * is kept for bindGameUserInfo and for subclasses.
 */
package com.garnetix.engine.manager;

import android.app.Activity;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.manager.UserManager;
import com.garnetix.network.BindGameUserRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest handler of each kind on the event bus and the activity of the latest request;
 * subclasses open the screens.
 */
public abstract class AbstractUserManager implements UserManager {

	private final Map<Class<?>, EventHandler> handlers = new HashMap<Class<?>, EventHandler>();
	private Activity activity;

	/**
	 * A null activity keeps the earlier one, so logout does not clear it. Only one handler per
	 * kind stays registered; e.g. two requestFast calls leave only the second UserLoginHandler on
	 * the bus, and a null handler just removes the previous one.
	 */
	private void setHandler(Activity activity, Class<?> kind, EventHandler handler) {
		if (activity != null) {
			this.activity = activity;
		}
		// put returns the handler it replaces, which comes off the bus before the new one goes on.
		EventHandler last = handlers.put(kind, handler);
		if (last != null) {
			GarnetixController.getInstance().getEventBus().unregisterHandler(last);
		}
		if (handler != null) {
			GarnetixController.getInstance().getEventBus().registerHandler(handler);
		}
	}

	@Override
	public void requestFast(Activity activity, UserLoginHandler handler) {
		setHandler(activity, UserLoginHandler.class, handler);
		// The handler is registered before login starts, so even a result posted at once reaches
		// it.
		doFastLogin();
	}

	@Override
	public void requestUpgrade(Activity activity, UserUpgradeHandler handler) {
		setHandler(activity, UserUpgradeHandler.class, handler);
		GarnetixController.getInstance().getLoginManager().startUpgradeActivity(activity);
	}

	@Override
	public void requestLogout(UserLogoutHandler handler) {
		setHandler(null, UserLogoutHandler.class, handler);
		doLogout();
	}

	@Override
	public void requestSwitchUser(Activity activity, SwitchUserHandler handler, boolean isLoginStage) {
		setHandler(activity, SwitchUserHandler.class, handler);
		doSwitchUser(isLoginStage);
	}

	@Override
	public void bindGameUserInfo(GameUserInfo gameUserInfo) {
		// Uses the stored activity, which is null until a request with an activity has run.
		BindGameUserRequest request = new BindGameUserRequest(activity, gameUserInfo);
		// A null request means nothing is sent.
		if (request.request != null) {
			GarnetixController.getNetworkClient().connect(request.request);
		}
	}

	protected final void requestAutoLogin() {
		GarnetixController.getInstance().getLoginManager().autoLogin();
	}

	protected final Activity getActivityContext() {
		return activity;
	}

	protected abstract void doLogin();

	protected abstract void doLogout();

	protected abstract void doSwitchUser(boolean isLoginStage);

	protected abstract void doLoginSwitchUser();

	protected abstract void doFastLogin();
}
