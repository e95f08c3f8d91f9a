/*
 * Checks the first-run consent flow on WelcomeActivity and that MainActivity keeps one visible tab
 * after recreation. Only AppRun.newProcess runs before each test, with no Backend, so these tests
 * depend on local state alone. Whether a later launch shows the consent dialog again depends on
 * the consent that agreeing stored.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import onez.latin100.R;

/** The start: launcher, consent dialog, agree or decline, and a later start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Clearing cached preferences here keeps a consent given in one test from skipping the dialog
     * in the next.
     */
    @Before
    public void newProcess() throws Exception {
        AppRun.newProcess();
    }

    /**
     * The activity is built without an intent. The idle lets the consent dialog appear before
     * tests look for it.
     */
    private WelcomeActivity launch() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void firstStartAsksConsentAndAgreeOpensMain() {
        WelcomeActivity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_jurisdiction);
        assertTrue(text.getText().toString().contains("《用户协议》和《隐私政策》"));
        // Nothing may start before the user answers the dialog.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        dialog.findViewById(R.id.tv_i_know).performClick();
        // The idle lets work posted by the click run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 means a missing extra fails this check instead of matching -1.
        assertEquals(-1, next.getIntExtra("relink", 0));
        assertTrue(welcome.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Finding floatMusicBall shows that MainActivity inflated its layout.
        assertNotNull(main.findViewById(R.id.floatMusicBall));
    }

    @Test
    public void aRecreatedHomeShowsOneTab() {
        // recreate destroys and rebuilds the activity. Counting visible fragments in
        // main_container checks that the rebuilt screen does not show a restored tab and a newly
        // added one together.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        long shown = c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_container && f.isVisible()).count();
        assertEquals(1, shown);
    }

    @Test
    public void declineClosesWithoutStarting() {
        WelcomeActivity welcome = launch();
        // Declining must finish the activity, start nothing, and leave the stored consent false.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(com.garderio.jurisdiction.utils.Constant.Companion.getJurisdiction(welcome));
    }

    @Test
    public void laterStartGoesStraightToMain() {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both launches run in one test and share preferences. Resetting the recorded dialogs lets
        // the null check below prove that the second launch showed no dialog.
        ShadowDialog.reset();

        WelcomeActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
