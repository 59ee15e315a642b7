package com.pelratec.birthdaybannervideo.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.license.config.ConfigResult;
import app.listeners.SplashCompleteListener;
import app.listeners.SplashCompletionListener;
import app.listeners.SplashErrorListener;
import app.listeners.SplashFailureListener;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.pelratec.birthdaybannervideo.R;

/**
 * Launcher screen. It plays the splash clip; when the clip ends or fails, the listeners set loaded
 * and open MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    public boolean loaded = false;

    public VideoView splashVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashVideo = findViewById(R.id.splash_video);
        splashVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash));
        splashVideo.setOnCompletionListener(new SplashCompletionListener(this));
        splashVideo.setOnErrorListener(new SplashErrorListener(this));
        splashVideo.start();

        // Nothing reads the config, so the task completes at once with an empty result.
        Task<ConfigResult> configTask = Tasks.forResult(new ConfigResult());
        configTask.addOnCompleteListener(this, new SplashCompleteListener(this));
        configTask.addOnFailureListener(this, new SplashFailureListener(this));
    }
}
