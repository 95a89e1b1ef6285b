/*
 * Shows a template-rendered native ad from the ad SDK as a full-screen interstitial overlay.
 * startRequestAd checks the device and the "appid,pid" pair in adIdVals, initialises the SDK on
 * the UI thread and loads a NativeTempletAd sized from the screen. The listener keeps the first
 * returned ad view, and initView wraps it in a dimmed RelativeLayout with a label and a close
 * button before reporting success. startShowAd later attaches that overlay to the activity and
 * renders the ad, and removeAdView detaches it on close, render failure or cache clearing.
 * intersRootView, mINativeTempletAdView and isLoad carry state between these steps, so a load must
 * finish before a show.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dbtsdk.ad.DbtBannerAd;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.pdragon.common.R;
import com.pdragon.common.UserAppHelper;
import com.pdragon.common.utils.CommonUtil;
import com.pdragon.common.utils.TypeUtil;

import java.util.List;

public class OppoExpressInterstitialAdapter extends DAUInterstitialAdapter {
    public final static int ADPLAT_ID = 758;
    /**
     * Starts from ADPLAT_ID, but log overwrites it with the configured platId on every call.
     */
    private static String TAG = ADPLAT_ID+"------Oppo Express Inter ";
    /**
     * Overlay built by initView and attached by startShowAd; it stays null until a load has
     * produced an ad view.
     */
    private RelativeLayout intersRootView;
    /**
     * Set true only at the end of initView; cleared on load failure and on cache clear; returned
     * by isLoaded.
     */
    private boolean isLoad = false;
    private NativeTempletAd mNativeTempletAd;
    /**
     * The one ad view kept from the last successful load; a new load destroys the previous one
     * before replacing it.
     */
    private INativeTempletAdView mINativeTempletAdView;

    public OppoExpressInterstitialAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig platDistribConfig
            , DAUInterstitialCoreListener listener) {
        super(context, adzConfig, platDistribConfig,listener);
    }

    /**
     * Returns false without requesting when the device check fails, adIdVals has fewer than two
     * comma-separated values, either id is empty, the context is missing or finishing, or
     * permissions are not granted. Returning true only means the load was scheduled; its result
     * arrives through mINativeTempletAdListener.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        boolean isOppo = OppoSdkManager.getInstance().isOppo();
        if (!isOppo) {
            return false;
        }
        String ids = adPlatConfig.adIdVals;
        // Only the first two comma-separated values are used, so "a,b,c" gives appid a and pid b.
        String[] split = ids.split(",");
        log("ids : " + ids);
        if (split.length < 2) {
            return false;
        }
        String appid = split[0];
        String pid = split[1];
        log("appid : " + appid);
        log("pid : " + pid);

        // ctx is cast to Activity here and in every later callback, so the adapter needs an
        // Activity context.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad object is created only once SDK init reports success.
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback(){
                    @Override
                    public void onSuccess() {

                        // Requested size is the screen width minus 10 dp and 60 percent of the
                        // screen height. For example, a 1080 x 2400 px screen gives 1080 and 1440
                        // px; if px2dip maps these to 360 and 480, the ad is requested at 350 x
                        // 480 dp.
                        int width = CommonUtil.getScreenWidth(UserAppHelper.curApp());
                        int height = CommonUtil.getScreenHeight(UserAppHelper.curApp());
                        float adWidthDp = width;
                        float adHeightDp = (float) (height * 0.6);
                        adWidthDp = CommonUtil.px2dip(UserAppHelper.curApp(),adWidthDp)-10;
                        adHeightDp = CommonUtil.px2dip(UserAppHelper.curApp(),adHeightDp);
                        NativeAdSize nativeAdSize = new NativeAdSize.Builder().setWidthInDp((int) adWidthDp).setHeightInDp((int) adHeightDp).build();
                        mNativeTempletAd = new NativeTempletAd(ctx, pid, nativeAdSize, mINativeTempletAdListener);
                        mNativeTempletAd.loadAd();
                    }
                });
            }
        });
        return true;
    }

    /**
     * The load and render callbacks return early once isTimeOut is set or the activity is gone, so
     * a late answer after the timeout is not reported.
     */
    INativeTempletAdListener mINativeTempletAdListener = new INativeTempletAdListener() {
        @Override
        public void onAdSuccess(List<INativeTempletAdView> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Only the first ad in the list is used; a null or empty list, or a null first entry,
            // counts as a failed request.
            if (ads == null || ads.size() == 0 || ads.get(0) == null) {
                notifyRequestAdFail(" ad null");
                return;
            }
            // The earlier ad view is destroyed so that repeated loads do not leave it alive.
            if (mINativeTempletAdView != null) {
                mINativeTempletAdView.destroy();
            }
            mINativeTempletAdView = ads.get(0);
            initView(mINativeTempletAdView);
        }

        @Override
        public void onAdFailed(NativeAdError nativeAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoad = false;
            String msg = " onAdLoadFailed 请求失败 load error code: " + nativeAdError.code + " msg:"+nativeAdError.msg;
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdClick(INativeTempletAdView adView) {
            log(" onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdShow(INativeTempletAdView adView) {
            log(" onAdExposure 成功展示");
            notifyShowAd();
        }

        // The SDK's own close and the overlay's close button both end in removeAdView followed by
        // notifyCloseAd.
        @Override
        public void onAdClose(INativeTempletAdView adView) {
            log(" onAdClicked 关闭广告");
            removeAdView();
            notifyCloseAd();
        }

        @Override
        public void onRenderSuccess(INativeTempletAdView nativeTempletAdView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdRenderSuccess 渲染成功");
        }

        // render is only called from startShowAd, after the overlay is attached, so a render
        // failure is handled as a close rather than as a request failure.
        @Override
        public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView nativeTempletAdView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " onRenderFailed 渲染失败 load error code: " + nativeAdError.code + " msg:"+nativeAdError.msg;
            log(msg);
            removeAdView();
            notifyCloseAd();
        }
    };
    

    /**
     * This needs a completed load: while intersRootView is null nothing is attached. hideBanner is
     * called before the overlay is added.
     */
    @Override
    public void startShowAd() {
        log(" 准备展示广告 ");
        if(ctx == null || ((Activity) ctx).isFinishing())
            return;
        DbtBannerAd dbtAd = new DbtBannerAd();
        dbtAd.hideBanner(ctx);
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(intersRootView != null){
                    LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    // The overlay is detached from any earlier parent first, because adding a view
                    // that already has a parent throws IllegalStateException.
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null) parent.removeView(intersRootView);
                    ((Activity)ctx).addContentView(intersRootView,params);
                    if (mINativeTempletAdView != null) {
                        // Rendering starts only after the view is in the window; onRenderSuccess
                        // or onRenderFailed reports the outcome.
                        mINativeTempletAdView.render();
                    }
                }
            }
        });
    }

    /**
     * Builds a dimmed full-screen RelativeLayout with the ad view centred between 10 px side
     * margins. A small label sits at the ad's bottom-right corner and a close button above its
     * top-right corner. Success is reported only after all three are added, and a missing ad view
     * is reported as a request failure.
     */
    private void initView(INativeTempletAdView templetAdView) {
        removeAdView();
        View adView = templetAdView.getAdView();
        if(adView == null){
            notifyRequestAdFail(" ad view null");
            return;
        }
        log(" 加载成功");
        // The cast assumes the SDK's ad view is a ViewGroup.
        ViewGroup adContainer = (ViewGroup) adView;
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(10,0,10,0);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The fixed id lets the label and the close button position themselves relative to the ad
        // through ALIGN_BOTTOM and ABOVE.
        adContainer.setId(1001);
        adContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        if(intersRootView != null){
            intersRootView.removeAllViews();
            intersRootView.addView(adContainer,containerParams);
            // Consuming every touch keeps taps on the dimmed area from reaching the views
            // underneath.
            intersRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        TextView tv = new TextView(ctx);
        tv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(10);
        tv.setText("广告");
        LayoutParams ggParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ggParams.addRule(RelativeLayout.ALIGN_BOTTOM, adContainer.getId());
        ggParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        ggParams.setMargins(0, 0, 12, 4);
        tv.setLayoutParams(ggParams);
        if(intersRootView != null)
            intersRootView.addView(tv);


        // The button size defaults to the intrinsic size of ic_ad_close, including when
        // clsbtnPosition 2 swaps in the outview drawable.
        Drawable leftTopCloseDW = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int closeWidth = leftTopCloseDW.getIntrinsicWidth();
        int closeHeight = leftTopCloseDW.getIntrinsicHeight();
        if(adPlatConfig.clsbtnPosition == 1)
            leftTopCloseDW = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        else if(adPlatConfig.clsbtnPosition == 2){
            leftTopCloseDW = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }
        String clsbtnSize = adPlatConfig.clsbtnSize;
        // Only the first value of clsbtnSize is used, as a width in dp. For example, "30,30"
        // converted by dip2px to 90 px gives a 90 x 90 button for position 1 and 90 x 144 for
        // position 2. A width of 0 keeps the intrinsic size.
        if(adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null){
            String[] wh = clsbtnSize.split(",");
            try {
                double width = TypeUtil.ObjectToFloat(wh[0]);
                if(width !=0){
                    closeWidth = CommonUtil.dip2px(UserAppHelper.curApp(),(float)width);
                    closeHeight = closeWidth;
                    if(adPlatConfig.clsbtnPosition == 2)
                        closeHeight = (int)(closeWidth * 1.6);
                }
            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }

        LayoutParams imgWrapParams = new RelativeLayout.LayoutParams(closeWidth, closeHeight);
        imgWrapParams.addRule(RelativeLayout.ABOVE, adContainer.getId());
        imgWrapParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imgWrapParams.rightMargin = 10;
        imgWrapParams.bottomMargin = 10;
        Button imageButton = new Button(ctx);
        imageButton.setBackgroundDrawable(leftTopCloseDW);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(" onClickRemove 关闭广告");
                removeAdView();
                notifyCloseAd();
            }
        });
        if(intersRootView != null)
            intersRootView.addView(imageButton,imgWrapParams);
        isLoad = true;
        notifyRequestAdSuccess();
    }

    /**
     * Only detaches the overlay; the ad view and isLoad are left unchanged.
     */
    private void removeAdView() {
        if(intersRootView != null){
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) parent.removeView(intersRootView);
        }

    }

    /**
     * Logs and calls finish; the isTimeOut flag that the listener checks is inherited from the
     * base class.
     */
    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    @Override
    public int getShowOutTime() {
        return 4000;
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    /**
     * Skipped entirely when the activity is missing or finishing. Otherwise it destroys the ad
     * view, detaches the overlay and drops the listener reference.
     */
    @Override
    public void onFinishClearCache() {
        if(ctx == null || ((Activity)ctx).isFinishing())
            return;
        log(" onFinishClearCache");
        isLoad = false;
        if(mINativeTempletAdView != null){
            mINativeTempletAdView.destroy();
            removeAdView();
            mINativeTempletAdView = null;
        }
        if(mINativeTempletAdListener != null){
            mINativeTempletAdListener = null;
        }
    }

    /**
     * Rebuilds TAG from the configured platId on each call before writing through
     * DAULogger.LogDByDebug.
     */
    private void log(String msg){
        TAG = adPlatConfig.platId + " ------Oppo Express Inter ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
