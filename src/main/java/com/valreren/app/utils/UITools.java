/*
 * Shows a message dialog whose negative button uses the platform's cancel text.
 */
package com.valreren.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

public class UITools {

    /**
     * Either listener may be null; the dialog still closes when its button is pressed.
     */
    public static void alertUser(Context context, String message, boolean cancelable, OnClickListener positive,
                                 OnClickListener negative, String positiveText) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positiveText, positive).setNegativeButton(android.R.string.cancel, negative).show();
    }
}
