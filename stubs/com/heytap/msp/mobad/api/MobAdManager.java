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

    /** Always succeeds: onSuccess is posted to the main thread. */
    public void init(Context context, String appId, InitParams params, final IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
