/*
 * Lets the user style a line of typed text and saves it as a PNG image. The user types into
 * editText, picks a font family through two radio groups and one of nine sample fonts, then either
 * colors the text and adds a shadow on the selectedText preview, or switches to gradient mode. In
 * gradient mode renderText draws the text as a bitmap filled with one of twelve gradient images
 * and shows it in textureImage. The shared fields fontAssetPath, gradientIndex, textSize and the
 * shadow values carry these choices between the listeners. Done starts SaveImageTask, which writes
 * whichever preview is visible to a file and then shows the interstitial ad or finishes.
 */
package com.pelratec.birthdaybannervideo.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelratec.birthdaybannervideo.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Acts as the click listener for the nine font samples and the done, shadow color, clear-shadow,
 * help and video views; onCreate gives every other control its own anonymous listener.
 */
public class TextEditorActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Static, so they outlive a single instance; each radio listener reassigns all nine together
     * for the chosen family, and onClick puts the one matching the tapped sample on selectedText.
     */
    public static Typeface textOneTypeface;
    public static Typeface textTwoTypeface;
    public static Typeface textThreeTypeface;
    public static Typeface textFourTypeface;
    public static Typeface textFiveTypeface;
    public static Typeface textSixTypeface;
    public static Typeface textSevenTypeface;
    public static Typeface textEightTypeface;
    public static Typeface textNineTypeface;
    /**
     * Static and created in onCreate; showAdThenFinish reads it, so onCreate must have run before
     * a save completes.
     */
    public static InterstitialAd interstitialAd;
    public ImageView colorImage;
    public TextView colorBgText, textureBgText;
    public RadioGroup fontLanguageGroup, keyboardGroup;
    public RadioButton englishRadio, marathiRadio, englishToMarathiRadio;
    public LinearLayout keypadLayout, sizeBarLayout;
    public SeekBar sizeSeekBar, shadowXSeekBar, shadowYSeekBar, shadowRadiusSeekBar;
    /**
     * Works with isMarathiKeyboard to pick the font family: English when this is true, the keypad
     * family when it is false and isMarathiKeyboard is true, and the third family when both are
     * false. Because both start true, English applies until a keyboard option is chosen.
     */
    public Boolean isEnglishKeyboard = true;
    /**
     * Number 1 to 9 of the highlighted sample view, or 0 when none is highlighted; onClick uses it
     * to turn the previous sample orange again before highlighting the new one.
     */
    public int selectedTextStyle = 0;
    public ImageView doneImage;
    public ImageView textureImage;
    /**
     * Chooses which of the twelve gradient drawables renderText decodes; 0 means none has been
     * picked, and renderText then keeps whatever bitmap it decoded last.
     */
    public int gradientIndex = 0;
    public EditText editText;
    /**
     * Last decoded gradient image; its width and height set the size of the rendered text bitmap.
     */
    public Bitmap gradientBitmap;
    /**
     * When true, edits and font changes go through renderText into textureImage instead of the
     * selectedText preview, and the shadow bars do nothing.
     */
    public Boolean isGradientMode = false;
    public ImageView clearShadowImage;
    public Button shadowColorButton;
    public LinearLayout styleLayout, styleDetailLayout, shadowLayout, shadowDetailLayout;
    public ImageView
            styleOneImage,
            styleTwoImage,
            styleThreeImage,
            styleFourImage,
            styleFiveImage,
            styleSixImage,
            styleSevenImage,
            styleEightImage,
            styleNineImage,
            styleTenImage,
            styleElevenImage,
            styleTwelveImage;
    /**
     * Badge of the chosen gradient thumbnail, or null when none is chosen; each thumbnail listener
     * hides the old badge before showing its own.
     */
    public TextView selectedStyleBg;
    public TextView
            styleOneBg,
            styleTwoBg,
            styleThreeBg,
            styleFourBg,
            styleFiveBg,
            styleSixBg,
            styleSevenBg,
            styleEightBg,
            styleNineBg,
            styleTenBg,
            styleElevenBg,
            styleTwelveBg;
    public TextView
            textOneView,
            textTwoView,
            textThreeView,
            textFourView,
            textFiveView,
            textSixView,
            textSevenView,
            textEightView,
            textNineView;
    /**
     * Preview for plain-color mode. It mirrors editText, so the empty-input checks test its
     * trimmed text.
     */
    public TextView selectedText;
    public TextView shadowTextureLabel;
    /**
     * Pixel size used only for the gradient rendering; the style panel toggle sets it to 150, and
     * the size bar in gradient mode maps progress p to 15 * p + 100.
     */
    public int textSize = 170;
    /**
     * Asset path of the font renderText draws with. onClick and the keyboard listener set it
     * whenever the family or sample changes, so it matches the typeface shown on the plain
     * preview.
     */
    public String fontAssetPath;
    /**
     * isShadowEnabled records whether the shadow panel is open, and it decides whether a color
     * pick recolors the shadow or the text.
     */
    public Boolean isMarathiKeyboard = true, isShadowEnabled = false, isShadowSelected = false;
    /**
     * shadowDx and shadowDy hold the offsets in pixels from the shadow bars, from -8 upward; a
     * radius of 0 makes applyShadow clear the shadow.
     */
    public int shadowColor, shadowDx = 0, shadowDy = 0, shadowRadius = 0;
    public TextView marathiHelpText, helpText, videoDemoText;

    /**
     * Requires onCreate to have assigned interstitialAd. When the first branch runs, the activity
     * is not finished here; the listener set in onCreate calls finish from its onAdClosed callback.
     */
    public static void showAdThenFinish(TextEditorActivity textEditorActivity) {
        // isLoaded is false while the request made in onCreate is still loading or has failed, so
        // in that case the activity closes at once instead of waiting.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            textEditorActivity.finish();
        }
    }

    /**
     * On OK, isShadowEnabled decides whether the picked color recolors the shadow and reapplies
     * it, or recolors the text itself; cancel changes nothing. Any exception is only logged, and
     * the picker does not appear.
     */
    public void showShadowColorPicker() {
        try {
            // Color.BLACK is only the picker's starting color; the current text or shadow color is
            // not passed in.
            new AmbilWarnaDialog(this, Color.BLACK, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    // Opening the shadow panel sets isShadowEnabled, so the same picker serves
                    // both the shadow color button and the text color image; the color image
                    // listener clears the flag first so that its pick goes to the text.
                    if (isShadowEnabled) {
                        shadowColor = color;
                        applyShadow();
                    } else
                        selectedText.setTextColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        // Runs for every click routed here, including done, help and the shadow buttons: the
        // sample highlighted last goes back to orange, and only the text-style cases below paint a
        // new one blue.
        if (selectedTextStyle == 1) textOneView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        else if (selectedTextStyle == 2) textTwoView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        else if (selectedTextStyle == 3) textThreeView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        else if (selectedTextStyle == 4) textFourView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        else if (selectedTextStyle == 5) textFiveView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        else if (selectedTextStyle == 6) textSixView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        else if (selectedTextStyle == 7) textSevenView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        else if (selectedTextStyle == 8) textEightView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        else if (selectedTextStyle == 9) textNineView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));

        // Each text-style case does the same steps in the same order: store the sample number,
        // highlight it blue, set the asset path for that sample in the current family, then either
        // re-render the gradient or put the preloaded typeface on selectedText. Each path here
        // must name the same file the radio listeners load for that position, or the gradient and
        // plain previews show different fonts.
        switch (view.getId()) {
            case R.id.texttwo:
                selectedTextStyle = 2;
                textTwoView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                // The tests run in this order, so isMarathiKeyboard only counts once
                // isEnglishKeyboard is false; with both false the third family applies.
                if (isEnglishKeyboard)
                    fontAssetPath = "fonts/fuenglishfontthree.ttf";
                else if (isMarathiKeyboard)
                    fontAssetPath = "fonts/keypadmarathi_khanbold.ttf";
                else
                    fontAssetPath = "fonts/lekhanimarathiseven.ttf";

                // In gradient mode the typeface field is not used; renderText loads the font again
                // from fontAssetPath, which is why the path is assigned first.
                if (isGradientMode) renderText();
                else selectedText.setTypeface(textTwoTypeface);
                break;

            case R.id.textthree:

                selectedTextStyle = 3;
                textThreeView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                if (isEnglishKeyboard)
                    fontAssetPath = "fonts/cfg.ttf";
                else if (isMarathiKeyboard)
                    fontAssetPath = "fonts/keypadmarathi_kalam.ttf";
                else
                    fontAssetPath = "fonts/ganeshmarathitwo.ttf";

                if (isGradientMode) renderText();
                else selectedText.setTypeface(textThreeTypeface);
                break;

            case R.id.textfour:

                selectedTextStyle = 4;
                textFourView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                if (isEnglishKeyboard)
                    fontAssetPath = "fonts/outlier.ttf";
                else if (isMarathiKeyboard)
                    fontAssetPath = "fonts/keypadmarathi_poppins.ttf";
                else
                    fontAssetPath = "fonts/sundarmarathifour.ttf";

                if (isGradientMode) renderText();
                else selectedText.setTypeface(textFourTypeface);
                break;

            case R.id.textfive:

                selectedTextStyle = 5;
                textFiveView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                if (isEnglishKeyboard)
                    fontAssetPath = "fonts/cs.ttf";
                else if (isMarathiKeyboard)
                    fontAssetPath = "fonts/keypadmarathi_rhodium.ttf";
                else
                    fontAssetPath = "fonts/vasudevfontfive.ttf";

                if (isGradientMode) renderText();
                else selectedText.setTypeface(textFiveTypeface);
                break;

            case R.id.textsix:

                selectedTextStyle = 6;
                textSixView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                if (isEnglishKeyboard)
                    fontAssetPath = "fonts/samenglishfontseven.TTF";
                else if (isMarathiKeyboard)
                    fontAssetPath = "fonts/keypadmarathi_rhoza.ttf";
                else
                    fontAssetPath = "fonts/barakhadi.ttf";

                if (isGradientMode) renderText();
                else selectedText.setTypeface(textSixTypeface);
                break;

            case R.id.textseven:

                selectedTextStyle = 7;
                textSevenView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                if (isEnglishKeyboard)
                    fontAssetPath = "fonts/edosz.ttf";
                else if (isMarathiKeyboard)
                    fontAssetPath = "fonts/keypadmarathi_yantra.ttf";
                else
                    fontAssetPath = "fonts/adityamarathione.ttf";

                if (isGradientMode) renderText();
                else selectedText.setTypeface(textSevenTypeface);
                break;

            case R.id.texteight:

                selectedTextStyle = 8;
                textEightView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                if (isEnglishKeyboard)
                    fontAssetPath = "fonts/kings.TTF";
                else if (isMarathiKeyboard)
                    fontAssetPath = "fonts/keypadmarathi_amrita.ttf";
                else
                    fontAssetPath = "fonts/manoja.ttf";
                if (isGradientMode) renderText();
                else selectedText.setTypeface(textEightTypeface);
                break;

            case R.id.textnine:

                selectedTextStyle = 9;
                textNineView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                if (isEnglishKeyboard)
                    fontAssetPath = "fonts/cloisterblack.ttf";
                else if (isMarathiKeyboard)
                    fontAssetPath = "fonts/keypadmarathi_sarpanch.ttf";
                else
                    fontAssetPath = "fonts/nirakriti.ttf";
                if (isGradientMode) renderText();
                else selectedText.setTypeface(textNineTypeface);
                break;

            // The radio listeners click this sample to reset the preview to the first font of a
            // newly chosen family.
            case R.id.textone:

                selectedTextStyle = 1;
                textOneView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                if (isEnglishKeyboard)
                    fontAssetPath = "fonts/vienglishfontnine.ttf";
                else if (isMarathiKeyboard)
                    fontAssetPath = "fonts/keypadmarathi_khand.ttf";
                else
                    fontAssetPath = "fonts/manthanmarathithree.ttf";
                if (isGradientMode) renderText();
                else selectedText.setTypeface(textOneTypeface);
                break;

            case R.id.done:

                // Trimming makes text of only spaces count as empty, so no image is saved for it.
                if (selectedText.getText().toString().trim().isEmpty() || selectedText.getText().toString().trim().length() == 0) {
                    Toast.makeText(TextEditorActivity.this, "Please Enter text", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // execute calls onPreExecute here on the main thread before it returns, so
                        // the preview snapshot and the loading dialog come before the background
                        // write.
                        new SaveImageTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.shadowcolorbtn:

                showShadowColorPicker();
                break;

            case R.id.clearshadow:
                // Resets the shadow to radius 0, no offset and black, and applyShadow with radius
                // 0 clears the layer. The bars keep their positions, so the next move on one bar
                // restores only that bar's value while the others stay at zero.
                isShadowSelected = false;
                shadowRadius = 0;
                shadowDy = 0;
                shadowDx = 0;
                shadowColor = getResources().getColor(R.color.black);
                applyShadow();
                // performClick runs the shadow panel listener; when gradient mode is off and there
                // is text, it sets isShadowSelected back to true and toggles isShadowEnabled, so
                // an open panel closes.
                shadowLayout.performClick();
                break;

            case R.id.videodemo:
                // The first intent opens the video through the video app's own URI scheme; the
                // second opens the same video as a web page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:bJ7i_nJKFzA"));
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=bJ7i_nJKFzA"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // No YouTube app installed, fall back to the browser
                    startActivity(i);
                }
                break;
            case R.id.help:

                // Shows image_layout in a plain dialog that the back key can dismiss, because of
                // setCancelable(true).
                Dialog dialog = new Dialog(TextEditorActivity.this);
                // FEATURE_NO_TITLE has to be requested before setContentView, otherwise
                // requestFeature throws.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View viewDialog = getLayoutInflater().inflate(R.layout.image_layout, null);
                dialog.setContentView(viewDialog);
                dialog.show();
                dialog.setCancelable(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_text_editor);
        try {
            // The ad is requested as soon as the screen opens so it has time to load before Done;
            // any exception here is only logged.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {

                // Closing the ad ends the activity, which completes the path that showAdThenFinish
                // starts after a successful save.
                @Override
                public void onAdClosed() {
                    TextEditorActivity.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set here rather than in a field initializer because resources can only be read once the
        // activity has its context.
        shadowColor = getResources().getColor(R.color.black);
        // Only these views and the nine samples use this class's onClick; the layouts, bars, color
        // image and thumbnails get their own listeners below.
        doneImage = (ImageView) findViewById(R.id.done);
        doneImage.setOnClickListener(this);
        styleOneImage = (ImageView) findViewById(R.id.textstyleone);
        styleTwoImage = (ImageView) findViewById(R.id.textstyletwo);
        styleThreeImage = (ImageView) findViewById(R.id.textstylethree);
        styleFourImage = (ImageView) findViewById(R.id.textstylefour);
        styleFiveImage = (ImageView) findViewById(R.id.textstylefive);

        marathiHelpText = (TextView) findViewById(R.id.marathihelptext);
        helpText = (TextView) findViewById(R.id.help);
        videoDemoText = (TextView) findViewById(R.id.videodemo);
        videoDemoText.setOnClickListener(this);
        helpText.setOnClickListener(this);

        styleSixImage = (ImageView) findViewById(R.id.textstylesix);
        styleSevenImage = (ImageView) findViewById(R.id.textstyleseven);
        styleEightImage = (ImageView) findViewById(R.id.textstyleeight);
        styleNineImage = (ImageView) findViewById(R.id.textstylenine);
        styleTenImage = (ImageView) findViewById(R.id.textstyleten);
        styleElevenImage = (ImageView) findViewById(R.id.textstyleeleven);
        styleTwelveImage = (ImageView) findViewById(R.id.textstyletwelve);

        colorImage = (ImageView) findViewById(R.id.color);
        colorBgText = (TextView) findViewById(R.id.colorbg);
        textureBgText = (TextView) findViewById(R.id.texturebgmain);
        fontLanguageGroup = (RadioGroup) findViewById(R.id.radiolayout);
        keyboardGroup = (RadioGroup) findViewById(R.id.marathiradiolayout);
        englishRadio = (RadioButton) findViewById(R.id.english);
        marathiRadio = (RadioButton) findViewById(R.id.nativemarathi);
        englishToMarathiRadio = (RadioButton) findViewById(R.id.englishtomarathi);
        keypadLayout = (LinearLayout) findViewById(R.id.kaypadradiolayout);
        sizeBarLayout = (LinearLayout) findViewById(R.id.sizebarlayout);
        sizeSeekBar = (SeekBar) findViewById(R.id.sizebar);
        shadowXSeekBar = (SeekBar) findViewById(R.id.shadowxbar);
        shadowYSeekBar = (SeekBar) findViewById(R.id.shadowybar);
        shadowRadiusSeekBar = (SeekBar) findViewById(R.id.shadowradiusbar);
        selectedText = (TextView) findViewById(R.id.selected_text);
        textureImage = (ImageView) findViewById(R.id.texturebg);
        textOneView = (TextView) findViewById(R.id.textone);
        textTwoView = (TextView) findViewById(R.id.texttwo);
        textThreeView = (TextView) findViewById(R.id.textthree);
        textFourView = (TextView) findViewById(R.id.textfour);
        textFiveView = (TextView) findViewById(R.id.textfive);
        textSixView = (TextView) findViewById(R.id.textsix);
        textSevenView = (TextView) findViewById(R.id.textseven);
        textEightView = (TextView) findViewById(R.id.texteight);
        textNineView = (TextView) findViewById(R.id.textnine);
        styleLayout = (LinearLayout) findViewById(R.id.style_layout);
        styleDetailLayout = (LinearLayout) findViewById(R.id.style_detail_layout);

        shadowLayout = (LinearLayout) findViewById(R.id.shadow_layout);
        shadowDetailLayout = (LinearLayout) findViewById(R.id.shadow_detail_layout);
        shadowTextureLabel = (TextView) findViewById(R.id.texturebgshadow);
        shadowColorButton = (Button) findViewById(R.id.shadowcolorbtn);
        clearShadowImage = (ImageView) findViewById(R.id.clearshadow);
        clearShadowImage.setOnClickListener(this);

        styleOneBg = (TextView) findViewById(R.id.textstyleonebg);
        styleTwoBg = (TextView) findViewById(R.id.textstyletwobg);
        styleThreeBg = (TextView) findViewById(R.id.textstylethreebg);
        styleFourBg = (TextView) findViewById(R.id.textstylefourbg);
        styleFiveBg = (TextView) findViewById(R.id.textstylefivebg);
        styleSixBg = (TextView) findViewById(R.id.textstylesixbg);
        styleSevenBg = (TextView) findViewById(R.id.textstylesevenbg);
        styleEightBg = (TextView) findViewById(R.id.textstyleeightbg);
        styleNineBg = (TextView) findViewById(R.id.textstyleninebg);
        styleTenBg = (TextView) findViewById(R.id.textstyletenbg);
        styleElevenBg = (TextView) findViewById(R.id.textstyleelevenbg);
        styleTwelveBg = (TextView) findViewById(R.id.textstyletwelvebg);

        editText = (EditText) findViewById(R.id.editortext);
        textOneView.setOnClickListener(this);
        textTwoView.setOnClickListener(this);
        textThreeView.setOnClickListener(this);
        textFourView.setOnClickListener(this);
        textFiveView.setOnClickListener(this);
        textSixView.setOnClickListener(this);
        textSevenView.setOnClickListener(this);
        textEightView.setOnClickListener(this);
        textNineView.setOnClickListener(this);
        shadowColorButton.setOnClickListener(this);

        // onTextChanged fires after the Editable already holds the new text, so renderText, which
        // reads editText rather than charSequence, draws the current text.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (isGradientMode) renderText();
                // selectedText is updated even while it is hidden in gradient mode, so the empty
                // checks and a later switch back to plain color see the current text.
                selectedText.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        fontLanguageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The branch depends on the checked button's position in the group, not on its id:
                // position 0 is English and 1 is Marathi, so reordering the buttons in the layout
                // swaps the behaviors.
                View checkedRadioButton = radioGroup.findViewById(id);
                switch (radioGroup.indexOfChild(checkedRadioButton)) {
                    case 0:
                        Toast.makeText(TextEditorActivity.this, "English Selected", Toast.LENGTH_SHORT).show();

                        try {
                            // Clearing the keyboard group calls its listener with id -1;
                            // findViewById(-1) returns null and indexOfChild(null) returns -1, so
                            // neither keyboard case runs. At start-up that listener is not yet
                            // installed.
                            keyboardGroup.clearCheck();
                            keypadLayout.setVisibility(View.GONE);
                            marathiHelpText.setVisibility(View.GONE);
                            helpText.setVisibility(View.INVISIBLE);
                            isEnglishKeyboard = true;
                            // performClick runs before the typefaces below are loaded, so it only
                            // sets fontAssetPath and the highlight reliably. The later
                            // selectedText.setTypeface call is what applies the new family's first
                            // font.
                            textOneView.performClick();
                            editText.setHint("Enter your text here");
                            // createFromAsset throws for a missing file; the catch only logs it,
                            // and the typefaces assigned before the failure stay in place.
                            textOneTypeface = Typeface.createFromAsset(getAssets(), "fonts/vienglishfontnine.ttf");
                            textTwoTypeface = Typeface.createFromAsset(getAssets(), "fonts/fuenglishfontthree.ttf");
                            textThreeTypeface = Typeface.createFromAsset(getAssets(), "fonts/cfg.ttf");
                            textFourTypeface = Typeface.createFromAsset(getAssets(), "fonts/outlier.ttf");
                            textFiveTypeface = Typeface.createFromAsset(getAssets(), "fonts/cs.ttf");
                            textSixTypeface = Typeface.createFromAsset(getAssets(), "fonts/samenglishfontseven.TTF");
                            textSevenTypeface = Typeface.createFromAsset(getAssets(), "fonts/edosz.ttf");
                            textEightTypeface = Typeface.createFromAsset(getAssets(), "fonts/kings.TTF");
                            textNineTypeface = Typeface.createFromAsset(getAssets(), "fonts/cloisterblack.ttf");

                            // Every sample shows the same fixed word in its own font so that the
                            // fonts can be compared side by side.
                            textOneView.setText("ABC");
                            textTwoView.setText("ABC");
                            textThreeView.setText("ABC");
                            textFourView.setText("ABC");
                            textFiveView.setText("ABC");
                            textSixView.setText("ABC");
                            textSevenView.setText("ABC");
                            textEightView.setText("ABC");
                            textNineView.setText("ABC");

                            textOneView.setTypeface(textOneTypeface);
                            textTwoView.setTypeface(textTwoTypeface);
                            textThreeView.setTypeface(textThreeTypeface);
                            textFourView.setTypeface(textFourTypeface);
                            textFiveView.setTypeface(textFiveTypeface);
                            textSixView.setTypeface(textSixTypeface);
                            textSevenView.setTypeface(textSevenTypeface);
                            textEightView.setTypeface(textEightTypeface);
                            textNineView.setTypeface(textNineTypeface);
                            selectedText.setTypeface(textOneTypeface);

                            // setTextSize takes sp, so the preview restarts at 35 sp whatever
                            // position the size bar shows.
                            selectedText.setTextSize(35);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 1:
                        Toast.makeText(TextEditorActivity.this, "Marathi Selected", Toast.LENGTH_SHORT).show();

                        try {
                            // This branch only changes visibility and checks marathiRadio; the
                            // typefaces and fontAssetPath stay as they were until a keyboard
                            // listener case runs.
                            helpText.setVisibility(View.INVISIBLE);
                            keypadLayout.setVisibility(View.VISIBLE);
                            marathiRadio.setChecked(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        // Checked after the language listener is installed so that the English setup runs at
        // start-up, which sets fontAssetPath and loads the first nine typefaces before any text is
        // typed.
        englishRadio.setChecked(true);
        keyboardGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                View checkedRadioButton = radioGroup.findViewById(id);
                switch (radioGroup.indexOfChild(checkedRadioButton)) {
                    case 0:
                        Toast.makeText(TextEditorActivity.this, "Marathi Keyboard Selected", Toast.LENGTH_SHORT).show();
                        try {
                            // The flags are set before performClick so that onClick picks the
                            // keypad path for sample one; the typefaces and the explicit
                            // fontAssetPath follow.
                            isEnglishKeyboard = false;
                            isMarathiKeyboard = true;
                            textOneView.performClick();
                            helpText.setVisibility(View.INVISIBLE);
                            marathiHelpText.setText("*Please Use Marathi Keyboard.");

                            marathiHelpText.setVisibility(View.VISIBLE);

                            textOneTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_khand.ttf");
                            textTwoTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_khanbold.ttf");
                            textThreeTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_kalam.ttf");
                            textFourTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_poppins.ttf");
                            textFiveTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_rhodium.ttf");
                            textSixTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_rhoza.ttf");
                            textSevenTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_yantra.ttf");
                            textEightTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_amrita.ttf");
                            textNineTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_sarpanch.ttf");

                            textOneView.setTypeface(textOneTypeface);
                            textTwoView.setTypeface(textTwoTypeface);
                            textThreeView.setTypeface(textThreeTypeface);
                            textFourView.setTypeface(textFourTypeface);
                            textFiveView.setTypeface(textFiveTypeface);
                            textSixView.setTypeface(textSixTypeface);
                            textSevenView.setTypeface(textSevenTypeface);
                            textEightView.setTypeface(textEightTypeface);
                            textNineView.setTypeface(textNineTypeface);
                            textOneView.setText("अबक");
                            textTwoView.setText("अबक");
                            textThreeView.setText("अबक");
                            textFourView.setText("अबक");
                            textFiveView.setText("अबक");
                            textSixView.setText("अबक");
                            textSevenView.setText("अबक");
                            textEightView.setText("अबक");
                            textNineView.setText("अबक");

                            selectedText.setTypeface(textOneTypeface);
                            selectedText.setTextSize(35);
                            fontAssetPath = "fonts/keypadmarathi_khand.ttf";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 1:
                        Toast.makeText(TextEditorActivity.this, "English Keyboard Selected", Toast.LENGTH_SHORT).show();
                        try {
                            // Both flags false selects the third family in onClick's path choice.
                            isEnglishKeyboard = false;
                            isMarathiKeyboard = false;
                            marathiHelpText.setVisibility(View.VISIBLE);
                            helpText.setVisibility(View.VISIBLE);
                            isEnglishKeyboard = false;
                            textOneView.performClick();
                            marathiHelpText.setText("*Please Use English keyboard.");
                            textOneTypeface = Typeface.createFromAsset(getAssets(), "fonts/manthanmarathithree.ttf");
                            textTwoTypeface = Typeface.createFromAsset(getAssets(), "fonts/lekhanimarathiseven.ttf");
                            textThreeTypeface = Typeface.createFromAsset(getAssets(), "fonts/ganeshmarathitwo.ttf");
                            textFourTypeface = Typeface.createFromAsset(getAssets(), "fonts/sundarmarathifour.ttf");
                            textFiveTypeface = Typeface.createFromAsset(getAssets(), "fonts/vasudevfontfive.ttf");
                            textSixTypeface = Typeface.createFromAsset(getAssets(), "fonts/barakhadi.ttf");
                            textSevenTypeface = Typeface.createFromAsset(getAssets(), "fonts/adityamarathione.ttf");
                            textEightTypeface = Typeface.createFromAsset(getAssets(), "fonts/manoja.ttf");
                            textNineTypeface = Typeface.createFromAsset(getAssets(), "fonts/nirakriti.ttf");

                            textOneView.setTypeface(textOneTypeface);
                            textTwoView.setTypeface(textTwoTypeface);
                            textThreeView.setTypeface(textThreeTypeface);
                            textFourView.setTypeface(textFourTypeface);
                            textFiveView.setTypeface(textFiveTypeface);
                            textSixView.setTypeface(textSixTypeface);
                            textSevenView.setTypeface(textSevenTypeface);
                            textEightView.setTypeface(textEightTypeface);
                            textNineView.setTypeface(textNineTypeface);
                            textOneView.setText("Abk");
                            textTwoView.setText("Abk");
                            textThreeView.setText("Abk");
                            textFourView.setText("Abk");
                            textFiveView.setText("Abk");
                            textSixView.setText("Abk");
                            textSevenView.setText("Abk");
                            textEightView.setText("Abk");
                            textNineView.setText("Abk");
                            fontAssetPath = "fonts/manthanmarathithree.ttf";
                            selectedText.setTextSize(35);
                            selectedText.setTypeface(textOneTypeface);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        // Toggles the gradient panel. Turning it off hides the panel but leaves textureImage as
        // the preview if a gradient was drawn, so Done still saves the gradient image.
        styleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedText.getText().toString().trim().isEmpty() || selectedText.getText().toString().trim().length() == 0) {
                    Toast.makeText(TextEditorActivity.this, "Please Enter text first", Toast.LENGTH_SHORT).show();
                } else {
                    if (isGradientMode) {
                        styleDetailLayout.setVisibility(View.GONE);
                        textureBgText.setVisibility(View.GONE);
                        isGradientMode = false;
                    } else {
                        styleDetailLayout.setVisibility(View.VISIBLE);
                        shadowDetailLayout.setVisibility(View.GONE);
                        shadowTextureLabel.setVisibility(View.GONE);
                        isGradientMode = true;
                    }
                    // These run after either branch, so textureBgText ends up visible and
                    // colorBgText hidden whichever way the toggle went.
                    colorBgText.setVisibility(View.GONE);
                    textureBgText.setVisibility(View.VISIBLE);
                    // Sets the gradient size to 150 whatever the size bar shows; the next bar move
                    // in gradient mode replaces it with 15 * p + 100.
                    textSize = 150;
                }
            }
        });

        shadowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In gradient mode the preview is the bitmap and selectedText is hidden, so a
                // shadow set on selectedText would not show; the panel stays shut.
                if (isGradientMode) {
                    Toast.makeText(TextEditorActivity.this, "Shadow not applicable for Gradient!", Toast.LENGTH_SHORT).show();
                } else {
                    isShadowSelected = true;
                    if (selectedText.getText().toString().trim().isEmpty() || selectedText.getText().toString().trim().length() == 0) {
                        Toast.makeText(TextEditorActivity.this, "Please Enter text", Toast.LENGTH_SHORT).show();
                    } else {
                        // The flag tracks whether the panel is open, and it also sends the next
                        // color pick to the shadow instead of the text.
                        if (isShadowEnabled) {
                            shadowDetailLayout.setVisibility(View.GONE);
                            shadowTextureLabel.setVisibility(View.GONE);
                            isShadowEnabled = false;
                        } else {
                            shadowDetailLayout.setVisibility(View.VISIBLE);
                            shadowTextureLabel.setVisibility(View.VISIBLE);
                            isShadowEnabled = true;
                            colorBgText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Leaves gradient mode, closes both panels and resets the shadow flags before opening the
        // picker; with isShadowEnabled now false, the picked color goes to the text.
        colorImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedText.getText().toString().trim().isEmpty() || selectedText.getText().toString().trim().length() == 0) {
                    Toast.makeText(TextEditorActivity.this, "Please Enter text first", Toast.LENGTH_SHORT).show();
                } else {
                    isGradientMode = false;
                    // Hiding textureImage makes onPreExecute capture selectedText on the next
                    // save.
                    textureImage.setVisibility(View.GONE);
                    selectedText.setVisibility(View.VISIBLE);
                    styleDetailLayout.setVisibility(View.GONE);
                    colorBgText.setVisibility(View.VISIBLE);
                    textureBgText.setVisibility(View.GONE);
                    shadowDetailLayout.setVisibility(View.GONE);
                    isShadowEnabled = false;
                    shadowTextureLabel.setVisibility(View.GONE);
                    isShadowSelected = false;
                    // Dropping the badge reference means the next thumbnail tap shows its badge
                    // without hiding one that is already gone.
                    if (selectedStyleBg != null) {
                        selectedStyleBg.setVisibility(View.GONE);
                        selectedStyleBg = null;
                    }
                    showShadowColorPicker();
                }
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    if (isGradientMode) {
                        // Example: progress 0 gives 100 px and progress 4 gives 160 px; renderText
                        // redraws at once with the new size.
                        textSize = (15 * i) + 100;
                        renderText();
                    } else {
                        // Units are sp, so progress 4 gives 40 sp and progress 0 gives size 0.
                        selectedText.setTextSize(i * 10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        shadowXSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    if (!isGradientMode) {
                        // Shifts the bar so progress 8 means no offset: progress 0 gives -8 px and
                        // progress 12 gives 4 px. The gradient check stops the bars from acting
                        // while the bitmap is the preview.
                        shadowDx = i - 8;
                        applyShadow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowYSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    if (!isGradientMode) {
                        // Same mapping as the x bar: progress 8 is no vertical offset, and lower
                        // values move the shadow up.
                        shadowDy = i - 8;
                        applyShadow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowRadiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    if (!isGradientMode) {
                        // The radius equals the progress directly; at 0 the shadow is cleared.
                        shadowRadius = i;
                        applyShadow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The twelve thumbnail listeners differ only in the index and the badge. A tap turns
        // gradient mode on even if the style panel toggle did not, and redraws with the current
        // font and textSize.
        styleOneImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 1;
                // Comparing references keeps the badge visible when the same thumbnail is tapped
                // twice.
                if (selectedStyleBg != styleOneBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleOneBg;
                }
                styleOneBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });

        styleTwoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 2;
                if (selectedStyleBg != styleTwoBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleTwoBg;
                }
                styleTwoBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });
        styleThreeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 3;
                if (selectedStyleBg != styleThreeBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleThreeBg;
                }
                styleThreeBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });
        styleFourImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 4;
                if (selectedStyleBg != styleFourBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleFourBg;
                }
                styleFourBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });
        styleFiveImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 5;
                if (selectedStyleBg != styleFiveBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleFiveBg;
                }
                styleFiveBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });
        styleSixImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 6;
                if (selectedStyleBg != styleSixBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleSixBg;
                }
                styleSixBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });
        styleSevenImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 7;
                if (selectedStyleBg != styleSevenBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleSevenBg;
                }
                styleSevenBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });
        styleEightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 8;
                if (selectedStyleBg != styleEightBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleEightBg;
                }
                styleEightBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });
        styleNineImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 9;
                if (selectedStyleBg != styleNineBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleNineBg;
                }
                styleNineBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });
        styleTenImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 10;
                if (selectedStyleBg != styleTenBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleTenBg;
                }
                styleTenBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });
        styleElevenImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 11;
                if (selectedStyleBg != styleElevenBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleElevenBg;
                }
                styleElevenBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });
        styleTwelveImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                isGradientMode = true;
                gradientIndex = 12;
                if (selectedStyleBg != styleTwelveBg) {
                    if (selectedStyleBg != null) selectedStyleBg.setVisibility(View.GONE);
                    selectedStyleBg = styleTwelveBg;
                }
                styleTwelveBg.setVisibility(View.VISIBLE);
                renderText();
            }
        });

        // Load the gradient thumbnails
        RequestCreator styleOneRequest = Picasso.get().load(R.drawable.gradone);
        // Picasso loads each drawable at 50 by 50 pixels, crops it to a circle and sets it into
        // the thumbnail asynchronously; renderText decodes the full-size drawable separately.
        styleOneRequest.resize(50, 50);
        styleOneRequest.transform(new CropCircleTransformation());
        styleOneRequest.into(this.styleOneImage);
        RequestCreator styleTwoRequest = Picasso.get().load(R.drawable.gradtwo);
        styleTwoRequest.resize(50, 50);
        styleTwoRequest.transform(new CropCircleTransformation());
        styleTwoRequest.into(this.styleTwoImage);
        RequestCreator styleThreeRequest = Picasso.get().load(R.drawable.gradthree);
        styleThreeRequest.resize(50, 50);
        styleThreeRequest.transform(new CropCircleTransformation());
        styleThreeRequest.into(this.styleThreeImage);
        RequestCreator styleFourRequest = Picasso.get().load(R.drawable.gradfour);
        styleFourRequest.resize(50, 50);
        styleFourRequest.transform(new CropCircleTransformation());
        styleFourRequest.into(this.styleFourImage);
        RequestCreator styleFiveRequest = Picasso.get().load(R.drawable.gradfive);
        styleFiveRequest.resize(50, 50);
        styleFiveRequest.transform(new CropCircleTransformation());
        styleFiveRequest.into(this.styleFiveImage);
        RequestCreator styleSixRequest = Picasso.get().load(R.drawable.gradsix);
        styleSixRequest.resize(50, 50);
        styleSixRequest.transform(new CropCircleTransformation());
        styleSixRequest.into(this.styleSixImage);
        RequestCreator styleSevenRequest = Picasso.get().load(R.drawable.gradseven);
        styleSevenRequest.resize(50, 50);
        styleSevenRequest.transform(new CropCircleTransformation());
        styleSevenRequest.into(this.styleSevenImage);
        RequestCreator styleEightRequest = Picasso.get().load(R.drawable.gradeight);
        styleEightRequest.resize(50, 50);
        styleEightRequest.transform(new CropCircleTransformation());
        styleEightRequest.into(this.styleEightImage);
        RequestCreator styleNineRequest = Picasso.get().load(R.drawable.gradnine);
        styleNineRequest.resize(50, 50);
        styleNineRequest.transform(new CropCircleTransformation());
        styleNineRequest.into(this.styleNineImage);
        RequestCreator styleTenRequest = Picasso.get().load(R.drawable.gradten);
        styleTenRequest.resize(50, 50);
        styleTenRequest.transform(new CropCircleTransformation());
        styleTenRequest.into(this.styleTenImage);
        RequestCreator styleElevenRequest = Picasso.get().load(R.drawable.gradeleven);
        styleElevenRequest.resize(50, 50);
        styleElevenRequest.transform(new CropCircleTransformation());
        styleElevenRequest.into(this.styleElevenImage);
        RequestCreator styleTwelveRequest = Picasso.get().load(R.drawable.gradtwelve);
        styleTwelveRequest.resize(50, 50);
        styleTwelveRequest.transform(new CropCircleTransformation());
        styleTwelveRequest.into(this.styleTwelveImage);
    }

    public void applyShadow() {
        // Affects only selectedText; the gradient bitmap gets its own fixed shadow in renderText.
        selectedText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    // Draws the text and fills it with the selected gradient bitmap
    public void renderText() {
        // Reads editText, not selectedText, so it works while selectedText is hidden.
        String text = editText.getText().toString();
        // Each call decodes the drawable again. An index of 0 or outside 1 to 12 leaves
        // gradientBitmap unchanged, and it is null before the first pick, so the check below then
        // skips drawing.
        if (gradientIndex == 1) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradone);

        } else if (gradientIndex == 2) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradtwo);
        } else if (gradientIndex == 3) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradthree);
        } else if (gradientIndex == 4) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradfour);
        } else if (gradientIndex == 5) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradfive);
        } else if (gradientIndex == 6) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradsix);
        } else if (gradientIndex == 7) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradseven);
        } else if (gradientIndex == 8) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradeight);
        } else if (gradientIndex == 9) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradnine);
        } else if (gradientIndex == 10) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradten);
        } else if (gradientIndex == 11) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradeleven);
        } else if (gradientIndex == 12) {
            gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradtwelve);
        }
        if (gradientBitmap != null) {
            try {
                // The output has the gradient's own size, so text that runs past its width is cut
                // off; the text is drawn on one line without wrapping.
                Bitmap textBitmap = Bitmap.createBitmap(gradientBitmap.getWidth(), gradientBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(textBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextSize(textSize);
                // Opaque black serves only as an alpha mask; its color never shows after the
                // SRC_IN step.
                paint.setARGB(255, 0, 0, 0);
                // A missing asset throws here and lands in the catch below, leaving the previous
                // image on screen.
                paint.setTypeface(Typeface.createFromAsset(getAssets(), fontAssetPath));

                // The soft shadow widens the mask, so the gradient fills a slightly blurred edge
                // around the glyphs as well as the glyphs themselves.
                paint.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
                // Drawing starts at x 40 px with the baseline at y 300 px, so glyphs that rise
                // more than 300 px above the baseline are clipped at the top.
                canvas.drawText(text, 40.0f, 300.0f, paint);
                // SRC_IN keeps each gradient pixel only where the text was drawn and scales it by
                // that pixel's alpha, so the gradient shows through the letter shapes and
                // everything else stays transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(gradientBitmap, 0.0f, 0.0f, paint);
                paint.setXfermode(null);
                // After this swap textureImage is the preview, and Done captures it.
                textureImage.setImageBitmap(textBitmap);
                textureImage.setVisibility(View.VISIBLE);
                selectedText.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the visible preview as a PNG: onPreExecute takes a snapshot on the main thread,
     * doInBackground writes the file off it, and onPostExecute either reports a failure or ends
     * the screen through the ad.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        public AlertDialog progressDialog;
        /**
         * Captured in onPreExecute; AsyncTask runs that before doInBackground, so the bitmap is
         * set before it is compressed.
         */
        public Bitmap drawingCache;

        @Override
        public String doInBackground(Void... voids) {
            // The name is the timestamp, then a two-digit random number from 10 to 99, then
            // creative.png; the random part separates saves made within the same second, though
            // two saves can still end up with the same name.
            String systemDateTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            Random random = new Random();
            String fileName = systemDateTime + (random.nextInt(90) + 10) + "creative.png";
            File file = null;
            try {
                // From API 29 the file goes into the app's private files directory; older versions
                // write to a folder at the root of external storage, which is created if it is
                // missing.
                if (Build.VERSION.SDK_INT >= 29) {
                    file = new File(TextEditorActivity.this.getApplicationContext().getFilesDir(), fileName);
                } else {
                    File folder = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");

                    // If the folder does not exist and mkdirs fails, file stays null and the check
                    // below ends the task.
                    if (folder.exists() || folder.mkdirs()) {
                        file = new File(folder.getPath() + File.separator + fileName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Covers both a failed folder creation and an exception thrown above.
            if (file == null) {
                Log.e("Error", "Error creating File");
                return null;
            }
            // try-with-resources closes the stream on both success and failure. PNG is lossless,
            // so the quality value 90 has no effect.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                drawingCache.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                // The path is returned, but onPostExecute only checks whether it is null.
                return file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                Log.d("error", "File not found: " + e.getMessage());
                return null;
            } catch (IOException e) {
                Log.d("error", "Error accessing file: " + e.getMessage());
                return null;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Takes the drawing cache of whichever view is currently the preview, here on the
            // main thread that owns the views. The gradient image stays the preview after its
            // style panel is closed.
            if (TextEditorActivity.this.textureImage.getVisibility() == View.VISIBLE) {
                TextEditorActivity.this.textureImage.setDrawingCacheEnabled(true);
                TextEditorActivity.this.textureImage.buildDrawingCache();
                drawingCache = TextEditorActivity.this.textureImage.getDrawingCache();
            } else {
                TextEditorActivity.this.selectedText.setDrawingCacheEnabled(true);
                TextEditorActivity.this.selectedText.buildDrawingCache();
                drawingCache = TextEditorActivity.this.selectedText.getDrawingCache();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(TextEditorActivity.this);
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            builder.setCancelable(false);
            builder.setView(R.layout.layout_loading_dialog);
            progressDialog = builder.create();
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);

            // Dismissed before either outcome so that the toast or the ad is not covered.
            progressDialog.dismiss();
            if (path == null) {
                Toast.makeText(TextEditorActivity.this, "Error occured! Please try again", Toast.LENGTH_SHORT).show();
            } else {
                // On success the screen ends through the ad, and the saved file is neither shown
                // nor passed on here.
                TextEditorActivity.showAdThenFinish(TextEditorActivity.this);
            }
        }
    }
}
