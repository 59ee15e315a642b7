/*
 * Builds a dialog that cannot be cancelled, with a progress bar from 0 to 100 and a text label,
 * over a transparent window. The bar and label are kept in static fields so other code can update
 * progress without holding the fragment; they point at the views of the most recently created
 * dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelratec.birthdaybannervideo.R;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Null until onCreateDialog first runs, and replaced each time a new dialog is created.
     */
    public static ProgressBar progressBar;
    public static TextView progressText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(
                R.layout.download_progress_layout,
                null
        );

        progressBar = view.findViewById(R.id.determinateBar);
        progressText = view.findViewById(R.id.progresstext);

        progressBar.setMax(100);
        // With this off, the back button and taps outside the window do not dismiss the dialog, so
        // it closes only when code dismisses it.
        setCancelable(false);

        builder.setView(view);

        Dialog dialog = builder.create();
        // The transparent window background lets the inflated layout supply the visible shape
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        progressBar.setProgress(0);

        return dialog;
    }
}
