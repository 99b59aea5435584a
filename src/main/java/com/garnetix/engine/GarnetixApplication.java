/*
 * Keeps the running Application and the SDK controller in static fields, so code anywhere can
 * reach them without a context.
 */
package com.garnetix.engine;

import android.app.Application;

import com.garnetix.engine.controller.GarnetixController;

/**
 * The app's Application; holds the controller that GarnetixPlatform.init creates.
 */
public class GarnetixApplication extends Application {

	private static GarnetixApplication instance;
	/**
	 * Stays null until setController is called.
	 */
	private static GarnetixController controller;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is null until the system has created this Application and run onCreate.
		instance = this;
	}

	public static GarnetixApplication getInstance() {
		return instance;
	}

	public static GarnetixController getController() {
		return controller;
	}

	public static void setController(GarnetixController controller) {
		GarnetixApplication.controller = controller;
	}
}
