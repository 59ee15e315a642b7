package com.pelratec.birthdaybannervideo.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.banner.editor.BannersFragment;
import app.banner.editor.CreativesFragment;
import app.state.BannerState;

import com.pelratec.birthdaybannervideo.R;

/**
 * Picks one top image, either from the stock images or from the user's own text styles. The pick
 * goes into the BannerState slot named by selectedSlot and the screen closes; the wizard reads it
 * from there on resume.
 */
public class UploadBannerActivity extends AppCompatActivity {
    public Button stockButton;
    public Button stylesButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_banner);
        // A top image pick shows the stock images, which are listed only for maxItems 3.
        if ("top".equals(getIntent().getStringExtra("key"))) {
            BannerState.maxItems = 3;
        }
        stockButton = findViewById(R.id.stockimages);
        stylesButton = findViewById(R.id.mytextstyles);
        stockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new BannersFragment());
            }
        });
        stylesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new CreativesFragment());
            }
        });
        showFragment(new BannersFragment());
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.uploadcontainer, fragment).commit();
    }

    /**
     * Stores the picked image in the top slot named by selectedSlot and closes the screen.
     */
    public void pickTopImage(Bitmap bitmap) {
        switch (BannerState.selectedSlot) {
            case 1:
                BannerState.topBitmapOne = bitmap;
                break;
            case 2:
                BannerState.topBitmapTwo = bitmap;
                break;
            case 3:
                BannerState.topBitmapThree = bitmap;
                break;
            case 4:
                BannerState.topBitmapFour = bitmap;
                break;
            case 5:
                BannerState.topBitmapFive = bitmap;
                break;
        }
        finish();
    }
}
