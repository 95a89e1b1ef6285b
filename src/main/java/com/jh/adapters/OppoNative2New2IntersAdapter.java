/*
 * Runs one interstitial ad from a native ad SDK: it loads a native ad, builds its own full-screen
 * overlay around that ad, and reports each stage to the base adapter's notify methods.
 * startRequestAd checks the config and permissions, then starts the SDK and loads on the UI
 * thread. mNativeAdListener takes the first returned ad. A video ad is laid out at once. An image
 * ad first has its picture downloaded with Volley, and initView is called only after that.
 * startShowAd attaches the prepared overlay to the activity, while closeAd and onFinishClearCache
 * detach it and release the ad. isRquestSuccess is the shared flag: it is set just after the view
 * is built, and showing and isLoaded both depend on it.
 */
package com.jh.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

public class OppoNative2New2IntersAdapter extends DAUInterstitialAdapter {
    public final static int ADPLAT_ID = 764;
    /**
     * Static, so every instance shares one tag, and startRequestAd rebuilds it from the configured
     * platform id each time a request starts.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native2 New2 Inters ";

    /**
     * Full-screen overlay built by initView; it is null until a request succeeds and is attached
     * to the activity only in startShowAd.
     */
    private RelativeLayout intersRootView = null;
    private INativeAdvanceData mNativeData;
    /**
     * Chooses the layout branch in initView: a MediaView bound by the SDK when true, an ImageView
     * showing mImgBitmap when false.
     */
    private boolean isVideo = false;
    private FrameLayout action;
    /**
     * Created inside the UI-thread runnable, so the close-button reveal posted in startShowAd runs
     * on the main thread.
     */
    private Handler mHander;
    private VolleySingleton singleton;
    private Bitmap mImgBitmap;

    private ImageView closeImg;
    /**
     * Set to true only after initView has finished. It gates startShowAd and isLoaded, and a late
     * onAdFailed is ignored once it is true.
     */
    private boolean isRquestSuccess = false;

    public OppoNative2New2IntersAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig distribConfig,
                                        DAUInterstitialCoreListener listener) {
        super(context, adzConfig, distribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // Overwrites the static tag so later log lines carry the configured id rather than the
        // constant.
        TAG = adPlatConfig.platId + "------Oppo Native2 New2 Inters ";
        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }
        // adIdVals must hold at least "appid,pid" separated by a comma; anything after the second
        // field is ignored.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String appid = adIds[0];
        final String pid = adIds[1];
        log("appid : " + appid);
        log("pid : " + pid);

        // ctx is cast to Activity here and throughout, so the adapter only works when it is built
        // with an Activity context.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)
                || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The permission failure is reported through notifyRequestAdFail as well as by returning
        // false, unlike the config checks above, which only return false.
        if(!OppoSdkManager.getInstance().hasNecessaryPMSGranted()){
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        // Clears the flag from any earlier load so isLoaded stays false until this request's view
        // exists.
        isRquestSuccess = false;
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHander = new Handler();
                // The ad is loaded only from the init success callback; no failure callback is
                // passed here, so a failed init reports nothing from this method.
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
     * Receives the load result. A timeout, or a finishing activity, makes every branch drop the
     * callback silently, so a late ad never revives a request that has already timed out.
     */
    INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            if (isTimeOut
                    || ctx == null
                    || ((Activity) ctx).isFinishing()) {
                return;
            }

            log(" 请求成功  ");
            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            log(" request success");
            // Only the first ad in the list is used; any others are discarded.
            mNativeData = list.get(0);

            // An invalid ad fails the request.
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            // Only the first image and icon files are considered, and null files or empty lists
            // leave the URL null.
            List<INativeAdFile> imgList = mNativeData.getImgFiles();
            String imgurl = null;
            if (imgList != null && imgList.size() > 0) {
                INativeAdFile imgFile = imgList.get(0);
                if (imgFile != null) {
                    imgurl = imgFile.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgurl);

            List<INativeAdFile> iconList = mNativeData.getIconFiles();
            String iconurl = null;
            if (iconList != null && iconList.size() > 0) {
                INativeAdFile iconFile = iconList.get(0);
                if (iconFile != null) {
                    iconurl = iconFile.getUrl();
                }
            }
            log(" 请求成功  iconurl : " + iconurl);

            String logoUrl = null;
            if (mNativeData.getLogoFile() != null) {
                logoUrl = mNativeData.getLogoFile().getUrl();
            }
            log(" 请求成功  logoUrl : " + logoUrl);

            String adTitle = mNativeData.getTitle();
            String adContent = mNativeData.getDesc();
            log(" 请求成功  title : " + adTitle);
            log(" 请求成功  desc : " + adContent);
            // creative type 13: video ad
            if (mNativeData.getCreativeType() == 13) {
                // A video needs no download, so the view is built right away. The flag is set
                // before notifyRequestAdSuccess so that a caller checking isLoaded inside that
                // notification already sees true.
                isVideo = true;
                initView();
                isRquestSuccess = true;
                notifyRequestAdSuccess();
            } else {
                isVideo = false;
                // The icon serves as the fallback picture only when there is no image URL at all.
                // If both are missing or empty, the request fails.
                if (imgurl == null) {
                    imgurl = iconurl;
                }

                if (TextUtils.isEmpty(imgurl)) {
                    log(" url 为空");
                    notifyRequestAdFail(TAG + " request failed");
                    return;
                }

                // The ImageRequest uses a max width and height of 0, which in Volley means no
                // downscaling. RGB_565 stores two bytes per pixel instead of four.
                log(" 开始请求网络图片");
                //请求网络图片
                ImageRequest request = new ImageRequest(imgurl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // The bitmap is kept only if the request is still live; initView reads
                        // mImgBitmap, so it must be assigned before that call.
                        if (bitmap != null
                                && !isTimeOut
                                && ctx != null
                                && !((Activity) ctx).isFinishing()) {
                            mImgBitmap = bitmap;
                            initView();
                            isRquestSuccess = true;
                            notifyRequestAdSuccess();
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Download errors after a timeout or while the activity is finishing are
                        // ignored, the same as in the success path.
                        if (isTimeOut
                                || ctx == null
                                || ((Activity) ctx).isFinishing()) {
                            return;
                        }

                        log(" 网络图片请求失败");
                        notifyRequestAdFail(TAG + " 网络图片请求失败");
                    }
                });
                singleton.addToRequestQueue(request);
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            log("onAdFailed isRquestSuccess : " + isRquestSuccess);

            // The SDK may report a failure after a success has already been accepted; the
            // isRquestSuccess check keeps that from turning a loaded ad into a failure.
            if (isTimeOut
                    || ctx == null
                    || ((Activity) ctx).isFinishing()
                    || isRquestSuccess) {
                return;
            }

            String failMsg = " code : " + code + " msg : " + msg;
            log("onAdFailed" + failMsg);
            notifyRequestAdFail(failMsg);
        }
    };

    /**
     * Builds the whole overlay tree. The root holds a NativeAdvanceContainer, which holds the
     * title frame, the media backing, the description, the action frame and the close button.
     * Every size is a design value on a 1080-wide canvas, scaled by screen width / 1080.
     */
    private void initView() {
        log(" 请求成功");
        if (mNativeData == null
                || ctx == null
                || ((Activity) ctx).isFinishing()) {
            return;
        }

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch on the dimmed backdrop, so the activity underneath
        // cannot be touched while the overlay is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Size size;
        float screeWidth = BaseActivityHelper.getScreenWidth(ctx);
        float proportion = 1080;
        // With proportion at 1080, targetW equals the screen width. For example, on a 720 px
        // screen with a 900x1200 container drawable, scale is 0.8 and the container becomes
        // 720x960.
        float targetW = screeWidth / 1080 * proportion;
        Drawable bg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_container"));
        float scale = targetW / bg.getIntrinsicWidth();
        size = new Size();
        size.width = (int) (bg.getIntrinsicWidth() * scale);
        size.height = (int) (bg.getIntrinsicHeight() * scale);

        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(size.width, size.height);
        rlLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // A bottom margin raises the centred container. On a 720 px screen it is 720/1080*100,
        // which is 66 px.
        rlLp.setMargins(0, 0, 0, (int) (screeWidth / 1080 * 100));
        NativeAdvanceContainer adContainer = new NativeAdvanceContainer(ctx);
        adContainer.setBackground(bg);

        intersRootView.addView(adContainer, rlLp);

        bg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_top"));
        size = new Size();
        // The title banner is 800 design units wide and sits 6 units below the container top.
        scale = (screeWidth / 1080 * 800) / bg.getIntrinsicWidth();
        size.width = (int) (bg.getIntrinsicWidth() * scale);
        size.height = (int) (bg.getIntrinsicHeight() * scale);

        FrameLayout.LayoutParams flLp = new FrameLayout.LayoutParams(size.width, size.height);
        flLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        flLp.setMargins(0, (int) (screeWidth / 1080 * 6), 0, 0);
        FrameLayout adTitle = new FrameLayout(ctx);
        adTitle.setBackground(bg);
        adContainer.addView(adTitle, flLp);

        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
        String titleText = mNativeData.getTitle() != null ? mNativeData.getTitle() : "游戏使人快乐";

        if (titleText != null) {
            // Titles longer than six characters are cut to their first five: an eight-character
            // title keeps five, and a six-character one stays whole. A null title falls back to
            // the built-in default.
            if (titleText.length() > 6) {
                titleText = titleText.substring(0, 5);
            }
        }
        TextView textTitle = new TextView(ctx);
        textTitle.setSingleLine();
        textTitle.setEllipsize(TextUtils.TruncateAt.END);
        textTitle.setText(titleText);
        textTitle.setTextSize(32);
        textTitle.setTextColor(Color.rgb(62, 0, 2));
        flLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flLp.gravity = Gravity.CENTER;
        flLp.setMargins(0, (int) (screeWidth / 1080 * 24), 0, 0);
        adTitle.addView(textTitle, flLp);

        bg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_adback"));
        size = new Size();
        // The media backing is 654 units wide and starts 445 units down. Its scaled size stays in
        // size and is reused by the description width further on.
        scale = (screeWidth / 1080 * 654) / bg.getIntrinsicWidth();
        size.width = (int) (bg.getIntrinsicWidth() * scale);
        size.height = (int) (bg.getIntrinsicHeight() * scale);
        flLp = new FrameLayout.LayoutParams(size.width, size.height);
        flLp.gravity = Gravity.CENTER_HORIZONTAL;
        flLp.setMargins(0, (int) (screeWidth / 1080 * 445), 0, 0);
        FrameLayout adBg = new FrameLayout(ctx);
        adBg.setBackground(bg);
        adContainer.addView(adBg, flLp);

        Size mediaSize = new Size();
        MediaView mediaView = null;

        if (isVideo) {
            mediaSize.width = (int) (screeWidth / 1080 * 638);
            // Video is shown at 16:9 in a 638-unit-wide view. On a 1080 screen that is 638 x
            // 638*9/16, which gives 638x358 after integer division.
            mediaSize.height = mediaSize.width * 9 / 16;
            log("视频控件宽高 :" + mediaSize.width + "   " + mediaSize.height);

            mediaView = new MediaView(ctx);
            flLp = new FrameLayout.LayoutParams(mediaSize.width, mediaSize.height);
            flLp.gravity = Gravity.CENTER;
            adBg.addView(mediaView, flLp);
        } else {
            float imageWidth = mImgBitmap.getWidth();
            float imageHeight = mImgBitmap.getHeight();
            float imageScale = 1;
            // The image is fitted inside a 638x460 design box, keeping its aspect ratio by taking
            // the smaller scale. On a 1080 screen, a 1200x600 bitmap gives 0.532 for width and
            // 0.767 for height, so it becomes 638x319.
            float widthScale = (screeWidth / 1080 * 638) / imageWidth;
            float heightScale = (screeWidth / 1080 * 460) / imageHeight;
            if (widthScale < heightScale) {
                imageScale = widthScale;
            } else {
                imageScale = heightScale;
            }

            mediaSize.width = (int) (imageWidth * imageScale);
            mediaSize.height = (int) (imageHeight * imageScale);

            flLp = new FrameLayout.LayoutParams(mediaSize.width, mediaSize.height);
            flLp.gravity = Gravity.CENTER;
            ImageView adImg = new ImageView(ctx);
            adImg.setImageBitmap(mImgBitmap);
            adBg.addView(adImg, flLp);
        }

        // A small translucent label is pinned to the bottom-left corner of the media backing, 16
        // units in from each edge.
        TextView logoTextView = new TextView(ctx);
        logoTextView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        logoTextView.setTextColor(Color.rgb(180, 180, 180));
        logoTextView.setTextSize(9);
        logoTextView.setText("广告");
        flLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flLp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        flLp.setMargins((int) (screeWidth / 1080 * 16), 0, 0, (int) (screeWidth / 1080 * 16));
        adBg.addView(logoTextView, flLp);

        DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());
        TextView textCententView = new TextView(ctx);
        textCententView.setText(mNativeData != null ? mNativeData.getDesc() : "");
        textCententView.setTextSize(14);
        textCententView.setTextColor(Color.rgb(250, 227, 175));
        textCententView.setEllipsize(TextUtils.TruncateAt.END);
        // size still holds the media-backing dimensions here, so the description is 30 units
        // narrower than that backing and starts 970 units from the container top.
        flLp = new FrameLayout.LayoutParams(size.width - (int) (screeWidth / 1080 * 30), FrameLayout.LayoutParams.WRAP_CONTENT);
        flLp.gravity = Gravity.CENTER_HORIZONTAL;
        flLp.setMargins(0, (int) (screeWidth / 1080 * 970), 0, 0);
        adContainer.addView(textCententView, flLp);


        // The action frame is set non-clickable here. It still becomes a click target, because it
        // is passed to bindToView below, and startShowAd may animate it.
        bg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_bottom"));
        size = new Size();
        scale = (screeWidth / 1080 * 654) / bg.getIntrinsicWidth();
        size.width = (int) (bg.getIntrinsicWidth() * scale);
        size.height = (int) (bg.getIntrinsicHeight() * scale);
        flLp = new FrameLayout.LayoutParams(size.width, size.height);
        flLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        flLp.setMargins(0, 0, 0, (int) (screeWidth / 1080 * 176));
        action = new FrameLayout(ctx);
        action.setClickable(false);
        action.setBackground(bg);
        adContainer.addView(action, flLp);

        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getClickBnText());
        String actText = mNativeData.getClickBnText() != null ? mNativeData.getClickBnText() : "点击安装";
        if (actText != null) {
            // Button text longer than four characters is cut to four. A null value falls back to
            // the built-in default.
            if (actText.length() > 4) {
                actText = actText.substring(0, 4);
            }
        }

        TextView textAction = new TextView(ctx);
        textAction.setSingleLine();
        textAction.setEllipsize(TextUtils.TruncateAt.END);
        textAction.setText(actText);
        textAction.setTextSize(32);
        textAction.setTextColor(Color.rgb(145, 11, 0));
        flLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flLp.gravity = Gravity.CENTER;
        flLp.setMargins(0, 0, 0, (int) (screeWidth / 1080 * 10));
        action.addView(textAction, flLp);


        // The close button is 38 design units wide.
        bg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_close"));
        size = new Size();
        scale = (screeWidth / 1080 * 38) / bg.getIntrinsicWidth();
        size.width = (int) (bg.getIntrinsicWidth() * scale);
        size.height = (int) (bg.getIntrinsicHeight() * scale);
        flLp = new FrameLayout.LayoutParams(size.width, size.height);

        // When the online parameter is non-zero, the button goes top-left or top-right with equal
        // chance, 58 units from that edge. Otherwise it always goes top-left.
        if (TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_two"), 0) != 0) {
            Random random = new Random();
            int d = random.nextInt(2);
            log(" initView  d : " + d);
            if (d == 0) {
                flLp.setMargins((int) (screeWidth / 1080 * 58), (int) (screeWidth / 1080 * 405), 0, 0);
            } else {
                flLp.gravity = Gravity.RIGHT;
                flLp.setMargins(0, (int) (screeWidth / 1080 * 405), (int) (screeWidth / 1080 * 58), 0);
            }
        } else {
            flLp.setMargins((int) (screeWidth / 1080 * 58), (int) (screeWidth / 1080 * 405), 0, 0);
        }

        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(bg);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        adContainer.addView(closeImg, flLp);
        // The button starts hidden; startShowAd reveals it after the configured delay.
        closeImg.setVisibility(View.GONE);

        // The SDK's show and click events are forwarded as the adapter's show and click
        // notifications, while errors are only logged.
        mNativeData.setInteractListener(new INativeAdvanceInteractListener() {

            @Override
            public void onClick() {
                log(" setInteractListener  onClick : ");
                notifyClickAd();
            }

            @Override
            public void onShow() {
                log(" setInteractListener  onShow : ");
                notifyShowAd();
            }

            @Override
            public void onError(int code, String msg) {
                log(" setInteractListener  onError i : " + code + " s : " + msg);
            }
        });

        // These views become SDK click targets. The close button and the backdrop are left out, so
        // closing never counts as an ad click.
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(adBg);
        clickViews.add(action);
        clickViews.add(adTitle);
        clickViews.add(textCententView);

        // Binding to the NativeAdvanceContainer lets the SDK track impressions and clicks. For
        // video, the MediaView is bound separately after it.
        mNativeData.bindToView(ctx, adContainer, clickViews);
        if (isVideo){
            mNativeData.bindMediaView(ctx, mediaView, new INativeAdvanceMediaListener() {
                public void onVideoPlayStart() {
                    log("onVideoPlayStart");
                }

                public void onVideoPlayComplete() {
                    log("onVideoPlayComplete");
                }

                public void onVideoPlayError(int code, String msg) {
                    log("onVideoPlayError");
                }
            });
        }


    }

    /**
     * Detaches the overlay, releases the SDK ad and reports the close. The flag is reset last, so
     * isLoaded is false afterwards and a new request is needed before the next show.
     */
    private void closeAd() {
        if (intersRootView != null) {
            intersRootView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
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
        isRquestSuccess = false;
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }
        //接入sdk释放代码
        if (mNativeData != null) {
            mNativeData.release();
            mNativeData = null;
        }
        mNativeAdListener = null;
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

    @Override
    public void startShowAd() {
        if (ctx == null
                || ((Activity) ctx).isFinishing()
                || intersRootView == null
        ) {
            return;
        }

        DbtBannerAd dbtBannerAd = new DbtBannerAd();
        dbtBannerAd.hideBanner(ctx);

        if (!isRquestSuccess) {
            return;
        }

        DAULogger.LogDByDebug(TAG + " 展示广告");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A view that still has a parent cannot be added again, so any earlier parent is removed
        // before addContentView.
        ViewGroup parent = (ViewGroup) intersRootView.getParent();
        if (parent != null) {
            parent.removeView(intersRootView);
        }
        ((Activity) ctx).addContentView(intersRootView, lp);

        // The delay comes from online config in seconds and defaults to 0, so when the parameter
        // is missing or not numeric, the close button appears on the next main-loop pass.
        int delay = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_two"), 0);
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeImg.setVisibility(View.VISIBLE);
            }
        }, delay * 1000);

        // When enabled, the action frame pulses from full size to half size and back. Each
        // animator runs 2000 per cycle and repeats 200 times, reversing each time.
        if (TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_two"), 0) != 0) {
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(action, "scaleY", 1, 0.5f, 1);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(action, "scaleX", 1, 0.5f, 1);
            animatorY.setDuration(2000);
            animatorY.setRepeatCount(200);
            animatorY.setRepeatMode(ValueAnimator.REVERSE);
            animatorY.start();
            animatorX.setDuration(2000);
            animatorX.setRepeatCount(200);
            animatorX.setRepeatMode(ValueAnimator.REVERSE);
            animatorX.start();
        }
    }

    @Override
    public boolean isLoaded() {
        log(" isLoaded isRquestSuccess ： " + isRquestSuccess);
        return isRquestSuccess;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * A mutable width/height holder; initView replaces it with a new one for each scaled drawable.
     */
    class Size {
        public int width;
        public int height;
    }
}
