/*
 * Checks OppoAd's interstitial overlay and banner under Robolectric, feeding answers through
 * NativeAdvanceAd.putUp and running them by idling the main looper. Each test starts with no ads
 * put up for the four ids, so any id a test doesn't fill fails with code 10001. Picasso is
 * replaced once per JVM by an instance that records each requested URL and serves a local
 * drawable, which lets tests check which images were picked.
 */
package com.velsavex.ad.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.params.NativeAdvanceData;
import com.squareup.picasso.Picasso;
import com.velsavex.jni.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OppoAdTest {
    /** The URLs that the overlay hands to Picasso, which loads a local drawable instead. */
    private static final List<String> loaded = new ArrayList<>();
    /**
     * Picasso's singleton can be set only once, so this flag keeps later setUp calls in the same
     * JVM from setting it again.
     */
    private static boolean picassoSet;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private OppoAd oppoAd;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!picassoSet) {
            Picasso.setSingletonInstance(new Picasso.Builder(activity.getApplicationContext()).requestTransformer(request -> {
                loaded.add(request.uri.toString());
                return request.buildUpon().setResourceId(R.drawable.ad_image).build();
            }).build());
            picassoSet = true;
        }
        // Cleared for each test because the list is static and outlives each test instance.
        loaded.clear();
        AdConfig config = AdConfig.getConfig();
        config.screenOrientation = "portrait";
        config.nativeInterstitialIds = new String[] {"i0", "i1"};
        config.nativeBannerIds = new String[] {"b0", "b1"};
        // AdConfig's int values are static; at 0, closing the interstitial shows no banner unless
        // a test asks for one.
        AdConfig.setIntValue("is_Over_Ban", 0);
        // null takes every id down, so each unfilled slot answers with a failure.
        for (String id : new String[] {"i0", "i1", "b0", "b1"}) NativeAdvanceAd.putUp(id, null);
        oppoAd = new OppoAd(activity, events::add);
    }

    /** The overlay's container is shared across instances: close it so the next test builds its own. */
    @After
    public void closeOverlay() {
        View close = activity.findViewById(R.id.native_close);
        if (close != null) close.performClick();
        idle();
    }

    private static NativeAdvanceData ad(String title, String button) {
        return new NativeAdvanceData(title, title + " desc", button, "img://" + title, "icon://" + title, "http://logo/" + title);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int bannerGravity() {
        // The banner's root sits two parents above its title, and its FrameLayout params carry the
        // gravity that showNativeBannerAd chose.
        View banner = (View) activity.findViewById(R.id.banner_title).getParent().getParent();
        return ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity;
    }

    private void showInterstitial() {
        oppoAd.showNativeInterstitialAd(0);
        idle();
    }

    @Test
    public void showsInterstitialOverActivityAndHidesBanner() {
        NativeAdvanceAd.putUp("b0", List.of(ad("Banner", "Go")));
        // A banner is put on screen first so the test can check that showing the interstitial
        // removes it.
        oppoAd.showNativeBannerAd(1, 0);
        idle();
        NativeAdvanceAd.putUp("i0", List.of(ad("Farm", "Play")));
        showInterstitial();
        assertEquals("Farm", text(R.id.apptitle));
        assertEquals("Farm desc", text(R.id.appdesc));
        assertEquals("Play", text(R.id.native_but));
        // The big image and the logo are requested, in that order; the icon isn't requested when
        // an image exists.
        assertEquals(List.of("img://Farm", "http://logo/Farm"), loaded);
        assertTrue(events.contains("原生插屏广告展示"));
        assertNull(activity.findViewById(R.id.banner_title));
    }

    @Test
    public void missingTextsAndImageFallBack() {
        // With no image the icon URL is loaded instead; a logo URL without a scheme is not
        // requested, so only the icon appears in loaded.
        NativeAdvanceAd.putUp("i0", List.of(new NativeAdvanceData("Farm", null, null, null, "icon://Farm", "logo/Farm")));
        showInterstitial();
        assertEquals("", text(R.id.appdesc));
        // A null button text falls back to this default label, and a null description shows as
        // empty.
        assertEquals("免费下载", text(R.id.native_but));
        assertEquals(List.of("icon://Farm"), loaded);
        // Data with only a title must still show.
        NativeAdvanceAd.putUp("i0", List.of(new NativeAdvanceData("Bare", null, null, null, null, null)));
        // Closed first so the next show builds a fresh overlay.
        closeOverlay();
        showInterstitial();
        assertEquals("Bare", text(R.id.apptitle));
    }

    @Test
    public void portraitGetsTopMarginLandscapeGetsItsOwnLayout() {
        NativeAdvanceAd.putUp("i0", List.of(ad("Farm", "Play")));
        showInterstitial();
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        View root = (View) activity.findViewById(R.id.native_ad_container).getParent();
        // Portrait pushes the overlay down by a fifth of the display height, e.g. 1920 px gives
        // 384.
        assertEquals(size.y / 5, ((ViewGroup.MarginLayoutParams) root.getLayoutParams()).topMargin);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) activity.findViewById(R.id.native_layout)).getOrientation());
        closeOverlay();
        // Landscape uses no top margin and a horizontal layout.
        AdConfig.getConfig().screenOrientation = "landscape";
        showInterstitial();
        root = (View) activity.findViewById(R.id.native_ad_container).getParent();
        assertEquals(0, ((ViewGroup.MarginLayoutParams) root.getLayoutParams()).topMargin);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.native_layout)).getOrientation());
    }

    @Test
    public void failedSlotFallsBackToNextSlot() {
        NativeAdvanceAd.putUp("i1", List.of(ad("Next", "Play")));
        // Set beforehand to show that the failure path clears it.
        oppoAd.bool = true;
        showInterstitial();
        assertEquals("Next", text(R.id.apptitle));
        // The first event is i0's failure, carrying the code and the SDK message.
        assertEquals("原生插屏广告失败 code+10001msg=no ad put up for i0", events.get(0));
        assertFalse(oppoAd.bool);
    }

    @Test
    public void emptyAnswerMovesOnAndNothingIsAskedPastTheLastSlot() {
        // An empty list counts as no ad and sends no event itself: i0 moves on to i1, which fails,
        // and with no third id nothing more is asked.
        NativeAdvanceAd.putUp("i0", List.of());
        showInterstitial();
        assertNull(activity.findViewById(R.id.native_layout));
        assertEquals(List.of("原生插屏广告失败 code+10001msg=no ad put up for i1"), events);
    }

    @Test
    public void preloadedAdShowsWithoutNewRequest() {
        NativeAdvanceAd.putUp("i1", List.of(ad("Kept", "Play")));
        // The preload fails on i0, falls back to i1 and keeps that ad without showing it.
        oppoAd.preLoadNativeIntersitialAd(0);
        idle();
        assertNull(activity.findViewById(R.id.native_layout));
        // Taking i1 down proves the next show uses the kept ad and makes no new request.
        NativeAdvanceAd.putUp("i1", null);
        showInterstitial();
        assertEquals("Kept", text(R.id.apptitle));
    }

    @Test
    public void closeHidesOverlayPreloadsAndShowsBanner() {
        NativeAdvanceAd.putUp("i0", List.of(ad("Farm", "Play")));
        NativeAdvanceAd.putUp("b0", List.of(ad("Banner", "Go")));
        // At 1, closing the interstitial also shows a banner, here at the top.
        AdConfig.setIntValue("is_Over_Ban", 1);
        showInterstitial();
        closeOverlay();
        assertNull(activity.findViewById(R.id.native_layout));
        assertTrue(events.contains("原生插屏广告关闭"));
        assertTrue(oppoAd.isBannerShow);
        assertEquals(Gravity.TOP, bannerGravity());
        // Taking i0 down proves closing preloaded the next interstitial before it was shown again.
        NativeAdvanceAd.putUp("i0", null);
        showInterstitial();
        assertEquals("Farm", text(R.id.apptitle));
    }

    @Test
    public void clickOnImageButtonOrBackgroundReachesSdk() {
        NativeAdvanceAd.putUp("i0", List.of(ad("Farm", "Play")));
        // Each of the three bound views reports a click, which closes the overlay and raises
        // interstitialcount.
        for (int id : new int[] {R.id.native_icon, R.id.native_but, R.id.native_layout}) {
            showInterstitial();
            activity.findViewById(id).performClick();
            idle();
            assertNull(activity.findViewById(R.id.native_layout));
        }
        assertEquals(3, oppoAd.interstitialcount);
        assertEquals(3, Collections.frequency(events, "原生插屏广告点击"));
    }

    @Test
    public void bannerFallsBackShowsAtBottomAndHides() {
        // Both banner ids fail first, giving two failure events and no banner.
        oppoAd.showNativeBannerAd(2, 0);
        idle();
        assertNull(activity.findViewById(R.id.banner_title));
        assertEquals(2, events.size());
        NativeAdvanceAd.putUp("b1", List.of(ad("Banner", "Go")));
        oppoAd.showNativeBannerAd(2, 0);
        idle();
        assertEquals("Banner", text(R.id.banner_title));
        assertEquals("Go", text(R.id.banner_button));
        assertEquals(Gravity.BOTTOM, bannerGravity());
        // After the first two failures, b0 fails again and b1 shows.
        assertEquals(List.of("原生Banner广告失败 code+10001msg=no ad put up for b0", "原生Banner广告展示"), events.subList(2, 4));
        oppoAd.hideBanner("");
        assertNull(activity.findViewById(R.id.banner_title));
    }

    @Test
    public void roundCornerTransformKeysByRadiusKeepsSizeAndRecyclesSource() {
        OppoNativeInterstitial interstitial = new OppoNativeInterstitial(oppoAd, activity, "i0", 0);
        // Keys differ by radius, so Picasso caches rounded and unrounded copies apart.
        assertNotEquals(interstitial.new RoundCornerTransform(0).key(), interstitial.new RoundCornerTransform(8).key());
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Bitmap output = interstitial.new RoundCornerTransform(8).transform(source);
        assertEquals(40, output.getWidth());
        assertEquals(20, output.getHeight());
        // A Picasso transformation that returns a new bitmap must recycle its source.
        assertTrue(source.isRecycled());
    }
}
