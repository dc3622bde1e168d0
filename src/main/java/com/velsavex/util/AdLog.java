/*
 * Writes debug-level log lines under the given tag.
 */
package com.velsavex.util;

import android.util.Log;

public class AdLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
