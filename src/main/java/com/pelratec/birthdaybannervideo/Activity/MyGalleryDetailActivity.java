/*
 * Plays one saved video named by the "path" extra, with the standard playback controls, and offers
 * deletion behind a confirmation dialog. onCreate derives the video file and its thumbnail path
 * from that single extra and keeps both in fields; the dialog's two buttons get listeners built
 * with this activity and the dialog.
 */
package com.pelratec.birthdaybannervideo.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.DeleteVideoListener;
import app.listeners.MyGalleryDismissListener;

import com.pelratec.birthdaybannervideo.R;

import java.io.File;

/**
 * Plays one video from the gallery. The delete button asks for confirmation; DeleteVideoListener
 * then removes the video and its thumbnail (imagePath) and leaves the screen.
 */
public class MyGalleryDetailActivity extends AppCompatActivity {

    public VideoView videoView;
    public Button deleteButton;

    /**
     * Set once in onCreate from the path extra and fixed for the life of the screen.
     */
    public File videoFile;
    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gallery_detail);

        getSupportActionBar().setTitle("My Gallery");

        videoView = findViewById(R.id.video_view);
        deleteButton = findViewById(R.id.delete);

        String videoPath = getIntent().getStringExtra("path");
        videoFile = new File(videoPath);
        // The same rule the gallery used for the row's thumbnail, so both screens name the same
        // PNG.
        imagePath = MyGalleryActivity.thumbnailPath(videoPath);

        MediaController mediaController = new MediaController(MyGalleryDetailActivity.this);
        // Anchoring places the play and seek controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.fromFile(videoFile));
        // Called straight after setting the URI; VideoView begins playback once the file is
        // prepared.
        videoView.start();

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    public void showDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MyGalleryDetailActivity.this);
        builder.setTitle("Delete Video Banner?");
        AlertDialog dialog = builder.create();
        // Neither back nor a tap outside closes the dialog, so it ends only through Yes or No.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DeleteVideoListener(MyGalleryDetailActivity.this, dialog));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new MyGalleryDismissListener(MyGalleryDetailActivity.this, dialog));
        dialog.show();

    }
}
