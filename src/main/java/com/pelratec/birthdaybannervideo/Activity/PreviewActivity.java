package com.pelratec.birthdaybannervideo.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.listeners.PreviewResultCallback;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.pelratec.birthdaybannervideo.R;

import java.io.File;

/**
 * Shows the video CreateVideoActivity has just made. Its thumbnail is written by FFmpeg first;
 * PreviewResultCallback then shows it with the play button and the actions.
 */
public class PreviewActivity extends AppCompatActivity {

    public String videoPath, thumbnailPath;
    public int fileNo = 0;
    public ImageView thumbnail;
    public LinearLayout playLayout, actionLayout, fullStatusLayout, successStatusLayout;
    public ProgressBar progressBar;
    public Button playButton, shareButton, homeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        videoPath = getIntent().getStringExtra("videopath");
        fileNo = getIntent().getIntExtra("fileNo", 0);
        // The thumbnail sits beside the video under the same name, which is where My Gallery
        // reads it: BannerKingBannerVideo3.mp4 (fileNo 3) gets BannerKingBannerVideo3.png.
        thumbnailPath = new File(new File(videoPath).getParentFile(), "BannerKingBannerVideo" + (fileNo == 0 ? "" : String.valueOf(fileNo)) + ".png").getAbsolutePath();

        thumbnail = findViewById(R.id.thumbnail);
        playLayout = findViewById(R.id.playlayout);
        actionLayout = findViewById(R.id.actionlayout);
        fullStatusLayout = findViewById(R.id.fullstatuslayout);
        successStatusLayout = findViewById(R.id.successstatuslayout);
        progressBar = findViewById(R.id.progressbar);
        playButton = findViewById(R.id.play);
        shareButton = findViewById(R.id.share);
        homeButton = findViewById(R.id.home);

        // Plays the video in the user's player, through the app's FileProvider.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(videoUri(), "video/mp4");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PreviewActivity.this, "No video player found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_STREAM, videoUri());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share video"));
            }
        });

        // Home goes back to the existing home screen and closes the screens above it.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The frame one second in becomes the thumbnail; -y replaces a stale one of the same name.
        String[] args = {"-y", "-ss", "1", "-i", videoPath, "-frames:v", "1", thumbnailPath};
        FFmpeg.executeAsync(args, new PreviewResultCallback(this));
    }

    public Uri videoUri() {
        return FileProvider.getUriForFile(this, "com.pelratec.birthdaybannervideo.fileprovider", new File(videoPath));
    }
}
