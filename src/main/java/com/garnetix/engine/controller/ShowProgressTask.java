/*
 * Main-thread step posted by showProgress. It builds the progress dialog on first use, wiring its
 * show and dismiss listeners to the controller's state, and sets the text. The actual show is
 * posted as a separate task.
 */
package com.garnetix.engine.controller;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garnetix.R;

final class ShowProgressTask implements Runnable
{
    private GarnetixController controller;
    private final Context context;
    private final String text;

    ShowProgressTask(GarnetixController controller, Context context, String text)
    {
        this.controller = controller;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void run()
    {
        // An existing dialog is reused with the context it was first built with; only a dismissal
        // clears it.
        if(controller.progressDialog == null)
        {
            controller.progressDialog = new Dialog(context, R.style.garnetix_transparent_dialog);
            controller.progressDialog.setContentView(R.layout.garnetix_progress_dialog);
            controller.progressText = (TextView) controller.progressDialog.findViewById(R.id.progress_dialog_text);
            // Not cancelable, so the back key can't close it outside the state handling.
            controller.progressDialog.setCancelable(false);
            controller.progressDialog.setOnShowListener(new ProgressShowListener(controller));
            controller.progressDialog.setOnDismissListener(new ProgressDismissListener(controller));
        }
        controller.progressText.setText(text);
        controller.runOnMainThread(new ShowProgressDialogTask(controller));
    }
}
