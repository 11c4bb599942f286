package com.ralnodor.stickermakerapps.adjustlevel.arcdilog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while the picture is prepared. Back cancels it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    public void setCancelListener(ProgressCancelListener listener) {
        setOnCancelListener(listener);
    }
}
