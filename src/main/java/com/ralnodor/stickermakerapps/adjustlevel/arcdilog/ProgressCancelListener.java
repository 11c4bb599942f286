package com.ralnodor.stickermakerapps.adjustlevel.arcdilog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the given activity when its loading dialog is cancelled.
 */
public class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private Activity activity;

    public ProgressCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
