/*
 * Checks SplashDialog's timed display, its logo choice by package name and its landscape layout
 * under Robolectric. Timing is driven by advancing the main looper's clock instead of waiting in
 * real time.
 */
package com.velsavex.ad.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private int topMargin(SplashDialog dialog, int id) {
        return ((ViewGroup.MarginLayoutParams) dialog.findViewById(id).getLayoutParams()).topMargin;
    }

    @Test
    public void showForTicksProgressOverDurationThenDismisses() {
        SplashDialog dialog = new SplashDialog(activity, R.layout.splash_layout);
        dialog.showFor(3000);
        // Back is pressed at once to show it can't cancel the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(1500));
        int progress = ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress();
        // Halfway through 3000 ms progress should be near 50, so any value from 41 to 59 passes.
        assertTrue("progress " + progress, progress > 40 && progress < 60);
        looper.idleFor(Duration.ofMillis(1600));
        assertFalse(dialog.isShowing());
        // No task is left scheduled after dismissal, so the progress ticking has stopped.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    @Test
    public void logoFollowsPackagePrefix() {
        // The first three packages each get their own logo and the last gets the default splash
        // logo.
        String[] packages = {"com.ywhy.game", "com.qhwl.game", "com.jfwx.game", "com.other.game"};
        int[] logos = {R.drawable.yw_logo, R.drawable.qh_logo, R.drawable.jf_logo, R.drawable.splash_logo};
        for (int i = 0; i < packages.length; i++) {
            String packageName = packages[i];
            // The wrapper reports a different package name without touching the activity.
            SplashDialog dialog = new SplashDialog(new ContextWrapper(activity) {
                @Override
                public String getPackageName() {
                    return packageName;
                }
            }, R.layout.splash_layout);
            dialog.show();
            // Drawables are compared by one pixel at (48, 48) because two loads of the same
            // resource give distinct objects.
            int shown = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.logo)).getDrawable()).getBitmap().getPixel(48, 48);
            int expected = ((BitmapDrawable) activity.getDrawable(logos[i])).getBitmap().getPixel(48, 48);
            assertEquals(packageName, expected, shown);
            dialog.dismiss();
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeDropsPaddingAndMovesTextsUp() {
        SplashDialog dialog = new SplashDialog(activity, R.layout.splash_layout);
        dialog.show();
        assertEquals(0, dialog.findViewById(R.id.mainlayout).getPaddingTop());
        // Margins are in dp and go through dpToPx, so the checks hold at any screen density.
        assertEquals(SplashDialog.dpToPx(activity, 25), topMargin(dialog, R.id.text1));
        assertEquals(SplashDialog.dpToPx(activity, 20), topMargin(dialog, R.id.text6));
        assertEquals(SplashDialog.dpToPx(activity, 450), dialog.findViewById(R.id.progress_bar).getLayoutParams().width);
    }
}
