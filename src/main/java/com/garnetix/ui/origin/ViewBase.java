package com.garnetix.ui.origin;

import android.content.Context;
import android.view.View;

/**
 * Base of the views that report clicks. Subclasses set view when they build it.
 */
public abstract class ViewBase {

    protected final Context context;
    protected View view;

    public ViewBase(Context context) {
        this.context = context;
    }

    public View getView() {
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
