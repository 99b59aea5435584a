/*
 * Contract for sharing a link through a named third platform. Callers can list or check the
 * enabled platform names, then call requestShare with a ShareRequest and a ShareHandler that
 * receives the outcome.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.ShareHandler;
import com.garnetix.utils.NotProguard;

import java.util.List;

public interface ShareManager extends NotProguard {

	void requestShare(Activity activity, String platformName, ShareRequest request, ShareHandler handler);

	List<String> getEnabledPlatformNames();

	boolean isPlatformEnabled(String platformName);

	/**
	 * Each setter returns this, so a request can be built in one expression, such as new
	 * ShareRequest().setCaption(c).setTargetLink(u).
	 */
	final class ShareRequest {
		private String caption;
		private String description;
		private String targetLink;

		public final ShareRequest setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public final ShareRequest setDescription(String description) {
			this.description = description;
			return this;
		}

		public final ShareRequest setTargetLink(String targetLink) {
			this.targetLink = targetLink;
			return this;
		}

		public final String getCaption() {
			return caption;
		}

		public final String getDescription() {
			return description;
		}

		public final String getTargetLink() {
			return targetLink;
		}
	}
}
