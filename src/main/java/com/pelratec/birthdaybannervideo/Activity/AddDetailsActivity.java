/*
 * Runs a four-step wizard that builds a banner video. Next and Prev move BannerState.stepIndex
 * between 1 and 4 and swap the matching fragment into containerLayout. Step 1 needs a background
 * or top image, depending on bannerType. Step 2 needs an audio crop of exactly the chosen length,
 * and step 3 copies the chosen template video to a file. Step 4 saves the banner in a background
 * task. All wizard data lives in static BannerState fields shared with the fragments. Step 2 moves
 * forward only through a posted AudioPathUpdater, so the crop result and the fragment change
 * happen together.
 */
package com.pelratec.birthdaybannervideo.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.banner.editor.AudioCropFragment;
import app.banner.editor.BannerDetailFragment;
import app.banner.editor.DetailFourFragment;
import app.listeners.AddDetailsDismissListener;
import app.listeners.AddDetailsFinishListener;
import app.state.BannerState;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.pelratec.birthdaybannervideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddDetailsActivity extends AppCompatActivity implements AudioCropFragment.CropCallback {
    /**
     * Created lazily by AudioPathUpdater when step 3 is first reached. Prev from step 4 shows the
     * same instance again.
     */
    public Fragment bannerListFragment;
    public LinearLayout containerLayout;
    public Button prev;
    public Button next;
    public LinearLayout buttonLayout;
    public Fragment bannerDetailFragment;
    public Fragment audioCropFragment;
    public Fragment detailFourFragment;
    public AdView mAdView;
    public AlertDialog pleaseWaitDialog;
    public FrameLayout adContainerView;
    /**
     * Static, so it outlives this activity. It is cleared in onCreate and after its message is
     * shown. While it is true, a failed step-4 save reports a crop-duration error instead of the
     * image-placement error.
     */
    public static boolean isErrorCrop;

    /**
     * The ad view is destroyed before the activity so it does not keep running after the screen is
     * gone.
     */
    @Override
    public void onDestroy() {
        if(mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    /**
     * The ad resumes only after super.onResume, mirroring onPause, where it pauses before super.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mAdView != null) {
            mAdView.resume();
        }

    }

    /**
     * The adaptive banner size takes a width in dp, so the pixel width is divided by density. For
     * example, 1080 px at density 3.0 gives 360 dp. The container gets the ad's pixel height as
     * its minimum height, which reserves the space before the ad arrives.
     */
    public final void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float adWidth = widthPixels / outMetrics.density;
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)adWidth);
        int height = adSize.getHeightInPixels(this);
        this.adContainerView.setMinimumHeight(height);
        this.mAdView.setAdSize(adSize);
        // The step content and the Prev/Next row are made visible here, after the ad size is set
        // and before the request is sent.
        containerLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        this.mAdView.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_details);
        this.containerLayout = (LinearLayout) findViewById(R.id.containerLayout);
        this.buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);

        // Any failure while creating or loading the ad is printed and ignored, and onCreate
        // carries on with the wizard setup.
        try {
            this.adContainerView = (FrameLayout) this.findViewById(R.id.ad_view_container);
            this.mAdView = new AdView(this);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            this.adContainerView.addView(this.mAdView);
            this.loadBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shared state is reset unless isRestored is set. Prev from step 2 sets it, and Next from
        // step 1 clears it. The defaults pair isTenSecond true with cropDuration 10, the same
        // pairing the step-1 handler enforces.
        if (!BannerState.isRestored) {
            BannerState.scaledBannerPath = null;
            BannerState.subtitleText = null;
            BannerState.categoryName = null;
            BannerState.shareText = null;
            BannerState.footerText = null;
            BannerState.brandName = null;
            BannerState.templateImageId = 0;
            BannerState.templateVideoPath = null;
            BannerState.audioFileName = null;
            BannerState.resultPath = null;
            BannerState.cropStart = 0;
            BannerState.cropEnd = 0;
            BannerState.videoFile = null;
            BannerState.requestCodeVideo = 1001;
            BannerState.templateVideoId = 0;
            BannerState.isVertical = false;
            BannerState.isTenSecond = true;
            BannerState.cropDuration = 10;

            // Each bitmap is recycled before being nulled, which frees its pixel memory at once.
            // An exception here skips the rest of this cleanup, but it is caught, so the activity
            // still starts.
            try {
                if (BannerState.bannerBitmap != null) {
                    BannerState.bannerBitmap.recycle();
                    BannerState.bannerBitmap = null;
                }

                if (BannerState.topBitmapOne != null) {
                    BannerState.topBitmapOne.recycle();
                    BannerState.topBitmapOne = null;
                }

                if (BannerState.topBitmapTwo != null) {
                    BannerState.topBitmapTwo.recycle();
                    BannerState.topBitmapTwo = null;
                }

                if (BannerState.topBitmapThree != null) {
                    BannerState.topBitmapThree.recycle();
                    BannerState.topBitmapThree = null;
                }

                if (BannerState.topBitmapFour != null) {
                    BannerState.topBitmapFour.recycle();
                    BannerState.topBitmapFour = null;
                }

                if (BannerState.topBitmapFive != null) {
                    BannerState.topBitmapFive.recycle();
                    BannerState.topBitmapFive = null;
                }

                if (BannerState.originalBitmap != null) {
                    BannerState.originalBitmap.recycle();
                    BannerState.originalBitmap = null;
                }

                if (BannerState.scaledTopBitmapOne != null) {
                    BannerState.scaledTopBitmapOne.recycle();
                    BannerState.scaledTopBitmapOne = null;
                }

                if (BannerState.scaledTopBitmapTwo != null) {
                    BannerState.scaledTopBitmapTwo.recycle();
                    BannerState.scaledTopBitmapTwo = null;
                }

                if (BannerState.scaledTopBitmapThree != null) {
                    BannerState.scaledTopBitmapThree.recycle();
                    BannerState.scaledTopBitmapThree = null;
                }

                if (BannerState.scaledTopBitmapFour != null) {
                    BannerState.scaledTopBitmapFour.recycle();
                    BannerState.scaledTopBitmapFour = null;
                }

                if (BannerState.scaledTopBitmapFive != null) {
                    BannerState.scaledTopBitmapFive.recycle();
                    BannerState.scaledTopBitmapFive = null;
                }

                // The list is emptied in place rather than replaced, so any code holding the same
                // list also sees it empty.
                if (BannerState.bannerItems != null && BannerState.bannerItems.size() > 0) {
                    BannerState.bannerItems.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The wizard always restarts at step 1 with a new BannerDetailFragment. When isRestored is
        // set, only the BannerState data carries over.
        BannerState.stepIndex = 1;
        this.prev = (Button) this.findViewById(R.id.prev);
        this.prev.setVisibility(View.INVISIBLE);
        this.next = (Button) this.findViewById(R.id.next);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        this.bannerDetailFragment = new BannerDetailFragment();
        fragmentTransaction.replace(R.id.containerLayout, this.bannerDetailFragment);
        fragmentTransaction.commit();
        this.updatePrevButton();
        // Cleared so that no stale crop flag from an earlier session changes the step-4 failure
        // message.
        isErrorCrop = false;
        this.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BannerState.stepIndex == 1) {
                        // bannerType 1 needs bannerBitmap and bannerType 2 needs topBitmapOne. Any
                        // other type goes to step 2 without an image check.
                        if (BannerState.bannerType == 1) {
                            if (BannerState.bannerBitmap == null) {
                                Toast.makeText(AddDetailsActivity.this, "Please select Background Image", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (BannerState.bannerType == 2 && BannerState.topBitmapOne == null) {
                            Toast.makeText(AddDetailsActivity.this, "Please select Top Image", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        BannerState.stepIndex++;
                        // With isRestored cleared, a fresh start of this activity resets
                        // BannerState again.
                        BannerState.isRestored = false;
                        // audioCropFragment is created once and reused, so Prev and Next show the same instance.
                        if (AddDetailsActivity.this.audioCropFragment == null) {
                            AddDetailsActivity.this.audioCropFragment = new AudioCropFragment();
                        }
                        // Keeps cropDuration matched to the duration mode: 10 for ten-second mode,
                        // 15 otherwise. Only the exact opposite value is swapped, and
                        // isReset is set only when a swap happens.
                        if (BannerState.isTenSecond) {
                            if (BannerState.cropDuration == 15) {
                                BannerState.cropDuration = 10;
                                BannerState.isReset = true;
                            }
                        } else if (BannerState.cropDuration == 10) {
                            BannerState.cropDuration = 15;
                            BannerState.isReset = true;
                        }
                        FragmentManager fragmentManager2 = AddDetailsActivity.this.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                        fragmentTransaction2.replace(R.id.containerLayout, AddDetailsActivity.this.audioCropFragment);
                        fragmentTransaction2.commit();
                        AddDetailsActivity.this.updatePrevButton();
                    } else if (BannerState.stepIndex == 2) {
                        Toast toast;
                        if (BannerState.audioFileName != null) {
                            if (BannerState.resultPath != null) {
                                try {
                                    // Posting runs the step change on a later pass of the main
                                    // loop instead of inside this click.
                                    new Handler().post(new AudioPathUpdater(AddDetailsActivity.this, BannerState.resultPath));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            } else {
                                if (BannerState.cropStart != 0 || BannerState.cropEnd != 0) {
                                    if (BannerState.isTenSecond) {
                                        if (BannerState.cropEnd - BannerState.cropStart == 10) {
                                            // stepIndex is not changed here. The crop reports back
                                            // through onCropSuccess, which advances the step, or
                                            // through onCropError, which keeps step 2.
                                            AudioCropFragment.cropAudio();
                                            return;
                                        }
                                        toast = Toast.makeText(AddDetailsActivity.this, "Please Select 10 Sec Duration", Toast.LENGTH_SHORT);
                                    } else if (BannerState.cropEnd - BannerState.cropStart == 15) {
                                        AudioCropFragment.cropAudio();
                                        return;
                                    } else {
                                        toast = Toast.makeText(AddDetailsActivity.this, "Please Select 15 Sec Duration", Toast.LENGTH_SHORT);
                                    }
                                } else if (BannerState.isTenSecond) {
                                    toast = Toast.makeText(AddDetailsActivity.this, "Please Select 10 Sec Duration", Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(AddDetailsActivity.this, "Please Select 15 Sec Duration", Toast.LENGTH_SHORT);
                                }
                            }
                        } else {
                            toast = Toast.makeText(AddDetailsActivity.this, "Please upload audio file", Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    } else if (BannerState.stepIndex == 3) {
                        // templateVideoId is passed to copyVideoFile as a raw resource id, and 0 means
                        // no video was chosen. Type 1 finishes at this step; other types go on to
                        // step 4.
                        if (BannerState.templateVideoId != 0) {
                            if (BannerState.bannerType == 1) {
                                // The video is copied before finishing. When isResumed is set, the
                                // flag is cleared and the activity simply finishes without
                                // starting CreateVideoActivity.
                                AddDetailsActivity.this.copyVideoFile();
                                if (BannerState.isResumed) {
                                    BannerState.isResumed = false;
                                } else {
                                    Intent intent = new Intent(AddDetailsActivity.this, CreateVideoActivity.class);
                                    AddDetailsActivity.this.startActivity(intent);
                                }
                                AddDetailsActivity.this.finish();
                                return;
                            }
                            // Other banner types copy the same video, then continue to step 4 with
                            // a reused DetailFourFragment.
                            AddDetailsActivity.this.copyVideoFile();
                            BannerState.stepIndex++;
                            if (AddDetailsActivity.this.detailFourFragment == null) {
                                AddDetailsActivity.this.detailFourFragment = new DetailFourFragment();
                            }
                            FragmentManager fragmentManager3 = AddDetailsActivity.this.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
                            fragmentTransaction3.replace(R.id.containerLayout, AddDetailsActivity.this.detailFourFragment);
                            fragmentTransaction3.commit();
                        } else {
                            Toast.makeText(AddDetailsActivity.this, "Please Select Video File", Toast.LENGTH_SHORT).show();
                        }
                    } else if (BannerState.stepIndex == 4 && BannerState.bannerItems != null && BannerState.bannerItems.size() > 0) {
                        new ValidateVideoTask().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Prev from step 4 shows bannerListFragment, and from step 3 it shows audioCropFragment. The button stays
        // visible for those steps, so only the move back to step 1 refreshes it. Going back to
        // step 1 sets isRestored so the entered data is kept.
        this.prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BannerState.stepIndex == 4) {
                        BannerState.stepIndex--;
                        FragmentManager fragmentManager2 = AddDetailsActivity.this.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                        fragmentTransaction2.replace(R.id.containerLayout, AddDetailsActivity.this.bannerListFragment);
                        fragmentTransaction2.commit();
                    } else if (BannerState.stepIndex == 3) {
                        BannerState.stepIndex--;
                        FragmentManager fragmentManager3 = AddDetailsActivity.this.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
                        fragmentTransaction3.replace(R.id.containerLayout, AddDetailsActivity.this.audioCropFragment);
                        fragmentTransaction3.commit();
                    } else if (BannerState.stepIndex == 2) {
                        BannerState.isRestored = true;
                        BannerState.stepIndex--;
                        FragmentManager fragmentManager4 = AddDetailsActivity.this.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction4 = fragmentManager4.beginTransaction();
                        fragmentTransaction4.replace(R.id.containerLayout, AddDetailsActivity.this.bannerDetailFragment);
                        fragmentTransaction4.commit();
                        AddDetailsActivity.this.updatePrevButton();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * INVISIBLE rather than GONE keeps the button's space in the row, so Next does not move when
     * Prev hides.
     */
    public void updatePrevButton() {
        if (BannerState.stepIndex == 1) {
            this.prev.setVisibility(View.INVISIBLE);
        } else {
            this.prev.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the raw resource chosen by templateVideoId to a fixed file named videoone.mp4. On API 29
     * and above the file goes under the app's files directory; below that it goes in a folder on
     * external storage. Each copy replaces the file written before it.
     */
    public void copyVideoFile() {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                BannerState.videoFile = new File(this.getApplicationContext().getFilesDir(), "videoone.mp4");
            } else {
                File outputDirectory = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                if ((outputDirectory.exists() || outputDirectory.mkdirs())) {
                    BannerState.videoFile = new File(outputDirectory, "videoone.mp4");
                } else {
                    Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The old copy is deleted first, so the new file never holds leftover bytes from a
            // longer earlier video.
            if (BannerState.videoFile.exists()) {
                BannerState.videoFile.delete();
            }

            // templateVideoId must be a valid raw resource id, because openRawResource fails for 0
            // or an unknown id.
            InputStream myInput = getResources().openRawResource(BannerState.templateVideoId);
            FileOutputStream myOutput = null;
            try {
                myOutput = new FileOutputStream(BannerState.videoFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The copy goes 1024 bytes at a time and stops when read returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[1024];
            int length;
            try {
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    myInput.close();
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The path is set only after the copy completes. The early return on a failed
            // directory leaves templateVideoPath as it was.
            BannerState.templateVideoPath = BannerState.videoFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCropSuccess(String result) {
        try {
            new Handler().post(new AudioPathUpdater(AddDetailsActivity.this, result));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCropError() {
        Toast toast = Toast.makeText(this, "Audio Crop Failed! Please try again", Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        if (BannerState.isResumed) {
            BannerState.isResumed = false;
            finish();
        } else if (BannerState.bannerBitmap != null || BannerState.topBitmapOne != null) {

            final AlertDialog dialog= new AlertDialog.Builder(this).create();
            String message = "Data will be cleared. Continue?";
            dialog.setMessage(message);
            // Both cancel options are off, so the dialog closes only through its Yes or No button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new AddDetailsFinishListener(AddDetailsActivity.this, dialog));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"No", new AddDetailsDismissListener(AddDetailsActivity.this, dialog));
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a non-cancelable wait dialog, runs DetailFourFragment.saveBanner off the main thread,
     * then either finishes the wizard or shows why the save failed.
     */
    public class ValidateVideoTask extends AsyncTask<Void, Void, Boolean> {
        public ValidateVideoTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(AddDetailsActivity.this);
            builder.setCancelable(false);
            builder.setView(R.layout.layout_please_wait_new);
            AddDetailsActivity.this.pleaseWaitDialog = builder.create();
            AddDetailsActivity.this.pleaseWaitDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... unused) {
            try {
                // Any exception is turned into false, so it gives the same failure messages as an
                // unsuccessful save.
                return DetailFourFragment.saveBanner();
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (AddDetailsActivity.this.pleaseWaitDialog != null) {
                AddDetailsActivity.this.pleaseWaitDialog.dismiss();
            }
            if (result) {
                // On success this ends like step 3 does for bannerType 1: it starts
                // CreateVideoActivity unless isResumed is set, then finishes.
                if (BannerState.isResumed) {
                    BannerState.isResumed = false;
                } else {
                    Intent intent = new Intent(AddDetailsActivity.this, CreateVideoActivity.class);
                    AddDetailsActivity.this.startActivity(intent);
                }
                AddDetailsActivity.this.finish();
            } else if (isErrorCrop) {
                // The flag is reset once its message is shown, so the next failure falls back to
                // the image-placement message.
                isErrorCrop = false;
                Toast.makeText(AddDetailsActivity.this, "End duration must be greater than Start duration.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddDetailsActivity.this, "Please move top images inside background image frame!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
