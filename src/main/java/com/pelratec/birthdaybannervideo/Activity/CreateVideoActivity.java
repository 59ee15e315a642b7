/*
 * Shows a summary of the choices held in the static BannerState fields, lets the user play the
 * chosen audio, and on "next" builds an ffmpeg argument list on a worker thread and starts the
 * encode. One of four builders is picked from isVertical and bannerType. The image builders lay up
 * to five timed, fading top images and a fixed corner image over the template video. The banner
 * builders lay a half-opacity banner over it. Every builder first calls createOutputPath, which
 * sets videoPath and fileNo, and launchPreview later hands both to the preview screen. Playback
 * state lives in mediaPlayer, handler and isPlaying, shared by the play button, progressRunnable
 * and onDestroy.
 */
package com.pelratec.birthdaybannervideo.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.ProgressDialogFragment;
import app.listeners.CreateVideoDismissListener;
import app.listeners.CreateVideoFinishListener;
import app.listeners.FFmpegExecutionCallback;
import app.listeners.FFmpegProgressListener;
import app.state.BannerState;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelratec.birthdaybannervideo.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateVideoActivity extends AppCompatActivity {

    public Button editButton, nextButton, playButton;
    public ImageView bgImage, topOneImage, topTwoImage, topThreeImage, topFourImage, topFiveImage, vidImage, bannerToVideoImage;
    public TextView audioName, orientationText, threeText, fourText, fiveText, timeText;
    public LinearLayout topImagesLayout, bannerToVideoLayout;
    /**
     * Output file path, set by every builder through createOutputPath before it returns arguments.
     * launchPreview passes it on, so it holds whatever path the most recent build produced.
     */
    public String videoPath;
    /**
     * Numeric suffix picked by createOutputPath: 0 means the base file name with no number, and n
     * means the name with n appended before ".mp4". It is sent to the preview screen together with
     * videoPath.
     */
    public int fileNo = 0;
    public float scale = 0;
    public SeekBar audioSeekBar;
    /**
     * Created anew each time playback starts. It carries only the first progress tick; later ticks
     * go through the seek bar's own queue.
     */
    public Handler handler;
    /**
     * Null until the first press of the play button. Each new start replaces it with a fresh
     * player, so at most one player is held at a time.
     */
    public MediaPlayer mediaPlayer;
    /**
     * True only from a successful start until a stop, the end of playback or onDestroy. Because it
     * is set after start, a start that throws leaves it false and the button still reads "Play".
     */
    public Boolean isPlaying = false;
    public ProgressDialogFragment progressFragment;
    /**
     * Static, so it is shared by all instances of this screen, and each onCreate replaces it with
     * a new ad object.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Runs once a second while audio plays, moving the seek bar to the current position. Once
     * playback stops it does not reschedule itself. It clears the time text, puts the button
     * back to "Play" and clears isPlaying, so the loop ends on its own and the next press plays.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                int total = mediaPlayer.getDuration();
                // The maximum is set again on every tick, in milliseconds, so the bar range always
                // matches the current player's duration.
                audioSeekBar.setMax(total);
                audioSeekBar.setProgress(currentPosition);
                // Later ticks are posted on audioSeekBar rather than on handler, which is why
                // onDestroy removes the runnable from both queues.
                audioSeekBar.postDelayed(this, 1000);
            } else {
                timeText.setText("");
                playButton.setText("Play");
                isPlaying = false;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Leaves at once only when neither bannerBitmap nor topBitmapOne is set. If either holds a
        // bitmap, the user must confirm first, because leaving clears that data.
        if (BannerState.bannerBitmap == null && BannerState.topBitmapOne == null )
            super.onBackPressed();
        else {
            // The dialog cannot be dismissed by the back key or by touching outside it, so one of
            // its two buttons must be chosen. Each listener gets both this activity and the
            // dialog.
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setMessage("Data will be cleared. Continue?");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new CreateVideoFinishListener(this, dialog));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new CreateVideoDismissListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_create_video);

        // Ad setup failures are only logged, so a failing ad never stops this screen from opening.
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try: if the ad could not be built, the failure here is logged on its own
        // and onCreate goes on to set up the views.
        try {
            // Once the ad is closed, launchPreview opens the preview and finishes this
            // screen.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    launchPreview();
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }

        //regiter ids
        bgImage = findViewById(R.id.bg);
        topOneImage = findViewById(R.id.topone);
        topTwoImage = findViewById(R.id.toptwo);
        topThreeImage = findViewById(R.id.topthree);
        topFourImage = findViewById(R.id.topfour);
        topFiveImage = findViewById(R.id.topfive);
        vidImage = findViewById(R.id.vidimage);
        audioName = findViewById(R.id.audioname);
        editButton = findViewById(R.id.edit);
        nextButton = findViewById(R.id.next);
        topImagesLayout = findViewById(R.id.topimageslayout);
        orientationText = findViewById(R.id.orientation);
        threeText = findViewById(R.id.threetext);
        fourText = findViewById(R.id.fourtext);
        bannerToVideoLayout = findViewById(R.id.bannertovideolayout);
        fiveText = findViewById(R.id.fivetext);
        bannerToVideoImage = findViewById(R.id.bannertovideoimage);

        timeText = findViewById(R.id.time);
        audioSeekBar = findViewById(R.id.audiobar);
        playButton = findViewById(R.id.play);

        //onlcik listeners
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both BannerState flags are set before the details screen opens. finish is not
                // called, so this screen stays on the back stack and onResume refreshes it on
                // return.
                BannerState.isRestored = true;
                BannerState.isResumed = true;

                Intent intent = new Intent(CreateVideoActivity.this, AddDetailsActivity.class);
                startActivity(intent);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encoding starts only when an active network reports connected; otherwise a toast
                // is shown and no task is created.
                ConnectivityManager cm = (ConnectivityManager) CreateVideoActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (isConnected) {

                    // A new task object is needed on each press, because an AsyncTask instance can
                    // be executed only once.
                    new VideoCreationTask().execute();

                } else {
                    Toast.makeText(CreateVideoActivity.this, "No Internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The stop branch leaves the player stopped but not released. It is released
                    // on the next play press or in onDestroy.
                    if (isPlaying) {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                        isPlaying = false;
                        // The button text goes back to "Play" only when the pending progress tick
                        // runs and sees that playback has stopped, up to one second later.
                        audioSeekBar.setProgress(0);
                    } else {

                        // The earlier player, stopped or played to its end, is released first.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        // A fresh player and handler are made for every start. The source is
                        // BannerState.resultPath, the same audio file the builders map into the
                        // video.
                        mediaPlayer = new MediaPlayer();
                        handler = new Handler();
                        // An IOException from setDataSource or prepare is logged here. Anything
                        // that start or getDuration then throws is caught by the outer catch.
                        try {
                            mediaPlayer.setDataSource(BannerState.resultPath);
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.start();

                        // The first tick is posted one second after start; from then on the
                        // runnable reposts itself until playback ends.
                        audioSeekBar.setMax(mediaPlayer.getDuration());
                        handler.removeCallbacks(progressRunnable);
                        handler.postDelayed(progressRunnable, 1000);
                        isPlaying = true;
                        playButton.setText("Stop");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The progress fragment is closed before super.onDestroy. Any playing audio is stopped so it
     * does not keep running after the screen is gone, and the player is released.
     */
    @Override
    public void onDestroy() {
        // The dialog is dismissed only when it is actually attached, because dismissing a fragment
        // that was never added can throw. Any error is only logged, so super.onDestroy still runs.
        try {
            if (progressFragment != null) {
                if (progressFragment.isAdded()) {
                    progressFragment.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
        // handler is created in the same step as mediaPlayer, so a non-null player here means
        // handler is non-null as well.
        if (mediaPlayer != null) {
            if (isPlaying) {
                isPlaying = false;
                mediaPlayer.stop();
            }
            // Pending progress updates are dropped before the player is released.
            audioSeekBar.removeCallbacks(progressRunnable);
            handler.removeCallbacks(progressRunnable);
            mediaPlayer.release();
        }

    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, including from the details screen after an edit, so
        // all views are refilled from BannerState each time.
        super.onResume();
        // An exception anywhere in the refresh, for example from a missing state value, is logged
        // and the rest of the refresh is skipped.
        try{
        // Type 1 hides the row of top images, relabels the step texts and shows bannerBitmap in
        // the banner preview instead.
        if (BannerState.bannerType == 1) {
            topImagesLayout.setVisibility(View.GONE);
            threeText.setText("2.Audio");
            fourText.setText("4.Video");
            fiveText.setText("3.Banner");

            bannerToVideoLayout.setVisibility(View.VISIBLE);
            if (BannerState.isVertical) {
                bannerToVideoImage.setImageBitmap(BannerState.bannerBitmap);
            } else {
                bannerToVideoImage.setImageBitmap(BannerState.bannerBitmap);
            }
        }

        audioName.setText(BannerState.audioFileName);
        orientationText.setVisibility(View.VISIBLE);
        // The label combines length and orientation. For example, isTenSecond true and isVertical
        // true gives "10 Seconds (Vertical video)".
        String orientation = "Horizontal";
        if (BannerState.isVertical) {
            orientation = "Vertical";
        }
        if (BannerState.isTenSecond)
            orientationText.setText("10 Seconds" + " (" + orientation + " video)");
        else
            orientationText.setText("15 Seconds" + " (" + orientation + " video)");

        // The first top image is set whenever it exists but is never hidden. Slots two to five are
        // set INVISIBLE when empty, so they keep their space in the row.
        if (BannerState.scaledTopBitmapOne != null)
            topOneImage.setImageBitmap(BannerState.scaledTopBitmapOne);

        if (BannerState.scaledTopBitmapTwo != null) {
            topTwoImage.setImageBitmap(BannerState.scaledTopBitmapTwo);
            topTwoImage.setVisibility(View.VISIBLE);
        } else
            topTwoImage.setVisibility(View.INVISIBLE);

        if (BannerState.scaledTopBitmapThree != null) {
            topThreeImage.setImageBitmap(BannerState.scaledTopBitmapThree);
            topThreeImage.setVisibility(View.VISIBLE);
        } else
            topThreeImage.setVisibility(View.INVISIBLE);

        if (BannerState.scaledTopBitmapFour != null) {
            topFourImage.setImageBitmap(BannerState.scaledTopBitmapFour);
            topFourImage.setVisibility(View.VISIBLE);
        } else
            topFourImage.setVisibility(View.INVISIBLE);

        if (BannerState.scaledTopBitmapFive != null) {
            topFiveImage.setImageBitmap(BannerState.scaledTopBitmapFive);
            topFiveImage.setVisibility(View.VISIBLE);
        } else
            topFiveImage.setVisibility(View.INVISIBLE);


        // The template preview is loaded by resource id, resized to 260 by 200 and center-cropped,
        // so it fills the box with its edges trimmed. No callback is given.
        RequestCreator requestCreator = Picasso.get().load(BannerState.templateImageId);
        requestCreator.resize(260, 200);
        requestCreator.centerCrop();
        requestCreator.into(vidImage, null);
    } catch (Exception e)
    {
        e.printStackTrace();
    }


    }

    /**
     * Builds the arguments for a horizontal, image-type video, or returns null when no output path
     * can be made. It sets videoPath and fileNo as a side effect, and it needs
     * BannerState.bannerItems to hold one entry per top image used.
     */
    public String[] buildHorizontalImageArgs() {
        videoPath = createOutputPath();
        if (videoPath == null)
            return null;

        // Each path stays null unless its PNG is found on disk under the name looked up below.
        String topOnePath = null, topTwoPath = null, topThreePath = null, topFourPath = null, topFivePath = null;

        //top one
        File topOnefile;
        // Top images are read from the same place createOutputPath writes to: the app's internal
        // files folder on Android 10 and later, and a folder on external storage on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            topOnefile = new File(getApplicationContext().getFilesDir(), "topone" + ".png");
        } else {
            File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
            topOnefile = new File(dir, "topone" + ".png");
        }
        // The first top image is looked up whether or not scaledTopBitmapOne is set; images two to
        // five are looked up only when their scaled bitmap exists.
        if (topOnefile.exists()) {
            topOnePath = topOnefile.getAbsolutePath();
        }

        //top two
        if (BannerState.scaledTopBitmapTwo != null) {
            File topTwofile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topTwofile = new File(getApplicationContext().getFilesDir(), "toptwo" + ".png");
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                topTwofile = new File(dir, "toptwo" + ".png");
            }
            if (topTwofile.exists()) {
                topTwoPath = topTwofile.getAbsolutePath();
            }
        }

        //top three
        if (BannerState.scaledTopBitmapThree != null) {
            File topThreefile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topThreefile = new File(getApplicationContext().getFilesDir(), "topthree" + ".png");
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                topThreefile = new File(dir, "topthree" + ".png");
            }
            if (topThreefile.exists()) {
                topThreePath = topThreefile.getAbsolutePath();
            }
        }

        //top four
        if (BannerState.scaledTopBitmapFour != null) {

            File toFourfile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                toFourfile = new File(getApplicationContext().getFilesDir(), "topfour" + ".png");
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                toFourfile = new File(dir, "topfour" + ".png");
            }
            if (toFourfile.exists()) {
                topFourPath = toFourfile.getAbsolutePath();
            }
        }

        //top five
        if (BannerState.scaledTopBitmapFive != null) {

            File topFivefile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topFivefile = new File(getApplicationContext().getFilesDir(), "topfive" + ".png");
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                topFivefile = new File(dir, "topfive" + ".png");
            }
            if (topFivefile.exists()) {
                topFivePath = topFivefile.getAbsolutePath();
            }
        }

        // Input 0 comes from BannerState.templateVideoPath and the audio track from BannerState.resultPath.
        // Input 0 is passed without -loop.
        String bgPath = BannerState.templateVideoPath;
        String audioPath = BannerState.resultPath;

        // The duration string serves both as the -t limit and as the end of the corner image's
        // enable window, so both always agree.
        String videoDuration;
        if (BannerState.isTenSecond)
            videoDuration = "10";
        else
            videoDuration = "15";

        // The branches assume the optional images are filled in order: scaledTopBitmapFive implies
        // scaledTopBitmapFour, scaledTopBitmapThree and scaledTopBitmapTwo. That gives five, four, three, two or one
        // overlays. The branch taken also fixes how many BannerState.bannerItems entries are read:
        // indexes 0 up to one less than the overlay count, so the list must be at least that long.
        if (BannerState.scaledTopBitmapFive != null && BannerState.scaledTopBitmapFour != null && BannerState.scaledTopBitmapThree != null && BannerState.scaledTopBitmapTwo != null) {
            // Input order drives every index in this command. Input 0 is the background, 1 to 5
            // are the top images, 6 is BannerState.watermarkHorizontalPath and 7 is the audio, which is why the
            // audio map reads "7:a:0". Adding or removing an input shifts both the [n] labels in
            // the filter and that map index. Each top image fades in over one second from its
            // startTime and starts fading out one second before its endTime, so it is gone by
            // endTime. With startTime 2 and endTime 6 it fades in from 2 to 3 and out from 5 to 6,
            // and enable shows it only for t between 2 and 6. An item shorter than two seconds
            // gets overlapping fades. alpha=1 fades the image's transparency, so it fades from and
            // to the video rather than black. The posX and posY casts drop any fraction of a pixel.
            String[] args = {
                    "-i", bgPath,
                    "-loop", "1", "-i", topOnePath,
                    "-loop", "1", "-i", topTwoPath,
                    "-loop", "1", "-i", topThreePath,
                    "-loop", "1", "-i", topFourPath,
                    "-loop", "1", "-i", topFivePath,
                    "-loop", "1", "-i", BannerState.watermarkHorizontalPath,
                    "-i", audioPath,
                    "-filter_complex",
                    "[0]scale=" + BannerState.frameWidth + ":540,setsar=1[video];[1]fade=t=in:st=" + BannerState.bannerItems.get(0).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(0).endTime - 1) + ":d=1:alpha=1[over1];[2]fade=t=in:st=" + BannerState.bannerItems.get(1).startTime + ":d=1:alpha=1," +
                            "fade=t=out:st=" + (BannerState.bannerItems.get(1).endTime - 1) + ":d=1:alpha=1[over2];[3]fade=t=in:st=" + BannerState.bannerItems.get(2).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(2).endTime - 1) + ":d=1:alpha=1[over3];[4]fade=t=in:st=" + BannerState.bannerItems.get(3).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(3).endTime - 1) + ":d=1:alpha=1[over4];[5]fade=t=in:st=" + BannerState.bannerItems.get(4).startTime + ":d=1:alpha=1," +
                            "fade=t=out:st=" + (BannerState.bannerItems.get(4).endTime - 1) + ":d=1:alpha=1[over5];[video][over1]overlay=x=" + (int) BannerState.bannerItems.get(0).posX + ":y=" + (int) BannerState.bannerItems.get(0).posY + ":enable='between(t," + BannerState.bannerItems.get(0).startTime + "," + BannerState.bannerItems.get(0).endTime + ")'[over12];[over12][over2]overlay=x=" + (int) BannerState.bannerItems.get(1).posX + ":y=" + (int) BannerState.bannerItems.get(1).posY + ":enable='between(t," + BannerState.bannerItems.get(1).startTime + "," + BannerState.bannerItems.get(1).endTime + ")'[over13];" +
                            "[over13][over3]overlay=x=" + (int) BannerState.bannerItems.get(2).posX + ":y=" + (int) BannerState.bannerItems.get(2).posY + ":enable='between(t," + BannerState.bannerItems.get(2).startTime + "," + BannerState.bannerItems.get(2).endTime + ")'[over14]" +
                            ";[over14][over4]overlay=x=" + (int) BannerState.bannerItems.get(3).posX + ":y=" + (int) BannerState.bannerItems.get(3).posY + ":enable='between(t," + BannerState.bannerItems.get(3).startTime + "," + BannerState.bannerItems.get(3).endTime + ")'[over15];[over15][over5]overlay=x=" + (int) BannerState.bannerItems.get(4).posX + ":y=" + (int) BannerState.bannerItems.get(4).posY + ":enable='between(t," + BannerState.bannerItems.get(4).startTime + "," + BannerState.bannerItems.get(4).endTime + ")'[over16]" +
                            ";[over16][6]overlay=x=W/2+((W/2)-210):y=10:enable='between(t,0," + videoDuration + ")'[over17]",
                    "-map", "[over17]", "-map", "7:a:0",
                    "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
            };
            // In the last overlay, x=W/2+((W/2)-210) reduces to W-210, so the image from
            // watermarkHorizontalPath always sits 210 pixels in from the right edge. With a 960 wide frame its
            // left side is at x 750. Still images given -loop 1 never end on their own, so -t
            // videoDuration is what stops the encode at 10 or 15 seconds. yuv420p with libx264
            // keeps the output playable on common players.
            return args;
        } else {
            // Four overlays: BannerState.watermarkHorizontalPath moves to input 5 and the audio to input 6, so
            // the map becomes "6:a:0".
            if (BannerState.scaledTopBitmapFour != null && BannerState.scaledTopBitmapThree != null && BannerState.scaledTopBitmapTwo != null) {
                // Labels over1 to over4 carry the faded images. over12 to over15 chain the
                // overlays so each stage draws on the result of the one before, and the
                // corner-image stage writes over16, which is the video stream mapped out.
                String[] args = {
                        "-i", bgPath,
                        "-loop", "1", "-i", topOnePath,
                        "-loop", "1", "-i", topTwoPath,
                        "-loop", "1", "-i", topThreePath,
                        "-loop", "1", "-i", topFourPath,
                        "-loop", "1", "-i", BannerState.watermarkHorizontalPath,
                        "-i", audioPath,
                        "-filter_complex",
                        "[0]scale=" + BannerState.frameWidth + ":540,setsar=1[video];[1]fade=t=in:st=" + BannerState.bannerItems.get(0).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(0).endTime - 1) + ":d=1:alpha=1[over1];[2]fade=t=in:st=" + BannerState.bannerItems.get(1).startTime + ":d=1:alpha=1," +
                                "fade=t=out:st=" + (BannerState.bannerItems.get(1).endTime - 1) + ":d=1:alpha=1[over2];[3]fade=t=in:st=" + BannerState.bannerItems.get(2).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(2).endTime - 1) + ":d=1:alpha=1[over3];[4]fade=t=in:st=" + BannerState.bannerItems.get(3).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(3).endTime - 1) + ":d=1:alpha=1[over4];" +
                                "[video][over1]overlay=x=" + (int) BannerState.bannerItems.get(0).posX + ":y=" + (int) BannerState.bannerItems.get(0).posY + ":enable='between(t," + BannerState.bannerItems.get(0).startTime + "," + BannerState.bannerItems.get(0).endTime + ")'[over12];[over12][over2]overlay=x=" + (int) BannerState.bannerItems.get(1).posX + ":y=" + (int) BannerState.bannerItems.get(1).posY + ":enable='between(t," + BannerState.bannerItems.get(1).startTime + "," + BannerState.bannerItems.get(1).endTime + ")'[over13];" +
                                "[over13][over3]overlay=x=" + (int) BannerState.bannerItems.get(2).posX + ":y=" + (int) BannerState.bannerItems.get(2).posY + ":enable='between(t," + BannerState.bannerItems.get(2).startTime + "," + BannerState.bannerItems.get(2).endTime + ")'[over14];[over14][over4]overlay=x=" + (int) BannerState.bannerItems.get(3).posX + ":y=" + (int) BannerState.bannerItems.get(3).posY + ":enable='between(t," + BannerState.bannerItems.get(3).startTime + "," + BannerState.bannerItems.get(3).endTime + ")'[over15];" +
                                "[over15][5]overlay=x=W/2+((W/2)-210):y=10:enable='between(t,0," + videoDuration + ")'[over16]",
                        "-map", "[over16]", "-map", "6:a:0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
                };
                return args;
            } else {
                // Three overlays: watermarkHorizontalPath is input 4 and the audio is input 5.
                if (BannerState.scaledTopBitmapThree != null && BannerState.scaledTopBitmapTwo != null) {
                    // The same chain shortened to three faded images: over12 to over14 build on
                    // each other and over15 is mapped.
                    String[] args = {
                            "-i", bgPath,
                            "-loop", "1", "-i", topOnePath,
                            "-loop", "1", "-i", topTwoPath,
                            "-loop", "1", "-i", topThreePath,
                            "-loop", "1", "-i", BannerState.watermarkHorizontalPath,
                            "-i", audioPath,
                            "-filter_complex",
                            "[0]scale=" + BannerState.frameWidth + ":540,setsar=1[video];[1]fade=t=in:st=" + BannerState.bannerItems.get(0).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(0).endTime - 1) + ":d=1:alpha=1[over1];[2]fade=t=in:st=" + BannerState.bannerItems.get(1).startTime + ":d=1:alpha=1," +
                                    "fade=t=out:st=" + (BannerState.bannerItems.get(1).endTime - 1) + ":d=1:alpha=1[over2];[3]fade=t=in:st=" + BannerState.bannerItems.get(2).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(2).endTime - 1) + ":d=1:alpha=1[over3];" +
                                    "[video][over1]overlay=x=" + (int) BannerState.bannerItems.get(0).posX + ":y=" + (int) BannerState.bannerItems.get(0).posY + ":enable='between(t," + BannerState.bannerItems.get(0).startTime + "," + BannerState.bannerItems.get(0).endTime + ")'[over12];[over12][over2]overlay=x=" + (int) BannerState.bannerItems.get(1).posX + ":y=" + (int) BannerState.bannerItems.get(1).posY + ":enable='between(t," + BannerState.bannerItems.get(1).startTime + "," + BannerState.bannerItems.get(1).endTime + ")'[over13];" +
                                    "[over13][over3]overlay=x=" + (int) BannerState.bannerItems.get(2).posX + ":y=" + (int) BannerState.bannerItems.get(2).posY + ":enable='between(t," + BannerState.bannerItems.get(2).startTime + "," + BannerState.bannerItems.get(2).endTime + ")'[over14];" +
                                    "[over14][4]overlay=x=W/2+((W/2)-210):y=10:enable='between(t,0," + videoDuration + ")'[over15]",
                            "-map", "[over15]", "-map", "5:a:0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
                    };
                    return args;
                } else {
                    // Two overlays: watermarkHorizontalPath is input 3 and the audio is input 4.
                    if (BannerState.scaledTopBitmapTwo != null) {
                        // Two faded images: over12 and over13 are the overlay stages, and over14,
                        // after the corner image, is mapped.
                        String[] args = {
                                "-i", bgPath,
                                "-loop", "1", "-i", topOnePath,
                                "-loop", "1", "-i", topTwoPath,
                                "-loop", "1", "-i", BannerState.watermarkHorizontalPath,
                                "-i", audioPath,
                                "-filter_complex",
                                "[0]scale=" + BannerState.frameWidth + ":540,setsar=1[video];" +
                                        "[1]fade=t=in:st=" + BannerState.bannerItems.get(0).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(0).endTime - 1) + ":d=1:alpha=1[over1];" +
                                        "[2]fade=t=in:st=" + BannerState.bannerItems.get(1).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(1).endTime - 1) + ":d=1:alpha=1[over2];" +
                                        "[video][over1]overlay=x=" + (int) BannerState.bannerItems.get(0).posX + ":y=" + (int) BannerState.bannerItems.get(0).posY + ":enable='between(t," + BannerState.bannerItems.get(0).startTime + "," + BannerState.bannerItems.get(0).endTime + ")'[over12];" +
                                        "[over12][over2]overlay=x=" + (int) BannerState.bannerItems.get(1).posX + ":y=" + (int) BannerState.bannerItems.get(1).posY + ":enable='between(t," + BannerState.bannerItems.get(1).startTime + "," + BannerState.bannerItems.get(1).endTime + ")'[over13];" +
                                        "[over13][3]overlay=x=W/2+((W/2)-210):y=10:enable='between(t,0," + videoDuration + ")'[over14]",
                                "-map", "[over14]", "-map", "4:a:0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
                        };
                        return args;
                    } else {
                        // Only the first top image is shown, so only bannerItems index 0 is read;
                        // watermarkHorizontalPath is input 2 and the audio is input 3.
                        String[] args = {
                                "-i", bgPath,
                                "-loop", "1", "-i", topOnePath,
                                "-loop", "1", "-i", BannerState.watermarkHorizontalPath,
                                "-i", audioPath,
                                "-filter_complex",
                                "[0]scale=" + BannerState.frameWidth + ":540,setsar=1[video];" +
                                        "[1]fade=t=in:st=" + BannerState.bannerItems.get(0).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(0).endTime - 1) + ":d=1:alpha=1[over1];" +
                                        "[video][over1]overlay=x=" + (int) BannerState.bannerItems.get(0).posX + ":y=" + (int) BannerState.bannerItems.get(0).posY + ":enable='between(t," + BannerState.bannerItems.get(0).startTime + "," + BannerState.bannerItems.get(0).endTime + ")'[over12];" +
                                        "[over12][2]overlay=x=W/2+((W/2)-210):y=10:enable='between(t,0," + videoDuration + ")'[over13]",
                                "-map", "[over13]", "-map", "3:a:0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
                        };
                        return args;
                    }
                }
            }
        }

    }

    /**
     * Builds the arguments for a horizontal banner-type video, or returns null when no output path
     * can be made. The frame height is fixed at 540, and the width follows the banner's aspect
     * ratio.
     */
    public String[] buildHorizontalBannerArgs() {
        videoPath = createOutputPath();
        if (videoPath == null)
            return null;

        // bannerBitmap must be set. If it is null, the exception reaches doInBackground's catch,
        // null is returned and onPostExecute shows the error toast.
        Bitmap decodedBitmap = BannerState.bannerBitmap;
        int w = decodedBitmap.getWidth();
        int h = decodedBitmap.getHeight();

        Bitmap bitmap;
        int substitutedWidth = 0;
        // The background video is scaled below to substitutedWidth by this height, so the frame
        // takes the banner's proportions.
        int FINAL_VIDEO_HEIGHT = 540; // must be even

        // When the banner is already 540 high, no scaled copy is written. substitutedWidth stays
        // 0, which the ffmpeg scale filter reads as keeping the input width. BannerState.scaledBannerPath
        // is also left as is, so in that case it must already name a banner image.
        if (h != FINAL_VIDEO_HEIGHT) {
            // Width keeps the banner's aspect ratio at a height of 540. A 1200 by 800 banner gives
            // 1200/800*540 = 810, which is already even, while a 1000 by 700 banner gives 771.43,
            // cast down to 771, which is odd.
            substitutedWidth = (int) ((double) w / h * FINAL_VIDEO_HEIGHT);
            // Odd widths are bumped up by one, so 771 becomes 772. libx264 with yuv420p needs even
            // frame sizes.
            if (substitutedWidth % 2 != 0) {
                //width not even
                substitutedWidth++;
            }

            // The last argument turns on filtering, so the scaled copy is smoothed rather than
            // nearest-pixel.
            bitmap = Bitmap.createScaledBitmap(decodedBitmap, substitutedWidth, FINAL_VIDEO_HEIGHT, true);

            File scaledFile = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                scaledFile = new File(getApplicationContext().getFilesDir(), "scaledimagebg.png");
            else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                scaledFile = new File(dir, "scaledimagebg.png");
            }

            // Any earlier scaled copy is removed, so the output stream below writes into a new
            // file.
            while (scaledFile.exists())
                scaledFile.delete();
            try {
                // A write failure is only logged; scaledBannerPath is still set to this path
                // below.
                FileOutputStream out = new FileOutputStream(scaledFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Frees only the scaled copy's pixels. The source bitmap in BannerState is left
            // untouched for onResume and later builds.
            bitmap.recycle();
            BannerState.scaledBannerPath = scaledFile.getAbsolutePath();
        }
        // Input 0 is the template video and the audio comes from resultPath, as in the image
        // builders.
        String bgPath = BannerState.templateVideoPath;
        String audioPath = BannerState.resultPath;
        String videoDuration;
        if (BannerState.isTenSecond)
            videoDuration = "10";
        else
            videoDuration = "15";

        // Input 1 is the banner at scaledBannerPath. geq keeps its colour and halves its alpha, so it is
        // drawn at half opacity. scale2ref resizes it to the background's size, and [m][i] overlay
        // puts the banner over the video. The image at watermarkHorizontalPath then sits at W-210, and the
        // audio is input 3.
        String[] args = {
                "-i", bgPath, "-i", BannerState.scaledBannerPath, "-loop", "1", "-i", BannerState.watermarkHorizontalPath,
                "-i", audioPath, "-filter_complex",
                "[0]scale=" + substitutedWidth + ":" + FINAL_VIDEO_HEIGHT + ",setsar=1[video];[1:v]format=argb,geq=r='r(X,Y)':a='0.5*alpha(X,Y)'[zork];[zork][video]scale2ref[i][m];[m][i]overlay[over1];[over1][2]overlay=x=W/2+((W/2)-210):y=10:enable='between(t,0," + videoDuration + ")'[over12]",
                "-map", "[over12]", "-map", "3:a:0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
        };
        // Output settings match the image builders: yuv420p, AAC audio, libx264 video, cut at
        // videoDuration seconds.
        return args;

    }

    /**
     * Vertical version of buildHorizontalImageArgs: the background is scaled to 540 wide at
     * BannerState.frameHeight high, and the last overlay image comes from BannerState.watermarkVerticalPath
     * instead of watermarkHorizontalPath.
     */
    public String[] buildVerticalImageArgs() {
        // Returns null before anything else is done when no output path can be made, which makes
        // onPostExecute show its error toast.
        videoPath = createOutputPath();
        if (videoPath == null)
            return null;

        // Paths are found the same way as in buildHorizontalImageArgs: a null path means the PNG
        // was not found.
        String topOnePath = null, topTwoPath = null, topThreePath = null, topFourPath = null, topFivePath = null;

        //top one
        File topOnefile;
        // Top images are read from internal storage on Android 10 and later, and from the
        // external-storage folder on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            topOnefile = new File(getApplicationContext().getFilesDir(), "topone" + ".png");
        } else {
            File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
            topOnefile = new File(dir, "topone" + ".png");
        }
        // As in the horizontal builder, the first top image is looked up whatever the state of its
        // scaled bitmap.
        if (topOnefile.exists()) {
            topOnePath = topOnefile.getAbsolutePath();
        }

        //top two
        if (BannerState.scaledTopBitmapTwo != null) {
            File topTwofile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topTwofile = new File(getApplicationContext().getFilesDir(), "toptwo" + ".png");
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                topTwofile = new File(dir, "toptwo" + ".png");
            }
            if (topTwofile.exists()) {
                topTwoPath = topTwofile.getAbsolutePath();
            }
        }

        //top three
        if (BannerState.scaledTopBitmapThree != null) {
            File topThreefile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topThreefile = new File(getApplicationContext().getFilesDir(), "topthree" + ".png");
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                topThreefile = new File(dir, "topthree" + ".png");
            }
            if (topThreefile.exists()) {
                topThreePath = topThreefile.getAbsolutePath();
            }
        }

        //top four
        if (BannerState.scaledTopBitmapFour != null) {

            File toFourfile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                toFourfile = new File(getApplicationContext().getFilesDir(), "topfour" + ".png");
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                toFourfile = new File(dir, "topfour" + ".png");
            }
            if (toFourfile.exists()) {
                topFourPath = toFourfile.getAbsolutePath();
            }
        }

        //top five
        if (BannerState.scaledTopBitmapFive != null) {

            File topFivefile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topFivefile = new File(getApplicationContext().getFilesDir(), "topfive" + ".png");
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                topFivefile = new File(dir, "topfive" + ".png");
            }
            if (topFivefile.exists()) {
                topFivePath = topFivefile.getAbsolutePath();
            }
        }

        String bgPath = BannerState.templateVideoPath;
        String audioPath = BannerState.resultPath;
        // Ten or fifteen seconds, used for both -t and the corner image's enable window.
        String videoDuration;
        if (BannerState.isTenSecond)
            videoDuration = "10";
        else
            videoDuration = "15";

        if (BannerState.scaledTopBitmapFive != null && BannerState.scaledTopBitmapFour != null && BannerState.scaledTopBitmapThree != null && BannerState.scaledTopBitmapTwo != null) {
            // Same input order as the horizontal case, with watermarkVerticalPath as input 6. Here the last
            // overlay sits at a fixed x of 360, which leaves 180 pixels to the right edge of the
            // 540 wide frame.
            String[] args = {
                    "-i", bgPath,
                    "-loop", "1", "-i", topOnePath,
                    "-loop", "1", "-i", topTwoPath,
                    "-loop", "1", "-i", topThreePath,
                    "-loop", "1", "-i", topFourPath,
                    "-loop", "1", "-i", topFivePath,
                    "-loop", "1", "-i", BannerState.watermarkVerticalPath,
                    "-i", audioPath,
                    "-filter_complex",
                    "[0]scale=540:" + BannerState.frameHeight + ",setsar=1[video];[1]fade=t=in:st=" + BannerState.bannerItems.get(0).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(0).endTime - 1) + ":d=1:alpha=1[over1];[2]fade=t=in:st=" + BannerState.bannerItems.get(1).startTime + ":d=1:alpha=1," +
                            "fade=t=out:st=" + (BannerState.bannerItems.get(1).endTime - 1) + ":d=1:alpha=1[over2];[3]fade=t=in:st=" + BannerState.bannerItems.get(2).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(2).endTime - 1) + ":d=1:alpha=1[over3];[4]fade=t=in:st=" + BannerState.bannerItems.get(3).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(3).endTime - 1) + ":d=1:alpha=1[over4];[5]fade=t=in:st=" + BannerState.bannerItems.get(4).startTime + ":d=1:alpha=1," +
                            "fade=t=out:st=" + (BannerState.bannerItems.get(4).endTime - 1) + ":d=1:alpha=1[over5];[video][over1]overlay=x=" + (int) BannerState.bannerItems.get(0).posX + ":y=" + (int) BannerState.bannerItems.get(0).posY + ":enable='between(t," + BannerState.bannerItems.get(0).startTime + "," + BannerState.bannerItems.get(0).endTime + ")'[over12];[over12][over2]overlay=x=" + (int) BannerState.bannerItems.get(1).posX + ":y=" + (int) BannerState.bannerItems.get(1).posY + ":enable='between(t," + BannerState.bannerItems.get(1).startTime + "," + BannerState.bannerItems.get(1).endTime + ")'[over13];" +
                            "[over13][over3]overlay=x=" + (int) BannerState.bannerItems.get(2).posX + ":y=" + (int) BannerState.bannerItems.get(2).posY + ":enable='between(t," + BannerState.bannerItems.get(2).startTime + "," + BannerState.bannerItems.get(2).endTime + ")'[over14]" +
                            ";[over14][over4]overlay=x=" + (int) BannerState.bannerItems.get(3).posX + ":y=" + (int) BannerState.bannerItems.get(3).posY + ":enable='between(t," + BannerState.bannerItems.get(3).startTime + "," + BannerState.bannerItems.get(3).endTime + ")'[over15];[over15][over5]overlay=x=" + (int) BannerState.bannerItems.get(4).posX + ":y=" + (int) BannerState.bannerItems.get(4).posY + ":enable='between(t," + BannerState.bannerItems.get(4).startTime + "," + BannerState.bannerItems.get(4).endTime + ")'[over16]" +
                            ";[over16][6]overlay=x=360:y=10:enable='between(t,0," + videoDuration + ")'[over17]",
                    "-map", "[over17]", "-map", "7:a:0",
                    "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
            };
            // This arrangement depends on bannerItems holding at least five entries, index 0 to 4,
            // one per top image.
            return args;
        } else {
            if (BannerState.scaledTopBitmapFour != null && BannerState.scaledTopBitmapThree != null && BannerState.scaledTopBitmapTwo != null) {
                // Four overlays: watermarkVerticalPath is input 5 and the audio is input 6.
                String[] args = {
                        "-i", bgPath,
                        "-loop", "1", "-i", topOnePath,
                        "-loop", "1", "-i", topTwoPath,
                        "-loop", "1", "-i", topThreePath,
                        "-loop", "1", "-i", topFourPath,
                        "-loop", "1", "-i", BannerState.watermarkVerticalPath,
                        "-i", audioPath,
                        "-filter_complex",
                        "[0]scale=540:" + BannerState.frameHeight + ",setsar=1[video];[1]fade=t=in:st=" + BannerState.bannerItems.get(0).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(0).endTime - 1) + ":d=1:alpha=1[over1];[2]fade=t=in:st=" + BannerState.bannerItems.get(1).startTime + ":d=1:alpha=1," +
                                "fade=t=out:st=" + (BannerState.bannerItems.get(1).endTime - 1) + ":d=1:alpha=1[over2];[3]fade=t=in:st=" + BannerState.bannerItems.get(2).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(2).endTime - 1) + ":d=1:alpha=1[over3];[4]fade=t=in:st=" + BannerState.bannerItems.get(3).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(3).endTime - 1) + ":d=1:alpha=1[over4];" +
                                "[video][over1]overlay=x=" + (int) BannerState.bannerItems.get(0).posX + ":y=" + (int) BannerState.bannerItems.get(0).posY + ":enable='between(t," + BannerState.bannerItems.get(0).startTime + "," + BannerState.bannerItems.get(0).endTime + ")'[over12];[over12][over2]overlay=x=" + (int) BannerState.bannerItems.get(1).posX + ":y=" + (int) BannerState.bannerItems.get(1).posY + ":enable='between(t," + BannerState.bannerItems.get(1).startTime + "," + BannerState.bannerItems.get(1).endTime + ")'[over13];" +
                                "[over13][over3]overlay=x=" + (int) BannerState.bannerItems.get(2).posX + ":y=" + (int) BannerState.bannerItems.get(2).posY + ":enable='between(t," + BannerState.bannerItems.get(2).startTime + "," + BannerState.bannerItems.get(2).endTime + ")'[over14];[over14][over4]overlay=x=" + (int) BannerState.bannerItems.get(3).posX + ":y=" + (int) BannerState.bannerItems.get(3).posY + ":enable='between(t," + BannerState.bannerItems.get(3).startTime + "," + BannerState.bannerItems.get(3).endTime + ")'[over15];" +
                                "[over15][5]overlay=x=360:y=10:enable='between(t,0," + videoDuration + ")'[over16]",
                        "-map", "[over16]", "-map", "6:a:0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
                };
                // The returned list maps over16 as video and input 6 as audio.
                return args;
            } else {
                if (BannerState.scaledTopBitmapThree != null && BannerState.scaledTopBitmapTwo != null) {
                    // Three overlays: watermarkVerticalPath is input 4 and the audio is input 5.
                    String[] args = {
                            "-i", bgPath,
                            "-loop", "1", "-i", topOnePath,
                            "-loop", "1", "-i", topTwoPath,
                            "-loop", "1", "-i", topThreePath,
                            "-loop", "1", "-i", BannerState.watermarkVerticalPath,
                            "-i", audioPath,
                            "-filter_complex",
                            "[0]scale=540:" + BannerState.frameHeight + ",setsar=1[video];[1]fade=t=in:st=" + BannerState.bannerItems.get(0).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(0).endTime - 1) + ":d=1:alpha=1[over1];[2]fade=t=in:st=" + BannerState.bannerItems.get(1).startTime + ":d=1:alpha=1," +
                                    "fade=t=out:st=" + (BannerState.bannerItems.get(1).endTime - 1) + ":d=1:alpha=1[over2];[3]fade=t=in:st=" + BannerState.bannerItems.get(2).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(2).endTime - 1) + ":d=1:alpha=1[over3];" +
                                    "[video][over1]overlay=x=" + (int) BannerState.bannerItems.get(0).posX + ":y=" + (int) BannerState.bannerItems.get(0).posY + ":enable='between(t," + BannerState.bannerItems.get(0).startTime + "," + BannerState.bannerItems.get(0).endTime + ")'[over12];[over12][over2]overlay=x=" + (int) BannerState.bannerItems.get(1).posX + ":y=" + (int) BannerState.bannerItems.get(1).posY + ":enable='between(t," + BannerState.bannerItems.get(1).startTime + "," + BannerState.bannerItems.get(1).endTime + ")'[over13];" +
                                    "[over13][over3]overlay=x=" + (int) BannerState.bannerItems.get(2).posX + ":y=" + (int) BannerState.bannerItems.get(2).posY + ":enable='between(t," + BannerState.bannerItems.get(2).startTime + "," + BannerState.bannerItems.get(2).endTime + ")'[over14];" +
                                    "[over14][4]overlay=x=360:y=10:enable='between(t,0," + videoDuration + ")'[over15]",
                            "-map", "[over15]", "-map", "5:a:0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
                    };
                    // The returned list maps over15 as video and input 5 as audio.
                    return args;
                } else {
                    if (BannerState.scaledTopBitmapTwo != null) {
                        // Two overlays: watermarkVerticalPath is input 3 and the audio is input 4.
                        String[] args = {
                                "-i", bgPath,
                                "-loop", "1", "-i", topOnePath,
                                "-loop", "1", "-i", topTwoPath,
                                "-loop", "1", "-i", BannerState.watermarkVerticalPath,
                                "-i", audioPath,
                                "-filter_complex",
                                "[0]scale=540:" + BannerState.frameHeight + ",setsar=1[video];" +
                                        "[1]fade=t=in:st=" + BannerState.bannerItems.get(0).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(0).endTime - 1) + ":d=1:alpha=1[over1];" +
                                        "[2]fade=t=in:st=" + BannerState.bannerItems.get(1).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(1).endTime - 1) + ":d=1:alpha=1[over2];" +
                                        "[video][over1]overlay=x=" + (int) BannerState.bannerItems.get(0).posX + ":y=" + (int) BannerState.bannerItems.get(0).posY + ":enable='between(t," + BannerState.bannerItems.get(0).startTime + "," + BannerState.bannerItems.get(0).endTime + ")'[over12];" +
                                        "[over12][over2]overlay=x=" + (int) BannerState.bannerItems.get(1).posX + ":y=" + (int) BannerState.bannerItems.get(1).posY + ":enable='between(t," + BannerState.bannerItems.get(1).startTime + "," + BannerState.bannerItems.get(1).endTime + ")'[over13];" +
                                        "[over13][3]overlay=x=360:y=10:enable='between(t,0," + videoDuration + ")'[over14]",
                                "-map", "[over14]", "-map", "4:a:0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
                        };
                        // The returned list maps over14 as video and input 4 as audio.
                        return args;
                    } else {
                        // One overlay, reading only bannerItems index 0; watermarkVerticalPath is input 2 and
                        // the audio is input 3.
                        String[] args = {
                                "-i", bgPath,
                                "-loop", "1", "-i", topOnePath,
                                "-loop", "1", "-i", BannerState.watermarkVerticalPath,
                                "-i", audioPath,
                                "-filter_complex",
                                "[0]scale=540:" + BannerState.frameHeight + ",setsar=1[video];" +
                                        "[1]fade=t=in:st=" + BannerState.bannerItems.get(0).startTime + ":d=1:alpha=1,fade=t=out:st=" + (BannerState.bannerItems.get(0).endTime - 1) + ":d=1:alpha=1[over1];" +
                                        "[video][over1]overlay=x=" + (int) BannerState.bannerItems.get(0).posX + ":y=" + (int) BannerState.bannerItems.get(0).posY + ":enable='between(t," + BannerState.bannerItems.get(0).startTime + "," + BannerState.bannerItems.get(0).endTime + ")'[over12];" +
                                        "[over12][2]overlay=x=360:y=10:enable='between(t,0," + videoDuration + ")'[over13]",
                                "-map", "[over13]", "-map", "3:a:0", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
                        };
                        // The returned list maps over13 as video and input 3 as audio.
                        return args;
                    }
                }
            }
        }

    }

    /**
     * Builds the arguments for a vertical banner-type video, or returns null when no output path
     * can be made. The frame width is fixed at 540, and the height follows the banner's aspect
     * ratio.
     */
    public String[] buildVerticalBannerArgs() {
        videoPath = createOutputPath();

        if (videoPath == null)
            return null;

        // bannerBitmap must be set. A null here is caught in doInBackground and ends in the error
        // toast.
        Bitmap decodedBitmap = BannerState.bannerBitmap;
        int w = decodedBitmap.getWidth();
        int h = decodedBitmap.getHeight();

        Bitmap bitmap;
        int substitutedHeight = 0;
        int FINAL_VIDEO_WIDTH = 540; // must be even

        // When the banner is already 540 wide, substitutedHeight stays 0. The scale filter reads
        // that as keeping the input height, and scaledBannerPath is left unchanged.
        if (w != FINAL_VIDEO_WIDTH) {
            // Height keeps the aspect ratio at a width of 540. A 720 by 1280 banner gives
            // 1280/720*540 = 960, while an 800 by 1001 banner gives 675.68, cast down to 675.
            substitutedHeight = (int) ((double) h / w * FINAL_VIDEO_WIDTH);
            // Odd heights are bumped up by one, so 675 becomes 676, keeping both frame sides even
            // for yuv420p.
            if (substitutedHeight % 2 != 0) {
                //height not even
                substitutedHeight++;
            }

            // The scaled copy is 540 wide by substitutedHeight high, the same size the background
            // is scaled to below.
            bitmap = Bitmap.createScaledBitmap(decodedBitmap, FINAL_VIDEO_WIDTH, substitutedHeight, true);

            File scaledFile = null;
            // Uses the same file name as the horizontal banner builder, so either build replaces
            // the other's copy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                scaledFile = new File(getApplicationContext().getFilesDir(), "scaledimagebg.png");
            else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                scaledFile = new File(dir, "scaledimagebg.png");
            }

            // The old copy is removed before the new PNG is written.
            while (scaledFile.exists())
                scaledFile.delete();
            try {
                // A write failure is only logged; scaledBannerPath still points at this file
                // afterwards.
                FileOutputStream out = new FileOutputStream(scaledFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only the scaled copy is recycled; BannerState.bannerBitmap stays usable.
            bitmap.recycle();
            BannerState.scaledBannerPath = scaledFile.getAbsolutePath();
        }
        String videoDuration;
        if (BannerState.isTenSecond)
            videoDuration = "10";
        else
            videoDuration = "15";
        String bgPath = BannerState.templateVideoPath;
        String audioPath = BannerState.resultPath;

        // Same half-opacity banner graph as the horizontal case, but the image from watermarkVerticalPath is
        // placed at x 360.
        String[] args = {
                "-i", bgPath, "-i", BannerState.scaledBannerPath, "-loop", "1", "-i", BannerState.watermarkVerticalPath,
                "-i", audioPath, "-filter_complex",
                "[0]scale=" + FINAL_VIDEO_WIDTH + ":" + substitutedHeight + ",setsar=1[video];[1:v]format=argb,geq=r='r(X,Y)':a='0.5*alpha(X,Y)'[zork];[zork][video]scale2ref[i][m];[m][i]overlay[over1];[over1][2]overlay=x=360:y=10:enable='between(t,0," + videoDuration + ")'[over12]",
                "-map", "[over12]", "-map", "3:a:0",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:v", "libx264", "-t", videoDuration, videoPath
        };
        return args;
    }

    /**
     * Opens the preview with the "videopath" and "fileNo" extras taken from the last build, then
     * finishes, so the back key on the preview does not return here. It is called when the
     * interstitial closes.
     */
    public void launchPreview() {
        Intent intent = new Intent(CreateVideoActivity.this, PreviewActivity.class);
        intent.putExtra("videopath", videoPath);
        intent.putExtra("fileNo", fileNo);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the absolute path of the first output name not yet on disk, and sets fileNo to its
     * suffix. It returns null only when the external folder cannot be created.
     */
    public String createOutputPath() {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(getApplicationContext().getFilesDir(), "BannerKingBannerVideo.mp4");
        } else {
            File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
            // Only the external-storage folder may need creating; the internal files folder is
            // used as it is.
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    // The builders run on the task's worker thread; a toast needs the main one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CreateVideoActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
            }
            file = new File(dir, "BannerKingBannerVideo.mp4");
        }

        // fileNo is reset on each call, so an earlier suffix never carries over. If the base name
        // and the name with 1 both exist, the loop ends with fileNo 2 and a file name ending in
        // "2.mp4".
        fileNo = 0;
        while (file.exists()) {
            fileNo++;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(getApplicationContext().getFilesDir(), "BannerKingBannerVideo" + fileNo + ".mp4");
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                file = new File(dir, "BannerKingBannerVideo" + fileNo + ".mp4");
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Runs in three steps: the progress dialog opens on the main thread, the arguments are built
     * on a worker thread, and the encode is started back on the main thread.
     */
    public class VideoCreationTask extends AsyncTask<Void, Void, String[]> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Kept in a field so that onDestroy and the error path in onPostExecute can dismiss
            // it. It is not cancelable, so the user cannot close it while work is going on.
            progressFragment = new ProgressDialogFragment();
            progressFragment.setCancelable(false);
            progressFragment.show(getSupportFragmentManager(), "");
        }

        @Override
        public String[] doInBackground(Void... voids) {
            try {
                String[] args;
                // Orientation and bannerType pick one of four builders. Type 1 uses the banner
                // builders and any other value uses the image builders.
                if (BannerState.isVertical) {
                    if (BannerState.bannerType == 1)
                        args = buildVerticalBannerArgs();
                    else
                        args = buildVerticalImageArgs();
                } else {
                    if (BannerState.bannerType == 1)
                        args = buildHorizontalBannerArgs();
                    else
                        args = buildHorizontalImageArgs();
                }
                return args;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String[] args) {
            super.onPostExecute(args);
            try {
                // Nothing is started if the activity was destroyed while the arguments were being
                // built.
                if (!isDestroyed()) {
                    //if commands cannot be created
                    if (args != null) {
                        try {
                            // executeAsync runs ffmpeg off the main thread and reports the result
                            // to the execution callback. The statistics listener, set just after
                            // through a static Config method, receives progress updates.
                            FFmpeg.executeAsync(args, new FFmpegExecutionCallback(CreateVideoActivity.this)); //passing callback
                            Config.enableStatisticsCallback(new FFmpegProgressListener(CreateVideoActivity.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On the null path the dialog is closed before the toast. On the success
                        // path this method leaves the dialog open.
                        if (progressFragment != null && progressFragment.isAdded()) {
                            progressFragment.dismiss();
                        }
                        Toast mToast = Toast.makeText(CreateVideoActivity.this, "Error Occured!", Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
