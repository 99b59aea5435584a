package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.event.handler.InviteHandler;
import com.garnetix.event.handler.ShareHandler;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.ShareManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SdkManagersTest extends SdkTestBase {

    @Test
    public void shareAndInviteAskFacebookToAuthoriseAndAnUnknownPlatformIsDisabled() throws Exception {
        final List<String> results = new ArrayList<String>();
        ShareHandler shareHandler = new ShareHandler() {
            protected void onShareSuccess(String data) { results.add("success"); }
            protected void onShareFailed() { results.add("failed"); }
            protected void onPlatformDisabled() { results.add("disabled"); }
            protected void onPlatformNotSupport() { results.add("not supported"); }
            protected void onUserCancel() { results.add("cancel"); }
        };
        ShareManager shares = GarnetixController.getInstance().getShareManager();
        shares.requestShare(activity, "Twitter", new ShareManager.ShareRequest(), shareHandler);
        assertEquals("disabled", results.get(0));

        shares.requestShare(activity, "Facebook", new ShareManager.ShareRequest().setCaption("Zombie")
                .setTargetLink("https://example.com/zombie"), shareHandler);
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        GarnetixController.getInstance().getInviteManager().requestInvite(activity, "Facebook",
                new InviteManager.InviteRequest().setCaption("Zombie").setMessage("Join me"), new InviteHandler() {
                    protected void onInviteSuccess(String data) { }
                    protected void onUserCancel() { }
                    protected void onInviteFailed() { }
                });
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
