/*
 * One static slot holds the last dialog shown. show stores the new dialog over whatever was there,
 * and dismiss acts only on the dialog currently in the slot.
 */
package com.video.videostatus;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds the one loading dialog that a screen shows while it fetches data.
 */
public class Progressdialog {

    static ProgressDialog progressDialog;

    public static void show(Context context, String title, String message) {
        progressDialog = ProgressDialog.show(context, title, message);
    }

    public static void dismiss() {
        // The null check lets dismiss run before any show. The isShowing check makes a second
        // dismiss do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
