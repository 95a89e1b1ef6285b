// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.params;

/** One image of a native ad. */
public interface INativeAdFile {
    String getUrl();
}
