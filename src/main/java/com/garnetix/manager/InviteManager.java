/*
 * Contract for sending invites through named third platforms. Callers can list or check the
 * enabled platform names, then call requestInvite with a chainable InviteRequest and an
 * InviteHandler that receives the outcome.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.InviteHandler;
import com.garnetix.utils.NotProguard;

import java.util.List;

public interface InviteManager extends NotProguard {

	void requestInvite(Activity activity, String platformName, InviteRequest request, InviteHandler handler);

	List<String> getEnabledPlatformNames();

	boolean isPlatformEnabled(String platformName);

	final class InviteRequest {
		private String caption;
		private String message;

		public final InviteRequest setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public final InviteRequest setMessage(String message) {
			this.message = message;
			return this;
		}

		public final String getCaption() {
			return caption;
		}

		public final String getMessage() {
			return message;
		}

		/**
		 * The share request of the share in progress.
		 */
		public static final class ShareHolder {
			/**
			 * The field is static, so the process holds a single share request at a time and each
			 * new assignment replaces the last.
			 */
			public static ShareManager.ShareRequest shareRequest;
		}
	}
}
