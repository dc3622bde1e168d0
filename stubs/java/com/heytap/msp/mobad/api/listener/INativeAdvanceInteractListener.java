/* Stand-in for the HeyTap ad SDK, an ad service not to be had here. */
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onClick();

    void onError(int code, String msg);

    void onShow();
}
