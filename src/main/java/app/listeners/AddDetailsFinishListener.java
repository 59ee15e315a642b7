/*
 * Dialog button handler for the add-details screen that dismisses the dialog and then finishes the
 * activity. The user is returned to whatever screen lies beneath it in the back stack.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;

public class AddDetailsFinishListener implements DialogInterface.OnClickListener {

    public final AddDetailsActivity activity;
    public final AlertDialog dialog;

    public AddDetailsFinishListener(AddDetailsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        activity.finish();
    }
}
