/*
 * Event without fields; its type alone is the signal to handlers.
 */
package com.garnetix.event;

public final class PlatformReleaseEvent implements Event {
}
