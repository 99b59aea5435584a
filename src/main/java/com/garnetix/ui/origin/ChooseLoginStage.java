/*
 * Builds the login chooser as a vertical list of buttons and runs the guest login flow. The list
 * is Garnetix quick registration, then a Facebook button when that platform is enabled, then guest
 * login. Clicks go to LoginButtonContainer handlers that share one container, whose callback is a
 * LoginAction: it closes the stage for Facebook and calls loginAsGuest for guests. loginAsGuest
 * guards itself with loginInProgress and shows a non-cancelable loading dialog on the main thread.
 * It then either starts a guest registration through GuestLoginTask when no account is stored, or
 * logs in with the stored account name and password. Each result callback defined here, and the
 * dialog's switch button, dismisses the dialog and clears loginInProgress, so these two fields are
 * the state shared across the callbacks.
 */
package com.garnetix.ui.origin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnetix.R;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.thirdplatform.ThirdPlatform;
import com.garnetix.network.GuestLoginRequest;
import com.garnetix.network.LoginRequest;
import com.garnetix.ui.views.ChooseLoginButtonView;
import com.garnetix.ui.views.LoginButtonContainer;
import com.garnetix.ui.views.base.LoginButtonBase;
import com.garnetix.utils.DataReporter;
import com.garnetix.utils.GarnetixLogger;

import java.util.List;

/**
 * 选择登录方式，包含：
 * <ul>
 * <li>Movga快捷注册登录</li>
 * <li>游客登录</li>
 * <li>第三方登录</li>
 * </ul>
 */
public class ChooseLoginStage extends Stage {
    /**
     * Loading dialog for guest login; null until the first attempt and replaced on each attempt.
     * It is checked for null before each dismiss because it is only created inside a main-thread
     * task.
     */
    Dialog loginDialog;

    /**
     * Recreated on each loginAsGuest call and kept so the dialog's switch button can interrupt it.
     */
    GuestLoginRequest guestLoginRequest;

    /**
     * Re-entry guard for loginAsGuest: set when an attempt starts and cleared by each result
     * callback and by the switch button; while it is true, further calls return at once.
     */
    public boolean loginInProgress = false;

    /**
     * Taken from the controller only at the moment a successful login is reported.
     */
    DataReporter dataReporter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the root itself becomes the button container through the cast
        // below, so the layout's root must be a LinearLayout.
        View view = inflater.inflate(R.layout.garnetix_fragment_choose_login, null);

        //初始化登录按钮
        LoginButtonContainer container1 = new LoginButtonContainer();
        FragmentActivity activity = getActivity();
        // Only fills in the layout when the new container has none set.
        if (container1.layout == null) {
            container1.layout = (LinearLayout) view;
        }
        container1.activity = activity;

        //Movga登录(快捷注册登录)
        LoginButtonBase loginButton = new ChooseLoginButtonView(container1.activity);
        loginButton.setImageIcon(container1.activity.getResources().getDrawable(R.drawable.garnetix_icon_red));
        loginButton.setText(container1.activity.getResources().getText(R.string.garnetix_movgalogin_text));
        loginButton.build();
        // Added before its layout params are read: once the view is inside the LinearLayout, its
        // params are LinearLayout.LayoutParams, which the cast below relies on.
        container1.layout.addView(loginButton.getView());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginButton.getView().getLayoutParams();
        // Doubles whatever top margin the params carry, e.g. 10 becomes 20; a zero margin stays
        // zero.
        params.topMargin *= 2;
        loginButton.getView().setLayoutParams(params);
        // Quick registration is handled by LoginButtonContainer.GarnetixClick, given the shared
        // container.
        loginButton.setOnClickListener(new LoginButtonContainer.GarnetixClick(container1));
        //第三方登录
        List<String> enablePlatforms = GarnetixController.getInstance().getThirdPlatformManager().getEnabledThirdPlatformNames();
        // Facebook is the only enabled platform that gets a button, placed in list order. With an
        // empty list, only the Garnetix and guest buttons appear.
        if (enablePlatforms.size() != 0) {
            // Reuses the loginButton variable for each new button; after this method only the last
            // assignment, the guest button, is still referenced.
            for (int i = 0; i < enablePlatforms.size(); i++) {
                String name = enablePlatforms.get(i);
                // The name is resolved to its platform object, which is matched by exact,
                // case-sensitive name and then passed to FacebookClick.
                ThirdPlatform platform = GarnetixController.getInstance().getThirdPlatformManager().getThirdPlatformByName(name);
                if (platform.getName().equals("Facebook")) {
                    //Facebook登录
                    loginButton = new ChooseLoginButtonView(container1.activity);
                    loginButton.setImageIcon(container1.activity.getResources().getDrawable(R.drawable.garnetix_fb_icon));
                    loginButton.setText(container1.activity.getResources().getText(R.string.garnetix_facebooklogin_text));
                    loginButton.build();
                    container1.layout.addView(loginButton.getView());
                    //点击事件
                    loginButton.setOnClickListener(new LoginButtonContainer.FacebookClick(container1, platform));
                }
            }
        }

        //游客登录
        loginButton = new ChooseLoginButtonView(container1.activity);
        loginButton.setImageIcon(container1.activity.getResources().getDrawable(R.drawable.guest_icon));
        loginButton.setText(container1.activity.getResources().getText(R.string.garnetix_guestlogin_text));
        loginButton.build();
        // Added last, so the guest button is always the bottom item whose margin is adjusted
        // below.
        container1.layout.addView(loginButton.getView());
        //点击事件
        loginButton.setOnClickListener(new LoginButtonContainer.GuestClick(container1));
        //设置最后一项Margin
        params = (LinearLayout.LayoutParams) loginButton.getView().getLayoutParams();
        // Same doubling as the first button's top margin, applied to the bottom of the last item.
        params.bottomMargin *= 2;
        loginButton.getView().setLayoutParams(params);
        // Stored on the container object that every click handler above was given.
        container1.callback = new LoginAction();

        //返回按钮
        view.findViewById(R.id.register_return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The header back button goes through onBack, which closes the stage.
                onBack();
            }
        });


        return view;
    }

    /**
     * 点击Move返回按钮后，发送关闭登录界面前定义
     */
    @Override
    protected final void onBack() {
        // Runs the base back handling before closing the stage with close(true).
        super.onBack();
        close(true);
    }


    /**
     * 自定义登录回调，回调时进行自动登录，并关闭登录界面
     * */
    public class LoginAction implements LoginButtonContainer.ButtonClickedCallBack {
        /**
         * Only the FACEBOOK and GUEST types act; other types, and the source and errCode
         * arguments, are ignored here. A Facebook click closes this stage. A guest click starts
         * loginAsGuest, which drops repeat clicks while an attempt is running.
         */
        @Override
        public final void onClicked(ViewBase source, int type, int errCode) {
            if (type == ButtonType.FACEBOOK) {
                close(true);
            } else if (type == ButtonType.GUEST) {
                loginAsGuest();
            }
        }
    }


    /**
     * 登录实现
     *
     * <p>如果第一次登陆并且没有登陆帐号记录，就进行游客账号的注册，并进行登录，如果有缓存记录并且已经发送注册请求，就进该帐号进行登录</p>
     */
    public final void loginAsGuest() {
        // A second call while an attempt is running is dropped, so only one loading dialog and one
        // request are in play at a time.
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        // Stored credentials are read once here and decide below between registering a new guest
        // and logging in.
        String accountName = GarnetixController.getInstance().getAccountInfo().getAccountName();
        String password = GarnetixController.getInstance().getAccountInfo().getPassword();

        // Holds the handlers for a guest registration result; the switch button interrupts this
        // object.
        guestLoginRequest = new GuestLoginRequest() {
            @Override
            protected final void onLoginFailed(String msg) {
                // On failure the message is shown, the dialog is closed and the flag is cleared so
                // the user can try again.
                GarnetixController.getInstance().showToast(msg);
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                loginInProgress = false;
            }

            @Override
            protected final void onGuestLoginSuccess(final String username, final String password, final String userId, final String displayName,
                                                     final String loginToken, final String userType) {
                Log.e("", "游客登录成功，请求回调");
                // Registers the new guest with the platform, binds it and closes the stage before
                // the report is queued on the main thread.
                GarnetixController.getInstance().registerWithPlatform(username, password, userId, displayName, loginToken, userType);
                GarnetixController.getInstance().setLoginState(false);
                GarnetixController.getInstance().bindAccount(userId, loginToken);
                ChooseLoginStage.this.close(true);
                // Reporting, dialog dismissal and the flag reset run together on the main thread;
                // the flag is cleared last, after the dialog is gone.
                GarnetixController.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public final void run() {
                        dataReporter = GarnetixController.getInstance().getDataReporter();
                        // Records the login with the current time in milliseconds and the same
                        // final argument 1 that the stored-account path uses.
                        dataReporter.record(username, password, userId, displayName, loginToken, userType, System.currentTimeMillis(), 1);
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        loginInProgress = false;
                    }
                });
            }
        };

        // Android views must be touched on the main thread, so the dialog is created through
        // runOnMainThread.
        GarnetixController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Drops any dialog left from an earlier attempt before the reference is replaced.
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                // Built on the controller's top context with a full-screen transparent style.
                loginDialog = new Dialog(GarnetixController.getInstance().getTopContext(), R.style.garnetix_fullscreen_transparent_dialog);
                loginDialog.setContentView(R.layout.garnetix_login_loading);
                // The switch button is visible only when GarnetixController.switchUser is set.
                loginDialog.findViewById(R.id.garnetix_loginloading_switch_btn).setVisibility(
                        GarnetixController.switchUser ? View.VISIBLE : View.GONE);
                // The switch button abandons guest login: it interrupts the guest request, closes
                // the dialog, clears the flag and opens the switch screen.
                loginDialog.findViewById(R.id.garnetix_loginloading_switch_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (guestLoginRequest != null) {
                                    guestLoginRequest.interrupt();
                                }
                                if (loginDialog.isShowing()) {
                                    loginDialog.dismiss();
                                }
                                loginInProgress = false;
                                // The controller's context is cast to Activity, so it must be an
                                // Activity when this runs.
                                startOriginalLogin((Activity) GarnetixController.getInstance().getContext(), false);
                            }
                        }
                );
                loginDialog.show();
                // Made non-cancelable so the back key cannot hide it; it is closed by a result
                // callback or by the switch button.
                loginDialog.setCancelable(false);
            }
        });

        // With neither name nor password stored, a new guest account is registered; if either is
        // stored, a login request is sent with the stored values. Example: both empty registers a
        // guest, while a stored name with an empty password goes to LoginRequest.
        if (TextUtils.isEmpty(accountName) && TextUtils.isEmpty(password)) {
            new GuestLoginTask(this).start();
        } else {
            if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password)) {
                accountName = GarnetixController.getInstance().getAccountInfo().getAccountName();
                password = GarnetixController.getInstance().getAccountInfo().getPassword();
            }
            // connect() sends the login, and the callbacks below finish the attempt.
            new LoginRequest(accountName, password) {
                @Override
                protected final void onLoginSuccess(final String username, final String password, final String userId, final String displayName, final String loginToken, final String userType) {
                    GarnetixController.getInstance().registerWithPlatform(username, password, userId, displayName, loginToken, userType);
                    GarnetixController.getInstance().setLoginState(false);
                    // The flag reset, binding and stage close happen on the main thread; reporting
                    // is queued as a separate main-thread task after the close.
                    GarnetixController.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public final void run() {
                            loginInProgress = false;
                            GarnetixController.getInstance().registerWithPlatform(username, password, userId, displayName, loginToken, userType);
                            GarnetixController.getInstance().bindAccount(userId, loginToken);
                            GarnetixController.getInstance().setLoginState(false);
                            ChooseLoginStage.this.close(true);
                            GarnetixController.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public final void run() {
                                    dataReporter = GarnetixController.getInstance().getDataReporter();
                                    dataReporter.record(username, password, userId, displayName, loginToken, userType, System.currentTimeMillis(), 1);
                                }
                            });
                        }
                    });

                    // The dialog is dismissed from the callback itself, outside the posted task.
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.dismiss();
                    }
                }

                @Override
                protected final void onLoginError(int code, String msg) {
                    // On error the server message is shown, the dialog is closed and the flag is
                    // cleared; the code argument is not used.
                    GarnetixController.getInstance().showToast(msg);
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.dismiss();
                    }
                    loginInProgress = false;
                }
            }.connect();

        }
    }

    /**
     * Opens OriginalLoginActivity on its switch screen, passing the request stage key
     * SWITCH_ACTIVITY and a false login-stage flag as extras.
     */
    public final void startOriginalLogin(Activity activity, boolean isLoginStage) {
        GarnetixLogger.error("startSwitchActivity ===========>");
        Intent intent = new Intent(activity, OriginalLoginActivity.class);
        intent.putExtra("IK_REQUEST_STAGE", "SWITCH_ACTIVITY");
        intent.putExtra("LOGIN_SWITCH_IS_LOGIN_STAGE", false);
        activity.startActivity(intent);
    }
}
