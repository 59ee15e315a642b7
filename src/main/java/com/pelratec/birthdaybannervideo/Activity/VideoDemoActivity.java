package com.pelratec.birthdaybannervideo.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the app's demo video, the same one as the text editor's demo link, and closes itself.
 */
public class VideoDemoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:bJ7i_nJKFzA"));
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=bJ7i_nJKFzA"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // No YouTube app installed, fall back to the browser
            startActivity(i);
        }
        finish();
    }
}
