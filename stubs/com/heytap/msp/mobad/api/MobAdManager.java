// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IInitListener;

/** Entry point of the SDK. */
public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    private MobAdManager() {
    }

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    /** Posts onSuccess to the main thread, or onFailed when {@link StandInAds#initError} is set. */
    public void init(Context context, String appId, InitParams params, final IInitListener listener) {
        final String error = StandInAds.initError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFailed(error);
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
