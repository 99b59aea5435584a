/*
 * Event without fields; its type alone marks an activity stop for handlers.
 */
package com.garnetix.event.exevent;

import com.garnetix.event.Event;

public final class ActivityStopEvent implements Event {
}
