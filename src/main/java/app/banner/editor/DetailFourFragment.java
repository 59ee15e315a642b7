/*
 * Lets the user place up to five overlay images on a background and set each one's size, edge fade
 * and start and end times, then exports each overlay as a scaled PNG. onCreateView creates one
 * default OverlayItem per present bitmap in the shared BannerState.bannerItems list. onStart
 * downsizes the bitmaps, shows them and seeds each item's size. Touch, seek-bar and text listeners
 * all act on the slot named by the static selectedIndex and keep the static scale, offset, opacity
 * and time fields for that slot; selecting another slot or pressing the Done icon writes those
 * fields back into the slot's list entry. The static saveBanner needs the views to exist: it
 * commits the selected slot, checks times and bounds, crops each overlay from its layout, maps
 * positions into the output frame and writes the files.
 */
package app.banner.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.banner.model.OverlayItem;
import app.state.BannerState;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.pelratec.birthdaybannervideo.Activity.AddDetailsActivity;
import com.pelratec.birthdaybannervideo.Activity.FadingImageView;
import com.pelratec.birthdaybannervideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Most of the editing state is static, so the static saveBanner and showMoveWarning can reach it
 * without an instance, and it outlives any single instance of the fragment.
 */
public class DetailFourFragment extends Fragment {
    /**
     * Set in onCreateView; the static helpers use it for toasts, the border drawable and the app
     * files directory.
     */
    public static Context appContext;

    /**
     * Filled by loadSelectedTimes from the per-slot time fields just before an item is built; both
     * keep their last values when selectedIndex is 0.
     */
    public static int selectedEndTime;
    public static int selectedStartTime;
    public ImageView videoImage;
    public SeekBar opacityBar, sizeBar;
    public LinearLayout editBarLayout;

    /**
     * Last progress values of the opacity bar and the size bar. They describe the selected slot
     * because selecting a slot reloads both bars from that slot's item.
     */
    public static int opacity;
    public static int sizeProgress;

    /**
     * Bitmap size of the selected overlay times scale, in view pixels. It stays 0 until a slot is
     * touched (imageWidth is 0 until then), and saveBanner then falls back to the stored size.
     */
    public static float scaledWidth;
    public static float scaledHeight;

    /**
     * touchReleased blocks MOVE handling after UP or OUTSIDE until the next DOWN.
     */
    public boolean touchReleased;
    public PointF touchPoint;
    /**
     * 1 while a one-finger drag is active, 0 when idle.
     */
    public int touchMode;
    public float baseScale;
    /**
     * Difference between the view position and the raw screen pointer at DOWN, added back on each
     * MOVE so the point under the finger stays fixed.
     */
    public float touchOffsetX, touchOffsetY;
    /**
     * The positive start value lets a commit pass the negative-offset check before any touch has
     * set the offsets.
     */
    public static float offsetX = 1;
    public static float offsetY = 1;

    /**
     * Per-slot times, as whole numbers typed into the start and end fields. Both default to 0, and
     * an item committed with start 0 and end 0 is rejected by the start-before-end check in
     * saveBanner.
     */
    public static int startTimeOne, startTimeTwo, startTimeThree, startTimeFour, startTimeFive;
    public static int endTimeOne, endTimeTwo, endTimeThree, endTimeFour, endTimeFive;
    public EditText startTimeInput, endTimeInput;

    /**
     * In landscape mode saveBanner measures the drawn frame from this layout's drawing cache
     * instead of from the background image's.
     */
    public static RelativeLayout videoLayout;
    public static ImageView backgroundImage;
    public static FadingImageView topImageOne, topImageTwo, topImageThree, topImageFour, topImageFive;
    /**
     * Slot being edited, 1 to 5, or 0 for none; its list entry is at selectedIndex - 1. Because it
     * is static, it keeps its value when a new instance is created.
     */
    public static int selectedIndex;
    public ImageView clearFocusButton;
    /**
     * Becomes true on the first slot touch and false on Done; while it is true, a touch first
     * saves the previously selected slot.
     */
    public Boolean isEditing = false;
    /**
     * Zoom of the selected overlay as set by the size bar. Selecting another slot doesn't reset
     * it, but reloading the size bar recomputes it.
     */
    public float scale = 1f;
    /**
     * Pixel size of the selected slot's bitmap, combined with scale to derive scaledWidth,
     * scaledHeight and the corner offsets.
     */
    public float imageWidth = 0, imageHeight = 0;
    /**
     * Largest side allowed for an overlay bitmap: screen width minus 100 px, e.g. 980 on a 1080 px
     * wide screen. scaleBitmap applies it.
     */
    public int maxWidth = 0;

    /**
     * One container per slot; saveBanner crops each overlay out of its container's drawing cache.
     */
    public static RelativeLayout oneBgLayout, twoBgLayout, threeBgLayout, fourBgLayout, fiveBgLayout;

    /**
     * Starts with no drag in progress and a unit baseScale.
     */
    public DetailFourFragment() {
        touchPoint = new PointF();
        baseScale = 1f;
        touchMode = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_detail_four, container, false);
        // Stored before any listener can run, so the border drawable and toasts work from static
        // code.
        appContext = getContext();
        // A new list on each view creation drops the items of an earlier visit. One entry is added
        // per non-null bitmap, and the handlers below address slot n at index n - 1, so the
        // bitmaps are expected to be filled from slot one onward.
        BannerState.bannerItems = new ArrayList<>();
        DisplayMetrics display = getContext().getResources().getDisplayMetrics();
        maxWidth = display.widthPixels - 100;

        // Default end time is 15 in ten-second mode and 20 otherwise. saveBanner later clamps end
        // times to 10 or 15, so the default becomes 10 or 15 respectively.
        int tempEndTime = BannerState.isTenSecond ? 15 : 20;
        // Each default item starts at time 0 with no size or position and a size value of 10, the
        // size bar's neutral position; onStart fills in width and height from the bitmap.
        if (BannerState.topBitmapOne != null)
            BannerState.bannerItems.add(new OverlayItem(0, tempEndTime, 0f, 0f, 0, 10, 0f, 0f));
        if (BannerState.topBitmapTwo != null)
            BannerState.bannerItems.add(new OverlayItem(0, tempEndTime, 0f, 0f, 0, 10, 0f, 0f));
        if (BannerState.topBitmapThree != null)
            BannerState.bannerItems.add(new OverlayItem(0, tempEndTime, 0f, 0f, 0, 10, 0f, 0f));
        if (BannerState.topBitmapFour != null)
            BannerState.bannerItems.add(new OverlayItem(0, tempEndTime, 0f, 0f, 0, 10, 0f, 0f));
        if (BannerState.topBitmapFive != null)
            BannerState.bannerItems.add(new OverlayItem(0, tempEndTime, 0f, 0f, 0, 10, 0f, 0f));

        backgroundImage = view.findViewById(R.id.backgroundimage);
        videoImage = view.findViewById(R.id.videoimage);

        topImageOne = view.findViewById(R.id.topimageone);
        topImageTwo = view.findViewById(R.id.topimagetwo);
        topImageThree = view.findViewById(R.id.topimagethree);
        topImageFour = view.findViewById(R.id.topimagefour);
        topImageFive = view.findViewById(R.id.topimagefive);

        startTimeInput = view.findViewById(R.id.starttime);
        endTimeInput = view.findViewById(R.id.endtime);

        editBarLayout = view.findViewById(R.id.editbarlayout);
        oneBgLayout = view.findViewById(R.id.onebglayout);
        twoBgLayout = view.findViewById(R.id.twobglayout);
        threeBgLayout = view.findViewById(R.id.threebglayout);
        fourBgLayout = view.findViewById(R.id.fourbglayout);
        fiveBgLayout = view.findViewById(R.id.fivebglayout);

        videoLayout = view.findViewById(R.id.videolayout);
        opacityBar = view.findViewById(R.id.opacitybar);
        sizeBar = view.findViewById(R.id.sizebar);

        clearFocusButton = view.findViewById(R.id.universalclearfocus);
        // Done handler: it refuses to commit while the stored top-left corner lies left of or
        // above the container origin. Otherwise it writes the static fields as the selected slot's
        // item, removes that slot's border and hides the edit bar. With selectedIndex 0 nothing is
        // written, but editing still ends.
        clearFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Toast toast;
                    // The corner comes from the last touch or resize. An overlay dragged partly
                    // past the left or top edge gives a negative value, shows a toast and keeps
                    // the edit bar open.
                    if (DetailFourFragment.offsetX < 0) {
                        toast = Toast.makeText(getContext(), "Please move image inside background frame!", Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                    if (DetailFourFragment.offsetY < 0) {
                        toast = Toast.makeText(getContext(), "Please move image inside background frame!", Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                    // Has to run before the item is built so that its first two arguments hold the
                    // selected slot's own times.
                    loadSelectedTimes();
                    // The item carries the zoomed size in view pixels and the drawn top-left
                    // corner; saveBanner later converts both to output pixels.
                    OverlayItem item = new OverlayItem(selectedStartTime, selectedEndTime, scaledWidth, scaledHeight, opacity, sizeProgress, offsetX, offsetY);
                    if (selectedIndex == 1) {
                        topImageOne.setBackground(null);
                        BannerState.bannerItems.set(0, item);
                    } else if (selectedIndex == 2) {
                        topImageTwo.setBackground(null);
                        BannerState.bannerItems.set(1, item);
                    } else if (selectedIndex == 3) {
                        topImageThree.setBackground(null);
                        BannerState.bannerItems.set(2, item);
                    } else if (selectedIndex == 4) {
                        topImageFour.setBackground(null);
                        BannerState.bannerItems.set(3, item);
                    } else if (selectedIndex == 5) {
                        topImageFive.setBackground(null);
                        BannerState.bannerItems.set(4, item);
                    }
                    isEditing = false;
                    editBarLayout.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Edge fade: progress is stored in opacity, and progress times 5 becomes the selected
        // view's fade edge length (progress 4 gives 20). After fadeAll, the slot's bitmap is set
        // on the view again. With no slot selected, only opacity changes.
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {

                    opacity = progress;
                    if (selectedIndex == 1) {
                        topImageOne.setEdgeLength(progress * 5);
                        topImageOne.fadeAll();
                        topImageOne.setImageBitmap(BannerState.topBitmapOne);
                    } else if (selectedIndex == 2) {
                        topImageTwo.setEdgeLength(progress * 5);
                        topImageTwo.fadeAll();
                        topImageTwo.setImageBitmap(BannerState.topBitmapTwo);
                    } else if (selectedIndex == 3) {
                        topImageThree.setEdgeLength(progress * 5);
                        topImageThree.fadeAll();
                        topImageThree.setImageBitmap(BannerState.topBitmapThree);
                    } else if (selectedIndex == 4) {
                        topImageFour.setEdgeLength(progress * 5);
                        topImageFour.fadeAll();
                        topImageFour.setImageBitmap(BannerState.topBitmapFour);
                    } else if (selectedIndex == 5) {
                        topImageFive.setEdgeLength(progress * 5);
                        topImageFive.fadeAll();
                        topImageFive.setImageBitmap(BannerState.topBitmapFive);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Maps progress to a zoom. Above 10, each step adds 0.25 (14 gives 2.0). From 9 down to 2,
        // each step below 10 removes 0.1 (5 gives 0.5, 2 gives 0.2). Progress 10, 1 and 0 all give
        // 1. The zoom is applied to the selected view and stored in scale, then scaledWidth,
        // scaledHeight and the corner offsets are recomputed.
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Stored before the try so the value is kept even when no slot is selected.
                sizeProgress = progress;
                try {

                    float inc = 1;
                    if (selectedIndex == 1) {
                        Log.e("jordan", scaledWidth + ":" + scaledHeight);
                        if (progress > 10) inc = (float) (1 + ((progress - 10) * 0.25));
                        else if (progress < 10 && progress > 1)
                            inc = (float) (1 - ((10 - progress) * 0.1));
                        topImageOne.setScaleX(inc);
                        topImageOne.setScaleY(inc);
                        scale = inc;
                        scaledWidth = imageWidth * scale;
                        scaledHeight = imageHeight * scale;
                        // Scaling pivots on the view centre by default and doesn't move getX, so
                        // the drawn corner shifts by half the size change, taking imageWidth as
                        // the drawn width. Example: x 100, width 200, zoom 2 gives 100 - 100 = 0;
                        // zoom 0.5 gives 100 + 50 = 150.
                        offsetX = topImageOne.getX() - ((scale - 1) * imageWidth / 2);
                        offsetY = topImageOne.getY() - ((scale - 1) * imageHeight / 2);
                    } else if (selectedIndex == 2) {
                        // Slot two uses the same zoom mapping and corner formula on its own view,
                        // and slots three to five repeat it.
                        if (progress > 10) inc = (float) (1 + ((progress - 10) * 0.25));
                        else if (progress < 10 && progress > 1)
                            inc = (float) (1 - ((10 - progress) * 0.1));
                        topImageTwo.setScaleX(inc);
                        topImageTwo.setScaleY(inc);
                        scale = inc;
                        scaledWidth = imageWidth * scale;
                        scaledHeight = imageHeight * scale;
                        offsetX = topImageTwo.getX() - ((scale - 1) * imageWidth / 2);
                        offsetY = topImageTwo.getY() - ((scale - 1) * imageHeight / 2);
                    } else if (selectedIndex == 3) {
                        if (progress > 10) inc = (float) (1 + ((progress - 10) * 0.25));
                        else if (progress < 10 && progress > 1)
                            inc = (float) (1 - ((10 - progress) * 0.1));
                        topImageThree.setScaleX(inc);
                        topImageThree.setScaleY(inc);
                        scale = inc;
                        scaledWidth = imageWidth * scale;
                        scaledHeight = imageHeight * scale;
                        offsetX = topImageThree.getX() - ((scale - 1) * imageWidth / 2);
                        offsetY = topImageThree.getY() - ((scale - 1) * imageHeight / 2);
                    } else if (selectedIndex == 4) {
                        if (progress > 10) inc = (float) (1 + ((progress - 10) * 0.25));
                        else if (progress < 10 && progress > 1)
                            inc = (float) (1 - ((10 - progress) * 0.1));
                        topImageFour.setScaleX(inc);
                        topImageFour.setScaleY(inc);
                        scale = inc;
                        scaledWidth = imageWidth * scale;
                        scaledHeight = imageHeight * scale;
                        offsetX = topImageFour.getX() - ((scale - 1) * imageWidth / 2);
                        offsetY = topImageFour.getY() - ((scale - 1) * imageHeight / 2);
                    } else if (selectedIndex == 5) {
                        if (progress > 10) inc = (float) (1 + ((progress - 10) * 0.25));
                        else if (progress < 10 && progress > 1)
                            inc = (float) (1 - ((10 - progress) * 0.1));
                        topImageFive.setScaleX(inc);
                        topImageFive.setScaleY(inc);
                        scale = inc;
                        scaledWidth = imageWidth * scale;
                        scaledHeight = imageHeight * scale;
                        offsetX = topImageFive.getX() - ((scale - 1) * imageWidth / 2);
                        offsetY = topImageFive.getY() - ((scale - 1) * imageHeight / 2);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Progress 10 puts the bar at zoom 1. If the bar isn't already at 10, the listener runs
        // and records sizeProgress 10, scaling a view only when a slot is already selected.
        sizeBar.setProgress(10);
        // Slot one's handler runs for each event of a gesture on this view. If a slot was being
        // edited, its state is first saved with that slot's times. Then slot one is selected, its
        // bars and time fields are reloaded, it gets the red border, and the event goes on to
        // handleImageTouch. Returning true makes this view receive the rest of the gesture.
        topImageOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    if (isEditing) {
                        // Built from the static fields, which at this point still describe the
                        // previously selected slot. During a drag that slot is slot one itself, so
                        // each event also rewrites slot one's own entry with the offsets from the
                        // event before.
                        OverlayItem tempItem = new OverlayItem(0, 0, scaledWidth, scaledHeight, opacity, sizeProgress, offsetX, offsetY);
                        if (selectedIndex == 1) {
                            tempItem.startTime = startTimeOne;
                            tempItem.endTime = endTimeOne;
                            BannerState.bannerItems.set(0, tempItem);
                        } else if (selectedIndex == 2) {
                            tempItem.startTime = startTimeTwo;
                            tempItem.endTime = endTimeTwo;
                            BannerState.bannerItems.set(1, tempItem);
                        } else if (selectedIndex == 3) {
                            tempItem.startTime = startTimeThree;
                            tempItem.endTime = endTimeThree;
                            BannerState.bannerItems.set(2, tempItem);
                        } else if (selectedIndex == 4) {
                            tempItem.startTime = startTimeFour;
                            tempItem.endTime = endTimeFour;
                            BannerState.bannerItems.set(3, tempItem);
                        } else if (selectedIndex == 5) {
                            tempItem.startTime = startTimeFive;
                            tempItem.endTime = endTimeFive;
                            BannerState.bannerItems.set(4, tempItem);
                        }
                    } else {
                        isEditing = true;
                    }
                    // The order matters: selectedIndex changes before the bars and text fields are
                    // set, so their listeners apply to slot one rather than to the old slot.
                    selectedIndex = 1;
                    imageWidth = BannerState.topBitmapOne.getWidth();
                    imageHeight = BannerState.topBitmapOne.getHeight();
                    // Uses the previous slot's scale for now. The size-bar reload below recomputes
                    // it whenever slot one's stored size differs from the current bar value.
                    scaledWidth = imageWidth * scale;
                    scaledHeight = imageHeight * scale;

                    OverlayItem imageItem = BannerState.bannerItems.get(0);
                    // setProgress calls the size listener with the new selectedIndex, which sets
                    // scale, scaledWidth, scaledHeight and the offsets for slot one. The opacity
                    // bar does the same for the edge fade.
                    sizeBar.setProgress(imageItem.size);
                    opacityBar.setProgress(imageItem.opacity);

                    // Only the selected slot keeps the border drawable; the other slots have their
                    // backgrounds cleared.
                    topImageOne.setBackground(appContext.getResources().getDrawable(R.drawable.border_red_image, null));
                    topImageTwo.setBackground(null);
                    topImageThree.setBackground(null);
                    topImageFour.setBackground(null);
                    topImageFive.setBackground(null);

                    editBarLayout.setVisibility(View.VISIBLE);
                    // setText fires the time watchers, which write the same values back into slot
                    // one's fields.
                    startTimeInput.setText("" + startTimeOne);
                    endTimeInput.setText("" + endTimeOne);

                    // Raises this overlay to the top of its parent's child order before the drag
                    // itself is handled.
                    view.bringToFront();
                    handleImageTouch(view, event);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        });
        // Slot two's handler follows slot one's steps with list index 1, topBitmapTwo and the
        // slot-two times; the handlers for slots three to five do the same with their own index,
        // bitmap and times.
        topImageTwo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    if (isEditing) {
                        OverlayItem tempItem = new OverlayItem(0, 0, scaledWidth, scaledHeight, opacity, sizeProgress, offsetX, offsetY);
                        if (selectedIndex == 1) {
                            tempItem.startTime = startTimeOne;
                            tempItem.endTime = endTimeOne;
                            BannerState.bannerItems.set(0, tempItem);
                        } else if (selectedIndex == 2) {
                            tempItem.startTime = startTimeTwo;
                            tempItem.endTime = endTimeTwo;
                            BannerState.bannerItems.set(1, tempItem);
                        } else if (selectedIndex == 3) {
                            tempItem.startTime = startTimeThree;
                            tempItem.endTime = endTimeThree;
                            BannerState.bannerItems.set(2, tempItem);
                        } else if (selectedIndex == 4) {
                            tempItem.startTime = startTimeFour;
                            tempItem.endTime = endTimeFour;
                            BannerState.bannerItems.set(3, tempItem);
                        } else if (selectedIndex == 5) {
                            tempItem.startTime = startTimeFive;
                            tempItem.endTime = endTimeFive;
                            BannerState.bannerItems.set(4, tempItem);
                        }
                    } else {
                        isEditing = true;
                    }
                    selectedIndex = 2;
                    // If topBitmapTwo is null this line throws after the earlier slot was already
                    // saved. The catch prints the exception, and the event is still reported as
                    // handled.
                    imageWidth = BannerState.topBitmapTwo.getWidth();
                    imageHeight = BannerState.topBitmapTwo.getHeight();
                    scaledWidth = imageWidth * scale;
                    scaledHeight = imageHeight * scale;

                    OverlayItem imageItem = BannerState.bannerItems.get(1);
                    sizeBar.setProgress(imageItem.size);
                    opacityBar.setProgress(imageItem.opacity);

                    topImageOne.setBackground(null);
                    topImageTwo.setBackground(appContext.getResources().getDrawable(R.drawable.border_red_image, null));
                    topImageThree.setBackground(null);
                    topImageFour.setBackground(null);
                    topImageFive.setBackground(null);

                    editBarLayout.setVisibility(View.VISIBLE);
                    startTimeInput.setText("" + startTimeTwo);
                    endTimeInput.setText("" + endTimeTwo);

                    view.bringToFront();
                    handleImageTouch(view, event);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        });
        // Slot three: list index 2, topBitmapThree and the slot-three times.
        topImageThree.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    if (isEditing) {
                        OverlayItem tempItem = new OverlayItem(0, 0, scaledWidth, scaledHeight, opacity, sizeProgress, offsetX, offsetY);
                        if (selectedIndex == 1) {
                            tempItem.startTime = startTimeOne;
                            tempItem.endTime = endTimeOne;
                            BannerState.bannerItems.set(0, tempItem);
                        } else if (selectedIndex == 2) {
                            tempItem.startTime = startTimeTwo;
                            tempItem.endTime = endTimeTwo;
                            BannerState.bannerItems.set(1, tempItem);
                        } else if (selectedIndex == 3) {
                            tempItem.startTime = startTimeThree;
                            tempItem.endTime = endTimeThree;
                            BannerState.bannerItems.set(2, tempItem);
                        } else if (selectedIndex == 4) {
                            tempItem.startTime = startTimeFour;
                            tempItem.endTime = endTimeFour;
                            BannerState.bannerItems.set(3, tempItem);
                        } else if (selectedIndex == 5) {
                            tempItem.startTime = startTimeFive;
                            tempItem.endTime = endTimeFive;
                            BannerState.bannerItems.set(4, tempItem);
                        }
                    } else {
                        isEditing = true;
                    }
                    selectedIndex = 3;
                    imageWidth = BannerState.topBitmapThree.getWidth();
                    imageHeight = BannerState.topBitmapThree.getHeight();
                    scaledWidth = imageWidth * scale;
                    scaledHeight = imageHeight * scale;

                    OverlayItem imageItem = BannerState.bannerItems.get(2);
                    sizeBar.setProgress(imageItem.size);
                    opacityBar.setProgress(imageItem.opacity);

                    topImageOne.setBackground(null);
                    topImageTwo.setBackground(null);
                    topImageThree.setBackground(appContext.getResources().getDrawable(R.drawable.border_red_image, null));
                    topImageFour.setBackground(null);
                    topImageFive.setBackground(null);

                    editBarLayout.setVisibility(View.VISIBLE);
                    startTimeInput.setText("" + startTimeThree);
                    endTimeInput.setText("" + endTimeThree);

                    view.bringToFront();
                    handleImageTouch(view, event);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        });
        // Slot four: list index 3, topBitmapFour and the slot-four times.
        topImageFour.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    if (isEditing) {
                        OverlayItem tempItem = new OverlayItem(0, 0, scaledWidth, scaledHeight, opacity, sizeProgress, offsetX, offsetY);
                        if (selectedIndex == 1) {
                            tempItem.startTime = startTimeOne;
                            tempItem.endTime = endTimeOne;
                            BannerState.bannerItems.set(0, tempItem);
                        } else if (selectedIndex == 2) {
                            tempItem.startTime = startTimeTwo;
                            tempItem.endTime = endTimeTwo;
                            BannerState.bannerItems.set(1, tempItem);
                        } else if (selectedIndex == 3) {
                            tempItem.startTime = startTimeThree;
                            tempItem.endTime = endTimeThree;
                            BannerState.bannerItems.set(2, tempItem);
                        } else if (selectedIndex == 4) {
                            tempItem.startTime = startTimeFour;
                            tempItem.endTime = endTimeFour;
                            BannerState.bannerItems.set(3, tempItem);
                        } else if (selectedIndex == 5) {
                            tempItem.startTime = startTimeFive;
                            tempItem.endTime = endTimeFive;
                            BannerState.bannerItems.set(4, tempItem);
                        }
                    } else {
                        isEditing = true;
                    }
                    selectedIndex = 4;
                    imageWidth = BannerState.topBitmapFour.getWidth();
                    imageHeight = BannerState.topBitmapFour.getHeight();
                    scaledWidth = imageWidth * scale;
                    scaledHeight = imageHeight * scale;

                    OverlayItem imageItem = BannerState.bannerItems.get(3);
                    sizeBar.setProgress(imageItem.size);
                    opacityBar.setProgress(imageItem.opacity);

                    topImageOne.setBackground(null);
                    topImageTwo.setBackground(null);
                    topImageThree.setBackground(null);
                    topImageFour.setBackground(appContext.getResources().getDrawable(R.drawable.border_red_image, null));
                    topImageFive.setBackground(null);

                    editBarLayout.setVisibility(View.VISIBLE);
                    startTimeInput.setText("" + startTimeFour);
                    endTimeInput.setText("" + endTimeFour);

                    view.bringToFront();
                    handleImageTouch(view, event);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        });
        // Slot five: list index 4, topBitmapFive and the slot-five times.
        topImageFive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    if (isEditing) {
                        OverlayItem tempItem = new OverlayItem(0, 0, scaledWidth, scaledHeight, opacity, sizeProgress, offsetX, offsetY);
                        if (selectedIndex == 1) {
                            tempItem.startTime = startTimeOne;
                            tempItem.endTime = endTimeOne;
                            BannerState.bannerItems.set(0, tempItem);
                        } else if (selectedIndex == 2) {
                            tempItem.startTime = startTimeTwo;
                            tempItem.endTime = endTimeTwo;
                            BannerState.bannerItems.set(1, tempItem);
                        } else if (selectedIndex == 3) {
                            tempItem.startTime = startTimeThree;
                            tempItem.endTime = endTimeThree;
                            BannerState.bannerItems.set(2, tempItem);
                        } else if (selectedIndex == 4) {
                            tempItem.startTime = startTimeFour;
                            tempItem.endTime = endTimeFour;
                            BannerState.bannerItems.set(3, tempItem);
                        } else if (selectedIndex == 5) {
                            tempItem.startTime = startTimeFive;
                            tempItem.endTime = endTimeFive;
                            BannerState.bannerItems.set(4, tempItem);
                        }
                    } else {
                        isEditing = true;
                    }
                    selectedIndex = 5;
                    imageWidth = BannerState.topBitmapFive.getWidth();
                    imageHeight = BannerState.topBitmapFive.getHeight();
                    scaledWidth = imageWidth * scale;
                    scaledHeight = imageHeight * scale;

                    OverlayItem imageItem = BannerState.bannerItems.get(4);
                    sizeBar.setProgress(imageItem.size);
                    opacityBar.setProgress(imageItem.opacity);

                    topImageOne.setBackground(null);
                    topImageTwo.setBackground(null);
                    topImageThree.setBackground(null);
                    topImageFour.setBackground(null);
                    topImageFive.setBackground(appContext.getResources().getDrawable(R.drawable.border_red_image, null));

                    editBarLayout.setVisibility(View.VISIBLE);
                    startTimeInput.setText("" + startTimeFive);
                    endTimeInput.setText("" + endTimeFive);

                    view.bringToFront();
                    handleImageTouch(view, event);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        });

        // Writes the typed start time into the selected slot's field on each edit. An empty field
        // is skipped, so clearing the field keeps the last number. Text that isn't a whole number,
        // such as a lone minus sign, makes Integer.valueOf throw NumberFormatException, which
        // isn't caught here. Nothing reaches the list until the slot is committed by a touch, Done
        // or saveBanner.
        startTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null && charSequence.length() > 0) {
                    if (selectedIndex == 1) {
                        startTimeOne = Integer.valueOf(charSequence.toString());
                    } else if (selectedIndex == 2) {
                        startTimeTwo = Integer.valueOf(charSequence.toString());
                    } else if (selectedIndex == 3) {
                        startTimeThree = Integer.valueOf(charSequence.toString());
                    } else if (selectedIndex == 4) {
                        startTimeFour = Integer.valueOf(charSequence.toString());
                    } else if (selectedIndex == 5) {
                        startTimeFive = Integer.valueOf(charSequence.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Follows the same rules as the start-time watcher, writing into the per-slot end-time
        // fields.
        endTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null && charSequence.length() > 0) {
                    if (selectedIndex == 1) {
                        endTimeOne = Integer.valueOf(charSequence.toString());
                    } else if (selectedIndex == 2) {
                        endTimeTwo = Integer.valueOf(charSequence.toString());
                    } else if (selectedIndex == 3) {
                        endTimeThree = Integer.valueOf(charSequence.toString());
                    } else if (selectedIndex == 4) {
                        endTimeFour = Integer.valueOf(charSequence.toString());
                    } else if (selectedIndex == 5) {
                        endTimeFive = Integer.valueOf(charSequence.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    // Drags the touched overlay and keeps its scaled size and top-left offset up to date
    private void handleImageTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits, so a second finger lifting arrives as
        // ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because event.getX is relative to the view that
                // is being moved. Example: view x 120 with the finger at raw x 300 gives -180;
                // moving the finger to raw 350 places the view at 170.
                touchOffsetX = v.getX() - event.getRawX();
                touchOffsetY = v.getY() - event.getRawY();
                // The offsets follow the touched overlay at once, so a tap without a drag stores
                // its own corner rather than the one of the overlay edited before.
                offsetX = v.getX() - ((scale - 1) * imageWidth / 2);
                offsetY = v.getY() - ((scale - 1) * imageHeight / 2);
                touchPoint.set(event.getX(), event.getY());
                touchReleased = false;
                touchMode = 1;
                break;

            // UP and OUTSIDE end the drag and set touchReleased, so later MOVE events leave the
            // view alone until the next DOWN.
            case MotionEvent.ACTION_UP:
                if (touchMode == 1) {
                    float deltaX = event.getX() - touchPoint.x;
                    float deltaY = event.getY() - touchPoint.y;
                }
                touchReleased = true;
                touchMode = 0;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                touchReleased = true;
                touchMode = 0;
                break;
            // A second finger lifting stops dragging without setting touchReleased.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchReleased) {
                    if (touchMode == 1)
                        v.animate().x(event.getRawX() + touchOffsetX).y(event.getRawY() + touchOffsetY).setDuration(0).start();
                    if (touchMode == 2 && event.getPointerCount() == 2) {
                        float deltaX = event.getX(0) - event.getX(1);
                        float deltaY = event.getY(0) - event.getY(1);
                        int fingerDist = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        if (fingerDist > 10) {
                            float scale = fingerDist / baseScale;
                            float newScale = v.getScaleX() * scale;
                            v.setScaleX(newScale);
                            v.setScaleY(newScale);
                        }
                    }
                    // The offsets are recomputed after each MOVE. The three branches all equal
                    // getX - (scale - 1) * imageWidth / 2. Example: scale 0.5, x 170, width 200
                    // gives 170 + 50 = 220, the left edge of the drawn image. A commit stores
                    // these values for the slot.
                    scaledWidth = imageWidth * scale;
                    scaledHeight = imageHeight * scale;
                    if (scale > 1) {
                        offsetX = v.getX() - ((scale - 1) * imageWidth / 2);
                        offsetY = v.getY() - ((scale - 1) * imageHeight / 2);
                    } else if (scale < 1) {
                        offsetX = v.getX() + ((1 - scale) * imageWidth / 2);
                        offsetY = v.getY() + ((1 - scale) * imageHeight / 2);
                    } else {
                        offsetX = v.getX();
                        offsetY = v.getY();
                    }
                }
                break;
        }
    }

    /**
     * Static so that saveBanner can show the warning; it needs appContext from onCreateView.
     */
    public static void showMoveWarning() {
        Toast toast = Toast.makeText(appContext, "Please move image inside background frame!", Toast.LENGTH_SHORT);
        toast.show();
    }

    // Puts the selected slot's start and end times into selectedStartTime and selectedEndTime, the
    // first two OverlayItem arguments, for both the Done icon and saveBanner.
    public static void loadSelectedTimes() {
        if (selectedIndex == 1) {
            selectedStartTime = startTimeOne;
            selectedEndTime = endTimeOne;
        } else if (selectedIndex == 2) {
            selectedStartTime = startTimeTwo;
            selectedEndTime = endTimeTwo;
        } else if (selectedIndex == 3) {
            selectedStartTime = startTimeThree;
            selectedEndTime = endTimeThree;
        } else if (selectedIndex == 4) {
            selectedStartTime = startTimeFour;
            selectedEndTime = endTimeFour;
        } else if (selectedIndex == 5) {
            selectedStartTime = startTimeFive;
            selectedEndTime = endTimeFive;
        }
    }

    // Validates the overlays, crops each one out of its layout and writes it as a PNG
    public static Boolean saveBanner() {
        // Commits the selected slot the way the Done icon does, but without the negative-offset
        // check; the bounds check further down covers edges instead.
        loadSelectedTimes();
        // Blank margin on the side where the fitted background leaves empty space. It is set below
        // and then subtracted from positions on that axis.
        int blankOffset = 0;
        OverlayItem item = new OverlayItem(selectedStartTime, selectedEndTime, scaledWidth, scaledHeight, opacity, sizeProgress, offsetX, offsetY);
        if (selectedIndex == 1) {
            // A zero width means no size was derived since the fragment started, so the width and
            // height seeded in onStart are kept; the position still comes from offsetX and
            // offsetY.
            if (item.width == 0) {
                item.width = BannerState.bannerItems.get(0).width;
                item.height = BannerState.bannerItems.get(0).height;
            }
            BannerState.bannerItems.set(0, item);
        } else if (selectedIndex == 2) {
            if (item.width == 0) {
                item.width = BannerState.bannerItems.get(1).width;
                item.height = BannerState.bannerItems.get(1).height;
            }
            BannerState.bannerItems.set(1, item);
        } else if (selectedIndex == 3) {
            if (item.width == 0) {
                item.width = BannerState.bannerItems.get(2).width;
                item.height = BannerState.bannerItems.get(2).height;
            }
            BannerState.bannerItems.set(2, item);
        } else if (selectedIndex == 4) {
            if (item.width == 0) {
                item.width = BannerState.bannerItems.get(3).width;
                item.height = BannerState.bannerItems.get(3).height;
            }
            BannerState.bannerItems.set(3, item);
        } else if (selectedIndex == 5) {
            if (item.width == 0) {
                item.width = BannerState.bannerItems.get(4).width;
                item.height = BannerState.bannerItems.get(4).height;
            }
            BannerState.bannerItems.set(4, item);
        }
        // Time rule: the first item whose start is not before its end sets isErrorCrop and stops
        // the loop. Otherwise the times are clamped to 0..10, or 0..15 when not in ten-second
        // mode. The clamp runs after the ordering check. Example (ten-second): start 8, end 20
        // passes and becomes 8..10. Start 12, end 14 becomes 0..10.
        for (int i = 0; i < BannerState.bannerItems.size(); i++) {
            if (BannerState.bannerItems.get(i).startTime >= BannerState.bannerItems.get(i).endTime) {
                AddDetailsActivity.isErrorCrop = true;
                break;
            } else {
                if (BannerState.isTenSecond) {
                    if (BannerState.bannerItems.get(i).endTime > 10 || BannerState.bannerItems.get(i).endTime <= 0)
                        BannerState.bannerItems.get(i).endTime = 10;
                    if (BannerState.bannerItems.get(i).startTime > 10 || BannerState.bannerItems.get(i).startTime < 0)
                        BannerState.bannerItems.get(i).startTime = 0;
                } else {
                    if (BannerState.bannerItems.get(i).endTime > 15 || BannerState.bannerItems.get(i).endTime <= 0)
                        BannerState.bannerItems.get(i).endTime = 15;
                    if (BannerState.bannerItems.get(i).startTime > 15 || BannerState.bannerItems.get(i).startTime < 0)
                        BannerState.bannerItems.get(i).startTime = 0;
                }
            }
        }
        // This method only ever sets the flag, and it returns false whenever the flag is already
        // true, including from an earlier call. A retry can pass only after the flag is set back
        // to false.
        if (AddDetailsActivity.isErrorCrop) {
            return false;
        }
        try {
            // The drawing cache of the background view is the frame as shown on screen; its size,
            // compared with the background bitmap's size, gives the blank margins.
            backgroundImage.setDrawingCacheEnabled(true);
            backgroundImage.buildDrawingCache();
            BannerState.originalBitmap = backgroundImage.getDrawingCache();

            // The cast needs the background drawable to be a BitmapDrawable. Any other drawable,
            // or none yet, throws, and the outer catch returns false.
            BitmapDrawable backgroundDrawable = (BitmapDrawable) backgroundImage.getDrawable();
            Bitmap backgroundBitmap = backgroundDrawable.getBitmap();
            int backgroundWidth = backgroundBitmap.getWidth();
            int backgroundHeight = backgroundBitmap.getHeight();
            // side of the frame that the output scale is based on
            int scaleBase;
            // Portrait: the background is fitted to the view height and taken to be centred.
            // Example: a 540x960 background in a 1000x1200 view gives fitWidth 675 and a 162 px
            // blank strip on each side.
            if (BannerState.isVertical) {
                int originalWidth = BannerState.originalBitmap.getWidth();
                int originalHeight = BannerState.originalBitmap.getHeight();
                scaleBase = originalHeight;

                int fitWidth = (int) (((double) originalHeight / backgroundHeight) * backgroundWidth);
                int blankX = (originalWidth - fitWidth) / 2;
                blankOffset = blankX;
                boolean isInside = false;
                for (int i = 0; i < BannerState.bannerItems.size(); i++) {
                    OverlayItem overlayItem = BannerState.bannerItems.get(i);
                    // An overlay passes only if it lies fully inside the fitted strip. x must run
                    // from blankOffset up to, but not including, blankOffset + fitWidth - width, y
                    // from 0 up to the view height minus the overlay height, and the overlay must
                    // be smaller than the strip both ways. The first failure shows the warning and
                    // the method returns false; an empty list also returns false, without a toast.
                    if (overlayItem.posX - blankOffset < 0 || overlayItem.posY < 0 || overlayItem.width >= fitWidth || overlayItem.height >= originalHeight || overlayItem.posX >= fitWidth - overlayItem.width + blankOffset || overlayItem.posY >= originalHeight - overlayItem.height) {
                        isInside = false;
                        showMoveWarning();
                        break;
                    } else {
                        isInside = true;
                    }
                }
                if (isInside) {
                    // The output width is fixed at 540, and the height follows the view's
                    // proportion to the fitted width: 1200 / 675 * 540 = 960. An odd result is
                    // raised by one, so 961 becomes 962.
                    BannerState.frameWidth = 540;
                    BannerState.frameHeight = 0;
                    BannerState.frameHeight = (int) (((double) originalHeight / fitWidth) * BannerState.frameWidth);
                    if (BannerState.frameHeight % 2 != 0) {
                        BannerState.frameHeight = BannerState.frameHeight + 1;
                    }
                } else {
                    return false;
                }
            } else {
                // Landscape measures the drawn frame from videoLayout instead, replacing the
                // background cache taken above; the background bitmap still supplies the aspect
                // ratio.
                videoLayout.setDrawingCacheEnabled(true);
                videoLayout.buildDrawingCache();
                BannerState.originalBitmap = videoLayout.getDrawingCache();

                int originalWidth = BannerState.originalBitmap.getWidth();
                int originalHeight = BannerState.originalBitmap.getHeight();
                scaleBase = originalWidth;

                // The background is fitted to the view width, and blankY is the empty band above
                // and below it. Example: a 960x540 background in a 1200x800 view gives fitHeight
                // 675 and blankY 62.
                int fitHeight = (int) (((double) originalWidth / backgroundWidth) * backgroundHeight);
                int blankY = (originalHeight - fitHeight) / 2;
                blankOffset = blankY;
                boolean isInside = false;
                for (int i = 0; i < BannerState.bannerItems.size(); i++) {
                    OverlayItem overlayItem = BannerState.bannerItems.get(i);
                    // Uses the portrait inside-the-strip rule with the axes swapped: y is measured
                    // from blankOffset, x from 0.
                    if (overlayItem.posY - blankOffset < 0 || overlayItem.posX < 0 || overlayItem.height >= fitHeight || overlayItem.width >= originalWidth || overlayItem.posY >= fitHeight - overlayItem.height + blankOffset || overlayItem.posX >= originalWidth - overlayItem.width) {
                        isInside = false;
                        showMoveWarning();
                        break;
                    } else {
                        isInside = true;
                    }
                }
                if (isInside) {
                    BannerState.frameWidth = 0;
                    // The height is fixed at 540 and the width follows the view's proportion: 1200
                    // / 675 * 540 = 960. Odd widths are raised by one.
                    BannerState.frameHeight = 540;
                    BannerState.frameWidth = (int) (((double) originalWidth / fitHeight) * BannerState.frameHeight);
                    if (BannerState.frameWidth % 2 != 0) {
                        BannerState.frameWidth = BannerState.frameWidth + 1;
                    }
                } else {
                    return false;
                }
            }
            try {
                // Removes the selected overlay's red border before the layout caches are built
                // below.
                if (selectedIndex == 1) {
                    topImageOne.setBackground(null);

                } else if (selectedIndex == 2) {
                    topImageTwo.setBackground(null);
                } else if (selectedIndex == 3) {
                    topImageThree.setBackground(null);
                } else if (selectedIndex == 4) {
                    topImageFour.setBackground(null);
                } else if (selectedIndex == 5) {
                    topImageFive.setBackground(null);
                }
            } catch (Exception io) {
                io.printStackTrace();
            }

            File watermarkTop = null;
            // Before Q the files go into this folder on shared external storage; from Q on they go
            // to the app's private files directory. The folder isn't created here.
            File dir = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
            BannerState.scaledBannerPath = null;
            //scalefactor
            double scaleFactor = 0;
            if (BannerState.isVertical) {
                // The factor maps view pixels to output pixels. Since the frame side is 540 scaled
                // by the view's proportion, the factor comes out near 540 / fitWidth (or 540 /
                // fitHeight). Example: 960 / 1200 = 0.8.
                scaleFactor = (double) BannerState.frameHeight / scaleBase;
            } else {
                scaleFactor = (double) BannerState.frameWidth / scaleBase;
            }

            // crop each overlay out of its own layout
            oneBgLayout.setDrawingCacheEnabled(true);
            oneBgLayout.buildDrawingCache();
            Bitmap videoBannerImageOne = oneBgLayout.getDrawingCache();
            // Slot one is cropped whatever the other bitmaps are, so this step needs an item at
            // index 0. The coordinates are still in view pixels because the scaling loop runs
            // after the crops. A rectangle that reaches past the cache makes createBitmap throw,
            // and the method returns false.
            int xValueOne = (int) BannerState.bannerItems.get(0).posX;
            int yValueOne = (int) BannerState.bannerItems.get(0).posY;
            int widthOne = (int) BannerState.bannerItems.get(0).width;
            int heightOne = (int) BannerState.bannerItems.get(0).height;
            Bitmap imageOne = Bitmap.createBitmap(videoBannerImageOne, xValueOne, yValueOne, widthOne, heightOne);

            Bitmap videoBannerImageTwo = null, imageTwo = null;
            Bitmap videoBannerImageThree = null, imageThree = null;
            Bitmap videoBannerImageFour = null, imageFour = null;
            Bitmap videoBannerImageFive = null, imageFive = null;
            // Slots two to five are cropped only when their bitmap is present, each from its own
            // layout.
            if (BannerState.topBitmapTwo != null) {
                twoBgLayout.setDrawingCacheEnabled(true);
                twoBgLayout.buildDrawingCache();
                videoBannerImageTwo = twoBgLayout.getDrawingCache();
                int xValueTwo = (int) BannerState.bannerItems.get(1).posX;
                int yValueTwo = (int) BannerState.bannerItems.get(1).posY;
                int widthTwo = (int) BannerState.bannerItems.get(1).width;
                int heightTwo = (int) BannerState.bannerItems.get(1).height;
                imageTwo = Bitmap.createBitmap(videoBannerImageTwo, xValueTwo, yValueTwo, widthTwo, heightTwo);
            }
            if (BannerState.topBitmapThree != null) {
                threeBgLayout.setDrawingCacheEnabled(true);
                threeBgLayout.buildDrawingCache();
                videoBannerImageThree = threeBgLayout.getDrawingCache();
                int xValueThree = (int) BannerState.bannerItems.get(2).posX;
                int yValueThree = (int) BannerState.bannerItems.get(2).posY;
                int widthThree = (int) BannerState.bannerItems.get(2).width;
                int heightThree = (int) BannerState.bannerItems.get(2).height;
                imageThree = Bitmap.createBitmap(videoBannerImageThree, xValueThree, yValueThree, widthThree, heightThree);
            }
            if (BannerState.topBitmapFour != null) {
                fourBgLayout.setDrawingCacheEnabled(true);
                fourBgLayout.buildDrawingCache();
                videoBannerImageFour = fourBgLayout.getDrawingCache();
                int xValueFour = (int) BannerState.bannerItems.get(3).posX;
                int yValueFour = (int) BannerState.bannerItems.get(3).posY;
                int widthFour = (int) BannerState.bannerItems.get(3).width;
                int heightFour = (int) BannerState.bannerItems.get(3).height;
                imageFour = Bitmap.createBitmap(videoBannerImageFour, xValueFour, yValueFour, widthFour, heightFour);
            }
            if (BannerState.topBitmapFive != null) {
                fiveBgLayout.setDrawingCacheEnabled(true);
                fiveBgLayout.buildDrawingCache();
                videoBannerImageFive = fiveBgLayout.getDrawingCache();
                int xValueFive = (int) BannerState.bannerItems.get(4).posX;
                int yValueFive = (int) BannerState.bannerItems.get(4).posY;
                int widthFive = (int) BannerState.bannerItems.get(4).width;
                int heightFive = (int) BannerState.bannerItems.get(4).height;
                imageFive = Bitmap.createBitmap(videoBannerImageFive, xValueFive, yValueFive, widthFive, heightFive);
            }

            // get scaled x and y values for all
            for (int i = 0; i < BannerState.bannerItems.size(); i++) {
                OverlayItem item1 = BannerState.bannerItems.get(i);
                // Example in portrait with factor 0.8 and blankOffset 162: posX 262 becomes (262 -
                // 162) * 0.8 = 80, posY 100 becomes 80, and a 200-wide overlay becomes 160 wide.
                // The items are changed in place, so from here on the list holds output-frame
                // values.
                item1.width = Double.valueOf(item1.width * scaleFactor).floatValue();
                item1.height = Double.valueOf(item1.height * scaleFactor).floatValue();
                if (BannerState.isVertical) {
                    item1.posX = Double.valueOf((item1.posX - blankOffset) * scaleFactor).floatValue();
                    item1.posY = Double.valueOf((item1.posY) * scaleFactor).floatValue();
                } else {
                    item1.posX = Double.valueOf((item1.posX) * scaleFactor).floatValue();
                    item1.posY = Double.valueOf((item1.posY - blankOffset) * scaleFactor).floatValue();
                }
                BannerState.bannerItems.set(i, item1);
            }
            // From Q on the file lives in the app's files directory; before Q it lives in the
            // external folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                watermarkTop = new File(appContext.getFilesDir(), "topone.png");
            } else {
                watermarkTop = new File(dir, "topone.png");
            }
            // Removes any earlier export with this name before the new one is written.
            while (watermarkTop.exists()) {
                watermarkTop.delete();
            }
            if (BannerState.isVertical) {
                // Resizes the view-pixel crop to the output size computed above, with filtering.
                BannerState.scaledTopBitmapOne = Bitmap.createScaledBitmap(imageOne, (int) BannerState.bannerItems.get(0).width, (int) BannerState.bannerItems.get(0).height, true);
            } else {
                BannerState.scaledTopBitmapOne = Bitmap.createScaledBitmap(imageOne, (int) BannerState.bannerItems.get(0).width, (int) BannerState.bannerItems.get(0).height, true);
            }
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output. A failed
                // open or write is only printed and doesn't change the method's result.
                FileOutputStream out = new FileOutputStream(watermarkTop);
                BannerState.scaledTopBitmapOne.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Frees the layout cache and the intermediate crop; the scaled copy kept in
            // BannerState is what remains.
            oneBgLayout.destroyDrawingCache();
            imageOne.recycle();

            // Slot two's result is stored in scaledTopBitmapTwo and toptwo.png.
            if (BannerState.topBitmapTwo != null) {

                // Slot two's file follows the same location rule as slot one's.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    watermarkTop = new File(appContext.getFilesDir(), "toptwo.png");
                } else {
                    watermarkTop = new File(dir, "toptwo.png");
                }
                while (watermarkTop.exists()) {
                    watermarkTop.delete();
                }
                if (BannerState.isVertical) {
                    BannerState.scaledTopBitmapTwo = Bitmap.createScaledBitmap(imageTwo, (int) BannerState.bannerItems.get(1).width, (int) BannerState.bannerItems.get(1).height, true);
                } else {
                    BannerState.scaledTopBitmapTwo = Bitmap.createScaledBitmap(imageTwo, (int) BannerState.bannerItems.get(1).width, (int) BannerState.bannerItems.get(1).height, true);
                }
                try {
                    FileOutputStream out = new FileOutputStream(watermarkTop);
                    BannerState.scaledTopBitmapTwo.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                twoBgLayout.destroyDrawingCache();
                imageTwo.recycle();
            }

            // Slot three's result is stored in scaledTopBitmapThree and topthree.png.
            if (BannerState.topBitmapThree != null) {
                // Slots three to five resize before choosing the file. The order has no effect on
                // the bitmap that is written.
                if (BannerState.isVertical) {
                    BannerState.scaledTopBitmapThree = Bitmap.createScaledBitmap(imageThree, (int) BannerState.bannerItems.get(2).width, (int) BannerState.bannerItems.get(2).height, true);
                } else {
                    BannerState.scaledTopBitmapThree = Bitmap.createScaledBitmap(imageThree, (int) BannerState.bannerItems.get(2).width, (int) BannerState.bannerItems.get(2).height, true);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    watermarkTop = new File(appContext.getFilesDir(), "topthree.png");
                } else {
                    watermarkTop = new File(dir, "topthree.png");
                }
                while (watermarkTop.exists()) {
                    watermarkTop.delete();
                }

                try {
                    FileOutputStream out = new FileOutputStream(watermarkTop);
                    BannerState.scaledTopBitmapThree.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                threeBgLayout.destroyDrawingCache();
                imageThree.recycle();
            }

            // Slot four's result is stored in scaledTopBitmapFour and topfour.png.
            if (BannerState.topBitmapFour != null) {
                if (BannerState.isVertical) {
                    BannerState.scaledTopBitmapFour = Bitmap.createScaledBitmap(imageFour, (int) BannerState.bannerItems.get(3).width, (int) BannerState.bannerItems.get(3).height, true);
                } else {
                    BannerState.scaledTopBitmapFour = Bitmap.createScaledBitmap(imageFour, (int) BannerState.bannerItems.get(3).width, (int) BannerState.bannerItems.get(3).height, true);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    watermarkTop = new File(appContext.getFilesDir(), "topfour.png");
                } else {
                    watermarkTop = new File(dir, "topfour.png");
                }
                while (watermarkTop.exists()) {
                    watermarkTop.delete();
                }
                try {
                    FileOutputStream out = new FileOutputStream(watermarkTop);
                    BannerState.scaledTopBitmapFour.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fourBgLayout.destroyDrawingCache();
                imageFour.recycle();
            }

            // Slot five's result is stored in scaledTopBitmapFive and topfive.png.
            if (BannerState.topBitmapFive != null) {
                if (BannerState.isVertical) {
                    BannerState.scaledTopBitmapFive = Bitmap.createScaledBitmap(imageFive, (int) BannerState.bannerItems.get(4).width, (int) BannerState.bannerItems.get(4).height, true);
                } else {
                    BannerState.scaledTopBitmapFive = Bitmap.createScaledBitmap(imageFive, (int) BannerState.bannerItems.get(4).width, (int) BannerState.bannerItems.get(4).height, true);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    watermarkTop = new File(appContext.getFilesDir(), "topfive.png");
                } else {
                    watermarkTop = new File(dir, "topfive.png");
                }
                while (watermarkTop.exists()) {
                    watermarkTop.delete();
                }
                try {
                    FileOutputStream out = new FileOutputStream(watermarkTop);
                    BannerState.scaledTopBitmapFive.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fiveBgLayout.destroyDrawingCache();
                imageFive.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // True means every present overlay was cropped and scaled; the PNG writes may still have
        // failed.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Returns a copy that fits into maxWidth on both sides, or null when no scaling is needed
    public final Bitmap scaleBitmap(Bitmap sourceImage) {
        // Starts from a square of maxWidth on both sides and shrinks the other side by the same
        // ratio. With maxWidth 980, 2000x1000 gives 980x490, and 2000x3000 first gives 980x1470
        // and then 653x980. 500x1500 gives 326x980, while 800x600 returns null. Any exception,
        // including one from a null source, also yields null.
        Bitmap resizedBitmap = null;
        try {
            int originalWidth = sourceImage.getWidth();
            int originalHeight = sourceImage.getHeight();

            int newWidth = maxWidth;
            int newHeight = maxWidth;

            if (originalWidth > maxWidth) {
                newHeight = (int) (((double) newWidth / originalWidth) * originalHeight);
                if (newHeight > maxWidth) {
                    newWidth = (int) (((double) maxWidth / newHeight) * newWidth);
                    newHeight = maxWidth;
                }
                resizedBitmap = Bitmap.createScaledBitmap(sourceImage, newWidth, newHeight, true);
            } else if (originalHeight > maxWidth) {
                newWidth = (int) (((double) newHeight / originalHeight) * originalWidth);
                resizedBitmap = Bitmap.createScaledBitmap(sourceImage, newWidth, newHeight, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resizedBitmap;
    }

    @Override
    public void onStart() {
        // Runs after onCreateView and again each time the fragment starts, so the bitmap and size
        // steps below may repeat.
        super.onStart();
        try {
            // Loads the portrait or landscape background resized to 540x960 or 960x540. Picasso
            // delivers it asynchronously, so the drawable may not be set yet when this method
            // returns.
            RequestCreator request = null;
            if (BannerState.isVertical) {
                request = Picasso.get().load(R.drawable.potraitbg);
                request.resize(540, 960);
                request.into(backgroundImage);
            } else {
                request = Picasso.get().load(R.drawable.landscapebg);
                request.resize(960, 540);
                request.into(backgroundImage);
            }
            if (BannerState.topBitmapOne != null) {
                // Replaces the shared bitmap with the downsized copy only when scaling happened,
                // so later crops and size checks use the displayed size.
                Bitmap originalImage = scaleBitmap(BannerState.topBitmapOne);
                if (originalImage != null)
                    BannerState.topBitmapOne = originalImage;

                topImageOne.setImageBitmap(BannerState.topBitmapOne);
                if (BannerState.bannerItems != null && BannerState.bannerItems.size() > 0) {
                    // Seeds the item's size from the bitmap only while it is still 0, which is the
                    // first start after onCreateView; later starts keep the sizes set by editing.
                    if (BannerState.bannerItems.get(0).width == 0) {
                        BannerState.bannerItems.get(0).width = BannerState.topBitmapOne.getWidth();
                        BannerState.bannerItems.get(0).height = BannerState.topBitmapOne.getHeight();
                    }
                }
            }
            if (BannerState.topBitmapTwo != null) {
                Bitmap originalImage = scaleBitmap(BannerState.topBitmapTwo);
                if (originalImage != null)
                    BannerState.topBitmapTwo = originalImage;

                topImageTwo.setImageBitmap(BannerState.topBitmapTwo);
                if (BannerState.bannerItems != null && BannerState.bannerItems.size() > 0) {
                    // The index 1 to 4 lookups throw if the list has fewer items; the outer catch
                    // prints the exception and the remaining slots are skipped.
                    if (BannerState.bannerItems.get(1).width == 0) {
                        BannerState.bannerItems.get(1).width = BannerState.topBitmapTwo.getWidth();
                        BannerState.bannerItems.get(1).height = BannerState.topBitmapTwo.getHeight();
                    }
                }
            }
            if (BannerState.topBitmapThree != null) {
                Bitmap originalImage = scaleBitmap(BannerState.topBitmapThree);
                if (originalImage != null)
                    BannerState.topBitmapThree = originalImage;

                topImageThree.setImageBitmap(BannerState.topBitmapThree);
                if (BannerState.bannerItems != null && BannerState.bannerItems.size() > 0) {
                    if (BannerState.bannerItems.get(2).width == 0) {
                        BannerState.bannerItems.get(2).width = BannerState.topBitmapThree.getWidth();
                        BannerState.bannerItems.get(2).height = BannerState.topBitmapThree.getHeight();
                    }
                }
            }
            if (BannerState.topBitmapFour != null) {
                Bitmap originalImage = scaleBitmap(BannerState.topBitmapFour);
                if (originalImage != null)
                    BannerState.topBitmapFour = originalImage;

                topImageFour.setImageBitmap(BannerState.topBitmapFour);
                if (BannerState.bannerItems != null && BannerState.bannerItems.size() > 0) {
                    if (BannerState.bannerItems.get(3).width == 0) {
                        BannerState.bannerItems.get(3).width = BannerState.topBitmapFour.getWidth();
                        BannerState.bannerItems.get(3).height = BannerState.topBitmapFour.getHeight();
                    }
                }
            }
            if (BannerState.topBitmapFive != null) {
                Bitmap originalImage = scaleBitmap(BannerState.topBitmapFive);
                if (originalImage != null)
                    BannerState.topBitmapFive = originalImage;

                topImageFive.setImageBitmap(BannerState.topBitmapFive);
                if (BannerState.bannerItems != null && BannerState.bannerItems.size() > 0) {
                    if (BannerState.bannerItems.get(4).width == 0) {
                        BannerState.bannerItems.get(4).width = BannerState.topBitmapFive.getWidth();
                        BannerState.bannerItems.get(4).height = BannerState.topBitmapFive.getHeight();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
