/*
 * Turns one native ad from the NativeAdvanceAd SDK into a full-screen interstitial. startRequestAd
 * checks the config and the permissions, then initialises the SDK and loads the ad on the UI
 * thread. mNativeAdListener takes the first ad returned and fetches its main image, or its icon,
 * with Volley. Only after that bitmap arrives does it build the view tree in initView, set
 * isRquestSuccess and report success. startShowAd attaches intersRootView to the activity, and
 * closeAd or onFinishClearCache detach it again. isRquestSuccess gates isLoaded, showing, closing
 * and late failures, and the inherited isTimeOut turns late SDK or network callbacks into no-ops.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.dbtsdk.ad.DbtBannerAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.R;
import com.pdragon.common.UserAppHelper;
import com.pdragon.common.utils.CommonUtil;
import com.pdragon.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OppoNative2IntersAdapter extends DAUInterstitialAdapter {
    public final static int ADPLAT_ID = 695;
    /**
     * Static, so one value is shared by every instance; startRequestAd rewrites it with the
     * configured platform id before each request.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native2 Inters ";

    /**
     * Full-screen overlay built by initView; it stays null until a bitmap has loaded, and
     * startShowAd refuses to show while it is null.
     */
    private RelativeLayout intersRootView = null;

    private INativeAdvanceData mNativeData;

    private VolleySingleton singleton;
    private ImageView picView = null;
    private RelativeLayout imageLayout;
    /**
     * Set true only after the view tree exists and before notifyRequestAdSuccess, so isLoaded
     * never reports a half-built ad; closeAd and onFinishClearCache reset it.
     */
    private boolean isRquestSuccess =false;

    public OppoNative2IntersAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatDistribConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity throughout, so the adapter assumes it was built with an Activity
        // context.
        TAG = adPlatConfig.platId + "------Oppo Native2 Inters ";
        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo())
            return false;
        // adIdVals is expected as "appid,pid"; for "123,456" appid is "123" and pid is "456", and
        // anything with fewer than two parts makes the request fail at once without a failure
        // notification.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2)
            return false;
        final String appid = ids[0];
        final String pid = ids[1];

        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing())
            return false;
        // This is the only early exit that also calls notifyRequestAdFail; the earlier checks just
        // return false.
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }
        // Reset before loading, so a failure reported by the SDK for this new request is not
        // swallowed by the guard in onAdFailed.
        isRquestSuccess = false;
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is created only inside the SDK init success callback; startRequestAd has
                // already returned true by then, and the result arrives later through
                // mNativeAdListener.
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                    @Override
                    public void onSuccess() {
                        NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(ctx, pid, mNativeAdListener);
                        nativeAdvanceAd.loadAd();
                    }
                });
            }
        });
        return true;
    }

    /**
     * Not final: onFinishClearCache nulls it, and each request passes its current value to a new
     * NativeAdvanceAd.
     */
    INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            // Results that arrive after the base class has flagged a timeout, or after the
            // activity started finishing, are dropped without any notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");

            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            log(" request success");

            // Only the first ad in the list is used; an ad the SDK marks invalid is treated as a
            // failed request.
            mNativeData = list.get(0);
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            String imgurl = null;
            List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
            if (imgFiles != null && imgFiles.size() > 0) {
                INativeAdFile imgFile = imgFiles.get(0);
                if (imgFile != null) {
                    imgurl = imgFile.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgurl);
            String iconurl = null;
            List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                INativeAdFile iconFile = iconFiles.get(0);
                if (iconFile != null) {
                    iconurl = iconFile.getUrl();
                }
            }
            log(" 请求成功  iconurl : " + iconurl);

            // The main image takes priority; the icon is used only when no image URL was found.
            // For example, no image files but one icon file gives the icon's URL.
            String url = imgurl;
            if (url == null) {
                url = iconurl;
            }

            if (url == null || url.isEmpty()) { // 没有获取的图片地址
                log(" url 为空");
                notifyRequestAdFail(TAG + " request failed");
            } else { // 请求网络图片
                log(" 开始请求网络图片");
                // A max width and height of 0 ask Volley not to downscale, and RGB_565 uses two
                // bytes per pixel instead of four.
                ImageRequest imageRequest = new ImageRequest(
                        url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                // initView must run before the flag is set and success is
                                // reported, because startShowAd needs intersRootView to already
                                // exist.
                                initView(response);
                                isRquestSuccess = true;
                                notifyRequestAdSuccess();
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                log(" 网络图片请求失败");
                                notifyRequestAdFail(TAG + " 网络图片请求失败");
                            }
                        });
                // The request runs on the shared Volley queue obtained in startRequestAd, so
                // singleton must have been set first.
                singleton.addToRequestQueue(imageRequest);
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            log("onAdFailed isRquestSuccess : "+isRquestSuccess);
            // A failure is ignored once an ad has been prepared, after a timeout, or while the
            // activity is finishing.
            if(!isTimeOut && ctx != null && !((Activity) ctx).isFinishing() && !isRquestSuccess){
                String reason = " code : " + code +" msg : "+msg;
                log("onAdFailed"+reason);
                notifyRequestAdFail(reason);
            }
        }
    };

    /**
     * Builds the whole overlay from the loaded bitmap. A dimmed root centres a container whose
     * white inner layout stacks the picture, title, description and install image, with the ad
     * label in its bottom-left corner. A close button is a sibling of the container in the root,
     * and the SDK interaction listener is bound last.
     */
    private void initView(Bitmap pic) {
        log(" 网络图片请求成功");
        if(mNativeData == null || ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        intersRootView = new RelativeLayout(ctx);
        // 半透明背景，拦截广告区域外的触摸事件
        intersRootView.setBackgroundColor(Color.argb(180, 30 , 30, 30));
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // With a 1000 px screen and a 400x400 bitmap the picture is 400x400, while the container
        // is 800 wide and 400 plus 150 dp tall.
        Size imageSize  = getPictureParams(ctx, pic);
        Size layoutSize = getLayoutParams(ctx);
        // 这是一个容器，用户包括广告文本等完整的广告描述，也是直接展示出去的容器
        NativeAdvanceContainer mOppoContainer = new NativeAdvanceContainer(ctx);
        // The fixed id lets the close button's relative-layout rules refer to this container.
        mOppoContainer.setId(1001);
        imageLayout = new RelativeLayout(ctx);
        imageLayout.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams layout1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mOppoContainer.addView(imageLayout, layout1);

        LayoutParams containerAdapter = new LayoutParams(layoutSize.width, imageSize.height + CommonUtil.dip2px(ctx,150));
        containerAdapter.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        intersRootView.addView(mOppoContainer, containerAdapter);

        //主图
        picView = new ImageView(ctx);
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(pic);
        LayoutParams picAdapter = new LayoutParams(imageSize.width, imageSize.height);
        picAdapter.addRule(RelativeLayout.CENTER_HORIZONTAL);
        picAdapter.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Margins here and on the text views are raw pixels, not dp.
        picAdapter.setMargins(0,10,0,0);
        imageLayout.addView(picView, picAdapter);

        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());

        //标题
        TextView titleView = new TextView(ctx);
        titleView.setId(2);
        titleView.setText(mNativeData != null ? mNativeData.getTitle() : "");
        titleView.setTextSize(24);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        LayoutParams textAdapter = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textAdapter.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textAdapter.addRule(RelativeLayout.BELOW, picView.getId());
        textAdapter.setMargins(0,30,0,10);
        imageLayout.addView(titleView,textAdapter);

        //简介
        TextView subTitleView = new TextView(ctx);
        subTitleView.setId(3);
        subTitleView.setText(mNativeData != null ? mNativeData.getDesc() : "");
        subTitleView.setTextSize(14);
        subTitleView.setSingleLine();
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setTextColor(Color.BLACK);
        LayoutParams subTextAdapter = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subTextAdapter.addRule(RelativeLayout.CENTER_HORIZONTAL);
        subTextAdapter.addRule(RelativeLayout.BELOW, titleView.getId());
        imageLayout.addView(subTitleView,subTextAdapter);

        //安装按钮
        ImageView button = new ImageView(ctx);
        button.setId(5);
        // The install image takes no clicks of its own; clicks anywhere in the container reach the
        // SDK through bindToView.
        button.setClickable(false);
        LayoutParams buttonAdapter = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonAdapter.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonAdapter.addRule(RelativeLayout.BELOW, subTitleView.getId());
        buttonAdapter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        buttonAdapter.setMargins(0,0,0,20);
        // The drawable is looked up by name in the host app's R class; getIdByName returns -1 if
        // it is not found.
        int installDrawableId = getIdByName(ctx, "drawable", "install_bn_normal_bg_img");
        button.setImageDrawable(ctx.getResources().getDrawable(installDrawableId));
        imageLayout.addView(button,buttonAdapter);

        TextView adTag = new TextView(ctx);
        adTag.setBackgroundColor(Color.argb(180, 30 , 30, 30));
        adTag.setTextColor(Color.rgb(180 , 180 , 180));
        adTag.setTextSize(9);
        adTag.setText("广告");
        LayoutParams adTagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adTagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adTagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        adTagParams.setMargins(0, 0, 0, 0);
        imageLayout.addView(adTag, adTagParams);

        // The intrinsic size of the default close drawable is the fallback when no usable size is
        // configured.
        Drawable closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int width = closeDrawable.getIntrinsicWidth();
        int height = closeDrawable.getIntrinsicHeight();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        final float density = dm.density;
        log(" adPlatConfig.clsbtnPosition : "+adPlatConfig.clsbtnPosition);
        // Position 1 keeps the default drawable and position 2 uses the out-of-view variant; any
        // other value keeps the default.
        if(adPlatConfig.clsbtnPosition == 1) {
            closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        }else if(adPlatConfig.clsbtnPosition == 2){
            closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;
        log(" clsbtnSize : " + clsbtnSize);
        // Only the first comma-separated value of clsbtnSize is read, as a size in dp, and it is
        // skipped when the position is 0.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            String[] clsbtnSizes = clsbtnSize.split(",");
            try {
                double closeSizeDp = Double.parseDouble(clsbtnSizes[0]);
                log(" density : " + density);

                if (closeSizeDp != 0) {
                    // Rounds dp to pixels. With 30 dp and a density of 2.0, 30 * 2.0 + 0.5 = 60.5
                    // gives 60 px, and position 2 then makes the height (int)(60 * 1.6) = 96. A
                    // size of 0 keeps the intrinsic size.
                    width = (int) (closeSizeDp * density + 0.5);

                    if(adPlatConfig.clsbtnPosition == 2){
                        height = (int) (width * 1.6);
                    }else{
                        height = width;
                    }
                    log(" width : " + width);
                    log(" height : " + height);
                }

            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }

        // 关闭按钮，位置为2时显示在容器上方，否则在容器右上角
        LayoutParams clsLayoutParams = new LayoutParams(width, height);

        // Both cases also align the button's right edge with the container. Position 2 places it
        // just above the container; otherwise it overlaps the container's top-right corner.
        if(adPlatConfig.clsbtnPosition == 2){
            clsLayoutParams.addRule(RelativeLayout.ABOVE, mOppoContainer.getId());
        }else{
            clsLayoutParams.addRule(RelativeLayout.ALIGN_TOP, mOppoContainer.getId());
        }
        clsLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mOppoContainer.getId());

        // The delay is in seconds and defaults to 2; it is applied after the SDK reports the ad as
        // shown.
        int delay_show_closebutton = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton"), 2);
        // The chance is on a 0–10 scale and defaults to 0, which disables the branch below.
        float showShamCloseChance = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton"), 0);
        log("delay_show_closebutton: " + delay_show_closebutton + " show_sham_closebutton:" + showShamCloseChance);

        final Button close = new Button(ctx);
        close.setBackgroundDrawable(closeDrawable);
        close.setId(2);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        // Hidden until onShow's delayed runnable makes it visible.
        close.setVisibility(View.GONE);

        if (showShamCloseChance != 0) {
            Random random = new Random();
            // nextFloat() * 10 falls in [0, 10), so a chance of 3 hits about 30% of the time and
            // any value of 10 or more always hits. On a hit the button keeps its look but loses
            // its listener and clickability.
            if (random.nextFloat() * 10 <= showShamCloseChance) {
                log("设置虚假关闭按钮");
                close.setOnClickListener(null);
                close.setClickable(false);
            } else {
                log("不设置虚假关闭按钮");
            }
        }

        if(intersRootView != null) {
            intersRootView.addView(close, clsLayoutParams);
        }

        mNativeData.setInteractListener(new INativeAdvanceInteractListener() {

            public void onClick() {
                log(" setInteractListener  onClick : ");
                notifyClickAd();
                if (close != null) {
                    // A click on the ad reports the click, then closes the overlay 2000 ms later
                    // through the same path as the close button.
                    close.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log("点击广告2秒后移除广告");
                            closeAd();
                        }
                    }, 2000);
                }

            }

            public void onShow() {
                log(" setInteractListener  onShow : ");
                if (close != null) {
                    // The close button appears delay_show_closebutton seconds after the SDK
                    // reports the ad as shown, and the show is reported at once.
                    close.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (close != null) {
                                log(" 关闭按钮显示");
                                close.setVisibility(View.VISIBLE);
                            }
                        }
                    }, delay_show_closebutton * 1000);
                }
                notifyShowAd();
            }

            public void onError(int code, String msg) {
                log(" setInteractListener  onError i : " + code + " s : " + msg);
            }
        });

        // The whole container is registered as the clickable area, so the SDK handles taps
        // anywhere inside it.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mOppoContainer);
        mNativeData.bindToView(ctx, mOppoContainer, clickViews);

    }

    /**
     * Hides and detaches the overlay, reports the close, and clears isRquestSuccess so that
     * isLoaded returns false afterwards.
     */
    private void closeAd(){
        // The ad closes once: a close after the click's delayed close, or the other way round, is
        // ignored.
        if (!isRquestSuccess) {
            return;
        }
        // The view is hidden as well as removed, so it stays invisible even if it has no parent.
        if(intersRootView != null) {
            intersRootView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if(parent != null){
                parent.removeView(intersRootView);
            }
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * The container width is 80% of the screen; for a 1080 px screen that is 864. The height is
     * set equal to it, but initView uses only the width.
     */
    private Size getLayoutParams(Context ctx) {
        int sW = BaseActivityHelper.getScreenWidth(ctx);
        Size size = new Size();
        size.width = (int) (sW * 0.8f);
        size.height = size.width;
        return size;
    }

    /**
     * Scales the bitmap uniformly to fit inside 80% of the screen width and 40% of it in height,
     * taking the smaller factor.
     */
    private Size getPictureParams(Context ctx, Bitmap bmp) {
        int sW = BaseActivityHelper.getScreenWidth(ctx);
        float w = bmp.getWidth();
        float h = bmp.getHeight();
        // For a 1000 px screen and a 600x300 bitmap both factors are 800/600 = 400/300 ≈ 1.333,
        // giving about 800x400. A 400x400 bitmap gets min(2.0, 1.0) = 1.0 and stays 400x400.
        float bili = sW * 0.8f / w;
        float bili1 = (sW * 0.4f) / h;
        if (bili < bili1) {
            bili1 = bili;
        }
        Size size = new Size();
        size.width = (int) (w * bili1);
        size.height = (int) (h * bili1);
        return size;
    }

    /**
     * Plain mutable pair of pixel sizes used only for the layout calculations in initView.
     */
    class Size {
        public int width;
        public int height;
    }

    @Override
    public int getShowOutTime() {
        return 4000;
    }

    /**
     * Does nothing until initView has built the overlay, and it is also gated on isRquestSuccess.
     */
    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing() || intersRootView == null) {
            return;
        }

        // The banner is hidden before the overlay is added, even when the flag check below then
        // skips showing.
        DbtBannerAd dbtBannerAd = new DbtBannerAd();
        dbtBannerAd.hideBanner(ctx);

        if (isRquestSuccess) {
            DAULogger.LogDByDebug(TAG + " 展示广告");
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // The overlay is detached from any earlier parent first; addContentView would fail on
            // a view that already has a parent.
            final ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if(parent != null){
                parent.removeView(intersRootView);
            }
            ((Activity) ctx).addContentView(intersRootView, layoutParams);

        }
    }

    /**
     * Clears the flag, empties and detaches the overlay, and drops the load listener.
     */
    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            final ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if(parent != null){
                parent.removeView(intersRootView);
            }
        }


        // After this, a new startRequestAd would hand a null listener to NativeAdvanceAd.
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
    }

    /**
     * True only between a successful image load and a close or clear.
     */
    @Override
    public boolean isLoaded() {
        log(" isLoaded isRquestSuccess ： "+isRquestSuccess);
        return isRquestSuccess;
    }

    /**
     * Finds a resource id by reflection on the host package's R class; returns -1 when the class,
     * nested class or field is missing, or on any other exception.
     */
    public static int getIdByName(Context ctx, String className, String resName) {
        int id = -1;
        try {
            String packageName = ctx.getPackageName();
            Class r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names look like "com.example.R$drawable", so the part after '$' is
                // compared with className.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if (desireClass != null)
                id = desireClass.getField(resName).getInt(desireClass);
        } catch (Exception e) {
            DAULogger.LogDByDebug(resName + " is not exits");
        }
        return id;
    }

    private void log(String inf){
        DAULogger.LogDByDebug(TAG + inf);
    }

    /**
     * Only logs; finishing is left to the base class's finish().
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

}
