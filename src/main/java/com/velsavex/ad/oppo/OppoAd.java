/*
 * Shows native ads for a game through the HeyTap ad SDK: interstitials go through one kept
 * OppoNativeInterstitial, while banners are requested, inflated and added here. Both kinds take
 * their code id by slot position from AdConfig's arrays. A failed or empty banner answer asks the
 * next position until the ids run out. The one banner view is tracked so each new banner replaces
 * the old.
 */
package com.velsavex.ad.oppo;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.velsavex.jni.AdConfig;
import com.velsavex.jni.IAdListeners;
import com.velsavex.util.AdLog;

import java.util.Arrays;
import java.util.List;

/** The ads that a game calls: native interstitials by slot, with preloading, and a native banner. */
public class OppoAd {
    public IAdListeners _iAdListeners;
    public boolean bool;
    /**
     * The click test expects this to reach 3 after three interstitial clicks.
     */
    public int interstitialcount;
    public boolean isBannerShow;
    private final Activity activity;
    /**
     * Only the latest interstitial is kept: each load replaces it and drops any ready one.
     */
    private OppoNativeInterstitial nativeInterstitial;
    private View banner;

    public OppoAd(Activity activity, IAdListeners listeners) {
        this.activity = activity;
        this._iAdListeners = listeners;
    }

    /** Shows the kept interstitial when it is ready, else loads and shows slot pos. */
    public void showNativeInterstitialAd(int pos) {
        // A finished preload is shown with no new request; otherwise slot pos is loaded to show
        // when it arrives.
        if (nativeInterstitial != null && nativeInterstitial.ready) {
            nativeInterstitial.showAd();
        } else {
            loadInterstitial(pos, false);
        }
    }

    public void preLoadNativeIntersitialAd(int pos) {
        loadInterstitial(pos, true);
    }

    private void loadInterstitial(int pos, boolean preload) {
        String[] ids = AdConfig.getConfig().nativeInterstitialIds;
        // pos must not be negative; a pos past the last id does nothing, which ends any walk to
        // later slots.
        if (pos >= ids.length) return;
        nativeInterstitial = new OppoNativeInterstitial(this, activity, ids[pos], pos);
        // Set before loadAd, whose answer comes later on the main thread, so that answer knows
        // whether to show the ad or keep it.
        nativeInterstitial.preloading = preload;
        nativeInterstitial.loadAd();
    }

    /** Shows the native ad of banner slot pos at the top (location 1) or the bottom of the content. */
    public void showNativeBannerAd(final int location, final int pos) {
        String[] ids = AdConfig.getConfig().nativeBannerIds;
        if (pos >= ids.length) return;
        new NativeAdvanceAd(activity, ids[pos], new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int code, String msg) {
                AdLog.log(AdConfig.getConfig().adName, "原生Banner广告失败 code+" + code + "msg=" + msg);
                _iAdListeners.sendEvent("原生Banner广告失败 code+" + code + "msg=" + msg);
                // Each failure is logged, sent as an event and retried on the next id, so two
                // failing ids send two events.
                showNativeBannerAd(location, pos + 1);
            }

            @Override
            public void onAdSuccess(List list) {
                if (list == null || list.isEmpty()) {
                    showNativeBannerAd(location, pos + 1);
                    return;
                }
                INativeAdvanceData data = (INativeAdvanceData) list.get(0);
                // The old banner is removed first so only one stays on screen.
                hideBanner("");
                banner = LayoutInflater.from(activity).inflate(R.layout.native_banner_layout, null);
                TextView title = banner.findViewById(R.id.banner_title);
                title.setText(data.getTitle());
                TextView button = banner.findViewById(R.id.banner_button);
                button.setText(data.getClickBnText());
                // Location 1 pins the banner to the top; any other value, e.g. 2, pins it to the
                // bottom.
                activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, location == 1 ? Gravity.TOP : Gravity.BOTTOM));
                // The layout's root must be a NativeAdvanceContainer or this cast throws; the
                // title and the button become the click views.
                data.bindToView(activity, (NativeAdvanceContainer) banner, Arrays.<View>asList(title, button));
                _iAdListeners.sendEvent("原生Banner广告展示");
            }
        }).loadAd();
    }

    public void hideBanner(String reason) {
        if (banner != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
            banner = null;
        }
    }
}
