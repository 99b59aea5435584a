/*
 * Upgrades the current guest account to a named account from a username, password and email form.
 * The upgrade button first requires the rules checkbox, checks username and password with
 * isValidUsername and isValidPassword, then sends a GuestUpgradeRequest carrying the guest's uid
 * and token. On success the login type is set, then the event, account binding, report and
 * upgradeAndLogin run on the main thread before the stage closes; on failure the message is shown.
 * agreedToRules and passwordHidden are kept in step with their CheckboxToggle widgets. Back
 * navigation goes through the host activity, and getPreviousStage returns the parent given by
 * setParentStage.
 */
package com.garnetix.ui.origin;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetix.R;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.manager.AccountInfo;
import com.garnetix.entity.User;
import com.garnetix.event.UserUpgradeEvent;
import com.garnetix.network.GuestUpgradeRequest;
import com.garnetix.ui.views.CheckboxToggle;
import com.garnetix.ui.views.InputFieldView;
import com.garnetix.utils.DataReporter;
import com.garnetix.utils.GarnetixString;

/**
 * 游客升级界面
 * */
public class GuestUpgradeStage extends Stage {

    /**
     * Stage returned by getPreviousStage; stays null unless setParentStage is called.
     */
    private Stage parentStage;

    /**
     * Created in onCreateView after the upgrade button's listener is set; the listener reads them
     * only when clicked, by which time they exist.
     */
    InputFieldView usernameField;
    InputFieldView passwordField;
    InputFieldView emailField;

    /**
     * Mirrors the rules checkbox; it starts false, so the upgrade is refused until the user checks
     * the box.
     */
    boolean agreedToRules;
    /**
     * Starts true, so the password is masked on creation; flipped on each change of the
     * show-password toggle.
     */
    private boolean passwordHidden = true;
    private CheckboxToggle showPasswordToggle;
    private CheckboxToggle rulesToggle;
    private TextView rulesLink;

    /**
     * Taken from the controller when the view is created and used by the success handler.
     */
    DataReporter dataReporter;


    @Override
    public final Stage getPreviousStage() {
        return parentStage;
    }

    public final void setParentStage(Stage parent) {
        parentStage = parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.garnetix_fragment_guest_upgrade, null);
        dataReporter = GarnetixController.getInstance().getDataReporter();

        //上传至服务器
        view.findViewById(R.id.guest_upgrade_upgrade_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is checked before any field; without it a toast and
                // notifyAgreementRequired prompt the user and nothing is sent.
                if (agreedToRules) {
                    AccountInfo user = GarnetixController.getInstance().getAccountInfo();
                    // The current guest's uid and token identify which account the request
                    // upgrades.
                    String uid = user.getUid();
                    String token = user.getToken();
                    String username = usernameField.getText().toString();
                    final String password = passwordField.getText().toString();
                    String email = emailField.getText().toString();

                    // The username is checked before the password, and only the first invalid
                    // field shows its alert; the email is sent as typed, with no check here.
                    if (!isValidUsername(username)) {
                        usernameField.showAlert();
                    } else if (!isValidPassword(password)) {
                        passwordField.showAlert();
                    } else {
                        new GuestUpgradeRequest(username, password, email, token, uid) {
                            @Override
                            protected final void onUpgradeFailed(String message) {
                                // Failure is shown through the stage's message display, and the
                                // form keeps what was entered.
                                GuestUpgradeStage.this.showMessage(message);
                            }

                            @Override
                            protected final void onUpgradeSuccess(
                                    final String username,
                                    final String password,
                                    final String userId,
                                    final String displayName,
                                    final String loginToken,
                                    final String userType
                            ) {
                                // Set on the callback thread, before the main-thread work below.
                                GarnetixController.getInstance().setLoginType("GARNETIX_LOGIN");
                                GarnetixController.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        GarnetixController.getInstance().showToast(GarnetixString.upgrade_success);
                                        // Posts a UserUpgradeEvent built from 0 and the session's
                                        // current user on the controller's event bus.
                                        GarnetixController.getInstance().getEventBus().post(
                                            new UserUpgradeEvent(
                                                0,
                                                GarnetixController.getInstance().getUserSession().currentUser
                                            )
                                        );
                                        GarnetixController.getInstance().bindAccount(userId, loginToken);
                                        GarnetixController.getInstance().setLoginState(false);
                                        long time = System.currentTimeMillis();
                                        // The account type is set on the reporter before this
                                        // upgrade is recorded.
                                        dataReporter.setAccountType(User.USERTYPE_GUEST);
                                        dataReporter.record(username, password, userId, displayName, loginToken, userType, time, 1);
                                        // upgradeAndLogin receives the credentials returned by the
                                        // server, after which the stage closes with close(false).
                                        GarnetixController.getInstance().upgradeAndLogin(username,password,userId,displayName,loginToken,userType);
                                        GuestUpgradeStage.this.close(false);
                                    }
                                });
                            }
                        }.connect();
                    }
                } else {
                    GarnetixController.getInstance().showToast(GarnetixString.please_accept_agreement);
                    notifyAgreementRequired();
                }
            }
        });


        //规则选择按钮
        View rulesLayout = view.findViewById(R.id.guest_upgrade_rules_layout);
        ImageView rulesCheckbox = (ImageView) view.findViewById(R.id.guest_upgrade_rules_checkbox);
        // Starts in the agreedToRules state, false at this point, so the checkbox and the flag
        // match.
        rulesToggle = new CheckboxToggle(
                rulesLayout,
                rulesCheckbox,
                agreedToRules
        );
        rulesToggle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Copies the checked state straight into the flag.
                        if (isChecked) {
                            agreedToRules = true;
                        } else {
                            agreedToRules = false;
                        }
                    }
                }
        );


        //返回
        view.findViewById(R.id.guest_upgrade_return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBack();
            }
        });


        //规则信息
        rulesLink = (TextView) view.findViewById(R.id.guest_upgrade_rules_tv);
        rulesLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        // Tapping the underlined rules text asks the host activity to show the rules.
        rulesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((OriginalLoginActivity)getActivity()).showRules();
            }
        });


        //初始化输入框
        usernameField = new InputFieldView(
                (EditText) view.findViewById(R.id.guest_upgrade_username_edittext),
                (ImageView) view.findViewById(R.id.guest_upgrade_username_clear),
                (ImageView) view.findViewById(R.id.guest_upgrade_username_alert)
        );

        // Each field wraps its edit text together with its clear and alert icons.
        passwordField = new InputFieldView(
                (EditText) view.findViewById(R.id.guest_upgrade_password_edittext),
                (ImageView) view.findViewById(R.id.guest_upgrade_password_clear),
                (ImageView) view.findViewById(R.id.guest_upgrade_password_alert)
        );

        emailField = new InputFieldView(
                (EditText) view.findViewById(R.id.guest_upgrade_email_edittext),
                (ImageView) view.findViewById(R.id.guest_upgrade_email_clear),
                (ImageView) view.findViewById(R.id.guest_upgrade_email_alert)
        );

        // passwordHidden is true at creation, so the password field starts masked.
        if (passwordHidden) {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        //密码显示/隐藏
        View showPasswordLayout = view.findViewById(R.id.guest_upgrade_show_password_layout);
        ImageView showPasswordCheckbox = (ImageView) view.findViewById(R.id.guest_upgrade_show_password_checkbox);
        // Starts in the passwordHidden state, which is true at creation.
        showPasswordToggle = new CheckboxToggle(
                showPasswordLayout,
                showPasswordCheckbox,
                passwordHidden
        );
        showPasswordToggle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Flips its own flag instead of reading isChecked, so the flag and the
                        // checkbox must start in step.
                        passwordHidden = !passwordHidden;
                        // Hidden uses text-class password input; shown uses the visible-password
                        // variation.
                        if (passwordHidden) {
                            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {
                            passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        }
                    }
                }
        );

        return view;
    }

    @Override
    protected final void onBack() {
        // Back here runs the base handling, then asks the host activity to go back instead of
        // closing the stage.
        super.onBack();
        ((OriginalLoginActivity)getActivity()).goBack();
    }
}
