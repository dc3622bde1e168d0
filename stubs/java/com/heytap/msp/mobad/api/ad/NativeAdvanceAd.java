/* Stand-in for the HeyTap ad SDK, an ad service not to be had here. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads the native ads put up for a code id; loadAd answers on the main thread. */
public class NativeAdvanceAd {
    public static final int NO_AD = 10001;
    private static final Map<String, List<?>> putUp = new HashMap<>();
    private final String codeId;
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String codeId, INativeAdvanceLoadListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    /** Puts up the ads that the code id answers with; null takes them down. */
    public static void putUp(String codeId, List<?> ads) {
        putUp.put(codeId, ads);
    }

    public void loadAd() {
        List<?> ads = putUp.get(codeId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ads == null) listener.onAdFailed(NO_AD, "no ad put up for " + codeId);
            else listener.onAdSuccess(new ArrayList<>(ads));
        });
    }
}
