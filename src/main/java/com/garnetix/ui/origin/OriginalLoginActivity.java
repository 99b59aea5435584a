/*
 * Hosts the login flow as a series of Stage fragments swapped into one container. onCreate
 * registers this activity with the login manager, applies an optional orientation, and shows the
 * first stage chosen from the request extra. showStage tracks the current stage, which goBack,
 * onBackPressed and showGarnetixBind rely on. The public methods move between stages, open the
 * rules dialog, start a third-platform bind, and post a cancel event based on the same extra.
 * onDestroy resets the login manager.
 */
package com.garnetix.ui.origin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garnetix.R;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserUpgradeEvent;

/**
 * Hosts the login screens. The "IK_REQUEST_STAGE" extra picks the first stage.
 */
public class OriginalLoginActivity extends FragmentActivity {

    private String requestStage;
    /**
     * The stage last passed to showStage; goBack and onBackPressed read it, and onCreate always
     * sets it before either can run.
     */
    private Stage currentStage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GarnetixController.getInstance().getLoginManager().setLoginActivity(this);
        GarnetixController.getInstance().getLoginManager().setCurrentActivity(this);
        Intent intent = getIntent();
        // The orientation extra is applied only when it is present, and before the layout is set.
        if (intent.hasExtra("screen_orientation")) {
            setRequestedOrientation(intent.getIntExtra("screen_orientation", 0));
        }
        setContentView(R.layout.garnetix_activity_login);

        requestStage = intent.getStringExtra("IK_REQUEST_STAGE");
        // GUEST_UPGRADE_STAGE opens ChooseUpgradeStage and GARNETIX_REGISTER_STAGE opens
        // GuestUpgradeStage; a missing or unknown value falls back to ChooseLoginStage.
        if ("GUEST_UPGRADE_STAGE".equals(requestStage)) {
            showStage(new ChooseUpgradeStage());
        } else if ("GARNETIX_REGISTER_STAGE".equals(requestStage)) {
            showStage(new GuestUpgradeStage());
        } else {
            showStage(new ChooseLoginStage());
        }
    }

    /**
     * replace drops the stage that was in the container and nothing is added to the fragment back
     * stack, so going back depends on each stage's previous-stage link.
     */
    private void showStage(Stage stage) {
        currentStage = stage;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.garnetix_login_container, stage)
                .commit();
    }

    public void showGarnetixBind() {
        GuestUpgradeStage stage = new GuestUpgradeStage();
        // Records the current stage as the new stage's parent before the new stage replaces it in
        // the container.
        stage.setParentStage(currentStage);
        showStage(stage);
    }

    public void goBack() {
        // When the current stage has no previous stage, going back closes the activity.
        Stage previous = currentStage.getPreviousStage();
        if (previous != null) {
            showStage(previous);
        } else {
            finish();
        }
    }

    public void bindThirdPlatform(Bundle args) {
        ThirdPlatform platform = GarnetixController.getInstance().getThirdPlatformManager()
                .getThirdPlatformByName(args.getString("tpName"));
        // An unknown tpName is ignored: no bind starts and no event is posted.
        if (platform != null) {
            platform.requestBind();
        }
    }

    public void showRules() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.garnetix_rules_title)
                .setMessage(R.string.garnetix_rules_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Reports that the player left the screen without finishing what it was opened for.
     */
    public void postCancel() {
        // Reads the same extra as onCreate. An upgrade launch posts UserUpgradeEvent code 1 and
        // any other launch posts UserLoginEvent code 1, both with no user, which the handlers map
        // to onUserCancel.
        if ("GUEST_UPGRADE_STAGE".equals(requestStage)) {
            GarnetixController.getInstance().getEventBus().post(new UserUpgradeEvent(1, null));
        } else {
            GarnetixController.getInstance().getEventBus().post(new UserLoginEvent(1, null));
        }
    }

    /**
     * Facebook's authorisation answers this screen: it goes on to the platform's handlers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code.
        GarnetixPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The login launch is over: repeated switch requests are taken again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GarnetixController.getInstance().getLoginManager().reset();
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called; the current stage decides what back does.
        currentStage.onBack();
    }
}
