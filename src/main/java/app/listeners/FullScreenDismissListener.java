/*
 * Dialog button handler for the full-screen banner view that only closes the dialog and leaves the
 * activity showing. The stored activity reference is not used on click.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.birthdaybannervideo.Activity.FullScreenActivity;

public class FullScreenDismissListener implements DialogInterface.OnClickListener {

    public final FullScreenActivity activity;
    public final AlertDialog dialog;

    public FullScreenDismissListener(FullScreenActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
