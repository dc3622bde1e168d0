package com.velsavex.jni;

import java.util.HashMap;
import java.util.Map;

/** The ad settings that the game hands over. A slot's position is its index in the id arrays. */
public class AdConfig {
    /**
     * There is one shared instance, so ids set by the game are seen by every OppoAd.
     */
    private static final AdConfig config = new AdConfig();
    private static final Map<String, Integer> intValues = new HashMap<>();

    public String screenOrientation = "portrait";
    public String adName = "OppoAd";
    public String[] nativeInterstitialIds = {};
    public String[] nativeBannerIds = {};

    public static AdConfig getConfig() {
        return config;
    }

    /**
     * A key that was never set gives 0.
     */
    public static int getIntValue(String key) {
        Integer value = intValues.get(key);
        return value == null ? 0 : value;
    }

    public static void setIntValue(String key, int value) {
        intValues.put(key, value);
    }
}
