/*
 * Wraps an EditText with two images: a clear image that empties the field, and an alert image that
 * the owner shows after a failed check and that the next edit hides again.
 */
package com.garnetix.ui.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * An input field with a clear image and an alert image. Typing hides the alert.
 */
public class InputFieldView {

    private final EditText editText;
    private final ImageView alert;

    public InputFieldView(final EditText editText, ImageView clear, final ImageView alert) {
        this.editText = editText;
        this.alert = alert;
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text also fires afterTextChanged, so clearing the field hides the
                // alert too.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change hides the alert, including text set from code, so showAlert has to be
                // called after any setText.
                alert.setVisibility(View.GONE);
            }
        });
    }

    public Editable getText() {
        // The live Editable is returned, so later typing changes what the caller holds.
        return editText.getText();
    }

    public void showAlert() {
        alert.setVisibility(View.VISIBLE);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }
}
