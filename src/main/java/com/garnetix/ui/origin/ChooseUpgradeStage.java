/*
 * Shows the account upgrade screen, which lists the third-party platforms the current account can
 * still be bound to. onCreateView collects the already bound platform names from the controller's
 * extra JSON, wires the close button, then lets setupBindButtons set each button's visibility and
 * click. Platform buttons pass their name under the key tpName to
 * OriginalLoginActivity.bindThirdPlatform, while the Garnetix button calls showGarnetixBind.
 * Because of these casts, the stage must be hosted by OriginalLoginActivity.
 */
package com.garnetix.ui.origin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetix.R;
import com.garnetix.engine.controller.GarnetixController;
import com.garnetix.engine.thirdplatform.ThirdPlatform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号升级第三方帐号选择界面
 * */
public class ChooseUpgradeStage extends Stage {

    private ImageView closeButton;

    private ImageView vkButton;
    private ImageView garnetixButton;
    private ImageView facebookButton;
    private ImageView googleGameButton;
    private ImageView googlePlusButton;

    private TextView upgradeLabel;
    private TextView upgradeHintText;
    /**
     * Names read from the tp_name of each extra JSON entry; rebuilt on every view creation and
     * matched to buttons case-insensitively.
     */
    private ArrayList<String> boundPlatforms;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.garnetix_fragment_choose_upgrade, null);

        boundPlatforms = new ArrayList<String> ();

        //设置屏蔽的第三方账户
        JSONArray extra = GarnetixController.getInstance().getExtraJson();
        // With no extra JSON nothing counts as bound, so every button the later checks leave
        // visible stays shown.
        if (extra != null) {
            for (int i = 0; i < extra.length(); i ++) {
                JSONObject obj = extra.optJSONObject(i);
                // An entry without tp_name adds an empty name, which matches no button.
                String name = obj.optString("tp_name");

                boundPlatforms.add(name);
            }
        }

        //关闭按钮
        closeButton = (ImageView) view.findViewById(R.id.choose_upgrade_stage_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                onBack();
            }
        });

        //显示Bind可用平台
        setupBindButtons(view);



        return view;
    }

    /**
     * Sets the starting visibility, then hides buttons in this order: GoogleGame when unsupported,
     * the whole row when no platform is enabled, then each platform already bound. When the bound
     * list leaves all five buttons hidden, the hint text replaces the upgrade label.
     */
    private void setupBindButtons(View view) {
        ThirdPlatform googlePlatform = GarnetixController.getInstance().getThirdPlatformManager().getThirdPlatformByName("GoogleGame");
        List<String> enabledPlatformNames = GarnetixController.getInstance().getThirdPlatformManager().getEnabledThirdPlatformNames();
        LinearLayout loginLayout = (LinearLayout) view.findViewById(R.id.login_tplogin_layout);
        facebookButton = (ImageView) view.findViewById(R.id.garnetix_bind_facebook);
        googleGameButton = (ImageView) view.findViewById(R.id.garnetix_bind_googlegame);
        googlePlusButton = (ImageView) view.findViewById(R.id.garnetix_bind_googleplus);
        garnetixButton = (ImageView) view.findViewById(R.id.garnetix_bind_garnetix);
        vkButton = (ImageView) view.findViewById(R.id.garnetix_bind_vk);
        // Starting state: GoogleGame, Facebook and Garnetix are shown, while Google Plus and VK
        // are hidden. The checks at the end only ever hide buttons.
        googleGameButton.setVisibility(View.VISIBLE);

        upgradeHintText = (TextView) view.findViewById(R.id.garnetix_choose_upgrade_text);
        // The hint and the label start opposite and swap only when every button ends up hidden.
        upgradeHintText.setVisibility(View.GONE);

        upgradeLabel = (TextView) view.findViewById(R.id.garnetix_choose_upgrade);
        upgradeLabel.setVisibility(View.VISIBLE);

        googleGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle args = new Bundle();
                // The platform name under tpName tells the host activity which platform to bind.
                args.putString("tpName", "GoogleGame");
                ((OriginalLoginActivity)getActivity()).bindThirdPlatform(args);
            }
        });
        facebookButton.setVisibility(View.VISIBLE);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("tpName", "Facebook");
                ((OriginalLoginActivity)getActivity()).bindThirdPlatform(args);
            }
        });
        googlePlusButton.setVisibility(View.GONE);
        // VK and Google Plus start hidden, and this method does not show them again.
        vkButton.setVisibility(View.GONE);

        vkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("tpName", "VK");
                ((OriginalLoginActivity)getActivity()).bindThirdPlatform(args);
            }
        });
        //garnetix button
        garnetixButton.setVisibility(View.VISIBLE);
        garnetixButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public final void onClick(View v) {
                 ((OriginalLoginActivity)getActivity()).showGarnetixBind();
             }
         });


        // A missing GoogleGame platform is treated the same as one that does not support Google,
        // and its button is hidden.
        if ((googlePlatform == null) ? true :
                !googlePlatform.isSupportGoogle()) {
            googleGameButton.setVisibility(View.GONE);
        }
        // With no enabled platforms, the row and its divider are hidden and the bound list is not
        // consulted, so the label stays.
        if (enabledPlatformNames.size() == 0) {
            loginLayout.setVisibility(View.GONE);
            view.findViewById(R.id.login_tplogin_divider).setVisibility(View.GONE);
        } else {
            // Each bound name hides its button. For example, tp_name values "facebook" and
            // "Garnetix" hide Facebook and Garnetix and leave GoogleGame if it is supported.
            if (boundPlatforms.size() > 0) {
                Iterator<String> it = boundPlatforms.iterator ();
                while (it.hasNext()) {
                    String tpName = it.next ();
                    if (tpName.equalsIgnoreCase("VK")) {
                        vkButton.setVisibility(View.GONE);
                    } else if (tpName.equalsIgnoreCase("Facebook")) {
                        facebookButton.setVisibility(View.GONE);
                    } else if (tpName.equalsIgnoreCase("GoogleGame")) {
                        googleGameButton.setVisibility(View.GONE);
                    } else if (tpName.equalsIgnoreCase("Garnetix")) {
                        garnetixButton.setVisibility(View.GONE);
                    }
                }

                // All five buttons must be gone, and Google Plus and VK always are. For example,
                // bound Facebook and Garnetix with GoogleGame unsupported shows the hint instead
                // of the label.
                if (vkButton.getVisibility() == View.GONE &&
                        facebookButton.getVisibility() == View.GONE &&
                        googleGameButton.getVisibility() == View.GONE &&
                        garnetixButton.getVisibility() == View.GONE &&
                        googlePlusButton.getVisibility() == View.GONE) {
                    upgradeHintText.setVisibility(View.VISIBLE);
                    upgradeLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 点击Move返回按钮后，发送关闭登录界面前定义
     */
    @Override
    protected final void onBack() {
        // Base back handling runs first, then the stage closes with close(true).
        super.onBack();
        close(true);
    }
}
