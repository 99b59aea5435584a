/*
 * Drives the login screens and the automatic login flow. Every start method opens
 * OriginalLoginActivity with the controller's screen orientation. All but the plain login also add
 * a request-stage extra that selects the screen. Activities are held only through soft references,
 * and the loginStarted flag together with the current activity decides whether a login counts as
 * active. guestLogin tries a named third platform and falls back to autoLogin on failure, or opens
 * the choose-login stage if that platform is unavailable. autoLogin shows a loading dialog and
 * logs in either as a guest or with the saved name and password.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.garnetix.R;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.manager.BaseManager;
import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.network.GarnetixRequest;
import com.garnetix.network.GuestLoginRequest;
import com.garnetix.network.LoginRequest;
import com.garnetix.ui.origin.OriginalLoginActivity;
import com.garnetix.utils.DataReporter;
import com.garnetix.utils.GarnetixLogger;

import java.lang.ref.SoftReference;

public final class LoginManagerImpl implements BaseManager {
    /**
     * Soft references let the system reclaim these activities under memory pressure, so both
     * getters can return null even after a setter was called.
     */
    private SoftReference<Activity> loginActivityRef;
    private SoftReference<Activity> currentActivityRef;

    /**
     * Set by startLoginActivity and startUpgradeActivity and cleared only by reset; the register
     * and switch launches leave it unchanged.
     */
    private boolean loginStarted = false;

    /**
     * Fetched from the controller inside each login-success callback, just before the login is
     * reported.
     */
    DataReporter dataReporter;

    @Override
    public final void init(GarnetixRunConfig config) {
        // init keeps no state from the config, and release below frees nothing.
        config.getContext();
    }

    @Override
    public final void release() {

    }

    /**
     * Stores the controller's orientation under the key screen_orientation for the login activity
     * to read; every launch in this class calls this before startActivity.
     */
    private static void applyScreenOrientation(Intent intent) {
        intent.putExtra("screen_orientation", GarnetixController
                .getInstance().getScreenOrientation());
    }

    /**
     * Marks login as started before launching, so isLoginActive can report true once
     * setCurrentActivity records a live activity.
     */
    public final void startLoginActivity(Activity activity) {
        loginStarted = true;
        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        applyScreenOrientation(intent);
        activity.startActivity(intent);
    }

    /**
     * Same launch as startLoginActivity, with the request stage set to the guest upgrade screen.
     */
    public final void startUpgradeActivity(Activity activity) {
        loginStarted = true;
        GarnetixLogger.error("startUpgradeActivity ===========>");
        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        applyScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "GUEST_UPGRADE_STAGE");
        activity.startActivity(intent);
    }

    /**
     * Unlike the login and upgrade launches, this one does not set loginStarted.
     */
    public final void startRegisterActivity(Activity activity) {
        GarnetixLogger.error("startRegisterActivity ===========>");
        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        applyScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "GARNETIX_REGISTER_STAGE");
        activity.startActivity(intent);
    }

    /**
     * isLoginStage is forwarded unchanged as LOGIN_SWITCH_IS_LOGIN_STAGE; the loading dialog's
     * switch button passes false.
     */
    public final void startSwitchActivity(Activity activity, boolean isLoginStage) {
        GarnetixLogger.error("startSwitchActivity ===========>");
        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        applyScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "SWITCH_ACTIVITY");
        intent.putExtra("LOGIN_SWITCH_IS_LOGIN_STAGE", isLoginStage);
        activity.startActivity(intent);
    }

    public final void startLoginSwitchActivity(Activity activity) {
        GarnetixLogger.error("startLoginSwitchActivity ===========>");
        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        applyScreenOrientation(intent);
        intent.putExtra("IK_REQUEST_STAGE", "LOGIN_SWITCH_ACTIVITY");
        activity.startActivity(intent);
    }


    public final void setLoginActivity(Activity loginActivity) {
        this.loginActivityRef = new SoftReference<Activity>(loginActivity);
    }

    public final void setCurrentActivity(Activity currentActivity) {
        this.currentActivityRef = new SoftReference<Activity>(currentActivity);
    }

    /**
     * Clears the started flag and drops the current activity, so isLoginActive stays false until a
     * new login starts and a current activity is set again. The login activity reference is kept.
     */
    public final void reset() {
        loginStarted = false;
        if (currentActivityRef != null) {
            currentActivityRef.clear();
            currentActivityRef = null;
        }
    }

    public final Activity getCurrentActivity() {
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    public final Activity getLoginActivity() {
        return loginActivityRef == null ? null : loginActivityRef.get();
    }

    /**
     * True only when all three hold: a login or upgrade launch set the flag, the current activity
     * is still reachable, and it is not finishing. For example, after reset, or once the soft
     * reference has been cleared, this returns false.
     */
    public final boolean isLoginActive() {
        if (!loginStarted)
            return false;
        if (currentActivityRef == null || currentActivityRef.get() == null)
            return false;
        return !currentActivityRef.get().isFinishing();
    }

    /**
     * A third platform's token was refused again and again: the player chooses another login.
     */
    public final void handleLoginFailure(Activity activity) {
        // Reopens the plain login screen, which also sets loginStarted again.
        startLoginActivity(activity);
    }

    // ///////////////////////// for auto-login /////////////////////////////

    public final void guestLogin() {
        // If the platform exists and isSupportGoogle is true, its login runs, and only its failure
        // callback continues, into autoLogin. Otherwise the controller context opens the login
        // screen at the choose-login stage; that context must be an Activity or the cast throws
        // ClassCastException.
        ThirdPlatform googlePlatform = GarnetixController.getInstance().getThirdPlatformManager().getThirdPlatformByName("GoogleGame");
        Log.e("", "thirdPlatform = " + googlePlatform);
        if (googlePlatform != null && googlePlatform.isSupportGoogle()) {
            googlePlatform.requestLogin(new ThirdPlatform.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                }

                @Override
                public void onLoginFailed() {
                    Log.e("", "onLoginFailed  登录失败 游客登录");
                    autoLogin();
                }
            });
        } else {
            Log.e("", "不支持Google 游客登录");
            Activity activity = (Activity) GarnetixController.getInstance().getContext();
            Intent intent = new Intent(activity, OriginalLoginActivity.class);
            applyScreenOrientation(intent);
            intent.putExtra("IK_REQUEST_STAGE", "CHOOSW_LOGIN_STATE");
            activity.startActivity(intent);
        }
    }

    /**
     * Shared between the main-thread runnable that shows it and the request callbacks that dismiss
     * it; each dismissal first checks that it is non-null and showing.
     */
    Dialog loadingDialog;
    /**
     * Holds the request in flight so the dialog's switch button can interrupt it.
     */
    GarnetixRequest loginRequest;

    public final void autoLogin() {
        // Both values come from the saved account info. When both are empty the guest branch runs;
        // otherwise the name-and-password branch runs.
        final String lastName = GarnetixController.getInstance().getAccountInfo().getLastUserName();
        final String lastPwd = GarnetixController.getInstance().getAccountInfo().getLastPassword();
        loginRequest = new GuestLoginRequest() {
            @Override
            protected void onGuestLoginSuccess(final String username, final String password, final String userId, final String displayName, final String loginToken, final String userType) {
                Log.e("", "游客登录成功，请求回调");
                GarnetixController.getInstance().registerWithPlatform(username, password, userId, displayName, loginToken, userType);
                GarnetixController.getInstance().setLoginState(false);
                GarnetixController.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dataReporter = GarnetixController.getInstance().getDataReporter();
                        long loginTime = System.currentTimeMillis();
                        dataReporter.reportLogin(username, password, userId, displayName, loginToken, userType, loginTime, 1);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                    }
                });
            }

            @Override
            protected void onLoginFailed(String msg) {
                GarnetixController.getInstance().showToast(msg);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        };
        // The dialog is built on the main thread, and the request below starts without waiting for
        // it.
        GarnetixController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Any dialog left over from an earlier call is dismissed before it is replaced, so
                // only one loading dialog shows at a time.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Built on the controller's top context with a full-screen transparent style.
                loadingDialog = new Dialog(GarnetixController.getInstance().getTopContext(), R.style.garnetix_fullscreen_transparent_dialog);
                loadingDialog.setContentView(R.layout.garnetix_login_loading);

                // The switch button is shown only when GarnetixController.switchUser is set.
                loadingDialog.findViewById(R.id.garnetix_loginloading_switch_btn).setVisibility(GarnetixController.switchUser ? View.VISIBLE : View.GONE);
                loadingDialog.findViewById(R.id.garnetix_loginloading_switch_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the pending request, closes the dialog and opens the switch screen
                        // with isLoginStage false; the controller context must be an Activity for
                        // the cast.
                        if (loginRequest != null) {
                            loginRequest.interrupt();
                        }
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        startSwitchActivity((Activity) GarnetixController.getInstance().getContext(), false);

                    }
                });
                loadingDialog.show();
                // Because the dialog is not cancelable, it closes only through a login callback or
                // the switch button.
                loadingDialog.setCancelable(false);
            }
        });

        // TextUtils.isEmpty treats null and "" alike, so a missing name and password both lead to
        // the guest request.
        if (TextUtils.isEmpty(lastName) && TextUtils.isEmpty(lastPwd)) { // 没有用户名 游客登录
            (loginRequest = new GuestLoginRequest() {
                @Override
                protected void onGuestLoginSuccess(final String username, final String password, final String userId, final String displayName, final String loginToken, final String userType) {
                    Log.e("", "游客登录成功，请求回调");
                    // On success the account is registered with the controller on the callback's
                    // thread. It is then registered again and bound with bindAccount on the main
                    // thread, and the login is reported with the current time from a further
                    // main-thread post.
                    GarnetixController.getInstance().registerWithPlatform(username, password, userId, displayName, loginToken, userType);
                    GarnetixController.getInstance().setLoginState(false);
                    GarnetixController.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            GarnetixController.getInstance().registerWithPlatform(username, password, userId, displayName, loginToken, userType);
                            GarnetixController.getInstance().bindAccount(userId, loginToken);
                            GarnetixController.getInstance().setLoginState(false);

                            GarnetixController.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataReporter = GarnetixController.getInstance().getDataReporter();
                                    long loginTime = System.currentTimeMillis();
                                    dataReporter.reportLogin(username, password, userId, displayName, loginToken, userType, loginTime, 1);
                                }
                            });

                        }
                    });

                    // The dialog is dismissed directly in the callback, after the main-thread work
                    // has been queued.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                protected void onLoginFailed(String msg) {
                    GarnetixController.getInstance().showToast(msg);
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            }).start();

        } else { //用户名密码登录
            String loginName = lastName;
            String loginPassword = lastPwd;
            if (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(lastPwd)) {
                loginName = GarnetixController.getInstance().getAccountInfo().getLastUserName();
                loginPassword = GarnetixController.getInstance().getAccountInfo().getLastPassword();
            }
            // Same success sequence as the guest branch: register and clear the login state, then
            // on the main thread register, bind and report.
            LoginRequest request = new LoginRequest(loginName, loginPassword) {
                @Override
                protected final void onLoginSuccess(final String username, final String password, final String userId, final String displayName, final String loginToken, final String userType) {
                    GarnetixController.getInstance().registerWithPlatform(username, password, userId, displayName, loginToken, userType);
                    GarnetixController.getInstance().setLoginState(false);
                    GarnetixController.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {

                            GarnetixController.getInstance().registerWithPlatform(username, password, userId, displayName, loginToken, userType);
                            GarnetixController.getInstance().bindAccount(userId, loginToken);
                            GarnetixController.getInstance().setLoginState(false);
                            GarnetixController.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataReporter = GarnetixController.getInstance().getDataReporter();
                                    long loginTime = System.currentTimeMillis();
                                    dataReporter.reportLogin(username, password, userId, displayName, loginToken, userType, loginTime, 1);
                                }
                            });
                        }
                    });

                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                protected void onLoginError(int code, String error) {
                    GarnetixController.getInstance().showToast(error);
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            };
            loginRequest = request;
            // Unlike the guest branch, which calls start, this request is sent with connect.
            request.connect();
        }
    }
}
