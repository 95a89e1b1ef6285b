/*
 * Shows a full-screen native interstitial from the heytap mobile ad SDK, laid out by hand from
 * bundled drawables and the ad's own assets. startRequestAd checks the id pair and the
 * permissions, then on the UI thread initialises the SDK and loads a NativeAdvanceAd whose results
 * arrive in mNativeAdListener. A video ad has its layout built at once, while an image ad first
 * downloads its picture through Volley; both paths call initView, set isRquestSuccess and report
 * success. startShowAd attaches the prebuilt overlay to the activity, and closeAd or
 * onFinishClearCache detach it and release the ad data, so a request must come before a show.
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
import android.widget.FrameLayout.LayoutParams;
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
 * Holds one ad at a time: each successful load replaces mNativeData, and initView replaces
 * intersRootView.
 */
public class OppoNative2New1IntersAdapter extends DAUInterstitialAdapter {
    public final static int ADPLAT_ID = 763;
    /**
     * TAG is static, so all instances share it, and each call to startRequestAd rewrites it with
     * that adapter's platId.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native2 New1 Inters ";

    private Handler mHander;
    private INativeAdvanceData mNativeData;
    private FrameLayout action;
    private RelativeLayout intersRootView = null;
    /**
     * Set in onAdSuccess from the creative type; initView reads it to choose between a MediaView
     * and an ImageView.
     */
    private boolean isVideo = false;
    /**
     * Gates both isLoaded and the body of startShowAd; it becomes true only after initView has
     * built the overlay, and it is cleared on a new request, on close and on cache clear.
     */
    private boolean isRquestSuccess = false;
    /**
     * Only the image path fills this, in the Volley response, before it calls initView.
     */
    private Bitmap mImgBitmap;
    private ImageView closeImg;
    /**
     * Obtained in startRequestAd and used later by onAdSuccess to queue the image download.
     */
    private VolleySingleton singleton;

    public OppoNative2New1IntersAdapter(Context context, DAUInterstitialConfig dauConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, dauConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {

        // Refreshed on every request so the log prefix carries the configured platId rather than
        // the constant ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Oppo Native2 New1 Inters ";
        log("广告开始");
        if (!OppoSdkManager.getInstance().isOppo())
            return false;
        // adIdVals is expected as "appid,pid"; for example "a,b" gives appid a and pid b. Values
        // after the second are ignored, and a single value returns false without notifying
        // failure.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return false;
        }
        final String appid = adIdVals[0];
        final String pid = adIdVals[1];

        log("appid : " + appid);
        log("pid : " + pid);


        // ctx is cast to Activity here and in later methods, so the adapter assumes it was built
        // with an Activity.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Unlike the checks above, this one also reports the failure through notifyRequestAdFail
        // before returning false.
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            notifyRequestAdFail("no read phone state permission");
            return false;
        }

        // Clearing the flag first keeps isLoaded false while the new load is in flight, even if an
        // earlier ad had loaded.
        isRquestSuccess = false;
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Handler bound to the UI thread
                mHander = new Handler();

                // The ad is created and loaded only inside onSuccess, so no load starts until the
                // SDK init reports success.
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
     * Builds the whole overlay tree into intersRootView without showing it. Nothing happens unless
     * mNativeData is set and the activity is alive. Sizes are derived from a 1080-pixel-wide
     * design, so each part keeps its share of the screen width.
     */
    private void initView() {
        log(" 请求成功");
        if (mNativeData != null && ctx != null && !((Activity) ctx).isFinishing()) {

            intersRootView = new RelativeLayout(ctx);
            intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
            // Returning true consumes every touch on the dimmed backdrop, so taps never reach the
            // activity views beneath the overlay.
            intersRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            int view_width = BaseActivityHelper.getScreenWidth(ctx);


            Drawable containerDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_container"));
            float screenWidth = view_width;
            float designWidth = 1080;
            float containerWidth = containerDrawable.getIntrinsicWidth();
            // The two 1080s cancel out, so the container is as wide as the screen. For example, a
            // 720-pixel screen with a 540x800 drawable gives a scale of 1.333 and a 720x1066
            // container.
            float containerScale = screenWidth * designWidth / 1080 / containerWidth;

            Size containerSize = new Size();
            containerSize.width = (int) (containerDrawable.getIntrinsicWidth() * containerScale);
            containerSize.height = (int) (containerDrawable.getIntrinsicHeight() * containerScale);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(containerSize.width, containerSize.height);
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            // 30 design pixels: 30 on a 1080 screen and 20 on a 720 screen. The same value later
            // narrows the description text.
            int bottomMargin = (int) (view_width * 30.f / 1080);
            lp1.setMargins(0, 0, 0, bottomMargin);

            NativeAdvanceContainer viewAll = new NativeAdvanceContainer(ctx);

            viewAll.setBackground(containerDrawable);
            intersRootView.addView(viewAll, lp1);


            Drawable bkDrawble = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_top"));
            final Size bkSize = new Size();
            float bkWidth = bkDrawble.getIntrinsicWidth();
            // Makes the header 800/1080 of the screen width, for example 800 pixels on a 1080
            // screen, and keeps the drawable's aspect ratio.
            float bkScale = 800 * view_width / designWidth / bkWidth;
            bkSize.width = (int) (bkDrawble.getIntrinsicWidth() * bkScale);
            bkSize.height = (int) (bkDrawble.getIntrinsicHeight() * bkScale);
            LayoutParams lp = new LayoutParams(bkSize.width, bkSize.height);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            FrameLayout bkLayout = new FrameLayout(ctx);
            bkLayout.setBackground(bkDrawble);
            viewAll.addView(bkLayout, lp);


            String title = "游戏使人快乐";
            DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getTitle());
            // With a null title the built-in fallback text stays. A title longer than six
            // characters is cut to its first five, so a seven-character title shows five and a
            // six-character title is kept whole.
            if (mNativeData.getTitle() != null) {
                title = mNativeData.getTitle();
                if (title.length() > 6)
                    title = title.substring(0, 5);
            }
            TextView title_tv = new TextView(ctx);
            title_tv.setSingleLine();
            title_tv.setEllipsize(TextUtils.TruncateAt.END);
            title_tv.setText(title);
            // The text sizes here are in scaled pixels, the unit TextView.setTextSize(float) uses.
            title_tv.setTextSize(30);
            title_tv.setTextColor(Color.rgb(62, 0, 2));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(0, 0, 0, (int) (view_width * 26f / 1080));
            bkLayout.addView(title_tv, layoutParams);


            Drawable loadDrawble = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_adback"));
            final Size loadSize = new Size();
            float loadWidth = loadDrawble.getIntrinsicWidth();
            // The media frame is 642/1080 of the screen width, drawn with the native_new1_adback
            // background.
            float loadScale = 642 * view_width / designWidth / loadWidth;
            loadSize.width = (int) (loadDrawble.getIntrinsicWidth() * loadScale);
            loadSize.height = (int) (loadDrawble.getIntrinsicHeight() * loadScale);

            LayoutParams loadLP = new LayoutParams(loadSize.width, loadSize.height);
            loadLP.gravity = Gravity.CENTER_HORIZONTAL;

            // Pushes the media frame 547 design pixels down from the top of the container so it
            // sits below the header.
            loadLP.setMargins(0, (int) (547f * view_width / 1080), 0, 0);
            FrameLayout loadLayout = new FrameLayout(ctx);
            loadLayout.setBackground(loadDrawble);

            viewAll.addView(loadLayout, loadLP);


            FrameLayout.LayoutParams mediaviewLayoutParams = null;
            final Size videoSize = new Size();
            MediaView mediaView = null;

            if (isVideo) {
                // On a 1080 screen the video view is 626 wide and 626*9/16 = 352 high, centred in
                // the media frame.
                videoSize.width = (int) (view_width * 626f / 1080);
                videoSize.height = videoSize.width * 9 / 16; // 16:9
                log("视频控件宽高 :" + videoSize.width + "   " + videoSize.height);
                mediaView = new MediaView(ctx);
                mediaviewLayoutParams = new FrameLayout.LayoutParams(videoSize.width, videoSize.height);
                mediaviewLayoutParams.gravity = Gravity.CENTER;
                loadLayout.addView(mediaView, mediaviewLayoutParams);

            } else {

                // This branch reads mImgBitmap, so it relies on the image path having stored the
                // downloaded bitmap before calling initView.
                float imageWidth = mImgBitmap.getWidth();
                float imageHeight = mImgBitmap.getHeight();

                // Fits the bitmap inside a 626x444 design box and keeps its aspect ratio by taking
                // the smaller scale. For example, a 1280x720 bitmap on a 1080 screen gives
                // widthScale 0.489 and heightScale 0.617, so the image is 626x352.
                float widthScale = view_width * 626f / 1080 / imageWidth;
                float heightScale = view_width * 444f / 1080 / imageHeight;
                float scale = widthScale < heightScale ? widthScale : heightScale;

                videoSize.width = (int) (imageWidth * scale);
                videoSize.height = (int) (imageHeight * scale);

                mediaviewLayoutParams = new FrameLayout.LayoutParams(videoSize.width, videoSize.height);
                mediaviewLayoutParams.gravity = Gravity.CENTER;

                ImageView adImage = new ImageView(ctx);
                adImage.setImageBitmap(mImgBitmap);
                loadLayout.addView(adImage, mediaviewLayoutParams);
            }


            TextView tagAdTV = new TextView(ctx);
            tagAdTV.setBackgroundColor(Color.argb(180, 30, 30, 30));
            tagAdTV.setTextColor(Color.rgb(180, 180, 180));
            tagAdTV.setTextSize(9);

            tagAdTV.setText("广告");
            LayoutParams layadParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layadParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

            // The small ad label sits at the bottom-left of the media frame, inset 16 design
            // pixels from each side; that is 16 pixels on a 1080 screen.
            int pad = (int) (16f * view_width / 1080);
            layadParams.setMargins(pad, 0, 0, pad);
            loadLayout.addView(tagAdTV, layadParams);


            DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mNativeData.getDesc());
            final TextView descTV = new TextView(ctx);
            descTV.setText(mNativeData != null ? mNativeData.getDesc() : "");
            descTV.setTextSize(14);

            descTV.setTextColor(Color.rgb(255, 233, 203));

            descTV.setEllipsize(TextUtils.TruncateAt.END);
            // On a 1080 screen this is 642 - 30 = 612 pixels, a little narrower than the media
            // frame above it.
            LayoutParams descLP = new LayoutParams((loadSize.width - bottomMargin), LayoutParams.WRAP_CONTENT);
            descLP.gravity = Gravity.CENTER_HORIZONTAL;
            descLP.setMargins(0, (int) (1030f * view_width / 1080), 0, 0);
            viewAll.addView(descTV, descLP);

            Drawable bDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_bottom"));
            Size bottomSize = new Size();
            float bottomWidth = bDrawable.getIntrinsicWidth();
            // The action button is 586/1080 of the screen width and is pinned to the bottom centre
            // of the container.
            float bottomScale = 586 * view_width / designWidth / bottomWidth;
            bottomSize.width = (int) (bDrawable.getIntrinsicWidth() * bottomScale);
            bottomSize.height = (int) (bDrawable.getIntrinsicHeight() * bottomScale);
            LayoutParams bottomLP = new LayoutParams(bottomSize.width, bottomSize.height);
            bottomLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            action = new FrameLayout(ctx);
            action.setClickable(false);
            action.setBackground(bDrawable);
            viewAll.addView(action, bottomLP);


            String adAction = "点击安装";

            DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mNativeData.getClickBnText());
            // A null button text keeps the built-in fallback label; anything longer than four
            // characters is cut to its first four.
            if (mNativeData.getClickBnText() != null) {
                adAction = mNativeData.getClickBnText();
                if (adAction.length() > 4)
                    adAction = adAction.substring(0, 4);
            }

            TextView action_tv = new TextView(ctx);
            action_tv.setSingleLine();
            action_tv.setEllipsize(TextUtils.TruncateAt.END);
            action_tv.setText(adAction);
            action_tv.setTextSize(20);
            action_tv.setTextColor(Color.rgb(145, 11, 0));
            LayoutParams actlayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            actlayoutParams.gravity = Gravity.CENTER;
            actlayoutParams.setMargins(0, 0, 0, (int) (view_width * 10f / 1080));
            action.addView(action_tv, actlayoutParams);


            Drawable cDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_close"));
            final Size closeSize = new Size();
            float closeWidth = cDrawable.getIntrinsicWidth();
            // The close icon is 96/1080 of the screen width.
            float closeScale = 96 * view_width / designWidth / closeWidth;
            closeSize.width = (int) (cDrawable.getIntrinsicWidth() * closeScale);
            closeSize.height = (int) (cDrawable.getIntrinsicHeight() * closeScale);
            LayoutParams closeLP = new LayoutParams(closeSize.width, closeSize.height);

            // A value of 0, the fallback when the setting is missing, always puts the close icon
            // at 150,210 from the top-left. Any other value picks the left or the right corner at
            // random with equal odds, at the same 150 and 210 design-pixel offsets.
            int closeBtnLocation = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(
                    "inters_closebtn_location_one"), 0);
            if (closeBtnLocation != 0) {
                Random random = new Random();
                int d = random.nextInt(2);
                log(" initView  d : " + d);
                if (d == 0) {
                    closeLP.setMargins((int) (150f * view_width / 1080), (int) (view_width * 210f / 1080), 0, 0);
                } else {
                    closeLP.gravity = Gravity.RIGHT;
                    closeLP.setMargins(0, (int) (view_width * 210f / 1080), (int) (view_width * 150f / 1080), 0);
                }
            } else {
                closeLP.setMargins((int) (150f * view_width / 1080), (int) (view_width * 210f / 1080), 0, 0);
            }

            closeImg = new ImageView(ctx);
            closeImg.setImageDrawable(cDrawable);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
            viewAll.addView(closeImg, closeLP);

            // Kept hidden until the delayed runnable in startShowAd makes it visible.
            closeImg.setVisibility(View.GONE);
            // Maps the SDK's click and show callbacks to notifyClickAd and notifyShowAd; errors
            // are only logged.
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
            // These four views are passed to bindToView along with the container; the close icon
            // is left out, so its clicks reach only closeAd.
            List<View> viewList = new ArrayList<>();
            viewList.add(loadLayout);
            viewList.add(action);
            viewList.add(bkLayout);
            viewList.add(descTV);
            mNativeData.bindToView(ctx, viewAll, viewList);

            if (isVideo) {
                // Only video ads bind the MediaView; its playback callbacks are only logged.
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

    }

    /**
     * Plain holder for a pixel width and height computed in initView.
     */
    class Size {
        public int height;

        public int width;
    }

    /**
     * Receives the load result from the SDK and turns it into either a built overlay and
     * notifyRequestAdSuccess or a notifyRequestAdFail call.
     */
    INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            // Results that arrive after the timeout or after the activity is finishing are dropped
            // without any notification.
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


            // Only the first ad in the list is used, and it must pass isAdValid before anything is
            // built.
            mNativeData = list.get(0);
            if (!mNativeData.isAdValid()) {
                notifyRequestAdFail(TAG + " request failed");
                return;
            }

            String imgurl = null;

            List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
            INativeAdFile img = null;
            // The assignment inside the condition both reads the first image file and rejects a
            // null entry.
            if (imgFiles != null && imgFiles.size() > 0 && (img = imgFiles.get(0)) != null) {
                imgurl = img.getUrl();
            }
            log(" 请求成功  imgurl : " + imgurl);


            String iconurl = null;
            List<INativeAdFile> imcfiles = mNativeData.getIconFiles();

            INativeAdFile imgf = null;
            if (imcfiles != null && imcfiles.size() > 0 && (imgf = imcfiles.get(0)) != null) {
                iconurl = imgf.getUrl();
            }
            log(" 请求成功  iconurl : " + iconurl);

            String logourl = null;
            // The logo URL, like the title and description here, is only collected for logging.
            INativeAdFile iconURL = mNativeData.getLogoFile();
            if (iconURL != null) {
                logourl = iconURL.getUrl();
            }

            log(" 请求成功  logoUrl : " + logourl);

            String title = mNativeData.getTitle();
            String desc = mNativeData.getDesc();

            log(" 请求成功  title : " + title);
            log(" 请求成功  desc : " + desc);
            // creative type 13 is a video ad
            if (mNativeData.getCreativeType() == 13) {
                // A video needs no download, so the overlay is built and success reported at once;
                // the image block below is then skipped because isVideo is true.
                isVideo = true;
                initView();
                isRquestSuccess = true;
                notifyRequestAdSuccess();
            } else {
                isVideo = false;
            }


            if (!isVideo) {
                // An ad with no image URL falls back to its first icon URL; if both are missing or
                // empty the request fails.
                if (imgurl == null) {
                    imgurl = iconurl;
                }
                if (TextUtils.isEmpty(imgurl)) {
                    log(" url 为空");
                    notifyRequestAdFail(TAG + " request failed");
                    return;
                }
                log(" 开始请求网络图片");
                // Passing 0,0 as the maximum size keeps the bitmap at full size, and RGB_565
                // stores two bytes per pixel instead of four.
                ImageRequest request = new ImageRequest(
                        imgurl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                // A null bitmap returns without any notification, as do late or
                                // detached responses.
                                if (bitmap == null || isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                mImgBitmap = bitmap;

                                initView();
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
                singleton.addToRequestQueue(request);
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            log("onAdFailed isRquestSuccess : " + isRquestSuccess);
            // Once a load has already succeeded, a later failure callback is ignored so it cannot
            // override the success.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || isRquestSuccess) {
                return;
            }
            String error = " code : " + code + " msg : " + msg;

            log("onAdFailed" + error);
            notifyRequestAdFail(error);
        }
    };


    /**
     * Runs from the close icon: it hides and detaches the overlay, releases the SDK ad data,
     * reports the close, and clears the loaded flag so a new request is needed before the next
     * show.
     */
    private void closeAd() {
        if (intersRootView != null) {
            intersRootView.setVisibility(View.GONE);
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if (viewGroup != null) {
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

    /**
     * Unlike closeAd, this also empties the overlay of its child views and drops the load
     * listener, and it sends no close notification.
     */
    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if (viewGroup != null) {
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
        // Handing off to finish() from the base adapter is the only work done here on timeout; the
        // listeners' isTimeOut checks drop any results that come later.
        log(" requestTimeOut");
        finish();
    }


    @Override
    public void startShowAd() {
        Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing())
            return;
        if (intersRootView == null)
            return;

        DbtBannerAd dbtBannerAd = new DbtBannerAd();
        dbtBannerAd.hideBanner(ctx);
        if (isRquestSuccess) {
            DAULogger.LogDByDebug(TAG + " 展示广告");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                    .LayoutParams.MATCH_PARENT);
            // A view can have only one parent, and addContentView would throw if the overlay were
            // still attached from an earlier show.
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(intersRootView);
            }
            activity.addContentView(intersRootView, layoutParams);

            // The setting is read in seconds: 3 shows the close icon after 3000 ms, and a missing
            // value gives 0, so the icon appears almost at once. mHander comes from
            // startRequestAd, so that call must have run first.
            int delay = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_one"), 0);

            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeImg.setVisibility(View.VISIBLE);
                }
            }, delay * 1000);

            int animatingTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_one"), 0);
            // Only whether this setting is non-zero matters; the pulse on the action button always
            // takes 2000 ms per pass.
            if (animatingTime != 0) {
                // The two animators shrink the button to half size and back on both axes, so it
                // pulses evenly.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1f);
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f, 1f);
                objectAnimator.setDuration(2000);
                // 200 repeats of 2 seconds each keep the pulse running for about 400 seconds
                // unless the view is removed.
                objectAnimator.setRepeatCount(200);
                objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);

                objectAnimator.start();

                objectAnimatorX.setDuration(2000);
                objectAnimatorX.setRepeatCount(200);
                objectAnimatorX.setRepeatMode(ObjectAnimator.REVERSE);

                objectAnimatorX.start();
            }
        }


    }


    @Override
    public boolean isLoaded() {
        log(" isLoaded isRquestSuccess ： " + isRquestSuccess);
        // True only between a finished initView and the next close, clear or new request.
        return isRquestSuccess;
    }


    private void log(String msg) {
        // Every line goes through DAULogger.LogDByDebug with the shared TAG prefix.
        DAULogger.LogDByDebug(TAG + msg);
    }


    @Override
    public int getShowOutTime() {
        // Returns a fixed 4000 to the base adapter for every ad, video or image.
        return 4000;
    }
}
