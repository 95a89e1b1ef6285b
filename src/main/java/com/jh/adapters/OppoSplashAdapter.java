/*
 * Shows a splash ad through the SDK shared via OppoSdkManager. startRequestAd checks the device,
 * the comma-separated ids and the permission. Then, on the UI thread, it asks the manager to start
 * the SDK and builds the SplashAd in the manager's success callback. Results arrive through
 * mSplashAdListener, which drops events once isTimeOut is set or the activity is finishing. The
 * isLoad flag, set when the ad shows, decides whether removeTop does anything and whether
 * requestTimeOut finishes the adapter.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.pdragon.common.utils.CommonUtil;

/**
 * OPPO 开屏广告
 */
public class OppoSplashAdapter extends DAUSplashAdapter {
    public final static int ADPLAT_ID = 636;
    private static String TAG = "636------Oppo Splash ";
    private boolean isLoad;
    private SplashAd mSplashAd;

    public OppoSplashAdapter(ViewGroup adContainer, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(adContainer, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if(!OppoSdkManager.getInstance().isOppo()){
            return false;
        }
        // Cleared for each request, so a timeout that comes before this ad shows still finishes
        // the adapter.
        isLoad = false;
        String adIdValsStr = adPlatConfig.adIdVals;
        // adIdVals holds at least appid,pid; for example "123,456" gives appid 123 and pid 456,
        // and any further parts are ignored.
        String[] adVal = adIdValsStr.split(",");
        if (adVal.length < 2) {
            return false;
        }
        final String  appid = adVal[0];
        final String  pid = adVal[1];
        log("appid : " + appid);
        log("pid : " + pid);


        // ctx is cast to Activity here and throughout, so the adapter needs an Activity context.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {

            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback runs at once if the SDK is already up, otherwise after the shared
                // start-up succeeds; if start-up fails it does not run, and nothing is reported
                // from here.
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                    @Override
                    public void onSuccess() {
                        // skipOutTime is in seconds; for example 3.5 becomes 3500 ms, and the cast
                        // drops any fraction of a millisecond.
                        int splashTimeout = (int) (adzConfig.skipOutTime * 1000.0);
                        try {
                                SplashAdParams splashAdParams = new SplashAdParams.Builder()
                                        .setFetchTimeout(splashTimeout) // 以毫秒为单位
                                        .setTitle(getAppName(ctx))
                                        .setDesc(getAppDesc())
                                        .build();
                                mSplashAd = new SplashAd((Activity) ctx, pid, mSplashAdListener, splashAdParams);
                        } catch (Exception e) {
                            log("开屏初始化失败:" + e.toString());
                            notifyRequestAdFail(e.toString());
                        }
                    }
                });
            }
        });
        // True only means the request was started; success or failure is reported later through
        // the listener.
        return true;
    }

    /**
     * 获得AppName
     */
    private String getAppName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            // Reads the display label of this app's own package to use as the ad title.
            applicationInfo = packageManager.getApplicationInfo(CommonUtil.getAppPkgName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    ISplashAdListener mSplashAdListener = new ISplashAdListener() {
        /**
         * ISplashAdListener接口输出了Splash广告的用户交互行为事件
         * 包含广告点击、展示、关闭事件
         */

        //广告展示回调
        @Override
        public void onAdShow() {
            // The splash counts as loaded only once it is shown, so request success and show are
            // reported together here.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log(" 展示广告");
            // Set before the notifications, so requestTimeOut ignores a later timeout and
            // removeTop goes ahead.
            isLoad = true;
            notifyRequestAdSuccess();
            notifyShowAd();
        }

        @Override
        public void onAdShow(String msg) {
            log(" onAdShow :" + msg);
        }

        //广告请求失败回调。msg ： 广告请求失败的原因描述。
        @Override
        public void onAdFailed(String msg) {
            log("onAdFailed 老接口");
        }

        //广告请求失败回调。msg ： 广告请求失败的原因描述。
        @Override
        public void onAdFailed(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            String failMsg = "code ： "+code +" paramString : "+msg;
            log(" 请求失败 msg : " + failMsg);
            notifyRequestAdFail(failMsg);
            // Releases the ad and listener after the failure has been reported.
            onFinishClearCache();
        }

        @Override
        public void onAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdDismissed() {
            log(" 广告关闭");
            removeTop();
            // The Handler binds to the calling thread's looper; the close is reported one second
            // after removeTop has run.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifyCloseAd();
                }
            }, 1000);
        }

    };


    /**
     * 获得开屏广告描述
     */
    private String getAppDesc() {
        return "游戏创造快乐";
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        if (mSplashAdListener != null) {
            mSplashAdListener = null;
        }
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
        }

        removeTop();
    }

    private void removeTop() {
        // Returns unless the ad has shown and no timeout has occurred; otherwise, on the UI
        // thread, it only logs when the content view holds more than one child.
        if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        if (!isLoad) {
            return;
        }
        try {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup content = ((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content);
                    if (content.getChildCount() > 1) {
                        log("removeTopView");
                    }
                }
            });
        } catch (Exception e) {
            log(e.getMessage());
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Once the ad has shown, a timeout is ignored; otherwise the adapter finishes.
        if (isLoad) {
            return;
        }
        finish();
    }


    private void log(String msg) {
        // TAG is static, so each call rebuilds it from this instance's platId before logging.
        TAG = adPlatConfig.platId + "------Oppo Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
