/*
 * Drives the app from a cold start to the screen it settles on, then renders that screen without a
 * device. start() launches the launcher intent, then keeps taking the activity the current one
 * started and launching it, for at most five hops. After each launch it lets the main looper run
 * so that posted work lands. It then stacks the activity's decor view and any showing dialog onto
 * a white 360×640 bitmap and walks each window for visible text. launch() and idle() share the
 * paused main looper, so idle() must follow each setup or posted work never runs.
 */
package com.quavovo.latin100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import latin100.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the backend stand-in, then the app from the manifest's
 * launcher activity, as Android would, follows the activities it starts by itself, then writes a
 * PNG of the screen reached (target/start.png) and prints the texts on it. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        AppRun.onlineDevice();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);
        // Five hops bound a chain of activities that keep starting one another; the loop stops
        // early once an activity starts nothing.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = launch(next);
        }
        idle();
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        // Only the latest dialog is considered; an earlier dialog that is still open is not drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            // A dialog window that was never laid out has zero width. Measuring it with at-most
            // specs of 324 by 640 and laying it out at its measured size gives it a size to draw
            // and to center.
            if (decor.getWidth() == 0) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(324, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
                decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            }
            windows.add(decor);
        }
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        System.out.println("Screen reached: " + activity.getClass().getName()
                + (windows.size() > 1 ? " with a dialog" : ""));
        for (View root : windows) {
            // Every window after the activity's gets a translucent black wash first, so the dialog
            // sits on a dimmed screen.
            if (root != windows.get(0)) {
                canvas.drawColor(0x99000000);
            }
            canvas.save();
            // The activity is drawn from the top and centered horizontally; a dialog is centered
            // on both axes. For example, a 300×200 dialog is drawn at (30, 220).
            canvas.translate((360 - root.getWidth()) / 2f, root == windows.get(0) ? 0 : (640 - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
            printTexts(root);
        }
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("PNG of the screen: " + out.getAbsolutePath());
        Backend.stop();
    }

    private Activity launch(Intent intent) throws Exception {
        // The component's class name must name an Activity subclass on the test classpath, or
        // asSubclass throws ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() carries the activity through create, start, resume and visible, so its views are
        // attached when it is returned.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Twenty rounds of draining the main looper, each followed by 100 ms of real time, give
        // other threads about two seconds to post results back. An interrupt ends the wait early.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children, so only what would
        // be seen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Text is trimmed and its newlines become spaces, so each text prints on one line.
                System.out.println("  text: " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
