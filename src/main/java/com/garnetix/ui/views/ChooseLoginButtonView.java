package com.garnetix.ui.views;

import android.content.Context;

import com.garnetix.ui.views.base.LoginButtonBase;

/**
 * A button of the choose-login screen.
 */
public class ChooseLoginButtonView extends LoginButtonBase {

    public ChooseLoginButtonView(Context context) {
        super(context);
    }
}
