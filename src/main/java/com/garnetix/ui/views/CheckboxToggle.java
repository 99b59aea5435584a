/*
 * Draws a two-state checkbox with an ImageView and keeps the state itself, so no CompoundButton
 * exists to pass to the listener.
 */
package com.garnetix.ui.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.garnetix.R;

/**
 * A checkbox drawn by an ImageView. A click on the layout flips it and tells the listener, whose
 * button argument is null.
 */
public class CheckboxToggle {

    private final ImageView checkbox;
    private boolean checked;
    private CompoundButton.OnCheckedChangeListener listener;

    public CheckboxToggle(View layout, ImageView checkbox, boolean checked) {
        this.checkbox = checkbox;
        this.checked = checked;
        // The image is set before any click, so the starting state shows at once, and the listener
        // is not called for it.
        showState();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the image is redrawn and before the listener runs, so the
                // listener always gets the new state.
                CheckboxToggle.this.checked = !CheckboxToggle.this.checked;
                showState();
                if (listener != null) {
                    listener.onCheckedChanged(null, CheckboxToggle.this.checked);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void showState() {
        checkbox.setImageResource(checked ? R.drawable.garnetix_checkbox_checked : R.drawable.garnetix_checkbox_unchecked);
    }
}
