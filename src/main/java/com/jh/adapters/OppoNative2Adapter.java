/*
 * Adapts a native-advance ad SDK to the DAUNativeAdapter contract. startRequestAd checks the
 * device, the two ids and a permission, then initialises the SDK through OppoSdkManager on the UI
 * thread and loads one ad into mNativeAdListener. For image ads the listener downloads the main
 * image and then the optional icon with Volley before calling initView; video ads go straight to
 * initView. initView builds a container of views, binds the ad data to them and hands one
 * DAUNativeAdsInfo carrying a keyed view map to the base class. The load callbacks and the icon
 * callbacks first check isTimeOut and whether the activity is finishing, so late responses are
 * dropped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.pdragon.ad.FeedAdsType;
import com.pdragon.common.UserAppHelper;
import com.pdragon.common.ct.CtUrlHelper;
import com.pdragon.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OppoNative2Adapter extends DAUNativeAdapter {
    public final static int ADPLAT_ID = 695;
    public final static int ADPLAT_ID2 = 715;
    /**
     * Static, so when startRequestAd rewrites it with the configured platId, every instance's log
     * lines carry the id of the last adapter started.
     */
    private static String TAG = ADPLAT_ID+"------Oppo Native2 ";
    private ImageRequest imageRequest;
    private VolleySingleton singleton;
    /**
     * First ad of the latest successful load; initView reads its texts and binds views to it, and
     * the image callback treats null as "no ad to show".
     */
    private INativeAdvanceData mINativeAdData;
    private Bitmap mImgBitmap = null;
    /**
     * Stays null when the icon URL is empty or its download fails, leaving the icon view blank.
     */
    private Bitmap mIconBitmap = null;
    /**
     * Set only on the video path; initView reads it to choose a MediaView instead of an ImageView.
     */
    private boolean isVideo = false;

    /**
     * Passed to NativeAdvanceAd in startRequestAd; onFinishClearCache nulls this field.
     */
    private INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> refs) {
            // After requestTimeOut or once the activity finishes, a late result is ignored without
            // notifying success or failure.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // An empty result is reported as a failure, like an SDK error.
            if (refs == null || refs.size() == 0) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : " + refs.size());
            // 广告位素材对象
            mINativeAdData = refs.get(0);
            List<INativeAdFile> imgFileList = mINativeAdData.getImgFiles();
            // Stays null if the image list is null, empty or starts with a null entry; for image
            // ads that ends in a failure at the empty-URL check below.
            String imgurl = null;
            if (imgFileList != null && imgFileList.size() > 0) {
                INativeAdFile iNativeAdFile = imgFileList.get(0);
                if (iNativeAdFile != null) {
                    imgurl = iNativeAdFile.getUrl();
                }
            }
            log(" 请求成功  imgurl : " + imgurl);
            String iconUrl = null;
            List<INativeAdFile> iconFileList = mINativeAdData.getIconFiles();
            if (iconFileList != null && iconFileList.size() > 0) {
                INativeAdFile iNativeAdFile = iconFileList.get(0);
                if (iNativeAdFile != null) {
                    iconUrl = iNativeAdFile.getUrl();
                }
            }
            log(" 请求成功  iconUrl : " + iconUrl);
            log(" 请求成功 mINativeAdData.getCreativeType() : " + mINativeAdData.getCreativeType());
            // Creative type 13 takes the video path, which downloads no image; every other type
            // needs an image URL.
            if(mINativeAdData.getCreativeType() == 13){
                // 视频
                isVideo = true;
                initView();
                notifyRequestAdSuccess();
            }else {
                // 图片广告
                if (TextUtils.isEmpty(imgurl)) {
                    log(" url 为空");
                    notifyRequestAdFail(TAG + " request failed");
                    return;
                }
                // iconUrl is assigned twice above, so it is not effectively final and cannot be
                // captured by the anonymous listener; this final copy can.
                String finalIconUrl = iconUrl;
                // Max width and height of 0 decode the image at full size; RGB_565 uses two bytes
                // per pixel.
                imageRequest = new ImageRequest(imgurl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                if (!isTimeOut && mINativeAdData != null && ctx != null && !((Activity) ctx).isFinishing()) {
                                    log(" onResponse Img bitmap : " + bitmap);
                                    mImgBitmap = bitmap;
                                    if (mImgBitmap != null) {
                                        // The icon is optional: with no icon URL the view is built
                                        // from the main image alone.
                                        if (TextUtils.isEmpty(finalIconUrl)) {
                                            initView();
                                        } else {
                                            reQuestIcon(finalIconUrl);
                                        }
                                    } else {
                                        // A null bitmap with no Volley error still fails the
                                        // request.
                                        notifyRequestAdFail(" 网络图片请求失败");
                                    }
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            public void onErrorResponse(VolleyError error) {
                                log(" 请求IMG图片失败 : ");
                                notifyRequestAdFail(" 网络图片请求失败");
                            }
                        });
                // singleton was set in startRequestAd before the SDK load began, so it is ready by
                // the time this callback runs.
                singleton.addToRequestQueue(imageRequest);
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String failMsg = " code : " + code + " error : " + msg;
            log(" 请求失败 msg : " + failMsg);
            notifyRequestAdFail(failMsg);
        }
    };

    public OppoNative2Adapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd(int position) {
        // Replaces the ADPLAT_ID prefix with the platform id from the configuration.
        TAG = adPlatConfig.platId+"------Oppo Native2 ";
        log("广告开始");
        // Returning false here and below means no request was started.
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }
        String adIdValues = adPlatConfig.adIdVals;
        // For "123,456", appid is "123" and pid is "456"; "123," splits to one element because
        // trailing empty strings are dropped, so it returns false, while ",456" passes the length
        // check and fails the empty-appid check.
        String[] splits = adIdValues.split(",");
        if (splits.length < 2) {
            return false;
        }
        String appid = splits[0];
        String pid = splits[1];
        log(" appid : " + appid);
        log(" pid : " + pid);
        // ctx is cast to Activity throughout this class, so a non-Activity context throws
        // ClassCastException here.
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(pid) ||
                ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
            log("no read phone state permission");
            return false;
        }
        // The Volley queue is taken from the application object, not from ctx.
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the init success case is handled; the ad load starts only after
                // initialisation succeeds.
                OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
                    @Override
                    public void onSuccess() {
                        NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(ctx, pid, mNativeAdListener);
                        // 发起广告请求
                        nativeAdvanceAd.loadAd();
                    }
                });
            }
        });
        return true;
    }


    /**
     * Fetches the icon, then builds the view whether the download succeeds or fails, so a broken
     * icon never fails the ad.
     */
    private void reQuestIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageRequest request = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log(" onResponse Icon bitmap : " + bitmap);
                            mIconBitmap = bitmap;
                            initView();
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log(" Icon  请求失败");
                            initView();
                        }
                    });
            singleton.addToRequestQueue(request);
        }
    }

    /**
     * Adds five children to the SDK container in this order: the media or image view, the icon,
     * the button, the title and the description; the click list and the map below both use these
     * views.
     */
    private void initView() {
        NativeAdvanceContainer nativeAdvanceContainer = new NativeAdvanceContainer(ctx);
        // In the video case this FrameLayout is replaced by the MediaView, which later has to be
        // cast back for bindMediaView.
        FrameLayout showview = new FrameLayout(ctx);
        if(isVideo){
            MediaView mediaView = new MediaView(ctx);
            showview = mediaView;
            nativeAdvanceContainer.addView(showview);
        }else {
            ImageView imgView = new ImageView(ctx);
            imgView.setImageBitmap(mImgBitmap);
            showview.addView(imgView);
            nativeAdvanceContainer.addView(showview);
        }
        ImageView iconview = new ImageView(ctx);
        iconview.setImageBitmap(mIconBitmap);
        nativeAdvanceContainer.addView(iconview);
        Button buttonView = new Button(ctx);
        buttonView.setText(mINativeAdData.getClickBnText());
        // The button itself reacts to nothing; clicks on it are reported through bindToView and
        // the interact listener.
        buttonView.setClickable(false);
        nativeAdvanceContainer.addView(buttonView);
        TextView titleView = new TextView(ctx);
        titleView.setText(mINativeAdData.getTitle());
        nativeAdvanceContainer.addView(titleView);
        TextView descView = new TextView(ctx);
        descView.setText(mINativeAdData.getDesc());
        // Only the description is added with explicit WRAP_CONTENT params; the others use the
        // container's defaults.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nativeAdvanceContainer.addView(descView, layoutParams);
        log(" mINativeAdData.getTitle() : " + mINativeAdData.getTitle());
        log(" mINativeAdData.getDesc() : " + mINativeAdData.getDesc());
        log(" 请求成功   ");
        // Keys read by whoever renders the ad; the name and type labels are passed as they stand.
        final HashMap<String, Object> _adsMap = new HashMap<>();
        _adsMap.put("ration_name", "admob");
        _adsMap.put("company", "admob");
        _adsMap.put("parent_view", nativeAdvanceContainer);
        _adsMap.put("media_view", showview);
        _adsMap.put("active_view", buttonView);
        _adsMap.put("icon_view", iconview);
        _adsMap.put("title_view", titleView);
        _adsMap.put("subtitle_view", descView);
        _adsMap.put("click_button_txt", mINativeAdData.getClickBnText());
        _adsMap.put("type", FeedAdsType.DATA_VIEW_ADMOB);
        // Turns SDK show and click events into the base class's show and click notifications; SDK
        // errors are only logged.
        mINativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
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
                log(" setInteractListener  onError i : " + code+" s : "+msg);
            }
        });
        List<View> clickViewList = new ArrayList<>();
        // Every child of the container counts as clickable, so all five views go into the list.
        for (int i = 0; i < nativeAdvanceContainer.getChildCount(); i++) {
            clickViewList.add(nativeAdvanceContainer.getChildAt(i));
        }
        mINativeAdData.bindToView(ctx, nativeAdvanceContainer, clickViewList);
        if(isVideo){
            MediaView mediaView = (MediaView)showview;
            // The video player is bound only after bindToView has attached the data to the
            // container.
            mINativeAdData.bindMediaView(ctx,mediaView , new INativeAdvanceMediaListener() {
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
                    log("onVideoPlayError i : " + code+"  s : "+msg);
                }
            });
        }
        List<DAUNativeAdsInfo> nativeAdsInfos = new ArrayList<>();
        DAUNativeAdsInfo nativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View nativeAdView) {
                log(" onShowNativeAd : ");
                // The close button is added when the host shows the view, which must be a
                // ViewGroup or this cast throws.
                addCloseButton((ViewGroup) nativeAdView);
            }

            @Override
            public void onClickNativeAd(View nativeAdView) {
                log(" onClickNativeAd : ");
            }

            @Override
            public void onRemoveNativeAd(View nativeAdView) {
                log(" onRemoveNativeAd : ");
            }

        });
        nativeAdsInfo.setContent(_adsMap);
        nativeAdsInfos.add(nativeAdsInfo);
        // Success carries a list with exactly one ad entry.
        notifyRequestAdSuccess(nativeAdsInfos);
    }

    private void addCloseButton(ViewGroup view){
        // A lookup result of -1 means the drawable is absent, and then no close button is added.
        int id_close = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        log(" id_close"+id_close);
        if (id_close== -1) {
            return;
        }
        Drawable bgBack = ctx.getResources().getDrawable(id_close);
        Button button = new Button(ctx);
        button.setBackgroundDrawable(bgBack);
        button.setPadding(0,0,0,0);
        // Tapping the close button only writes a log line.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("  closeBtn 关闭广告");
            }
        });
        // A 20 dp square placed at the top right with 20 dp top and right margins, converted to
        // pixels for the current screen density.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20));
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rllp.setMargins(0, CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20), 0);
        button.setLayoutParams(rllp);
        if (view != null) {
            view.addView(button);
        }
    }

    @Override
    public void onFinishClearCache() {
        if (mNativeAdListener != null) {
            // The SDK callback object is released after the adapter clears its cache.
            mNativeAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Ends the request through the base class's finish(), leaving the isTimeOut checks above
        // to drop any response that arrives later.
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public int getCostomSkipOutTime() {
        // Returns 10 * 1000 = 10000 as this adapter's custom skip-out time.
        return 10 * 1000;
    }
}
