/*
 * Lets the user pick a banner background from the gallery and up to five top images, choose a 10
 * or 15 second duration, and, depending on the banner type, fill in a background field or choose
 * an orientation. Every choice is written to the static fields of BannerState, which this screen
 * shares with the upload screen and later steps. A click first records the slot in
 * BannerState.selectedSlot. It then opens either the system image picker, for the background,
 * whose result arrives in onActivityResult, or UploadBannerActivity, for a top image. onResume
 * then copies the bitmap for that slot, or for every slot after a restore, back into the views and
 * refreshes the orientation label.
 */
package app.banner.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.state.BannerState;

import com.pelratec.birthdaybannervideo.Activity.FadingImageView;
import com.pelratec.birthdaybannervideo.Activity.UploadBannerActivity;
import com.pelratec.birthdaybannervideo.R;

import java.io.ByteArrayOutputStream;

public class BannerDetailFragment extends Fragment {
    /**
     * View references are bound in onCreateView and stay null until it runs, so no method here
     * should be called before the view exists.
     */
    public ImageView topImageOne, topImageTwo, topImageThree, topImageFour, topImageFive, bgImageView;
    public TextView categoryTitle;
    public LinearLayout topImageLayout;
    public RadioGroup durationGroup;
    public RadioButton tenSecButton, fifteenSecButton;
    public FadingImageView imgPreview;
    public RelativeLayout askCropLayout;
    public Button dontCropButton, cropButton;
    public LinearLayout styleLayout, bgFieldLayout;
    public TextView orientationText;
    public RadioGroup orientationGroup;
    public RadioButton verticalButton, horizontalButton;

    // Which slot is currently picking
    public int pickTarget = 0; // 0=background, 1-5=top images

    /**
     * Runs each time the fragment returns to the foreground, including after the picker or
     * UploadBannerActivity closes, so this is where bitmaps already written to BannerState reach
     * the views.
     */
    @Override
    public void onResume() {
        super.onResume();
        // For type 2 the radio selection is rebuilt from the stored isVertical flag.
        if (BannerState.bannerType == 2) {
            if (BannerState.isVertical) {
                verticalButton.setChecked(true);
            } else {
                horizontalButton.setChecked(true);
            }
        }

        // Any exception here is only printed, so a failure partway leaves the remaining views
        // showing their earlier images.
        try {
            // After a restore every slot is refreshed at once; otherwise only the slot that was
            // just picked is refreshed.
            if (BannerState.isRestored) {

                // Restore background image
                if (BannerState.bannerBitmap != null) {
                    // Orientation comes from the bitmap's shape: 1080x1920 gives vertical, while a
                    // square 1000x1000 counts as horizontal because the test is a strict
                    // less-than.
                    BannerState.isVertical = BannerState.bannerBitmap.getWidth() < BannerState.bannerBitmap.getHeight();
                    bgImageView.setImageBitmap(BannerState.bannerBitmap);
                }

                // Restore top images
                if (BannerState.topBitmapOne != null) {
                    topImageOne.setImageBitmap(BannerState.topBitmapOne);
                }

                if (BannerState.topBitmapTwo != null) {
                    topImageTwo.setImageBitmap(BannerState.topBitmapTwo);
                }
                if (BannerState.topBitmapThree != null) {
                    topImageThree.setImageBitmap(BannerState.topBitmapThree);
                }

                if (BannerState.topBitmapFour != null) {
                    topImageFour.setImageBitmap(BannerState.topBitmapFour);
                }

                if (BannerState.topBitmapFive != null) {
                    topImageFive.setImageBitmap(BannerState.topBitmapFive);
                }
                // Update orientation label visibility
                if (BannerState.bannerBitmap != null) {
                    updateOrientationLabel();
                }

                // Clearing the flag makes later resumes take the single-slot path below instead of
                // reloading all six images.
                BannerState.isRestored = false;

            } else {

                // selectedSlot starts at 101 in BannerState, which matches no branch, so a resume
                // before any tap updates no image and only refreshes the label.
                if (BannerState.selectedSlot == 0) {
                    if (BannerState.bannerBitmap != null) {
                        BannerState.isVertical = BannerState.bannerBitmap.getWidth() < BannerState.bannerBitmap.getHeight();
                        if (BannerState.bannerBitmap != null) {
                            if (BannerState.isVertical) {
                                bgImageView.setImageBitmap(BannerState.bannerBitmap);                               // Update UI
                            } else {
                                bgImageView.setImageBitmap(BannerState.bannerBitmap);                               // Update UI
                            }
                        }
                    }
                } else if (BannerState.selectedSlot == 1) {
                    if (BannerState.topBitmapOne != null) {
                        topImageOne.setImageBitmap(BannerState.topBitmapOne);                               // Update UI
                    }
                } else if (BannerState.selectedSlot == 2) {
                    if (BannerState.topBitmapTwo != null) {
                        topImageTwo.setImageBitmap(BannerState.topBitmapTwo);                               // Update UI
                    }
                } else if (BannerState.selectedSlot == 3) {
                    if (BannerState.topBitmapThree != null) {
                        topImageThree.setImageBitmap(BannerState.topBitmapThree);                               // Update UI
                    }
                } else if (BannerState.selectedSlot == 4) {
                    if (BannerState.topBitmapFour != null) {
                        topImageFour.setImageBitmap(BannerState.topBitmapFour);                               // Update UI
                    }
                } else if (BannerState.selectedSlot == 5) {
                    if (BannerState.topBitmapFive != null) {
                        topImageFive.setImageBitmap(BannerState.topBitmapFive);                               // Update UI
                    }
                }
                // The label is refreshed whenever a background exists, even when only a top slot
                // changed.
                if (BannerState.bannerBitmap != null) {
                    updateOrientationLabel();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is the one the background picker uses; cancelled picks, empty results and
        // other codes are ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                if (pickTarget == 0) { // Background
                    Uri uri = data.getData();
                    // The full-size bitmap is decoded from the content URI and replaces the
                    // current background; if decoding throws, the old background stays and the
                    // catch block shows the toast.
                    BannerState.bannerBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

                    String lastSegment = uri.getLastPathSegment();
                    if (lastSegment != null && lastSegment.endsWith("jpg")) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        BannerState.bannerBitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                    }

                }

                // If no background bitmap exists, showBackground shows the upload error toast
                // instead of updating the view.
                showBackground();

            } catch (Exception ex) {
                ex.printStackTrace();
                // A pick that cannot be read gets the same error toast.
                Toast.makeText(getActivity(), "Error in uploading image. Please try again!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The duration listener is attached before the initial check is set, so restoring the stored
     * duration also passes through the listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_detail_one, container, false);

        topImageOne = view.findViewById(R.id.previewone);
        topImageTwo = view.findViewById(R.id.previewtwo);
        topImageThree = view.findViewById(R.id.previewthree);
        topImageFour = view.findViewById(R.id.previewfour);
        topImageFive = view.findViewById(R.id.previewfive);
        bgImageView = view.findViewById(R.id.previewbg);
        categoryTitle = view.findViewById(R.id.categorytitle);
        topImageLayout = view.findViewById(R.id.topimagelayout);

        durationGroup = view.findViewById(R.id.durationlayout);
        tenSecButton = view.findViewById(R.id.tensec);
        fifteenSecButton = view.findViewById(R.id.fifteensec);
        imgPreview = view.findViewById(R.id.imgpreview);
        askCropLayout = view.findViewById(R.id.askcroplayout);
        dontCropButton = view.findViewById(R.id.dontcrop);
        cropButton = view.findViewById(R.id.crop);
        styleLayout = view.findViewById(R.id.stylelayout);
        orientationText = view.findViewById(R.id.orientation);
        bgFieldLayout = view.findViewById(R.id.bgfield);
        orientationGroup = view.findViewById(R.id.orientationradiolayout);
        verticalButton = view.findViewById(R.id.vorientation);
        horizontalButton = view.findViewById(R.id.horientation);
        durationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The index is the checked button's position in the group, not its id: position 0
                // means 10 seconds and position 1 means 15. Any other index, such as -1 when the
                // selection is cleared, leaves the flag unchanged.
                View radioButton = durationGroup.findViewById(i);
                int index = durationGroup.indexOfChild(radioButton);

                switch (index) {
                    case 0: // 10s Radio Button Selected
                        BannerState.isTenSecond = true;
                        break;
                    case 1: // 15s Radio Button Selected
                        BannerState.isTenSecond = false;
                        break;
                }
            }
        });
        // The listener is already attached, so this call also writes isTenSecond again, based on
        // the button's position.
        if (BannerState.isTenSecond) {
            tenSecButton.setChecked(true);
        } else {
            fifteenSecButton.setChecked(true);
        }
        // Type 2 replaces the background field with the orientation choice; every other type hides
        // the orientation group.
        if (BannerState.bannerType == 2) {
            bgFieldLayout.setVisibility(View.GONE);
            orientationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    View radioButton = orientationGroup.findViewById(i);
                    // As with duration, the position decides the value: position 0 sets horizontal
                    // and position 1 sets vertical.
                    int index = orientationGroup.indexOfChild(radioButton);

                    switch (index) {
                        case 0: // Horizontal selected
                            BannerState.isVertical = false;
                            break;
                        case 1: // Vertical selected
                            BannerState.isVertical = true;
                            break;
                    }
                }
            });
        } else {
            orientationGroup.setVisibility(View.GONE);
            bgFieldLayout.setVisibility(View.VISIBLE);
        }

        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        // Type 1 is an upload-only banner, so the top image row is hidden and the title changes.
        if (BannerState.bannerType == 1) {
            categoryTitle.setText("Upload Banner");
            topImageLayout.setVisibility(View.GONE);
        }

        // Background picker
        bgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both values are set before launching, so onActivityResult and the next
                    // onResume know the result belongs to the background.
                    pickTarget = 0;
                    BannerState.selectedSlot = 0;
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // This request code must match the check in onActivityResult, or the picked
                    // image is ignored.
                    startActivityForResult(photoPickerIntent, 2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Top image 1
        topImageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    pickTarget = 1;
                    BannerState.selectedSlot = 1;
                    // Top images are chosen in UploadBannerActivity, started without a result
                    // callback, so the slot is picked up from BannerState in onResume.
                    Intent intent = new Intent(getActivity(), UploadBannerActivity.class);
                    intent.putExtra("key", "top");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Top image 2
        topImageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Slots fill in order: a slot opens only when the one before it has a bitmap.
                    // For example, tapping slot 3 while topBitmapTwo is null shows a toast and
                    // leaves selectedSlot unchanged.
                    if (BannerState.topBitmapOne != null) {
                        pickTarget = 2;
                        BannerState.selectedSlot = 2;
                        Intent intent = new Intent(getActivity(), UploadBannerActivity.class);
                        intent.putExtra("key", "top");
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Please Add First Image", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        topImageThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (BannerState.topBitmapTwo != null) {
                        pickTarget = 3;
                        BannerState.selectedSlot = 3;
                        Intent intent = new Intent(getActivity(), UploadBannerActivity.class);
                        intent.putExtra("key", "top");
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Please Add Second Image", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        topImageFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (BannerState.topBitmapThree != null) {
                        pickTarget = 4;
                        BannerState.selectedSlot = 4;
                        Intent intent = new Intent(getActivity(), UploadBannerActivity.class);
                        intent.putExtra("key", "top");
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Please Add Third Image", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        topImageFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (BannerState.topBitmapFour != null) {
                        pickTarget = 5;
                        BannerState.selectedSlot = 5;
                        Intent intent = new Intent(getActivity(), UploadBannerActivity.class);
                        intent.putExtra("key", "top");
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Please Select Fourth Image", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dontCropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles askCropLayout: the slide animation starts first, then the visibility
                // changes, so the layout is already shown or hidden when the next tap reads it.
                boolean isVisible = askCropLayout.getVisibility() == View.VISIBLE;

                if (!isVisible) {
                    // Show the layout with sliding up animation
                    askCropLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up));
                    askCropLayout.setVisibility(View.VISIBLE);
                } else {
                    // Hide the layout with sliding down animation
                    askCropLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down));
                    askCropLayout.setVisibility(View.GONE);
                }
            }
        });
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return view;
    }

    /**
     * Recomputes the orientation from the background's shape, shows the background, and refreshes
     * the label; exceptions inside are only printed.
     */
    public final void showBackground() {
        if (BannerState.bannerBitmap != null) {
            try {
                BannerState.isVertical = BannerState.bannerBitmap.getWidth() < BannerState.bannerBitmap.getHeight();
                if (BannerState.isVertical) {
                    bgImageView.setImageBitmap(BannerState.bannerBitmap);                               // Update UI
                } else {
                    bgImageView.setImageBitmap(BannerState.bannerBitmap);                               // Update UI
                }
                if (BannerState.bannerBitmap != null) {
                    updateOrientationLabel();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Error in uploading image. Please try again!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The label text follows BannerState.isVertical, so callers set that flag first, as
     * showBackground and onResume do.
     */
    public void updateOrientationLabel() {

        try {
            // Safely update orientation label
            orientationText.setText(BannerState.isVertical ? "Vertical Video" : "Horizontal Video");
            styleLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so it runs even if the label update fails; it removes the
        // view's background drawable and leaves only the image set on it.
        bgImageView.setBackground(null);
    }

}
