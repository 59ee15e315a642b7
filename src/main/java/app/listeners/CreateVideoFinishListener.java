/*
 * Dialog button handler for the create-video screen that dismisses the dialog and then finishes
 * the activity. The user is returned to whatever screen lies beneath it in the back stack.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.birthdaybannervideo.Activity.CreateVideoActivity;

public class CreateVideoFinishListener implements DialogInterface.OnClickListener {

    public final CreateVideoActivity activity;
    public final AlertDialog dialog;

    public CreateVideoFinishListener(CreateVideoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        activity.finish();
    }
}
