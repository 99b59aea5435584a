/*
 * Event without fields; its type alone marks an activity resume for handlers.
 */
package com.garnetix.event.exevent;

import com.garnetix.event.Event;

public final class ActivityResumeEvent implements Event {
}
