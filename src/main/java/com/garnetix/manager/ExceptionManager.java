package com.garnetix.manager;

import com.garnetix.engine.manager.BaseManager;
import com.garnetix.utils.NotProguard;

/**
 * Reports the uncaught exceptions of the app to the server once it is initialised.
 */
public interface ExceptionManager extends BaseManager, NotProguard {
}
