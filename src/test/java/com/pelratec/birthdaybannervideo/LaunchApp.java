/*
 * Starts with the package's launch intent and builds each activity from the intent the previous
 * screen started, until a screen starts none. The last screen's decor view is measured and laid
 * out at display size, drawn into an ARGB bitmap, and written to disk as a PNG. findVideo searches
 * a view tree depth-first and returns the first VideoView it meets.
 */
package com.pelratec.birthdaybannervideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (`mvn test -Dtest=LaunchApp`), not part of the test suite: starts the
 * app from its launcher activity, lets each screen's clip play to its end, and follows the screens it
 * opens. It prints the name of the screen it reaches and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        // Ends when getNextStartedActivity returns null, that is, when the current screen started
        // no further activity.
        while (intent != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the work that setup posted to the main thread, so any clip is in place before
            // it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            VideoView clip = findVideo(screen.getWindow().getDecorView());
            // Only a clip with a completion listener is finished. The listener is called directly,
            // as if playback had ended, with null as the player, and the looper is drained so the
            // navigation it posts happens before the next intent is read.
            if (clip != null && shadowOf(clip).getOnCompletionListener() != null) {
                shadowOf(clip).getOnCompletionListener().onCompletion(null);
                shadowOf(Looper.getMainLooper()).idle();
            }
            intent = shadowOf(screen).getNextStartedActivity();
        }

        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        View root = screen.getWindow().getDecorView();
        // Exact measure specs at the display's pixel size make the view tree fill the whole bitmap
        // when it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap shot = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screen.png");
        // The path is relative to the process's working directory; mkdirs creates the target
        // folder if it is absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " (" + file + ")");
    }

    /**
     * Visits children in index order, depth-first; returns null when the subtree holds no
     * VideoView.
     */
    private static VideoView findVideo(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                VideoView found = findVideo(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
