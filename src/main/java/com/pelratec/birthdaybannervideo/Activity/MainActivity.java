/*
 * Home screen that initialises the Firebase and Mobile Ads SDKs and sends each of four tiles to
 * its screen. A tile click stores selectedAction and calls startSelectedActivity. That method
 * requires a connected network, copies two bundled watermark images to storage once, resets
 * BannerState for the two banner-creation flows and starts the target activity. Below Android 10
 * the copy goes to a folder on external storage, so write permission is requested first with code
 * 10, and onRequestPermissionsResult repeats the routing once it is granted. On Android 10 and
 * above the app's private files directory is used and no permission is asked.
 */
package com.pelratec.birthdaybannervideo.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.state.BannerState;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.pelratec.birthdaybannervideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity {

    public ImageView createVideoButton;
    public ImageView bannerToVideoButton;
    public ImageView textStylesButton;
    public ImageView myGalleryButton;

    public TextView videoDemoText;
    public TextView tipsText;

    /**
     * 1 to 4 for createVideoButton, bannerToVideoButton, textStylesButton and myGalleryButton. It
     * is kept in a field so the permission callback can finish the same navigation, and any value
     * other than 1, 2 or 3, including the initial 0, leads to MyGalleryActivity.
     */
    public int selectedAction = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

          // A failed SDK initialisation is only logged, so the buttons below are still wired.
          try {

            // Initialise third-party libraries
            FirebaseApp.initializeApp(this);

            MobileAds.initialize(this);


          } catch(Exception e){
            e.printStackTrace();
          }
  
        createVideoButton = findViewById(R.id.create_video);
        bannerToVideoButton = findViewById(R.id.banner_to_video);
        textStylesButton = findViewById(R.id.textstyles);
        myGalleryButton = findViewById(R.id.my_gallery);
        videoDemoText = findViewById(R.id.videodemo);
        tipsText = findViewById(R.id.tips);

        createVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedAction = 1;
                startSelectedActivity();

            }
        });

        bannerToVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedAction = 2;
                startSelectedActivity();

            }
        });

        textStylesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAction = 3;
                startSelectedActivity();
            }
        });

        myGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAction = 4;
                startSelectedActivity();
            }
        });

        videoDemoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent videodemo  = new Intent(MainActivity.this, VideoDemoActivity.class);
                startActivity(videodemo);
            }
        });

        tipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, GuidelinesActivity.class));
            }
        });

    }


    /**
     * Works in order: connectivity check, then the permission check below Android 10, then the
     * one-time watermark copy, then BannerState setup and navigation. Any exception on that path
     * is logged and nothing is started.
     */
    public void  startSelectedActivity(){

      boolean isNetworkConnectionAvailable = false;
      ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      // getActiveNetworkInfo returns null when there is no default network, and that counts as
      // offline just like a network that is not connected.
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      isNetworkConnectionAvailable = activeNetwork != null && activeNetwork.isConnected();

      if(isNetworkConnectionAvailable) {
        try {

            // Only before Android 10 is the shared external folder written, so only there is
            // WRITE_EXTERNAL_STORAGE needed. Without it the method requests it and returns, and
            // onRequestPermissionsResult carries the navigation on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                //Below android 10
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    return;
                }

                Intent nextScreen = null;

                // The copy runs before any flow starts so that BannerState holds both watermark
                // paths. The flag is set only after a successful copy, so a failed attempt is
                // retried on the next tap.
                if (BannerState.isWatermarkCopied == false) {
                    copyWatermarkFiles();
                }


                // Both banner flows open AddDetailsActivity and differ only in bannerType: 1 for
                // the banner-to-video tile and 2 for the create-video tile. Both reset stepIndex
                // to 1 and clear isRestored and isResumed.
                if (selectedAction == 2) {
                    nextScreen = new Intent(MainActivity.this, AddDetailsActivity.class);
                    BannerState.bannerType = 1;
                    BannerState.stepIndex = 1;
                    BannerState.isRestored = false;
                    BannerState.isResumed = false;
                } else if (selectedAction == 1) {
                    nextScreen = new Intent(MainActivity.this, AddDetailsActivity.class);
                    BannerState.bannerType = 2;
                    BannerState.stepIndex = 1;
                    BannerState.isRestored = false;
                    BannerState.isResumed = false;
                } else if(selectedAction == 3){
                    // The text-styles tile opens MyCreativesActivity, which lists files from the
                    // same storage location the watermarks use.
                    nextScreen = new Intent(MainActivity.this, MyCreativesActivity.class);
                }else {
                    nextScreen = new Intent(MainActivity.this, MyGalleryActivity.class);
                }

                startActivity(nextScreen);

            } else {
                //android 10 or above
                Intent nextScreen = null;

                // Same watermark copy and routing as the branch above, but with no permission
                // step, because the app's own files directory needs none.
                if (BannerState.isWatermarkCopied == false) {
                    copyWatermarkFiles();
                }

                if (selectedAction == 2) {
                    nextScreen = new Intent(MainActivity.this, AddDetailsActivity.class);
                    BannerState.bannerType = 1;
                    BannerState.stepIndex = 1;
                    BannerState.isRestored = false;
                    BannerState.isResumed = false;
                } else if (selectedAction == 1) {
                    nextScreen = new Intent(MainActivity.this, AddDetailsActivity.class);
                    BannerState.bannerType = 2;
                    BannerState.stepIndex = 1;
                    BannerState.isRestored = false;
                    BannerState.isResumed = false;
                } else if (selectedAction == 3) {
                    nextScreen = new Intent(MainActivity.this, MyCreativesActivity.class);
                } else {
                    nextScreen = new Intent(MainActivity.this, MyGalleryActivity.class);
                }

                startActivity(nextScreen);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
      }else{

          Toast.makeText(this, "No Internet connection!", Toast.LENGTH_SHORT).show();

      }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // 10 is the request code passed to requestPermissions in startSelectedActivity.
        if (requestCode == 10) {

            // An empty grantResults means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent nextScreen = null;

                if(BannerState.isWatermarkCopied == false){
                    copyWatermarkFiles();
                }

                // Routes from the choice stored in selectedAction before the permission prompt
                // appeared.
                if (selectedAction == 2) {
                    nextScreen = new Intent(MainActivity.this, AddDetailsActivity.class);
                    BannerState.bannerType = 1;
                    BannerState.stepIndex = 1;
                    BannerState.isRestored = false;
                } else if (selectedAction == 1) {
                    nextScreen = new Intent(MainActivity.this, AddDetailsActivity.class);
                    BannerState.bannerType = 2;
                    BannerState.stepIndex = 1;
                    BannerState.isRestored = false;
                } else if(selectedAction == 3){
                    nextScreen = new Intent(MainActivity.this, MyCreativesActivity.class);
                }else {
                    nextScreen = new Intent(MainActivity.this, MyGalleryActivity.class);
                }

                startActivity(nextScreen);

            }else{

                // On denial nothing is started, and the next tap asks for the permission again.
                Toast.makeText(MainActivity.this, "For Create Video Banner, Please allow storage permission", Toast.LENGTH_LONG).show();


            }
        }
    }

    /**
     * Copies the bundled watermarkv and watermarkh images to storage if they are absent. Their
     * absolute paths are stored in BannerState.watermarkVerticalPath and BannerState.watermarkHorizontalPath.
     */
    public void copyWatermarkFiles() {

        try {

            File vfile = null;
            File hfile = null;
            File gpFolder = null;

            FileOutputStream out = null;

            // Android 10 and above keeps the files in the app's internal files directory. Earlier
            // versions use the VideoBannerMaker folder on external storage, created here if
            // absent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vfile = new File(getApplicationContext().getFilesDir(), "watermarkv.png");
            } else {
                gpFolder = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                if (!gpFolder.exists()) {
                    if (gpFolder.mkdirs()) {
                    } else {
                        Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
                        // Returning here leaves the paths and isWatermarkCopied untouched, so the next
                        // navigation tries again.
                        return;
                    }
                }
                vfile = new File(gpFolder, "watermarkv.png");
            }

            // An existing file is left as is, so the copy happens only once per location, while
            // the path is recorded either way.
            if(!vfile.exists()){

                InputStream in = this.getResources().openRawResource(R.drawable.watermarkv);

                try {
                    out = new FileOutputStream(vfile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which ends
                // the loop.
                byte[] buff = new byte[1024];
                int read = 0;

                try {
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases both streams even when a write fails partway.
                    try {
                        in.close();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            BannerState.watermarkVerticalPath = vfile.getAbsolutePath();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                hfile = new File(getApplicationContext().getFilesDir(), "watermarkh.png");
            } else {
                // gpFolder was created above in the same pre-Android-10 branch, so both watermark
                // files share one folder.
                hfile = new File(gpFolder, "watermarkh.png");
            }

            if (!hfile.exists()) {

                InputStream in = this.getResources().openRawResource(R.drawable.watermarkh);

                try {
                    out = new FileOutputStream(hfile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    out = null;
                }

                byte[] buff = new byte[1024];
                int read = 0;

                try {
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            BannerState.watermarkHorizontalPath = hfile.getAbsolutePath();
            // Set only after both paths are stored; an exception before this point leaves it
            // false, so the next navigation calls this method again.
            BannerState.isWatermarkCopied = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
