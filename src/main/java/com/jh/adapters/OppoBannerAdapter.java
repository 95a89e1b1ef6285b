/*
 * Shows banner ads through the heytap mobile ad SDK. startRequestAd checks the device, the Android
 * version, an "appid,pid" config, a cooldown after user closes and permissions. On the UI thread
 * it then initialises the SDK through OppoSdkManager and loads a BannerAd wired to
 * mBannerAdListener. The listener reports the first load result once and puts the ad view,
 * centred, into rootView. In landscape, bannerHeight scales the view to 50dp. The
 * mBannerRequstBack and mShowBack flags are reset for each load, so later SDK callbacks only
 * re-report and do not notify again. A user close records a time that canShowBanner later checks.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.pdragon.common.utils.CommonUtil;

/**
 *  Oppo banner广告适配器
 */
public class OppoBannerAdapter extends DAUBannerAdapter {

    /**
     * log rebuilds this from the current platId on each call.
     */
    private static String TAG = "636------Oppo Banner ";
    public static final int ADPLAT_ID = 636;
    
    /**
     * True after a failed load or teardown; while it is true, a user close does not start the
     * cooldown.
     */
    private boolean mBannerFinish = false;
    /**
     * Makes sure only the first ready or failure callback of a load reaches the base class.
     */
    private boolean mBannerRequstBack = false;
    /**
     * Makes sure notifyShowAd runs once per load; later shows are only reported.
     */
    private boolean mShowBack = false;


    private BannerAd mBannerAd;
    IBannerAdListener mBannerAdListener = new IBannerAdListener() {

        /**
         * 广告加载失败，老版本的错误回调
         * @param msg 错误信息
         */
        @Override
        public void onAdFailed(String msg){
            // Only logged; failures are handled by the overload with an error code.
            log("onAdFailed 老接口");
        }

        /**
         * 错误回调接口
         * @param code 错误码
         * @param msg 错误信息
         */
        @Override
        public void onAdFailed(int code, String msg) {

            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // Ignores a failure that arrives after a ready or a failure has already been taken for
            // this load.
            if (mBannerRequstBack) {
                return;
            }
            mBannerRequstBack = true;

            String failMsg = "code ： " + code + " paramString : " + msg;
            log(" 请求失败 msg : " + failMsg);

            // Marks the banner as finished so a later close does not start the cooldown.
            mBannerFinish = true;
            notifyRequestAdFail(failMsg);
        }


        @Override
        public void onAdReady() {
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdReady mBannerRequstBack : " + mBannerRequstBack);
            // Repeated ready events after the first are only reported; the layout is not rebuilt.
            if (mBannerRequstBack) {
                reportRequestAd();
                reportRequest();
                return;
            }
            mBannerRequstBack = true;
            log(" 请求成功 ");
            notifyRequestAdSuccess();
            hideCloseBtn();

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout layout = new RelativeLayout(ctx);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // Detaches the ad view from any earlier parent, since Android throws when
                    // adding a view that already has one.
                    if (mBannerAd.getAdView().getParent() != null) {
                        ((ViewGroup) mBannerAd.getAdView().getParent()).removeView(mBannerAd.getAdView());
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    layout.addView(mBannerAd.getAdView(), layoutParams);

                    // The wrapper takes the full width, and the ad stays centred inside it.
                    RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//将规则添加到布局中
                    // Replaces any earlier banner in the host container.
                    if (rootView != null) {
                        rootView.removeAllViews();
                        rootView.addView(layout, bannerParams);
                    }
                    //计算banner
                    bannerHeight(mBannerAd);
                }
            });


        }

        @Override
        public void onAdShow() {
            log("  onAdShow : ");
            //计算banner
            bannerHeight(mBannerAd);
            // Every show after the first is reported again, and bannerHeight re-runs on each show.
            if (mShowBack) {
                // 已经回调过展示，仍然进行展示上报
                log(" =======  mShowBack onAdShow " + OppoBannerAdapter.this);
                reportShow();
                return;
            }
            mShowBack = true;
            notifyShowAd();
            log(" 展示广告 ");
        }

        @Override
        public void onAdClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdClose() {
            log(" 关闭广告 ");
            notifyCloseAd();
            if (!mBannerFinish) {
                // Records the close time in seconds, the same unit canShowBanner gets at request
                // time.
                OppoSdkManager.getInstance().setBannerCloseTime(System.currentTimeMillis()/1000);
            }
        }

    };

    public OppoBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig config, DAUAdPlatDistribConfig adPlatConfig,
                             DAUBannerCoreListener listener)
    {
        super(viewGroup, context, config, adPlatConfig, listener);
    }


    @Override
    public boolean startRequestAd() {

        log("广告开始");

        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }

        // KITKAT_WATCH is API 20, so banners need API 21 or newer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            log(" 4.4.4 以下,不展示banner");
            return false;
        }

        // A value like "A,B" gives appid A and pid B; any extra entries are ignored.
        String[] adId = adPlatConfig.adIdVals.split(",");
        // Reset before validation so a new attempt can start the cooldown on a user close again.
        mBannerFinish = false;

        if (adId.length < 2) {
            return false;
        }

        final String appid = adId[0];
        final String pid = adId[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!OppoSdkManager.getInstance().canShowBanner(System.currentTimeMillis()/1000)) {
            log("canShowBanner false : ");
            return false;
        }
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a successful init starts a load; no other init outcome is handled here.
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                    @Override
                    public void onSuccess() {
                        //开始请求
                        log(" loadAd");
                        // Resets the per-load flags before the new BannerAd can call back.
                        mBannerRequstBack = false;
                        mShowBack = false;
                        mBannerAd = new BannerAd((Activity) ctx, pid);
                        mBannerAd.setAdListener(mBannerAdListener);
                        mBannerAd.loadAd();

                    }
                });

            }
        });

        // True only means the load was scheduled; the outcome comes through mBannerAdListener.
        return true;
    }


    private View bannerView;
    int realHeight = 0;

    /**
     * In landscape, scales the ad view down to 50dp when it is taller. Example: if 50dp is 150 px
     * and the view is 300 px, scaleY is 0.5 and the bottom padding is (150 - 300) / 2 = -75. In
     * portrait it changes nothing.
     */
    private void bannerHeight(final BannerAd nowAd) {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (rootView == null)
            return;
        //获取当前屏幕方向：竖屏或横屏

        final Configuration configuration = ctx.getResources().getConfiguration();

        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            log("竖屏 ORIENTATION_PORTRAIT");
            return;
        }


        log("横屏 ORIENTATION_LANDSCAPE");
        int expectHeight = CommonUtil.dip2px(ctx, 50);
        if (nowAd != null && nowAd.getAdView() != null) {
            realHeight = nowAd.getAdView().getHeight();
            bannerView = nowAd.getAdView();
            log("Banner expectHeight " + expectHeight + " realHeight " + realHeight + " ScaleY " + bannerView.getScaleY()
                    + " getPaddingBottom " + bannerView.getPaddingBottom());
            // A height of zero means layout has not happened yet, so sizing is deferred to the
            // layout listener.
            if (realHeight > 0) {
                if (realHeight > expectHeight) {
                    float scaleY = (float)expectHeight / realHeight;
                    bannerView.setScaleY(scaleY);
                    int paddingY = (expectHeight - realHeight) / 2;
                    rootView.setPadding(0, 0, 0, paddingY);
                } else {
                    // Undoes any earlier scaling when the view already fits.
                    bannerView.setScaleY(1);
                    rootView.setPadding(0, 0, 0, 0);
                }
            } else{
                // Height is 0 before layout. The listener re-runs the sizing once, when a new
                // non-zero height appears, and then removes itself.
                if (bannerView.getViewTreeObserver() != null) {
                    bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            // Acts only on a new non-zero height; the listener's nested
                            // bannerHeight call checks the orientation again.
                            if (bannerView != null && bannerView.getHeight() != 0 && bannerView.getHeight() != realHeight) {
                                bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                realHeight = bannerView.getHeight();
                                log("BannerView onGlobalLayout height " + realHeight);
                                bannerHeight(nowAd);
                            }
                        }
                    });
                }
            }
            log(" new ScaleY " + bannerView.getScaleY() + " getPaddingBottom " + bannerView.getPaddingBottom());
        }
    }


    @Override
    public void onFinishClearCache() {
        // Set first so a close that arrives during teardown does not start the cooldown.
        mBannerFinish = true;
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }
        //先清除oppo banner的资源
        log(" onFinishClearCache ");
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Detached on the UI thread, where the ad was created and loaded.
                if (mBannerAd != null) {
                    mBannerAd.setAdListener(null);
                    mBannerAd = null;
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        // TAG is static, so it holds the platId of whichever instance logged last.
        TAG = adPlatConfig.platId+"------Oppo Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
