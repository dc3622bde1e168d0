/*
 * Runs the whole flow once under Robolectric and prints what a game would see: an interstitial,
 * the banner shown after closing it, and a timed splash dialog. Interstitial slot 0 has no ad put
 * up, so its request fails and slot 1's ad is the one that appears.
 */
package com.velsavex.ad.oppo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.params.NativeAdvanceData;
import com.velsavex.jni.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** The README's example, the game's part: run it with mvn -q test -Dtest=OppoAdExample. */
@RunWith(RobolectricTestRunner.class)
public class OppoAdExample {
    private Activity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfig config = AdConfig.getConfig();
        config.nativeInterstitialIds = new String[] {"interstitial-1", "interstitial-2"};
        config.nativeBannerIds = new String[] {"banner-1"};
        String image = "android.resource://com.velsavex.ad.oppo/drawable/ad_image";
        // Only the second interstitial id and the banner id get ads, so the output shows the move
        // to the next slot.
        NativeAdvanceAd.putUp("interstitial-2", List.of(new NativeAdvanceData("Star Farm", "Grow a farm among the stars", null, image, null, "")));
        NativeAdvanceAd.putUp("banner-1", List.of(new NativeAdvanceData("Word Quest", "", "Play", null, null, "")));

        OppoAd oppoAd = new OppoAd(activity, event -> System.out.println("event: " + event));
        oppoAd.showNativeInterstitialAd(0);
        // Idling the main looper runs the posted SDK answers, including the request for the next
        // slot.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("interstitial title: " + text(R.id.apptitle) + ", button: " + text(R.id.native_but));

        // With this value at 1, closing the interstitial also shows a banner at the top.
        AdConfig.setIntValue("is_Over_Ban", 1);
        activity.findViewById(R.id.native_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("banner title: " + text(R.id.banner_title));

        SplashDialog splash = new SplashDialog(activity, R.layout.splash_layout);
        splash.showFor(3000);
        // Waits 0, then 1500, then 1600 ms: progress is about halfway after 1500, and after 3100
        // ms in total, past the 3000 ms duration, the dialog is gone.
        for (int wait : new int[] {0, 1500, 1600}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
            ProgressBar bar = splash.findViewById(R.id.progress_bar);
            System.out.println("splash after " + wait + " ms more: showing " + splash.isShowing() + ", progress " + bar.getProgress());
        }
    }
}
