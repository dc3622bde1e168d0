/* Stand-in for the HeyTap ad SDK, an ad service not to be had here. */
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
