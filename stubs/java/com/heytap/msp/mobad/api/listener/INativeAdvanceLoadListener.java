/* Stand-in for the HeyTap ad SDK, an ad service not to be had here. */
package com.heytap.msp.mobad.api.listener;

import java.util.List;

public interface INativeAdvanceLoadListener {
    void onAdFailed(int code, String msg);

    void onAdSuccess(List list);
}
