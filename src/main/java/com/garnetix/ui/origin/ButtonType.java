package com.garnetix.ui.origin;

/**
 * Types of the login buttons, as reported to LoginButtonContainer.ButtonClickedCallBack.
 */
public final class ButtonType {
    public static final int GARNETIX = 0;
    public static final int FACEBOOK = 1;
    public static final int GUEST = 2;
}
