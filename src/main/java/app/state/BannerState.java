package app.state;

import android.graphics.Bitmap;

import app.banner.model.OverlayItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Every field is static, so values stay set across screens until they are overwritten or the
 * process ends.
 */
public class BannerState {
    /**
     * Recomputed from the background bitmap whenever a background is shown: height greater than
     * width means vertical.
     */
    public static Boolean isVertical = false;
    public static File videoFile;

    // Current banner background
    public static Bitmap bannerBitmap;
    // Frame captured by the editor when the top images are saved
    public static Bitmap originalBitmap;

    // When set, all images are shown again on resume
    public static Boolean isRestored = false;
    public static Boolean isStyleDeleted = false;
    public static Boolean isResumed = false;

    // Top image slots
    public static Bitmap topBitmapOne;
    public static Bitmap topBitmapTwo;
    public static Bitmap topBitmapThree;
    public static Bitmap topBitmapFour;
    public static Bitmap topBitmapFive;

    public static ArrayList<OverlayItem> bannerItems;

    // Video duration mode
    public static boolean isTenSecond = true;   // false = 15s, true = 10s
    // Set when the duration changes, so the audio step clears its earlier selection
    public static boolean isReset = false;

    public static int stepIndex = 1;
    public static int templateVideoId = 0;
    public static boolean isWatermarkCopied = false;

    public static String resultPath;
    public static String categoryName;
    public static int templateImageId = 0;

    public static int cropStart;
    public static int cropEnd;
    public static int frameWidth = 0;
    public static int frameHeight = 0;

    // 1 = banner upload only, 2 = orientation is chosen instead of a background
    public static int bannerType = 0;
    public static String audioFileName;

    public static boolean isReady = false;
    public static String watermarkVerticalPath;
    public static String watermarkHorizontalPath;
    public static int requestCodeVideo = 1001;
    public static String footerText;
    public static String templateVideoPath;
    public static String scaledBannerPath;
    public static String subtitleText;
    public static String shareText;
    public static String brandName;
    public static Bitmap scaledTopBitmapThree;
    public static Bitmap scaledTopBitmapFive;
    public static Bitmap cropedDateBitmap;
    public static Bitmap scaledTopBitmapOne;
    public static Bitmap scaledTopBitmapFour;
    public static Bitmap scaledTopBitmapTwo;

    public static int cropDuration = 10;

    public static int maxItems = 0;
    /**
     * 0 is the background and 1–5 are the top slots. The initial 101 matches none of them, so the
     * editor's non-restore refresh updates no view until a slot has been picked.
     */
    public static int selectedSlot = 101;
}
