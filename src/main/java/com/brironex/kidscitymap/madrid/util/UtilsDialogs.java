/*
 * Builds and shows Android dialogs: progress dialogs that are returned to the caller unshown, and
 * alert dialogs that are shown at once with a single neutral button. Texts come either as strings
 * or as string resource ids, and the resource variants use -1 to mean "not given".
 */
package com.brironex.kidscitymap.madrid.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.brironex.kidscitymap.madrid.R;

public class UtilsDialogs {

    /**
     * @param title Can be null.
     */
    public static ProgressDialog newProgressDialog(Context context, String title, String message, boolean cancellable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // The title is set only when non-null, so a null title leaves the dialog without one.
        progressDialog.setMessage(message);
        if (title != null)
            progressDialog.setTitle(title);
        progressDialog.setCancelable(cancellable);
        return progressDialog;
    }

    public static ProgressDialog newProgressDialog(Context context, String message) {
        // Uses no title and lets the user cancel with back.
        return newProgressDialog(context, null, message, true);
    }

    public static ProgressDialog newProgressDialog(Context context, String message, int maxDataValue) {
        // Gives a determinate horizontal bar that runs from 0 to maxDataValue; the caller advances
        // it. It is not cancellable, so only the caller can dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(maxDataValue);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        if (title != null)
            alertbox.setTitle(title);
        if (message != null)
            alertbox.setMessage(message);
        // A null listener means that tapping the button only closes the dialog.
        alertbox.setNeutralButton(context.getResources().getString(R.string.TXT00067), null);
        alertbox.show();
    }

    public static void showAlertDialog(Context context, int message) {
        UtilsDialogs.showAlertDialog(context, -1, message, -1);
    }

    public static void showAlertDialog(Context context, int titleId, int message, int button) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        if (titleId != -1)
            alertbox.setTitle(context.getResources().getString(titleId));
        alertbox.setMessage(context.getResources().getString(message));
        // -1 for titleId omits the title, and -1 for button falls back to the R.string.TXT00067
        // label.
        alertbox.setNeutralButton(context.getResources().getString(button == -1 ? R.string.TXT00067 : button), null);
        alertbox.show();
    }
}
