package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserAppHelper;
import com.pdragon.common.utils.CommonUtil;
import com.pdragon.common.utils.TypeUtil;

import java.util.List;
import java.util.Random;

/**
 * Banner adapter that loads one Oppo native ad and draws it itself: an image, a title and
 * description, an ad label, and a close button shown after a delay.
 */
public class OppoNativeBannerAdapter extends DAUBannerAdapter {

    private static String TAG = OppoNativeBannerAdapter.ADPLAT_ID + "------Oppo Native Banner ";
    public final static int ADPLAT_ID = 637;
    private INativeAdData mNativeData;
    private RelativeLayout bannerRootView = null;
    private NativeAd mNativeAd;
    private VolleySingleton singleton;
    private float density = 0;

    private boolean isLoad = false;

    public OppoNativeBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig bannerConfig,
                                   DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener bannerListener) {
        super(viewGroup, context, bannerConfig, adPlatConfig, bannerListener);
    }

    /**
     * Returns false without loading when this is not an Oppo device, the ids are incomplete, the
     * activity is finishing, canShowBanner refuses, or permissions are missing. A return of true
     * means only that loading has started; the outcome arrives through mNativeBannerAdListener.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Resets per-request state so a new request can report its load result and close once.
        isLoad = false;
        isClosed = false;
        // adIdVals is expected as "appid,pid"; any further entries are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(!OppoSdkManager.getInstance().isOppo()){
            return false;
        }
        log("ids : " + ids);
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and throughout, so it must be an Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!OppoSdkManager.getInstance().canShowBanner(System.currentTimeMillis() / 1000)) {

            log("canShowBanner false : ");
            return false;
        }

        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }
        hideCloseBtn();
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        bannerRootView = new RelativeLayout(ctx);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                    @Override
                    public void onSuccess() {
                        mNativeAd = new NativeAd(ctx, pid, mNativeBannerAdListener);
                        mNativeAd.loadAd();
                    }
                });
            }
        });
        return true;
    }

    INativeAdListener mNativeBannerAdListener = new INativeAdListener() {
        @Override
        public void onAdSuccess(List list) {
            // Callbacks arriving after requestTimeOut or after the activity finishes are dropped,
            // so no success or failure is reported late.
            if (isTimeOut ||ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            DAULogger.LogDByDebug(TAG + " 请求成功  ");

            if (list == null || list.size() == 0) {
                DAULogger.LogDByDebug(TAG + " request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            DAULogger.LogDByDebug(TAG + " request success refs.size() : " + list.size());
            //展示之前需要判断mNativeData的有效性，虽然理论上来说不会出现，但是很多仍然会有各种鬼畜的情况出现
            mNativeData = (INativeAdData) list.get(0);
            if (mNativeData.isAdValid()) {
                isLoad = true;
                String imgurl = null;
                String iconurl = null;
                List<INativeAdFile> iconFiles = mNativeData.getImgFiles();
                if (iconFiles!=null && iconFiles.size()>0){
                    INativeAdFile iconfile = iconFiles.get(0);
                    if (iconfile!=null)
                        imgurl = iconfile.getUrl();
                }

                log(" 请求成功  imgurl : " + imgurl);

                List<INativeAdFile> icon = mNativeData.getIconFiles();
                if (icon!=null && icon.size()>0){
                    INativeAdFile iconfile = icon.get(0);
                    if (iconfile!=null)
                        iconurl = iconfile.getUrl();
                }

                log(" 请求成功  iconurl : " + iconurl);

                // Uses the icon when the ad has no image file.
                if(imgurl == null ){
                    imgurl = iconurl;
                }

                if (imgurl == null || imgurl.isEmpty()){
                    // 无有效url地址
                    log(" url 为空");
                    notifyRequestAdFail(TAG + " request failed");
                    return;
                }

                String text = mNativeData.getTitle();
                String desc = mNativeData.getDesc();

                DAULogger.LogDByDebug(TAG + " request success title : " + text);
                DAULogger.LogDByDebug(TAG + " request success desc : " + desc);

                // At least one of title or description is needed, because the layout has no other
                // text.
                if ((text == null || text.isEmpty())&& (desc == null || desc.isEmpty())) {
                    DAULogger.LogDByDebug(TAG + " 文本为空，没法渲染");
                    notifyRequestAdFail(TAG + " 文本为空，没法渲染");
                    return;
                }
                if( imgurl == null || imgurl.isEmpty()){
                    return;
                }

                // Volley treats max width and height 0 as no downscaling. RGB_565 stores 2 bytes
                // per pixel and drops alpha.
                ImageRequest imgRequest = new ImageRequest(imgurl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(final Bitmap bitmap) {
                                if (isTimeOut ||ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                if (bitmap != null) {
                                    DAULogger.LogDByDebug(TAG + " 网络图片请求成功");
                                    // Success is reported only once the bitmap has loaded, and
                                    // before the view is built.
                                    notifyRequestAdSuccess();
                                    initBannerView(bitmap);
                                } else {
                                    DAULogger.LogDByDebug(TAG + " Icon请求失败");
                                    notifyRequestAdFail(TAG + " request failed");
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isTimeOut ||ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        DAULogger.LogDByDebug(TAG + " 网络图片请求失败");
                        notifyRequestAdFail(TAG + " 网络图片请求失败");
                    }
                });

                DAULogger.LogDByDebug(TAG + " 开始请求网络图片");
                singleton.addToRequestQueue(imgRequest);
            } else {
                notifyRequestAdFail(TAG + " request failed");
            }
        }

        @Override
        public void onAdFailed(NativeAdError nativeAdError) {
            if (isTimeOut ||ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " code : " + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
            DAULogger.LogDByDebug(TAG + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
            if (isTimeOut) {
                return;
            }
            String msg = " code : " + nativeAdError.getCode() + " msg : " + nativeAdError.getMsg();
            log(" onAdError msg : " + msg);
            // isLoad becomes true only once a valid ad arrives. Errors after that point, such as
            // during display, are logged but not reported as a request failure.
            if (!isLoad) {
                notifyRequestAdFail(msg);
            }
        }
    };

    private Button closeBtn ;

    float bannerScaleY ;

    /**
     * Base banner height in dp, before banner_scale_size is applied.
     */
    float dipHeight = 50 ; //dp
    private boolean isClosed = false;
    private void initBannerView(Bitmap bitmap) {
        if(mNativeData == null ||ctx == null || ((Activity) ctx).isFinishing() || bannerRootView == null){
            return ;
        }

        Object data = BaseActivityHelper.getOnlineConfigParams("banner_scale_size");
        // Falls back to 1 when the online value is missing or unparsable.
        float scaleY = TypeUtil.ObjectToFloatDef(data,1);

        log("banner_scale_size："+ scaleY);

        bannerScaleY = scaleY ;


        // The root height is dipHeight scaled by banner_scale_size; for example, 1.2 gives 60dp.
        RelativeLayout.LayoutParams bannerRootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,CommonUtil.dip2px(ctx, dipHeight * bannerScaleY));
        bannerRootParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        if(bannerRootView != null ){
            bannerRootView.setLayoutParams(bannerRootParams);
        }

        final RelativeLayout rootLayout = new RelativeLayout(ctx);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNativeData!= null){
                    log("mNativeData 调用点击");
                    mNativeData.onAdClick(view);
                    notifyClickAd();
                    if (closeBtn != null){
                        // A click closes the banner 2000 ms later, using the close button's
                        // handler to post the delay.
                        closeBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log("点击广告2秒后移除广告");
                                closeAd();
                            }
                        },2000);
                    }
                }
            }
        });

        if(bannerRootView != null){
            bannerRootView.addView(rootLayout, bannerRootParams);
        }

        ImageView imageView = new ImageView(ctx);
        // The text views' RIGHT_OF rules refer to this id, so it must be set before those rules
        // are built.
        int imageId = 1;
        imageView.setId(imageId);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        rootLayout.addView(imageView);
        if (bitmap != null) {
            final RelativeLayout.LayoutParams pictureParams = getPictureParams(ctx, bitmap);
            // Margins are raw pixels, not dp.
            pictureParams.setMargins(12,0,0,0);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(pictureParams);
        }

        String title = "";
        String desc = "";
        if(mNativeData != null){
            title = mNativeData.getTitle();
            desc = mNativeData.getDesc();
        }
        if (title != null && !title.isEmpty()) {
            TextView tv_title = new TextView(ctx);
            tv_title.setText(title);
            tv_title.setTextSize(15);
            tv_title.setSingleLine();
            tv_title.setEllipsize(TextUtils.TruncateAt.END);
            tv_title.setTextColor(Color.BLACK);
            tv_title.getPaint().setFakeBoldText(true);
            // Each text row is half the unscaled banner height in pixels. For example, 50dp at
            // density 3 gives 75.5, cast to 75. The title is pinned to the top and the description
            // to the bottom; setScaleY applies banner_scale_size afterwards.
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) ((dipHeight * density) / 2 + 0.5f));
            lp1.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            tv_title.setLayoutParams(lp1);
            // lp1 is the same object already passed to setLayoutParams, so these margins still
            // take effect at layout.
            lp1.setMargins(12, 0, 0, 0);
            tv_title.setGravity(Gravity.CENTER_VERTICAL);
            tv_title.setScaleY(scaleY);
            rootLayout.addView(tv_title);
        }

        if (desc != null && !desc.isEmpty()) {
            TextView tv_desc = new TextView(ctx);
            tv_desc.setText(desc);
            tv_desc.setTextSize(10);
            tv_desc.setTextColor(Color.BLACK);
            tv_desc.setSingleLine();
            tv_desc.setEllipsize(TextUtils.TruncateAt.END);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) ((dipHeight * density) / 2 + 0.5f));
            lp2.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp2.setMargins(12, 0, 0, 0);
            tv_desc.setLayoutParams(lp2);
            tv_desc.setGravity(Gravity.CENTER_VERTICAL);
            tv_desc.setScaleY(scaleY);

            rootLayout.addView(tv_desc);
        }
        //close banner

        Object closetime = BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton_banner");
        final int delayCloseTime = TypeUtil.ObjectToIntDef(closetime, 0);

        Object fakeObj = BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton_banner");
        final float fakePercent = TypeUtil.ObjectToFloatDef(fakeObj, 0);
        log("delay_show_closebutton_banner: " + delayCloseTime + " show_sham_closebutton_banner:" + fakePercent);

        int closeID = getResourcesID(ctx ,"drawable","ic_ad_close");
        // getIdentifier returns 0 when the drawable is absent, and getDrawable(0) then throws
        // Resources.NotFoundException.
        Drawable closeDrawable = ctx.getResources().getDrawable(closeID);
        closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeDrawable);
        closeBtn.setPadding(0,0,0,0);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }

        });

        closeBtn.setVisibility(View.GONE);

        RelativeLayout.LayoutParams closelp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx,20),CommonUtil.dip2px(ctx,20));
        int id = bannerRootView.getId();
        // A view created with no id returns View.NO_ID. In that case the 20dp button is pinned to
        // the parent's top and right. Otherwise it is aligned to the top and right of
        // bannerRootView.
        if (id == View.NO_ID) {
            closelp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            closelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            closelp.addRule(RelativeLayout.ALIGN_TOP, bannerRootView.getId());
            closelp.addRule(RelativeLayout.ALIGN_RIGHT, bannerRootView.getId());
        }

        closelp.setMargins(0,0,0, 0);
        closeBtn.setLayoutParams(closelp);

        if(fakePercent != 0){
            Random random = new Random();
            // nextFloat() is in [0,1), so sham is in [0,10). fakePercent is therefore read on a
            // 0–10 scale; for example, 2 gives about a 20% chance. A value of 0 skips this branch
            // entirely.
            float sham = random.nextFloat() * 10;
            if (sham <= fakePercent){
                log("设置虚假关闭按钮");
                // On this branch the button is still shown after the delay, but clicking it does
                // not call closeAd.
                closeBtn.setOnClickListener(null);
                closeBtn.setClickable(false);
            }else {
                log("不设置虚假关闭按钮");
            }
        }

        // The delay is configured in seconds; 3 means 3000 ms. With the default of 0, the button
        // appears on the next pass of the UI loop.
        closeBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(closeBtn != null ){
                    log(" 关闭按钮显示");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        }, delayCloseTime * 1000);

        bannerRootView.addView(closeBtn);


        TextView tv = new TextView(ctx);
        tv.setBackgroundColor(Color.argb(180,30,30,30));
        tv.setTextColor(Color.rgb(180 ,180,180));
        tv.setTextSize(9);
        tv.setText("广告");

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        tv.setScaleY(scaleY);

        rootLayout.addView(tv, layoutParams);

        // The view is attached before onAdShow so the exposure is reported against a view on
        // screen.
        addAdView(bannerRootView);
        if (mNativeData!= null){
            log("mNativeData 调用曝光");
            mNativeData.onAdShow(bannerRootView);
        }
    }

    /**
     * Views are cleared on every call, but notifyCloseAd and the close time are recorded only once
     * per request. This matters because both the button and the post-click timer can call here.
     */
    private void closeAd(){
        log("  closeBtn 关闭广告");
        onFinishClearCache();
        if(!isClosed){
            notifyCloseAd();
            // Stored in seconds, the same unit canShowBanner receives in startRequestAd.
            OppoSdkManager.getInstance().setBannerCloseTime(System.currentTimeMillis()/1000);
            isClosed = true;
        }
    }

    private int getResourcesID(Context context, String type, String key) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        return context.getResources().getIdentifier(key, type, appInfo.packageName );
    }

    /**
     * Scales the bitmap to the screen width, keeping its aspect ratio. If that height exceeds the
     * banner height in pixels, it scales to the banner height instead.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screwidth = dm.widthPixels ;
        int mwidth = bitmap.getWidth() ;
        int mheight = bitmap.getHeight() ;
        // scale to screen width, capped so the height fits the banner
        float widthScale;
        float heightScale;
        float scale;
        widthScale = screwidth / mwidth;
        scale = widthScale;
        heightScale = mheight * scale;
        // Worked example: screen width 1080 px, bitmap 600x300, density 3, scale 1. The width
        // scale is 1.8, giving a height of 540. The cap is 50*1*3+0.5 = 150.5, cast to 150. Since
        // 540 > 150, scale becomes 150.5/300 ≈ 0.5017, so the image is 301x150 px.
        if (heightScale> (int) ((dipHeight * bannerScaleY * dm.density) + 0.5f)){
            scale = ((dipHeight * bannerScaleY * dm.density) + 0.5f) / mheight ;
        }
        widthScale = (int) (mwidth * scale);
        heightScale = (int) (mheight * scale);
        final RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams((int) widthScale, (int) heightScale);
        pictureParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return pictureParams;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // When the activity is finishing nothing is cleared, including the views and the NativeAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isLoad = false;
                    if(bannerRootView != null){
                        bannerRootView.removeAllViews();
                    }
                    if (mNativeAd != null) {
                        mNativeAd.destroyAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log("onFinishClearCache  e :" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void requestTimeOut(){
        log(" requestTimeOut");
        // A timeout ends the adapter through finish(). Callbacks then see isTimeOut and return
        // early.
        finish();
    }

    private void log(String log){
        // TAG is rebuilt from adPlatConfig.platId on every call, so the ADPLAT_ID form set at
        // declaration lasts only until the first log.
        TAG = adPlatConfig.platId + "------Oppo Native Banner ";
        DAULogger.LogDByDebug(TAG + log);
    }

}
