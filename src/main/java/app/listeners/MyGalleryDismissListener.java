/*
 * Dialog button handler for the gallery detail screen that only closes the dialog and keeps the
 * activity open. The stored activity reference is not used when the button is clicked.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.birthdaybannervideo.Activity.MyGalleryDetailActivity;

public class MyGalleryDismissListener implements DialogInterface.OnClickListener {

    public final MyGalleryDetailActivity activity;
    public final AlertDialog dialog;

    public MyGalleryDismissListener(MyGalleryDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
