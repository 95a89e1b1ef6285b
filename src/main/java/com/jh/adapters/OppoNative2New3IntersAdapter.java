/*
 * Loads a native ad through the heytap mobad SDK and shows it as a full-screen interstitial whose
 * layout this adapter builds itself. startRequestAd checks the config and permission, then on the
 * UI thread initializes the SDK and loads a NativeAdvanceAd whose results arrive in
 * mNativeAdListener. For a video creative the view tree is built at once; otherwise the first
 * image (or icon) is fetched with Volley and initView runs when the bitmap arrives. Success sets
 * isRquestSuccess, which isLoaded reports and startShowAd requires before adding the overlay to
 * the Activity. closeAd and onFinishClearCache detach the overlay and release the ad data.
 */
package com.jh.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.dbtsdk.ad.DbtBannerAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserAppHelper;
import com.pdragon.common.ct.CtUrlHelper;
import com.pdragon.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * native插屏广告
 *
 */
public class OppoNative2New3IntersAdapter extends DAUInterstitialAdapter {
    /**
     * Prefix for every log line; startRequestAd rewrites it with the platform id from the config,
     * and because it is static the last request sets it for all instances.
     */
    private static String TAG = "765------Oppo Native2 New3 Inters ";
    public static final int ADPLAT_ID = 765;
    /**
     * The ad record taken from the first load result; set in onAdSuccess, read by initView, and
     * released and set to null by closeAd and onFinishClearCache.
     */
    private INativeAdvanceData mNativeData;
    
    /**
     * Dimmed full-screen overlay built by initView; it stays null until a build succeeds, and
     * startShowAd returns early while it is null.
     */
    private RelativeLayout intersRootView = null;


    /**
     * Created inside the UI-thread runnable in startRequestAd, so it is bound to the main looper;
     * startShowAd posts the close-button reveal on it, which means a show needs an earlier
     * request.
     */
    private Handler mHander;
    /**
     * Chooses between the MediaView branch and the ImageView branch in initView.
     */
    private boolean isVideo = false;
    /**
     * Downloaded picture for non-video ads; it must be set before initView runs its non-video
     * branch, which reads its width and height.
     */
    private Bitmap mImgBitmap;
    private VolleySingleton singleton;
    /**
     * Becomes true only after initView has built the overlay and success was notified; cleared
     * when a request starts, on close and on cache clear. It gates isLoaded, startShowAd and late
     * onAdFailed calls.
     */
    private boolean isRquestSuccess = false;
    /**
     * The call-to-action frame, kept as a field so startShowAd can animate it.
     */
    private FrameLayout action;
    /**
     * Close button, kept as a field so startShowAd's delayed runnable can make it visible.
     */
    private ImageView closeImg;

    public OppoNative2New3IntersAdapter(Context ctx, DAUInterstitialConfig dauConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, dauConfig, adPlatConfig, listener);
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {

        TAG = adPlatConfig.platId + "------Oppo Native2 New3 Inters ";

        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }

        // adIdVals is read as "appid,pid"; any extra entries are ignored, and fewer than two makes
        // the request fail without a failure notification.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return false;
        }

        final String appid = adIdVals[0];
        final String pid = adIdVals[1];
        log("appid : " + appid);
        log("pid : " + pid);
        // ctx is cast to Activity here and throughout the class, so the adapter needs an Activity
        // context.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Unlike the checks above, this failure is also reported through notifyRequestAdFail
        // before returning false.
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        // Cleared before loading so a success left from an earlier round cannot make isLoaded true
        // for this one.
        isRquestSuccess = false;
        //获取单例对象
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runnable runs on the UI thread, so the Handler, the SDK init and the ad
                // load all happen there; the load starts only after init reports success.
                mHander = new Handler();//切换线程ui
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                    @Override
                    public void onSuccess() {
                        NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(ctx, pid, mNativeAdListener);
                        nativeAdvanceAd.loadAd();
                    }
                });
            }
        });
        // True only means the request was started; the outcome arrives later through
        // mNativeAdListener or the base class timeout.
        return true;
    }

    /**
     * Receives the SDK load results. Every callback drops its result when the base class has set
     * isTimeOut or the Activity is finishing, so a late answer does not report after the adapter
     * has given up.
     */
    INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {

        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // A null or empty list counts as a failure.
            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }
            log(" request success");
            // Only the first ad is used; if the SDK marks it invalid the request fails.
            mNativeData = list.get(0);
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            // Takes the URL of the first image file, with null-safe checks on the list and its
            // entry; the icon URL below is found the same way.
            String imgUrl = null;
            List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
            if (imgFiles != null && imgFiles.size() > 0) {
                INativeAdFile imgFile = imgFiles.get(0);
                if (imgFile != null) {
                    imgUrl = imgFile.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgUrl);
            String iconUrl = null;
            List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                INativeAdFile iconFile = iconFiles.get(0);
                if (iconFile != null) {
                    iconUrl = iconFile.getUrl();
                }
            }
            log(" 请求成功  iconurl : " + iconUrl);

            String logoUrl = mNativeData.getLogoFile() == null ? null : mNativeData.getLogoFile().getUrl();
            log(" 请求成功  logoUrl : " + logoUrl);
            String title = mNativeData.getTitle();
            String description = mNativeData.getDesc();
            log(" 请求成功  title : " + title);
            log(" 请求成功  desc : " + description);
            // 13 为视频类型的素材
            if (mNativeData.getCreativeType() == 13) {
                // A video needs no download: initView builds the MediaView now and bindMediaView
                // hands it to the SDK.
                isVideo = true;
                initView();

                isRquestSuccess = true;
                // 请求成功
                notifyRequestAdSuccess();
            } else {
                //非视频的时候通过getIconFiles和getImgFiles获取图片信息展示图片。
                isVideo = false;
                // The large image is preferred and the icon is used only when there is no image
                // URL; with neither, the request fails.
                String url = imgUrl != null ? imgUrl : iconUrl;
                if (TextUtils.isEmpty(url)) {
                    log(" url 为空");
                    // 请求失败
                    notifyRequestAdFail(TAG + " request failed");
                    return;
                }
                //启动网络线程，开始网络连接,通过VolleySingleton工具类来实现，这个工具类实现的是一个单例模式
                log(" 开始请求网络图片");
                // Width and height limits of 0 let Volley decode the bitmap at full size; RGB_565
                // uses 2 bytes per pixel instead of 4 for ARGB_8888.
                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // A null bitmap returns without any notify call, like the timeout
                                // and finishing cases.
                                if (response == null || isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                mImgBitmap = response;
                                initView();

                                // Set after initView so isLoaded only turns true once the overlay
                                // exists.
                                isRquestSuccess = true;
                                // 请求成功
                                notifyRequestAdSuccess();
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                //请求失败
                                log(" 网络图片请求失败");
                                notifyRequestAdFail(TAG + " 网络图片请求失败");
                            }
                        });
                //将图片请求加入volley的队列中进行等待，实现方法在工具类当中
                singleton.addToRequestQueue(imageRequest);
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            log("onAdFailed isRquestSuccess : "+isRquestSuccess);
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A failure arriving after a success has already been reported is ignored, so one
            // request never reports both outcomes.
            if (isRquestSuccess) {
                return;
            }
            String errorStr = " code : " + code + " msg : " + msg;
            log("onAdFailed"+errorStr);
            notifyRequestAdFail(errorStr);
        }
    };
	
    /**
     * Plain holder for a computed pixel width and height.
     */
    class Size {
        public int width;
        public int height;
    }

    /**
     * Builds the overlay: dimmed root, a NativeAdvanceContainer, title banner, media frame with ad
     * label, description, action button and a hidden close button, then binds the ad to the
     * container. Sizes are given in design units of a 1080-wide model and converted as units *
     * realW / 1080. It must run on the UI thread after mNativeData is set, and for images after
     * mImgBitmap is set.
     */
    private void initView() {
        log(" 请求成功");
        if (mNativeData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Consuming every touch on the overlay keeps taps from reaching the screen underneath
        // while the ad is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        float modelWidth = 1080;
        float itemWidth = 0;

        float realW = BaseActivityHelper.getScreenWidth(ctx);
        Drawable backgroundDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_container"));

        itemWidth = backgroundDrawable.getIntrinsicWidth();
        // This reduces to realW / itemWidth, so the container spans the full screen width and
        // keeps the drawable's aspect ratio; a 540 x 900 drawable on a 1080-px screen gives scale
        // 2 and a 1080 x 1800 container.
        float bgScale = (modelWidth * realW) / modelWidth / itemWidth;

        Size rlSize = new Size();
        rlSize.width = (int) (backgroundDrawable.getIntrinsicWidth() * bgScale);
        rlSize.height = (int) (backgroundDrawable.getIntrinsicHeight() * bgScale);


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rlSize.width, rlSize.height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // 30 design units, used as the container's top margin and again to narrow the description.
        int topBackgroudH = (int) (30 * realW / modelWidth);
        lp.setMargins(0, topBackgroudH, 0, 0);
        NativeAdvanceContainer container = new NativeAdvanceContainer(ctx);

        container.setBackground(backgroundDrawable);
        intersRootView.addView(container, lp);

        //半圆形状背景
        float imgTopBgScal = 0;
        int topBgh = 0;
        int topBgw = 0;

        Drawable imgTopBgDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_top"));
        itemWidth = imgTopBgDrawable.getIntrinsicWidth();
        // The title banner is 994 design units wide, so on a 1080-px screen it is 994 px wide,
        // placed 224 units below the container top.
        imgTopBgScal = 994 * realW / modelWidth / itemWidth;
        topBgw = (int) (imgTopBgDrawable.getIntrinsicWidth() * imgTopBgScal);
        topBgh = (int) (imgTopBgDrawable.getIntrinsicHeight() * imgTopBgScal);

        FrameLayout.LayoutParams imgTopBgLp = new FrameLayout.LayoutParams(topBgw, topBgh);
        imgTopBgLp.gravity = Gravity.CENTER | Gravity.TOP;
        imgTopBgLp.setMargins(0, (int) (224 * realW / modelWidth), 0, 0);
        FrameLayout tpLayout = new FrameLayout(ctx);

        tpLayout.setBackground(imgTopBgDrawable);
        container.addView(tpLayout, imgTopBgLp);

        String titleString = mNativeData.getTitle();
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + titleString);
        // A title longer than six characters is cut to its first five ("ABCDEFG" becomes "ABCDE",
        // "ABCDEF" stays); a null title gets the default text.
        if (titleString != null) {
            titleString = mNativeData.getTitle();
            if (titleString.length() > 6) {
                titleString = titleString.substring(0, 5);
            }
        }else{
            titleString = "游戏使人快乐";
        }

        TextView title = new TextView(ctx);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setText(titleString);
        title.setTextSize(42);
        title.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams titleLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLP.gravity = Gravity.CENTER;
        titleLP.setMargins(0, 0, 0, (int) (40 * realW / modelWidth));
        tpLayout.addView(title, titleLP);

        float imgBgScal = 0;
        int bgh = 0;
        int bgw = 0;

        Drawable imgBgDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_adback"));
        itemWidth = imgBgDrawable.getIntrinsicWidth();
        // The media frame is 800 design units wide and sits 555 units below the container top; the
        // picture or video is centred inside it.
        imgBgScal = 800 * realW / modelWidth / itemWidth;
        bgw = (int) (imgBgDrawable.getIntrinsicWidth() * imgBgScal);
        bgh = (int) (imgBgDrawable.getIntrinsicHeight() * imgBgScal);

        FrameLayout.LayoutParams lImgBg = new FrameLayout.LayoutParams(bgw, bgh);
        lImgBg.gravity = Gravity.CENTER_HORIZONTAL;
        lImgBg.setMargins(0, (int) (555 * realW / modelWidth), 0, 0);
        FrameLayout tLayout = new FrameLayout(ctx);

        tLayout.setBackground(imgBgDrawable);
        container.addView(tLayout, lImgBg);
        Size mediaSize = new Size();
        MediaView mediaView = null;
        if (isVideo) {

            // The video box is 790 design units wide, and its height is 9/16 of that. On a 1080-px
            // screen the video box is 790 x 444.
            int videoWidth = (int) (790 * realW / modelWidth);
            int videoHeight = videoWidth * 9 / 16;

            mediaSize.width = videoWidth;
            mediaSize.height = videoHeight;

            log("视频控件宽高 :" + mediaSize.width + "   " + mediaSize.height);

            mediaView = new MediaView(ctx);
            FrameLayout.LayoutParams itLp = new FrameLayout.LayoutParams(mediaSize.width, mediaSize.height);
            itLp.gravity = Gravity.CENTER;
            tLayout.addView(mediaView, itLp);

        } else {
            // The smaller scale fits the picture inside a 790 x 592 design-unit box and keeps its
            // aspect ratio. For example, a 1280 x 720 bitmap on a 1080 screen gives widthScale
            // 0.617 and heightScale 0.822, so it is drawn at 790 x 444.
            float imgWidth = mImgBitmap.getWidth();
            float imgHeight = mImgBitmap.getHeight();

            float widthScale = (790 * realW / modelWidth) / imgWidth;
            float heightScale = (592 * realW / modelWidth) / imgHeight;
            float scale = widthScale < heightScale ? widthScale : heightScale;

            mediaSize.width = (int) (imgWidth * scale);
            mediaSize.height = (int) (imgHeight * scale);

            FrameLayout.LayoutParams itLp = new FrameLayout.LayoutParams(mediaSize.width, mediaSize.height);
            itLp.gravity = Gravity.CENTER;
            ImageView img = new ImageView(ctx);
            img.setImageBitmap(mImgBitmap);
            tLayout.addView(img, itLp);
        }

        // Small ad label in the lower-left corner of the media frame, 10 design units in from the
        // left and bottom edges.
        TextView adTagView = new TextView(ctx);
        adTagView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTagView.setTextColor(Color.rgb(180, 180, 180));
        adTagView.setTextSize(9);
        adTagView.setText("广告");
        FrameLayout.LayoutParams adTagLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adTagLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
        adTagLP.setMargins((int) (10 * realW / modelWidth), 0, 0, (int) (10 * realW / modelWidth));
        tLayout.addView(adTagView, adTagLP);

        DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());
        
		TextView desc = new TextView(ctx);
        desc.setText(mNativeData != null ? mNativeData.getDesc() : "");
        desc.setTextSize(16);
        desc.setTextColor(Color.rgb(88, 36, 129));
        desc.setEllipsize(TextUtils.TruncateAt.END);
        // The description is as wide as the media frame less the 30-unit top margin; on a 1080-px
        // screen an 800-px frame gives 770 px.
        FrameLayout.LayoutParams descLP = new FrameLayout.LayoutParams(bgw - topBackgroudH, FrameLayout.LayoutParams.WRAP_CONTENT);
        descLP.gravity = Gravity.CENTER | Gravity.TOP;
        descLP.setMargins(0, (int) (1200 * realW / modelWidth), 0, 0);
        container.addView(desc, descLP);

        float imgBottomBgScal = 0;
        int bottomBgh = 0;
        int bottomBgw = 0;

        Drawable imgBottomBgDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_bottom"));
        itemWidth = imgBottomBgDrawable.getIntrinsicWidth();
        // The action button is 512 design units wide and sits 89 units above the container bottom.
        imgBottomBgScal = 512 * realW / modelWidth / itemWidth;
        bottomBgw = (int) (imgBottomBgDrawable.getIntrinsicWidth() * imgBottomBgScal);
        bottomBgh = (int) (imgBottomBgDrawable.getIntrinsicHeight() * imgBottomBgScal);

        FrameLayout.LayoutParams imgBottomBgLp = new FrameLayout.LayoutParams(bottomBgw, bottomBgh);
        imgBottomBgLp.gravity = Gravity.CENTER | Gravity.BOTTOM;
        imgBottomBgLp.setMargins(0, 0, 0, (int) (89 * realW / modelWidth));
        action = new FrameLayout(ctx);
        // Left non-clickable here; it is one of the views passed to bindToView below.
        action.setClickable(false);

        action.setBackground(imgBottomBgDrawable);
        container.addView(action, imgBottomBgLp);

        String clickBnString = mNativeData.getClickBnText();
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + clickBnString);
        // Button text is capped at four characters; a null text gets the default label.
        if (clickBnString != null) {
            clickBnString = mNativeData.getClickBnText();
            if (clickBnString.length() > 4) {
                clickBnString = clickBnString.substring(0, 4);
            }
        } else {
            clickBnString = "点击安装";
        }

        TextView clickBnV = new TextView(ctx);
        clickBnV.setSingleLine();
        clickBnV.setEllipsize(TextUtils.TruncateAt.END);
        clickBnV.setText(clickBnString);
        clickBnV.setTextSize(24);
        clickBnV.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams clickBnLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        clickBnLP.gravity = Gravity.CENTER;
        clickBnLP.setMargins(0,0,0,(int) (4 * realW / modelWidth));
        action.addView(clickBnV, clickBnLP);

        // Each step of this online value widens the 32-unit close button by 10 units; with a value
        // of 2 it is 52 units, 52 px on a 1080-px screen, and the default passed for an unusable
        // value is 0.
        int closeBtnClickSize = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_clicksize_three"), 0);
        int imgCh = 0;
        int imgCw = 0;
        int closeBaseWidth = 32;
        int closeWidth = closeBaseWidth + (closeBtnClickSize * 10);

        Drawable imgCloseDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_close"));
        itemWidth = imgCloseDrawable.getIntrinsicWidth();
        float imgCloseScal = closeWidth * realW / modelWidth / itemWidth;
        imgCw = (int) (imgCloseScal * imgCloseDrawable.getIntrinsicWidth());
        imgCh = (int) (imgCloseScal * imgCloseDrawable.getIntrinsicHeight());

        FrameLayout.LayoutParams imgCLp = new FrameLayout.LayoutParams(imgCw, imgCh);
        int closeBtnLocation = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_three"), 0);
        // A nonzero online value picks the left or right top corner at random on each build; zero
        // always uses the left. Both place the button 79 units from the side and 311 units from
        // the top.
        if (closeBtnLocation != 0) {
            Random random = new Random();
            int d = random.nextInt(2);
            log(" initView  d : " + d);
            if (d == 0) {
                imgCLp.setMargins((int) (79 * realW / modelWidth), (int) (311 * realW / modelWidth), 0, 0);
            } else {
                imgCLp.gravity = Gravity.RIGHT;
                imgCLp.setMargins(0, (int) (311 * realW / modelWidth), (int) (79 * realW / modelWidth), 0);
            }

        } else {
            imgCLp.setMargins((int) (79 * realW / modelWidth), (int) (311 * realW / modelWidth), 0, 0);
        }
        closeImg = new ImageView(ctx);
        closeImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImg.setImageDrawable(imgCloseDrawable);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        container.addView(closeImg, imgCLp);
        // Hidden at build time; startShowAd shows it after the configured delay.
        closeImg.setVisibility(View.GONE);

        
        // Forwards the SDK's impression and click callbacks to the base class; errors are only
        // logged.
        INativeAdvanceInteractListener interactListener = new INativeAdvanceInteractListener() {
            @Override
            public void onShow() {
                log(" setInteractListener  onShow : ");
                notifyShowAd();
            }

            @Override
            public void onClick() {
                log(" setInteractListener  onClick : ");
                notifyClickAd();
            }

            @Override
            public void onError(int code, String msg) {
                log(" setInteractListener  onError i : " + code + " s : " + msg);
            }
        };
        mNativeData.setInteractListener(interactListener);
        // Four views are handed to the SDK as click targets; the close button and ad label are not
        // among them, so a tap on close only runs closeAd.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(tLayout);
        clickViews.add(action);
        clickViews.add(tpLayout);
        clickViews.add(desc);
        mNativeData.bindToView(ctx, container, clickViews);
        // mediaView is non-null only in the video branch, which used the same isVideo test.
        if (isVideo) {
            mNativeData.bindMediaView(ctx, mediaView, new INativeAdvanceMediaListener() {
                @Override
                public void onVideoPlayStart() {
                    log("onVideoPlayStart");
                }

                @Override
                public void onVideoPlayComplete() {
                    log("onVideoPlayComplete");
                }

                @Override
                public void onVideoPlayError(int code, String msg) {
                    log("onVideoPlayError");
                }
            });
        }

    }

    /**
     * 关闭广告
     */
    private void closeAd() {
        // Hides and detaches the overlay, releases the ad data and then notifies the close;
        // clearing isRquestSuccess makes isLoaded false until another request succeeds. A second
        // call skips the null-guarded steps but still sends notifyCloseAd.
        if (intersRootView != null) {
            intersRootView.setVisibility(View.GONE);
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if(viewGroup != null){
                viewGroup.removeView(intersRootView);
            }
        }
        if (mNativeData != null) {
            mNativeData.release();
            mNativeData = null;
        }

        notifyCloseAd();
        isRquestSuccess = false;
    }

    @Override
    public void onFinishClearCache() {
        // Same teardown as closeAd but without a close notification, and it empties the overlay's
        // children and drops the load listener reference.
        isRquestSuccess = false;
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if(viewGroup != null){
                viewGroup.removeView(intersRootView);
            }
        }
        if (mNativeData != null) {
            mNativeData.release();
            mNativeData = null;
        }
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // Hands timeout handling to the base class finish method.
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void startShowAd() {
        // Nothing is shown when the Activity is gone or the overlay was never built.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (intersRootView == null) {
            return;
        }

        // Hides any banner before the interstitial covers the screen.
        DbtBannerAd bannerAd = new DbtBannerAd();
        bannerAd.hideBanner(ctx);

        if (isRquestSuccess) {
            DAULogger.LogDByDebug(TAG + " 展示广告");
            // The overlay fills the content area.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // A View can have only one parent, so it is detached first; adding a view that still
            // has a parent throws IllegalStateException.
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if(viewGroup != null){
                viewGroup.removeView(intersRootView);
            }
            //将全屏遮挡布局添加到界面上
            ((Activity) ctx).addContentView(intersRootView, layoutParams);

            // The online value is a delay in seconds; 3 gives 3000 ms, and 0 shows the close
            // button on the handler's next turn.
            int delayCloseTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_three"), 0);
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeImg.setVisibility(View.VISIBLE);
                }
            }, 1000 * delayCloseTime);

            int animatorTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_three"), 0);
            // Any nonzero value only turns the pulse on; its size is not used. Each animator
            // scales 1.0 to 0.5 to 1.0 over 2000 ms, reversing, and repeats 200 times.
            if (animatorTime != 0) {
                ObjectAnimator actionAnimY = ObjectAnimator.ofFloat(action, "scaleY", //属性的名字
                        1.0f, 0.5f, 1.0f);           //属性值，在1.0f和0.5f之间来回缩放
                ObjectAnimator actionAnimX = ObjectAnimator.ofFloat(action, "scaleX", //属性的名字
                        1.0f, 0.5f, 1.0f);           //属性值，在1.0f和0.5f之间来回缩放
                actionAnimY.setDuration(2000);
                actionAnimY.setRepeatCount(200);
                actionAnimY.setRepeatMode(ObjectAnimator.REVERSE);
                actionAnimY.start();
                actionAnimX.setDuration(2000);
                actionAnimX.setRepeatCount(200);
                actionAnimX.setRepeatMode(ObjectAnimator.REVERSE);
                actionAnimX.start();
            }


        }
    }

    @Override
    public boolean isLoaded() {
        log(" isLoaded isRquestSuccess ： " + isRquestSuccess);
        // Reports the flag set only after the overlay was built and success was notified.
        return isRquestSuccess;
    }

    /**
     * Every log line carries the current TAG so entries can be told apart by platform id.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


    @Override
    public int getShowOutTime() {
       // Returns 4000 ms as this adapter's show time-out value to the base class.
       return 1000 * 4;
    }

}
