/*
 * Dialog button handler for the add-details screen that only closes the dialog and leaves the
 * activity open. The stored activity reference is not used when the button is clicked.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;

public class AddDetailsDismissListener implements DialogInterface.OnClickListener {

    public final AddDetailsActivity activity;
    public final AlertDialog dialog;

    public AddDetailsDismissListener(AddDetailsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
