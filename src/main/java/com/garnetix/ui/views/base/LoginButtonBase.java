/*
 * Builds the view of a login button from an inflated layout: the icon and text are stored by the
 * setters and applied once in build, which also gives the view LinearLayout params.
 */
package com.garnetix.ui.views.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetix.R;
import com.garnetix.ui.origin.ViewBase;

/**
 * A login button: icon and text. Set both, then build, then add getView to a vertical LinearLayout.
 */
public abstract class LoginButtonBase extends ViewBase {

    private Drawable icon;
    private CharSequence text;

    public LoginButtonBase(Context context) {
        super(context);
    }

    public void setImageIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    /**
     * Setters called after build do not change the built view; call build again for a new one.
     */
    public void build() {
        // With a null root the layout's own root params are not applied, which is why params are
        // set below.
        view = LayoutInflater.from(context).inflate(R.layout.garnetix_login_button, null);
        ((ImageView) view.findViewById(R.id.garnetix_login_button_icon)).setImageDrawable(icon);
        ((TextView) view.findViewById(R.id.garnetix_login_button_text)).setText(text);
        // 8 dp in pixels, truncated: density 2.0 gives 16, and density 2.625 gives 21.
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        params.bottomMargin = margin;
        view.setLayoutParams(params);
    }
}
