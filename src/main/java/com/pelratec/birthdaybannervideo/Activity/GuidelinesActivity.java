package com.pelratec.birthdaybannervideo.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelratec.birthdaybannervideo.R;

public class GuidelinesActivity extends AppCompatActivity {

    public TextView guideText;
    public TextView oneText;
    public TextView twoText;

    public Button oneAppButton;
    public Button twoAppButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidelines);

        guideText = findViewById(R.id.guide);
        // The tips are numbered 1 to 5 here, and numbering continues with 6 and 7 in oneText and
        // twoText, which are set separately below.
        guideText.setText("1. Please use transparent background top images for creating video banner. \n\n" +
                "2. Please upload image with size not more than 1MB. It may cause delay in video creation. \n\n" +
                "3. If you face any issues while creating videos, do let us know on support@mail.example. \n\n" +
                "4. Currently app supports 10 Seconds duration only. More features are coming soon. Stay tuned. \n\n" +
                "5. If you like the app, Do not forget to give us 5 star rating. \n\n");

        oneText = findViewById(R.id.one);
        oneText.setText("6. For creating Birthday image Banner, Download our Banner King: Birthday Banner Maker app.\n\n");

        twoText = findViewById(R.id.two);
        twoText.setText("7. For creating transperent text to add on video banner, Download our app Marathi Font style app.");

        // oneAppButton opens the listing named in tip 6 and twoAppButton the listing named in tip
        // 7.
        oneAppButton = findViewById(R.id.oneapplink);
        twoAppButton = findViewById(R.id.twoapplink);

        oneAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // market scheme; the catch then builds an https URI for the same app id, which a
                // browser can open.
                try {
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.imageapp"));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException anfe){
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse
                            ("https://play.google.com/store/apps/details?id=com.example.imageapp"));
                    startActivity(intent);
                }

            }
        });

        // Uses the same market-first, https-fallback order as the first button, for the second app
        // id.
        twoAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.fontapp"));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException anfe){
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse
                            ("https://play.google.com/store/apps/details?id=com.example.fontapp"));
                    startActivity(intent);
                }

            }
        });


    }
}
