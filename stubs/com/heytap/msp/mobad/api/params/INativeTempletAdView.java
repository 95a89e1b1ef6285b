// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.params;

import android.view.ViewGroup;

/** One ad of a NativeTempletAd, drawn by the SDK. */
public interface INativeTempletAdView {
    ViewGroup getAdView();

    /** Reports onRenderSuccess, and onAdShow once the view is attached to a window. */
    void render();

    void destroy();
}
