/*
 * Shows a message dialog that closes only through its OK button, which calls listener;
 * setCancelable(false) keeps back and taps outside from dismissing it.
 */
package com.tuya.smart.android.test.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    public static void simpleSmartDialog(Context context, int msgRes, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setMessage(msgRes).setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener).show();
    }
}
