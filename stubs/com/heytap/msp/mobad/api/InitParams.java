// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api;

/** Parameters of MobAdManager.init; the stand-in needs none. */
public class InitParams {
    private InitParams() {
    }

    public static class Builder {
        public InitParams build() {
            return new InitParams();
        }
    }
}
