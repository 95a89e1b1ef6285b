// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.listener;

/** Result of MobAdManager.init. */
public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
