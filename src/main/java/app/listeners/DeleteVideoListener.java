/*
 * Confirms deletion of a saved video from the gallery detail screen. It removes both the video
 * file and the image at imagePath, then leaves the screen through onBackPressed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelratec.birthdaybannervideo.Activity.MyGalleryDetailActivity;

import java.io.File;

public class DeleteVideoListener implements DialogInterface.OnClickListener {

    public final MyGalleryDetailActivity activity;
    public final AlertDialog dialog;

    public DeleteVideoListener(MyGalleryDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        try {
            // The && short-circuits: if the video file is not deleted, the image is never tried.
            // If only the image deletion fails, the video is already gone, yet the error toast
            // still shows.
            if (activity.videoFile.delete() && new File(activity.imagePath).delete()) {
                activity.onBackPressed();
            } else {
                Toast.makeText(activity,
                        "Error while deleting Video Banner!",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity,
                    "Error while deleting Video Banner!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
