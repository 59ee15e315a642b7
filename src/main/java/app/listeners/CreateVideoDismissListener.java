/*
 * Dialog button handler for the create-video screen that only closes the dialog and keeps the
 * activity running. The stored activity reference is not used on click.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.birthdaybannervideo.Activity.CreateVideoActivity;

public class CreateVideoDismissListener implements DialogInterface.OnClickListener {

    public final CreateVideoActivity activity;
    public final AlertDialog dialog;

    public CreateVideoDismissListener(CreateVideoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
