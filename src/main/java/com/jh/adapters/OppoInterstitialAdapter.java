/*
 * Adapts the ad SDK's own InterstitialAd to the DAUInterstitialAdapter life cycle. startRequestAd
 * checks the device, the "appid,pid" ids and permissions, then initialises the SDK on the UI
 * thread and starts a load. mInteractionAdListener turns SDK callbacks into the base class's
 * notify calls and keeps isloaded and isShow in step. startShowAd then asks the loaded ad to show
 * itself, and onFinishClearCache unhooks and destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dbtsdk.ad.DbtBannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class OppoInterstitialAdapter extends DAUInterstitialAdapter {

    public final static int ADPLAT_ID = 636;
    /** 打印日志的TAG */
    private static String TAG = ADPLAT_ID+"------Oppo Inters ";

    private InterstitialAd mInteractionAd;
    /**
     * Set by onAdReady; cleared on failure, on each new request and on cache clearing.
     */
    private boolean isloaded = false;
    /**
     * True from onAdShow until onAdClose; it blocks a second showAd while the ad is on screen.
     */
    private boolean isShow = false;

    public OppoInterstitialAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig platDistribConfig
            , DAUInterstitialCoreListener listener) {
        super(context, adzConfig, platDistribConfig,listener);
    }


    /**
     * After the device check both flags are reset, so a request rejected later still clears the
     * previous load state. Missing permissions are reported through notifyRequestAdFail as well as
     * by returning false.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        boolean isOppo = OppoSdkManager.getInstance().isOppo();
        if (!isOppo) {
            return false;
        }
        isloaded = false;
        isShow = false;
        String ids = adPlatConfig.adIdVals;
        String[] split = ids.split(",");
        log("ids.length : " + split.length);
        if (split.length < 2) {
            return false;
        }
        String appid = split[0];
        String pid = split[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback(){
                    @Override
                    public void onSuccess() {
                        // Created only after SDK init succeeds, with ctx cast to Activity and the
                        // second id as the placement.
                        mInteractionAd = new InterstitialAd((Activity) ctx, pid);
                        mInteractionAd.setAdListener(mInteractionAdListener);
                        mInteractionAd.loadAd();
                    }
                });
            }
        });
        return true;
    }

    /**
     * Does nothing while the ad is already showing or the activity is gone. showAd runs on the UI
     * thread and only if a load has created the ad object.
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity) ctx).isFinishing())
            return;
        if(isShow)
            return;


        DbtBannerAd dbtAd = new DbtBannerAd();
        dbtAd.hideBanner(ctx);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInteractionAd != null) {
                    mInteractionAd.showAd();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        log(" isLoaded isloaded ： " + isloaded);
        return isloaded;
    }

    /**
     * Clears the load flag, drops the listener reference, and detaches the listener from the ad
     * before destroying it.
     */
    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if(mInteractionAdListener != null){
            mInteractionAdListener = null;
        }
        if(mInteractionAd != null){
            mInteractionAd.setAdListener(null);
            mInteractionAd.destroyAd();
            mInteractionAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public int getShowOutTime() {
        return 4000;
    }

    private void log(String msg){
        TAG = adPlatConfig.platId + "------Oppo Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    IInterstitialAdListener mInteractionAdListener = new IInterstitialAdListener() {
        // This single-string overload only logs; failures are reported through the
        // code-and-message overload below.
        @Override
        public void onAdFailed(String msg) {
            log("onAdFailed 老接口");
        }

        @Override
        public void onAdFailed(int code, String msg) {
            // Results that arrive after the timeout, or once the activity is gone, are dropped
            // without notifying.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String failMsg = "code ： "+code +" paramString : " + msg;
            log(" 请求失败" + " msg : " + failMsg);
            isloaded = false;
            notifyRequestAdFail(failMsg);
        }

        @Override
        public void onAdReady() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功 ");
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdShow() {
            log(" 展示广告");
            isShow = true;
            notifyShowAd();
        }

        @Override
        public void onAdClose() {
            log(" 关闭广告 ");
            isShow = false;
            notifyCloseAd();
        }

        @Override
        public void onAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }
    };

}
