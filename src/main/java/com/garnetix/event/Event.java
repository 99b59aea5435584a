package com.garnetix.event;

import com.garnetix.utils.NotProguard;

/**
 * Anything posted on the EventBus.
 */
public interface Event extends NotProguard {
}
