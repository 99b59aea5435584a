/*
 * Final main-thread step of showing the progress dialog: it marks state 1 and shows the dialog,
 * and it returns the state to idle when no dialog exists or show throws.
 */
package com.garnetix.engine.controller;

import com.garnetix.utils.GarnetixLogger;

final class ShowProgressDialogTask implements Runnable
{
    private GarnetixController controller;

    ShowProgressDialogTask(GarnetixController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        try
        {
            controller.dialogState = 1;
            if (controller.progressDialog != null)
                controller.progressDialog.show();
            else
                controller.dialogState = 0;
        }
        catch (Exception e) {
            GarnetixLogger.error("Show ProgressDialog throw Exception : ");
            GarnetixLogger.error(e);
            controller.dialogState = 0;
        }
    }
}
