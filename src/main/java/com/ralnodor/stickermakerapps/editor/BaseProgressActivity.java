/*
 * Shows a non-cancelable spinner dialog through showProgress and hides it through dismissProgress.
 * Permission results for request code 52 become a call to onStoragePermissionResult, a hook that
 * subclasses override and that does nothing here.
 */
package com.ralnodor.stickermakerapps.editor;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseProgressActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    /**
     * Dismisses only the dialog from the latest showProgress call, since each showProgress call
     * overwrites the stored reference. Called before any showProgress, it does nothing.
     */
    protected void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    public void onStoragePermissionResult(boolean granted, String permission) {
    }

    protected void showProgress(String message) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(message);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 52 is forwarded, and only the first permission is checked. An
        // interrupted request delivers empty arrays and is not forwarded.
        if (requestCode == 52 && grantResults.length > 0) {
            onStoragePermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }
}
