/*
 * Runs once the progress dialog is on screen: a dismissal requested while it was being shown is
 * carried out now, otherwise the state becomes shown (2).
 */
package com.garnetix.engine.controller;

import android.content.DialogInterface;

final class ProgressShowListener implements DialogInterface.OnShowListener
{
    private GarnetixController controller;

    ProgressShowListener(GarnetixController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onShow(DialogInterface dialog)
    {
        if (controller.dismissPending)
        {
            controller.dismissPending = false;
            controller.dismissProgress();
        }
        else
            controller.dialogState = 2;
    }
}
