/*
 * Resets the shared dialog state to idle and drops the dialog reference when the dialog is
 * dismissed, so the next showProgress builds a fresh dialog.
 */
package com.garnetix.engine.controller;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener
{
    private GarnetixController controller;

    ProgressDismissListener(GarnetixController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        controller.dialogState = 0;
        controller.progressDialog = null;
    }
}
