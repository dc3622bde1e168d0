/* Stand-in for the HeyTap ad SDK, an ad service not to be had here. */
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;

import java.util.Collections;
import java.util.List;

/** A native ad made from its texts and image URLs; a null image or icon URL leaves that file out. */
public class NativeAdvanceData implements INativeAdvanceData {
    private final String title, desc, clickBnText, imgUrl, iconUrl, logoUrl;
    private INativeAdvanceInteractListener listener;

    public NativeAdvanceData(String title, String desc, String clickBnText, String imgUrl, String iconUrl, String logoUrl) {
        this.title = title;
        this.desc = desc;
        this.clickBnText = clickBnText;
        this.imgUrl = imgUrl;
        this.iconUrl = iconUrl;
        this.logoUrl = logoUrl;
    }

    private static List<INativeAdFile> files(String url) {
        return url == null ? Collections.emptyList() : Collections.singletonList(() -> url);
    }

    public boolean isAdValid() { return true; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getClickBnText() { return clickBnText; }
    public List<INativeAdFile> getImgFiles() { return files(imgUrl); }
    public List<INativeAdFile> getIconFiles() { return files(iconUrl); }
    public INativeAdFile getLogoFile() { return () -> logoUrl; }

    public void setInteractListener(INativeAdvanceInteractListener listener) {
        this.listener = listener;
    }

    /** Makes each click view report a click, and reports the ad as shown. */
    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        if (listener == null) return;
        for (View view : clickViews) view.setOnClickListener(v -> listener.onClick());
        listener.onShow();
    }
}
