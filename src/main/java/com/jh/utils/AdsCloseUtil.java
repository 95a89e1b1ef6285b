package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The ads test mode's automatic close of a running video.
 */
public class AdsCloseUtil {
    private static final long CLOSE_DELAY_MS = 3000;

    private static AdsCloseUtil instance;

    private boolean hasVideoClose;

    public interface CloseAdsCallback {
        void onAdsClose();
    }

    public static synchronized AdsCloseUtil getInstance() {
        if (instance == null) {
            instance = new AdsCloseUtil();
        }
        return instance;
    }

    public boolean isHasVideoClose() {
        return hasVideoClose;
    }

    public void setHasVideoClose(boolean hasVideoClose) {
        this.hasVideoClose = hasVideoClose;
    }

    /**
     * After 3 s on the main looper, if the video close has not been reported yet, marks it
     * reported and calls cb.onAdsClose(); nothing when ctx is an Activity that is finishing.
     */
    public void closeRunVideo(final Context ctx, final CloseAdsCallback cb) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasVideoClose) {
                    return;
                }
                if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                    return;
                }
                hasVideoClose = true;
                cb.onAdsClose();
            }
        }, CLOSE_DELAY_MS);
    }
}
