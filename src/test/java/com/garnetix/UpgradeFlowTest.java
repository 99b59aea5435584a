/*
 * Drives the guest-upgrade screens of the SDK's login activity by clicking their views directly.
 * Each test signs in a guest first. openUpgradeForm then asks the user manager for an upgrade,
 * builds the OriginalLoginActivity it started, and clicks its Garnetix button to reach the form;
 * idling the main looper lets that switch take effect. The handler only counts cancels, which the
 * last test uses to tell the form's return button apart from closing the choose-upgrade stage.
 */
package com.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.entity.User;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.ui.origin.OriginalLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpgradeFlowTest extends SdkTestBase {

    /**
     * JUnit makes a new test instance per test, so this count starts at zero in each test.
     */
    private int cancels;

    private final UserUpgradeHandler handler = new UserUpgradeHandler() {
        @Override
        protected void onUpgradeSuccess(User user) {
        }

        @Override
        protected void onUserCancel() {
            cancels++;
        }

        @Override
        protected void onUpgradeFailed() {
        }
    };

    /** Opens choose-upgrade, then the upgrade form through its Garnetix button. */
    private OriginalLoginActivity openUpgradeForm() {
        GarnetixPlatform.getInstance().getUserManager().requestUpgrade(activity, handler);
        OriginalLoginActivity screen = startedActivity(activity, OriginalLoginActivity.class);
        screen.findViewById(R.id.garnetix_bind_garnetix).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void type(OriginalLoginActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void upgradeFormFlagsABadName() throws Exception {
        loginAsGuest();
        OriginalLoginActivity screen = openUpgradeForm();
        // Clicking the rules layout is the step the next test leaves out; it is done here so the
        // username alert is checked with the rules clicked.
        screen.findViewById(R.id.guest_upgrade_rules_layout).performClick();
        // The name starts with a digit and contains a space; the password alone is left well
        // formed.
        type(screen, R.id.guest_upgrade_username_edittext, "9 bad");
        type(screen, R.id.guest_upgrade_password_edittext, "secret77");
        screen.findViewById(R.id.guest_upgrade_upgrade_btn).performClick();
        // The alert is checked right after the click, with no idling in between.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.guest_upgrade_username_alert).getVisibility());
    }

    @Test
    public void withoutTheRulesNothingIsSent() throws Exception {
        final User guest = loginAsGuest();
        OriginalLoginActivity screen = openUpgradeForm();
        type(screen, R.id.guest_upgrade_username_edittext, "zombie_hunter");
        type(screen, R.id.guest_upgrade_password_edittext, "secret77");
        screen.findViewById(R.id.guest_upgrade_upgrade_btn).performClick();
        // Any upgrade request would be sent off the main thread, so the test waits and idles
        // before reading the server's record.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The account kept its guest user_type on the server, so no upgrade took place.
        assertEquals("garnetix_guest", server().account(guest.getUserId()).getString("user_type"));
    }

    @Test
    public void showPasswordAndRulesLinkAndBackToChooseUpgrade() throws Exception {
        loginAsGuest();
        OriginalLoginActivity screen = openUpgradeForm();
        EditText password = (EditText) screen.findViewById(R.id.guest_upgrade_password_edittext);
        screen.findViewById(R.id.guest_upgrade_show_password_layout).performClick();
        // Clicking the show-password layout sets the input type to exactly the visible-password
        // variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());

        screen.findViewById(R.id.guest_upgrade_rules_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Return goes back to the choose-upgrade stage, whose Garnetix button is shown again, and
        // reports no cancel.
        screen.findViewById(R.id.guest_upgrade_return_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.garnetix_bind_garnetix).isShown());
        assertEquals(0, cancels);

        // Closing the choose-upgrade stage is what calls onUserCancel, once.
        screen.findViewById(R.id.choose_upgrade_stage_close_btn).performClick();
        assertEquals(1, cancels);
    }
}
