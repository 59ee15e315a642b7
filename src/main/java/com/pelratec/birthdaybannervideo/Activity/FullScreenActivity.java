/*
 * Shows one image file full screen, lets the user drag and pinch-zoom it, and offers a
 * confirmation dialog for deleting it. onCreate turns the "path" extra into a content URI, loads
 * it with Picasso and routes every touch on the image to handleTouch. handleTouch is a small state
 * machine over touchMode: ACTION_DOWN stores the view-to-finger offset and enters DRAG, a second
 * finger spread more than 10 px apart enters ZOOM, and moves then either reposition or rescale the
 * view. Lifting fingers resets the mode, so the gesture fields below only hold meaning within one
 * gesture.
 */
package com.pelratec.birthdaybannervideo.Activity;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.listeners.DeleteBannerListener;
import app.listeners.FullScreenDismissListener;

import com.pelratec.birthdaybannervideo.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class FullScreenActivity extends AppCompatActivity {

    /**
     * Two-finger coordinates captured on ACTION_POINTER_DOWN in the order x0, x1, y0, y1, and
     * reset to null when a finger lifts, the gesture ends or a new one starts.
     */
    public float[] pointerCoords = null;

    // Touching mode
    public int touchMode = 0;
    /**
     * A touchMode of 0 means no gesture; the pointer-up, ACTION_UP and ACTION_OUTSIDE cases all
     * put it back to 0.
     */
    private static final int DRAG = 1;  // Moving
    private static final int ZOOM = 2;  // Zooming

    /**
     * Built from the "path" extra in onCreate; a missing extra makes new File throw, which the
     * catch there swallows, leaving the image unloaded and the delete button without a listener.
     */
    public File imageFile;

    /**
     * Set true when the finger lifts or the touch goes outside; ACTION_MOVE events are then
     * ignored until the next ACTION_DOWN clears it.
     */
    public boolean gestureEnded;

    /**
     * View position minus raw finger position at ACTION_DOWN; adding it to later raw positions
     * keeps the grabbed point under the finger. Example: view at x 50 and finger at raw 200 give
     * -150, so a move to raw 260 places the view at 110.
     */
    public float offsetX;
    public float offsetY;

    /**
     * startPoint holds the first finger's view-relative position at ACTION_DOWN, and midPoint
     * holds the centre between two fingers when zoom starts.
     */
    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    /**
     * Finger spread in pixels from the previous zoom step; starts at 1 and is replaced on each
     * ACTION_POINTER_DOWN and after every applied zoom move.
     */
    public float initialSpacing = 1f;

    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        try {
          imageView = findViewById(R.id.imgview);

          String imagePath = getIntent().getStringExtra("path");
          imageFile = new File(imagePath);

          // FileProvider only maps files under the paths declared for the package's
          // ".fileprovider" authority; any other file makes getUriForFile throw
          // IllegalArgumentException, caught below.
          Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider" , imageFile);

          ImageView delete = findViewById(R.id.delete);

          delete.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  showDeleteDialog();
              }
          });

            // Load the image into the view
            Picasso.get().load(contentUri).into(imageView);

          imageView.setOnTouchListener(new View.OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                  // Returning true consumes ACTION_DOWN, so the view keeps receiving the MOVE and
                  // UP events of the gesture. bringToFront draws the image above its siblings
                  // while it is dragged.
                  ImageView viewSet = (ImageView) v;
                  viewSet.bringToFront();
                  handleTouch(viewSet,event);
                  return true;
              }
          });

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Cancel and outside touches are disabled, so the dialog closes only through its buttons. Yes
     * and No are handled by DeleteBannerListener and FullScreenDismissListener, each given this
     * activity and the dialog.
     */
    public void showDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenActivity.this);
        builder.setTitle("Delete Banner?");
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DeleteBannerListener(FullScreenActivity.this,dialog));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new FullScreenDismissListener(FullScreenActivity.this,dialog));
        dialog.show();

    }


    /**
     * Euclidean distance between pointers 0 and 1, truncated to whole pixels by the int cast; dx
     * 30 and dy 40 give 50. Callers only use it when at least two pointers are down.
     */
    public final float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (int) Math.sqrt(x * x + y * y);
    }


    public void handleTouch(ImageView imageView, MotionEvent event){
        // Masking removes the pointer-index bits, so the pointer cases match whichever finger goes
        // down or up.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // Start gesture
            case MotionEvent.ACTION_DOWN:
                offsetX = imageView.getX() - event.getRawX();
                offsetY = imageView.getY() - event.getRawY();
                startPoint.set(event.getX(), event.getY());
                gestureEnded = false;
                touchMode = DRAG;
                pointerCoords = null;
                break;

            // Multi-touch gesture
            case MotionEvent.ACTION_POINTER_DOWN:
                initialSpacing = spacing(event);
                // Fingers closer than 10 px leave the mode at DRAG, so a near-coincident touch is
                // not taken as a pinch and the later ratio never divides by a tiny spread.
                if (initialSpacing > 10f) {
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    touchMode = ZOOM;
                }

                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                break;

            // After masking, this matches any finger lifting while others stay down. Mode becomes
            // 0, so the remaining finger neither drags nor zooms until a new gesture begins.
            case MotionEvent.ACTION_POINTER_1_UP:
                touchMode = 0;
                pointerCoords = null;
                break;

            // Stop gesture
            case MotionEvent.ACTION_UP:
                final float endX = event.getX();
                final float endY = event.getY();

                if (touchMode == DRAG) {

                }
                gestureEnded = true;
                touchMode = 0;
                pointerCoords = null;
                // No "break", leads to the next case
            case MotionEvent.ACTION_OUTSIDE:
                gestureEnded = true;
                touchMode = 0;
                pointerCoords = null;
                break;

            // Touch screen moving
            case MotionEvent.ACTION_MOVE:
                if (gestureEnded) {
                    break;
                }

                // Move
                if (touchMode == DRAG) {
                    // A zero duration makes the animation act as an immediate position set on
                    // every move.
                    imageView.animate().x(event.getRawX() + offsetX).y(event.getRawY() + offsetY).setDuration(0).start();
                }

                //Zoom
                if (touchMode == ZOOM && event.getPointerCount() == 2) {
                    float newSpacing = spacing(event);
                    if (newSpacing > 10f) {
                        // The ratio is taken against the spacing of the previous move and
                        // multiplied into the current scale, so the scale follows the fingers.
                        // With initialSpacing 100 and newSpacing 120, scale goes 1 → 1.2 and
                        // stays there on the next move at the same spread.
                        float scale = (newSpacing / initialSpacing) * imageView.getScaleX();
                        initialSpacing = newSpacing;
                        imageView.setScaleX(scale);
                        imageView.setScaleY(scale);

                    }
                }

                break;
        }
    }
}
