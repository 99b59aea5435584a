/*
 * Handlers sit in a copy-on-write list, so post can iterate while handlers register or unregister,
 * even from inside a handler, without ConcurrentModificationException. A change made during a post
 * takes effect from the next post. Methods are found by reflection on every post.
 */
package com.garnetix.engine.manager;

import com.garnetix.event.Event;
import com.garnetix.event.Handle;
import com.garnetix.event.handler.EventHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each posted event, on the posting thread, to every method annotated
 * {@code @Handle(EventType.class)} of the registered handlers and their superclasses.
 */
public final class EventBus {

	private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

	public final void register(EventHandler handler) {
		// Registering the same handler twice keeps one entry, so it is not called twice for one
		// event.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public final void registerHandler(EventHandler handler) {
		register(handler);
	}

	public final void unregisterHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public final void post(Event event) {
		for (EventHandler handler : handlers) {
			// Walks up the class chain, so annotated methods that superclasses declare run as
			// well.
			for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
				for (Method method : c.getDeclaredMethods()) {
					Handle handle = method.getAnnotation(Handle.class);
					// isInstance also matches subclasses, so a handler for Event receives every
					// event.
					if (handle != null && handle.value().isInstance(event)) {
						invoke(handler, method, event);
					}
				}
			}
		}
	}

	public final void postEvent(Event event) {
		post(event);
	}

	private static void invoke(EventHandler handler, Method method, Event event) {
		try {
			// Needed because handler methods may be private, as in EventBridge.
			method.setAccessible(true);
			method.invoke(handler, event);
		} catch (InvocationTargetException e) {
			// The handler's own exception is rethrown unchecked and ends the post, so later
			// handlers miss this event.
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
