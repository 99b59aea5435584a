package com.garnetix.event.handler;

import com.garnetix.utils.NotProguard;

/**
 * Base of the objects registered on the EventBus; their {@link com.garnetix.event.Handle} methods,
 * private ones included, receive the events.
 */
public abstract class EventHandler implements NotProguard {
}
