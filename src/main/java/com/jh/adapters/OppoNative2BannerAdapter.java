/*
 * Fetches one native ad through the heytap mobad SDK and draws it as a fixed-height banner: an
 * image on the left, title and description to its right, a delayed close button and a small ad
 * label. startRequestAd runs device, config, timing and permission checks, then starts the SDK on
 * the UI thread and calls loadAd once init reports success. The load listener takes the first ad,
 * picks an image URL (falling back to the icon), downloads it with Volley and only then calls
 * initBannerView. Each async step rechecks isTimeOut and whether the Activity is finishing, so
 * late callbacks do nothing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserAppHelper;
import com.pdragon.common.utils.CommonUtil;
import com.pdragon.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OppoNative2BannerAdapter extends DAUBannerAdapter {
    public final static int ADPLAT_ID = 695;

    /**
     * Static, so it is shared by every instance; startRequestAd rewrites it from the configured
     * platform id, and the instance that started last sets the prefix for all.
     */
    private static String TAG = ADPLAT_ID+"------Oppo Native2 Banner ";
    private VolleySingleton singleton;//图片加载

    /**
     * The container passed both to addAdView and to bindToView; onFinishClearCache empties it but
     * does not drop the reference.
     */
    private NativeAdvanceContainer bannerRootView = null;
    /**
     * Reset by each startRequestAd; it lets closeAd notify and record the close time once,
     * although both the close button and the post-click timer call closeAd.
     */
    private boolean isClosed = false;

    public OppoNative2BannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig bannerConfig,
                               DAUAdPlatDistribConfig platDistribConfig,
                               DAUBannerCoreListener listener) {
        super(viewGroup, context, bannerConfig, platDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId+"------Oppo Native2 Banner ";
        isClosed = false;

        log("广告开始" );

        if(!OppoSdkManager.getInstance().isOppo()){
            return false;
        }

        // KITKAT_WATCH is API 20, so only API 21 and above go on to request an ad.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            log(" 4.4.4 以下,不展示banner");
            return false;
        }

        // adIdVals must hold "appid,pid"; extra entries are ignored. For "a,b,c" appid is "a" and
        // pid is "b"; "a," splits to one element because split drops trailing empty strings, so it
        // fails the length check.
        String ids = adPlatConfig.adIdVals;
        String[] split = ids.split(",");
        log("ids : " + split);
        if (split.length < 2) {
            return false;
        }
        String appid = split[0];
        String pid = split[1];
        log("appid : " + appid);
        log("pid : " + pid);
        // ctx is cast to Activity here and in every callback, so this adapter needs an Activity
        // context or the cast throws.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx==null ||((Activity) ctx).isFinishing()) {
            return false;
        }

        // Seconds, the same unit closeAd passes to setBannerCloseTime.
        long curTime = (System.currentTimeMillis()/1000);
        if (!OppoSdkManager.getInstance().canShowBanner(curTime)){
            log("canShowBanner false : ");
            return false;
        }

        if(!OppoSdkManager.getInstance().hasNecessaryPMSGranted()){
            log("no read phone state permission");
            return false;
        }

        hideCloseBtn();
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {

                    @Override
                    public void onSuccess() {
                        loadAd(pid);
                    }
                });
            }
        });
        // True only means the request was started; the outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    // 请求广告
    private void loadAd(String pid) {
        // A fresh NativeAdvanceAd is made per request; results go to mNativeAdListener.
        NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(ctx, pid, mNativeAdListener);
        nativeAdvanceAd.loadAd();
    }

    INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            // Results that arrive after a timeout or while the Activity is finishing are dropped
            // without any notification.
            if (isTimeOut || ctx == null ||((Activity) ctx).isFinishing()) {
                return;
            }

            DAULogger.LogDByDebug(TAG + " 请求成功  ");
            if (list == null || list.size() == 0) {
                DAULogger.LogDByDebug(TAG + " request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            DAULogger.LogDByDebug(TAG + " request success refs.size() : " + list.size());
            // Only the first ad is used; it is kept in a field because initBannerView and the
            // interaction binding read it later.
            mNativeData = list.get(0);
            if (!mNativeData.isAdValid()) {//此广告已不可用
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            // The first image file's URL is preferred; below, the first icon URL replaces it only
            // when no image URL was found. With no image files and an icon at "u", url becomes
            // "u".
            List<INativeAdFile> imgs = mNativeData.getImgFiles();
            String url = null;
            if (imgs != null && imgs.size() > 0) {
                INativeAdFile file = imgs.get(0);
                if (file != null) {
                    url = file.getUrl();
                }
            }

            log(" 请求成功  imgurl : " + url);

            List<INativeAdFile> icons = mNativeData.getIconFiles();
            String iconUrl = null;
            if (icons != null && icons.size() > 0) {
                INativeAdFile icon = icons.get(0);
                if (icon != null) {
                    iconUrl = icon.getUrl();
                }
            }

            log(" 请求成功  iconurl : " + iconUrl);
            url = (url == null ? iconUrl : url);

            if (url == null || url.isEmpty()) {
                log(" url 为空");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            String title = mNativeData.getTitle();
            String desc = mNativeData.getDesc();

            DAULogger.LogDByDebug(TAG + " request success title : " + title);
            DAULogger.LogDByDebug(TAG + " request success desc : " + desc);

            // Fails only when both texts are empty; either one alone is enough to render.
            if ((title == null || title.isEmpty()) && (desc == null || desc.isEmpty())) {
                DAULogger.LogDByDebug(TAG + " 文本为空，没法渲染");
                notifyRequestAdFail(TAG + " 文本为空，没法渲染");
                return;
            }

            // Always true at this point, since an empty url already returned above.
            if (url != null && !url.isEmpty()) {
                DAULogger.LogDByDebug(TAG + " 开始请求网络图片");
                // Max width and height of 0 tell Volley not to downscale; RGB_565 decodes without
                // alpha at two bytes per pixel.
                ImageRequest imgRequest = new ImageRequest(
                        url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(final Bitmap response) {
                                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                                    if (response != null) {
                                        // Success is reported before the view is built, so the
                                        // listener hears of it even if initBannerView then returns
                                        // early.
                                        notifyRequestAdSuccess();
                                        initBannerView(response);
                                    } else {
                                        DAULogger.LogDByDebug(TAG + " 网络图片请求失败");
                                        notifyRequestAdFail(TAG + " request failed");
                                    }
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                                    DAULogger.LogDByDebug(TAG + " 网络图片请求失败");
                                    notifyRequestAdFail(TAG + " 网络图片请求失败");
                                }
                            }
                        });
                singleton.addToRequestQueue(imgRequest);
            }

        }

        @Override
        public void onAdFailed(int code, String msg) {
            if (isTimeOut || ctx == null ||((Activity) ctx).isFinishing()) {
                return;
            }

            String failMsg = " code : " + code + " error : " + msg;
            log(" 请求失败 msg : " + failMsg);
            notifyRequestAdFail(failMsg);

        }
    };

    private INativeAdvanceData mNativeData;
    /**
     * Copy of the online scale; getPictureParams reads it, so initBannerView must set it before
     * calling getPictureParams.
     */
    float bannerScaleY;
    /**
     * Base banner height in dp; title and description each get half of it.
     */
    float dipHeight = 50;

    private void initBannerView(Bitmap mCacheBitmap) {
        if(mNativeData == null || ctx == null ||((Activity) ctx).isFinishing()) {
            return;
        }
        RelativeLayout mLyType = new RelativeLayout(ctx);
        mLyType.setBackgroundColor(Color.WHITE);
        // Online "banner_scale_size", default 1.0, multiplies the banner height and stretches text
        // vertically; 1.2 gives a 60 dp banner.
        float bannerScaleSize = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("banner_scale_size"), 1.0f);

        log("banner_scale_size：" + bannerScaleSize);

        bannerScaleY = bannerScaleSize;

        // 图片背景
        ImageView img = new ImageView(ctx);
        // The id lets the title and description RIGHT_OF rules refer to the image.
        img.setId(0x01);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        mLyType.addView(img);
        //设置背景图片
        if (mCacheBitmap != null) {
            RelativeLayout.LayoutParams pictureParams = getPictureParams(ctx, mCacheBitmap);
            // These margins are raw pixels, not dp, so the gap shrinks on denser screens.
            pictureParams.setMargins(12, 0, 0, 0);
            img.setImageBitmap(mCacheBitmap);
            img.setLayoutParams(pictureParams);
        }

        String title = "";
        String desc = "";
        if(mNativeData != null) {
            title = mNativeData.getTitle();
            desc = mNativeData.getDesc();
        }
        if (title != null && !title.isEmpty()) {
            //标题
            TextView mTitle = new TextView(ctx);
            mTitle.setText(title);
            mTitle.setTextSize(15);
            mTitle.setSingleLine();
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTitle.setTextColor(Color.BLACK);
            mTitle.getPaint().setFakeBoldText(true);

            RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    CommonUtil.dip2px(ctx,dipHeight/2));
            paramsTitle.addRule(RelativeLayout.RIGHT_OF, img.getId());
            paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mTitle.setLayoutParams(paramsTitle);
            // Set after setLayoutParams, but on the same params object, so the margin still
            // applies at layout.
            paramsTitle.setMargins(12, 0, 0, 0);

            mTitle.setGravity(Gravity.CENTER_VERTICAL);
            mTitle.setScaleY(bannerScaleSize);
            mLyType.addView(mTitle);

        }

        if(desc != null && !desc.isEmpty()) {
            //描述
            TextView mDes = new TextView(ctx);
            mDes.setText(desc);
            mDes.setTextSize(10);
            mDes.setTextColor(Color.BLACK);
            mDes.setSingleLine();
            mDes.setEllipsize(TextUtils.TruncateAt.END);

            RelativeLayout.LayoutParams paramsDes = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    CommonUtil.dip2px(ctx,dipHeight/2));
            paramsDes.addRule(RelativeLayout.RIGHT_OF, img.getId());
            paramsDes.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            paramsDes.setMargins(12, 0, 0, 0);

            mDes.setLayoutParams(paramsDes);
            mDes.setGravity(Gravity.CENTER_VERTICAL);
            mDes.setScaleY(bannerScaleSize);
            mLyType.addView(mDes);
        }

        // Delay in seconds before the close button appears; the default 0 shows it on the next
        // message-queue pass.
        int delay_show_closebutton_banner = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton_banner"), 0);
        // Compared with a random float in [0, 10): a value of 3 gives about a 30% chance of the
        // non-clickable variant, 10 or more always, 0 skips the roll.
        float show_sham_closebutton_banner = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton_banner"), 0);
        log("delay_show_closebutton_banner: " + delay_show_closebutton_banner + " show_sham_closebutton_banner:" + show_sham_closebutton_banner);

        //关闭广告按钮
        int identifier = getResourcesID(ctx, "drawable", "ic_ad_close");
        Drawable drawable = ctx.getResources().getDrawable(identifier);
        final Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(drawable);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        closeBtn.setVisibility(View.GONE);
        int width = CommonUtil.dip2px(ctx,20);
        int height = CommonUtil.dip2px(ctx,20);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width, height);
        // mLyType is never given an id, so this returns NO_ID and the button goes to the parent's
        // top-right corner.
        int rootId = mLyType.getId();
        if(rootId == Button.NO_ID)
        {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }else {
            closeParams.addRule(RelativeLayout.ALIGN_TOP, rootId);
            closeParams.addRule(RelativeLayout.ALIGN_RIGHT, rootId);
        }
        closeParams.setMargins(0,0,0,0);
        closeBtn.setLayoutParams(closeParams);

        if(show_sham_closebutton_banner != 0) {
            float randkey = new Random().nextFloat() * 10;
            if (randkey <= show_sham_closebutton_banner) {//虚假
                log("设置虚假关闭按钮");

                // In this case the button is still shown after the delay but no longer reacts to
                // clicks.
                closeBtn.setOnClickListener(null);
                closeBtn.setClickable(false);

            }else {
                log("不设置虚假关闭按钮");
            }
        }

        closeBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                // closeBtn is a final local, so this check always passes.
                if(closeBtn != null) {
                    log(" 关闭按钮显示");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        }, delay_show_closebutton_banner * 1000);

        mLyType.addView(closeBtn);

        TextView adTag = new TextView(ctx);
        // Semi-transparent dark label pinned to the bottom-right corner.
        adTag.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTag.setTextColor(Color.rgb(180, 180, 180));
        adTag.setTextSize(9f);
        adTag.setText("广告");
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adTag.setScaleY(bannerScaleSize);

        mLyType.addView(adTag, adParams);

        // The SDK container wraps the layout; both it and the inner layout take the full width and
        // dipHeight times the scale in dp.
        bannerRootView = new NativeAdvanceContainer(ctx);
        FrameLayout.LayoutParams bannerRootViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(ctx,dipHeight*bannerScaleY));
        bannerRootView.setLayoutParams(bannerRootViewParams);

        FrameLayout.LayoutParams contianerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(ctx,dipHeight*bannerScaleY));
        bannerRootView.addView(mLyType,contianerParams);
        addAdView(bannerRootView);

        // A click is reported, then the banner closes itself 2000 ms later through closeAd.
        mNativeData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                log(" setInteractListener  onClick : ");
                notifyClickAd();
                if (closeBtn != null) {
                    closeBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log("点击广告2秒后移除广告");
                            closeAd();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onShow() {
                log(" setInteractListener  onShow : ");
            }

            @Override
            public void onError(int code, String msg) {
                log(" setInteractListener  onError i : " + code + " s : " + msg);
            }
        });

        // The only view in the list is the root container itself.
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(bannerRootView);

        mNativeData.bindToView(ctx, bannerRootView, creativeViewList);

    }

    /**
     * Views are cleared on every call; the close notification and close time are sent only on the
     * first call after a request.
     */
    private void closeAd() {
        log("  closeBtn 关闭广告");
        onFinishClearCache();
        if (!isClosed) {
            notifyCloseAd();
            long preTimeS = System.currentTimeMillis() / 1000;
            OppoSdkManager.getInstance().setBannerCloseTime(preTimeS);
            isClosed = true;
        }
    }

    private int getResourcesID(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource has that name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        ApplicationInfo appInfo = context.getApplicationInfo();
        return context.getResources().getIdentifier(name, type, appInfo.packageName);
    }

    /**
     * Scales the bitmap so its height equals the banner height in pixels and keeps its aspect
     * ratio. At density 2 and scale 1.0 a 300x100 image gives target 100.5, factor 1.005, so
     * params of 301x100.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context activity, Bitmap bitmap) {

        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();
        log(" image_width : " + image_width);
        log(" image_height : " + image_height);

        // 获取屏幕密度
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        // The +0.5 rounds the dp-to-pixel height before the factor is taken from it.
        float scale = (dipHeight*bannerScaleY * density + 0.5f) / image_height;
        log(" scale : " + scale);
        int height = (int) (image_height * scale);
        int width = (int) (image_width * scale);
        log(" image_width : " + width);
        log(" image_height : " + height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width,
                height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return layoutParams;

    }


    @Override
    public void onFinishClearCache() {
        // 将不再使用的广告位关闭、释放资源
        log(  "onFinishClearCache ");
        // Nothing is removed while the Activity is finishing; otherwise the children are removed
        // on the UI thread because callers may be on any thread.
        if (ctx != null) {
            if(((Activity) ctx).isFinishing()) {
                return ;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerRootView != null) {
                        bannerRootView.removeAllViews();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    /**
     * Ends the request through the inherited finish; listener callbacks that arrive after the
     * timeout are dropped by their isTimeOut checks.
     */
    @Override
    public void requestTimeOut() {
        // 请求超时
        log(  " requestTimeOut");
        finish();
    }

    private void log(String s)
    {
        // Every log line is prefixed with the current TAG and goes through the debug-only logger.
        DAULogger.LogDByDebug(TAG+s);
    }
}
