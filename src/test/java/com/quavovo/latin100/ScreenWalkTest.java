/*
 * Walks a new user's path by touch through a Robolectric run of the app: the consent and update
 * dialogs, each main tab, then the search, registration and playing screens. At every stop it
 * checks that the shown clickable controls have a size, lie inside the window and are what a hit
 * test at their centre reaches. Each touch is first hit-tested by handler, which walks the view
 * tree the way touch dispatch does, then sent as a down and up pair to the root view. settle then
 * waits two seconds. next reads the intent that the last touch started and builds that activity,
 * so a touch must come before each next call.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.quavovo.latin100.activity.SearchNewActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.UserRegMobileActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.activity.music.PlayingActivity;
import latin100.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

/**
 * A new user's walk by touch on a phone of 360 by 740 dp: each screen's controls take room, lie on
 * the screen and are the view a touch at their centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        AppRun.newProcess();
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    @Test
    public void fromTheStartEachControlIsOnScreenAndTakesATouch() {
        // setup() drives the activity through create, start and resume, so the consent dialog it
        // opens is already the latest dialog here.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Dialogs have their own window, so their decor view is checked apart from the activity's.
        checkControls(consent.getWindow().getDecorView());
        touch(consent.findViewById(R.id.tv_i_know));

        MainActivity main = (MainActivity) next(welcome, MainActivity.class);
        // The update dialog appears later, and the wait needs a dialog that is still showing, so a
        // dialog that has been closed does not end it.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        checkControls(update.getWindow().getDecorView());
        touch(update.findViewById(R.id.publicdialogcancel));
        // The dialog must close on cancel, or it would cover the main screen's controls touched
        // next.
        assertFalse(update.isShowing());

        ViewGroup tabs = main.findViewById(R.id.main_tab_bar);
        // Tabs are touched last to first, so the loop ends on index 0 and the first tab is
        // selected when search, head and background are touched below.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            touch(tabs.getChildAt(i));
            checkControls(main.getWindow().getDecorView());
        }

        touch(main.findViewById(R.id.tv_search));
        // getNextStartedActivity takes the intent off Robolectric's queue, so each touch on main
        // is paired with exactly one next call.
        checkControls(next(main, SearchNewActivity.class).getWindow().getDecorView());
        touch(main.findViewById(R.id.img_heard));
        checkControls(next(main, UserRegMobileActivity.class).getWindow().getDecorView());
        touch(main.findViewById(R.id.llayout_bg));
        Activity playing = next(main, PlayingActivity.class);
        // Waits until the playing screen shows this text, so the controls are checked on loaded
        // content.
        AppRun.waitFor(() -> AppRun.shows(playing.getWindow().getDecorView(), "课间操"));
        checkControls(playing.getWindow().getDecorView());
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Fails if the touch started a screen other than the expected one.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the started intent passes its extras to the new activity.
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return activity;
    }

    /** A finger down and up at the middle of the view, sent to its window. */
    private static void touch(View view) {
        assertNotNull(view);
        // The hit test runs before any event is sent, so a covered control fails with a message
        // naming the control.
        assertTrue(describe(view) + " is not reached by a touch", isWithin(reachedAtCentre(view), view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates match the root view's, which receives the events; a view at 40,100
        // that is 80 by 20 px is touched at 80,110.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Up follows 50 ms after down at the same point, so the pair is a tap and not a drag.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        settle();
    }

    /** Lets the screen's requests come back and its views lay out. */
    private static void settle() {
        // The two-second wait is measured on the wall clock, not on SystemClock.
        long end = System.currentTimeMillis() + 2000;
        AppRun.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Each shown control has a size, lies on the screen (or in a list that scrolls) and is reached by a touch. */
    private static void checkControls(View root) {
        List<View> controls = new ArrayList<>();
        collect(root, controls);
        for (View control : controls) {
            String name = describe(control);
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                fail(name + " is 0 px");
            }
            // A control with a scrolling ancestor may lie outside the window until scrolled, so
            // only its size is checked.
            if (scrolls(control)) {
                continue;
            }
            int[] at = new int[2];
            control.getLocationInWindow(at);
            // Bounds are taken against the root's size: with a root 1080 px wide, a control at x
            // 1000 that is 120 px wide ends at 1120 and fails.
            if (at[0] < 0 || at[1] < 0 || at[0] + control.getWidth() > root.getWidth()
                    || at[1] + control.getHeight() > root.getHeight()) {
                fail(name + " is off the screen at " + at[0] + "," + at[1]);
            }
            View reached = reachedAtCentre(control);
            // Passes if the reached view is the control or one of its descendants.
            if (!isWithin(reached, control)) {
                fail(name + " is covered by " + (reached == null ? "nothing" : describe(reached)));
            }
        }
    }

    private static void collect(View view, List<View> out) {
        // A view that is not visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views that have a click listener and are clickable count, minus blank text views.
        if (view.hasOnClickListeners() && view.isClickable() && !isBlank(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A text control that its screen leaves empty, such as a title bar's unused right text. */
    private static boolean isBlank(View view) {
        // A view is not blank if it is not a TextView, has any text, or has a background.
        if (!(view instanceof TextView) || ((TextView) view).length() > 0 || view.getBackground() != null) {
            return false;
        }
        android.graphics.drawable.Drawable[] drawables = ((TextView) view).getCompoundDrawablesRelative();
        // Only the start and top compound drawables are looked at; a view with just an end or
        // bottom drawable still counts as blank.
        return drawables[0] == null && drawables[1] == null;
    }

    /** The view a touch at the middle of the control reaches in its window. */
    private static View reachedAtCentre(View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        return handler(control.getRootView(), at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f);
    }

    /** The view that takes a touch at x, y of the window, as ViewGroup hands touches on: topmost child first. */
    private static View handler(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Right and bottom edges are exclusive: for a view at x 0 that is 100 px wide, x 100
        // misses.
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The higher child index is tried first, so a later sibling covers an earlier one;
            // order goes by index alone.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = handler(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returning null lets the parent try its earlier children and then itself.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean isWithin(View view, View control) {
        // The walk stops at the first parent that is not a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) {
                return true;
            }
        }
        return false;
    }

    private static boolean scrolls(View view) {
        // Any ancestor that can scroll in any direction counts.
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            View v = (View) p;
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)
                    || v.canScrollHorizontally(1) || v.canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        // Views without an id get an empty id part.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + " " + id + text + " in "
                + view.getContext().getClass().getSimpleName();
    }
}
