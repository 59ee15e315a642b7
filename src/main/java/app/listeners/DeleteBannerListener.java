/*
 * Confirms deletion of the banner image shown full screen. The dialog is closed first, then the
 * activity's imageFile is deleted; on success the shared BannerState.isStyleDeleted flag is set
 * before the activity finishes.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.state.BannerState;

import com.pelratec.birthdaybannervideo.Activity.FullScreenActivity;

public class DeleteBannerListener implements DialogInterface.OnClickListener {

    public final FullScreenActivity activity;
    public final AlertDialog dialog;

    public DeleteBannerListener(FullScreenActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        try {
            // File.delete returns false, rather than throwing, when nothing is removed, so that
            // case gets its own toast. Exceptions such as a SecurityException go to the catch
            // block instead.
            if (activity.imageFile.delete()) {
                BannerState.isStyleDeleted = true;
                activity.finish();
            } else {
                Toast.makeText(activity,
                        "Error while deleting Banner!",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity,
                    "Error while deleting Banner",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
