/*
 * Shows an OPPO native ad as a full-screen splash built from plain Android views. startRequestAd
 * checks the "appid,pid" config, the device and the permissions, then on the UI thread initializes
 * the SDK and loads a NativeAd whose results go to mNativeAdListener. On success the first ad's
 * image URL, or else its icon URL, is downloaded through Volley and passed to initView, which
 * builds the picture, texts, button, optional skip countdown and an app footer. Clicks clear the
 * views and destroy the ad, while the countdown or skip control calls closeAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.R;
import com.pdragon.common.UserAppHelper;
import com.pdragon.common.utils.CommonUtil;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class OppoNativeSplashAdapter extends DAUSplashAdapter {

  /**
   * Default prefix only; log() rebuilds it from the configured platform id before each message.
   */
  private static String TAG ="637------Oppo Native Splash ";
  /**
   * Seconds left on the skip countdown; replaced by showMaxTime in startRequestAd and decremented
   * once per second by the timer.
   */
  private int timeNumber = 5;
  private NativeAd mNativeAd;
  public final static int ADPLAT_ID = 637;
  private VolleySingleton singleton;
  /**
   * Pixel size for the ad picture, computed from the downloaded bitmap in initView.
   */
  private Size picSize;
  /**
   * Created only by showSkipButton; closeAd and the final tick cancel it.
   */
  private Timer timer;
  /**
   * 结果回调
   */
  INativeAdListener mNativeAdListener = new INativeAdListener() {
    @Override
    public void onAdSuccess(List refs) {
      // Results arriving after the request timed out, or while the activity is finishing, are
      // dropped without any notification.
      if (isTimeOut ||ctx == null ||((Activity)ctx).isFinishing() ) {
        return;
      }
      log(" 请求成功  " );
      // A null or empty list counts as a failed request.
      if (refs == null || refs.size() == 0) {
          log(" request failed");
          notifyRequestAdFail(TAG+" request failed");
        return;
      }
      log(" request success refs.size() : "+refs.size());
      // Only the first ad is used; it is kept in mNativeData for initView and the click handlers,
      // and an ad the SDK reports as invalid is treated as a failure.
      mNativeData = (INativeAdData) refs.get(0);
      if (!mNativeData.isAdValid()) {
        notifyRequestAdFail(TAG+" request failed");
        return;
      }
      final String imgurl;
      String iconurl = null;

      //获得广告的图片
      List<INativeAdFile> imgFiles = mNativeData.getImgFiles();
      // The first image file supplies the main URL; with no list, an empty list or a null first
      // entry, imgurl stays null.
      if (imgFiles != null && imgFiles.size() > 0) {
        INativeAdFile f = imgFiles.get(0);
        if (f != null) {
          imgurl = f.getUrl();
        } else {
          imgurl = null;
        }
      } else {
        imgurl = null;
      }

      log(" 请求成功  imgurl : " + imgurl);
      //获取图标
      List<INativeAdFile> iconFiles = mNativeData.getIconFiles();
      if (iconFiles != null && iconFiles.size() > 0) {
        INativeAdFile f = iconFiles.get(0);
        if (f != null) {
          iconurl = f.getUrl();
        }
      }
      log(" 请求成功  iconurl : " + iconurl);
      // The icon URL is used only when there is no image URL; an empty image URL is not replaced
      // and then fails at the emptiness check below.
      String url = imgurl;
      if (url == null){
        url = iconurl;
      }

      if (url == null || url.isEmpty()){
        log(" url 为空");
        notifyRequestAdFail(TAG+" request failed");
        return;
      }
      log(" 开始请求网络图片");
      // Max width and height of 0 let Volley decode the image at full size, and RGB_565 uses two
      // bytes per pixel instead of four, with no alpha.
      ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {
          // The download can finish after the timeout or after the activity closed; such responses
          // are ignored.
          if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
          }
          // Success is reported before the views are built, so the base adapter learns of the fill
          // even if initView returns early.
          notifyRequestAdSuccess();
          initView(response);
        }
      }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
          }
          log(" 网络图片请求失败");
          notifyRequestAdFail(TAG+" 网络图片请求失败");
        }
      });
      // singleton is assigned in startRequestAd before the SDK load starts, so the shared queue is
      // available here.
      singleton.addToRequestQueue(imageRequest);
    }

    @Override
    public void onAdFailed(NativeAdError error) {
      if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
        return;
      }
      // The failure message carries the SDK error code and text for the base adapter.
      String msg = " code : " + error.getCode() + " msg : " + error.getMsg();
      log(msg);
      notifyRequestAdFail(msg);
    }

    @Override
    public void onAdError(NativeAdError error, INativeAdData ad) {
      if (isTimeOut ) {
        return;
      }
      String msg = " code : " + error.getCode() + " msg : " + error.getMsg();
      log(" 请求失败 msg : " + msg);
      notifyRequestAdFail(msg);
    }
  };

  public OppoNativeSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,DAUSplashCoreListener listener) {
    super(rootView, ctx, adzConfig, adPlatConfig, listener);
  }

  /**
   * Returns false for problems found synchronously; true only means loading was started, and the
   * outcome arrives later through notifyRequestAdSuccess or notifyRequestAdFail.
   */
  @Override
  public boolean startRequestAd() {
    log("广告开始");
    // Requests are made only on devices that OppoSdkManager reports as OPPO.
    if (!OppoSdkManager.getInstance().isOppo()){
      return false;
    }
    // showMaxTime is cast to int to serve as the whole-second countdown start.
    timeNumber = (int) ((DAUSplashConfig) adzConfig).showMaxTime;
    String adsId = adPlatConfig.adIdVals;
    // adIdVals holds "appid,pid": "111,222" gives appid 111 and pid 222, while "111" or "111,"
    // yields one element because split drops trailing empty strings, so the request is refused;
    // ",222" fails the empty appid check below.
    String[] split = adsId.split(",");
    if (split.length < 2){
      return false;
    }
    String appid = split[0];
    String pid = split[1];
    log(" appid : "+appid);
    log(" pid : "+pid);

    if (TextUtils.isEmpty(appid)) {
      return false;
    } else if (TextUtils.isEmpty(pid)) {
      return false;
    }

    // ctx is cast to Activity here and throughout, so the adapter needs an Activity context.
    if (ctx == null || ((Activity)ctx).isFinishing()){
      return false;
    }

    // Without the permissions OppoSdkManager requires, no SDK call is made.
    if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()){
      log("no read phone state permission");
      return false;
    }

    // The Volley queue is obtained with the application context, not the activity.
    singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
    ((Activity)ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // SDK init runs on the UI thread; the ad is created and loaded only after init succeeds,
        // and an exception while creating or loading it becomes a request failure.
        OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
          @Override
          public void onSuccess() {
            try {
              mNativeAd = new NativeAd(ctx, pid, mNativeAdListener);
              mNativeAd.loadAd();
            }catch (Exception e){
              log("开屏初始化失败:"+e.toString());
              notifyRequestAdFail(e.toString());
            }
          }
        });
      }
    });

    return true;
  }

  /**
   * Builds the splash into rootView from the downloaded bitmap: a gradient content area on top and
   * a white footer below it, then reports the show and the impression.
   */
  private void initView(Bitmap icon){
    log(" 网络图片请求成功");
    if (mNativeData == null){
      return;
    }
    if (ctx == null ||((Activity)ctx).isFinishing()){
      return;
    }
    // Orientation decides the content height here and whether the footer row is shown at the end.
    int orientation = ctx.getResources().getConfiguration().orientation;

    RelativeLayout contentRly = new RelativeLayout(ctx);
    // The footer layout is placed BELOW this id.
    contentRly.setId(999);
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    float screenHeight = metrics.heightPixels;
    RelativeLayout.LayoutParams param;
    if (orientation == Configuration.ORIENTATION_PORTRAIT){
      // In portrait the content takes 87% of the screen height, e.g. 1740 px of 2000 px, leaving
      // the rest for the footer; in landscape it takes the full height.
      param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(screenHeight*0.87f));
    }else {
      param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)screenHeight);
    }
    rootView.addView(contentRly, param);

    picSize = getPictureParams(ctx, icon);

    ImageView picIm = new ImageView(ctx);
    // The title is placed BELOW this id, and the description BELOW the title's id 2.
    picIm.setId(1);
    picIm.setScaleType(ImageView.ScaleType.FIT_XY);
    picIm.setImageBitmap(icon);
    // A picture click forwards the click to the SDK, notifies the base adapter, then removes all
    // splash views and destroys the ad.
    picIm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mNativeData != null){
          log("mNativeData 调用点击");
          mNativeData.onAdClick(v);
        }

        notifyClickAd();
        onFinishClearCache();
      }
    });

    DisplayMetrics picMetrics = new DisplayMetrics();
    ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(picMetrics);
    float picScreenHeight = picMetrics.heightPixels;

    RelativeLayout.LayoutParams RLP_pic = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
    RLP_pic.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // The picture starts a fifth of the screen height from the top, e.g. 400 px on a 2000 px
    // screen.
    RLP_pic.setMargins(0, (int) (picScreenHeight / 5), 0, 0);
    contentRly.addView(picIm, RLP_pic);

    TextView page_title_tv = new TextView(ctx);
    page_title_tv.setId(2);
    page_title_tv.setText(mNativeData != null ? mNativeData.getTitle() :"");
    page_title_tv.setTextSize(24);
    page_title_tv.setTextColor(Color.WHITE);


    RelativeLayout.LayoutParams RLP_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    RLP_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
    RLP_title.addRule(RelativeLayout.BELOW, picIm.getId());
    RLP_title.setMargins(0, 30, 0, 20);
    contentRly.addView(page_title_tv, RLP_title);
    DAULogger.LogDByDebug(TAG +" request success mNativeData.getTitle() : " + mNativeData.getTitle());
    DAULogger.LogDByDebug(TAG +" request success mNativeData.getDesc() : " + mNativeData.getDesc());

    TextView page_title_two_tv = new TextView(ctx);
    page_title_two_tv.setText(mNativeData != null ? mNativeData.getDesc() : "");
    page_title_two_tv.setTextSize(14);
    page_title_two_tv.setTextColor(Color.WHITE);

    RelativeLayout.LayoutParams RLP_title_two = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    RLP_title_two.addRule(RelativeLayout.CENTER_HORIZONTAL);
    RLP_title_two.addRule(RelativeLayout.BELOW, page_title_tv.getId());

    contentRly.addView(page_title_two_tv, RLP_title_two);

    final Button btn_turn_to_download = new Button(ctx);
    btn_turn_to_download.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mNativeData != null){
          log("mNativeData 调用点击");
          // The button passes itself to the SDK as the clicked view.
          mNativeData.onAdClick(btn_turn_to_download);
        }

        notifyClickAd();
        onFinishClearCache();
      }
    });
    RelativeLayout.LayoutParams RLP_btn_turn_to_download = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    RLP_btn_turn_to_download.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // The button sits at the bottom centre of the content area, 100 px above its edge.
    RLP_btn_turn_to_download.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    RLP_btn_turn_to_download.setMargins(0, 0, 0, 100);
    // The button background is found by name through reflection on the host package's R class.
    int resId = getIdByName(ctx, "drawable", "btn_action");
    btn_turn_to_download.setBackgroundDrawable(ctx.getResources().getDrawable(resId));
    contentRly.addView(btn_turn_to_download, RLP_btn_turn_to_download);

    int[] color_3 = new int[]{
            Color.rgb(251, 127, 127),
            Color.rgb(251, 87, 87),
            Color.rgb(249, 56, 56),
    };
    int[] color_1 = new int[]{
            Color.rgb(68, 151, 243),
            Color.rgb(49, 124, 217),
            Color.rgb(35, 101, 195),
    };
    int[] color_2 = new int[]{
            Color.rgb(255, 129, 9),
            Color.rgb(254, 116, 25),
            Color.rgb(253, 106, 36),
    };
    int[] color_give = new int[]{
            Color.rgb(102, 205, 152),
            Color.rgb(78, 193, 139),
            Color.rgb(60, 185, 129),
    };

    int[] colors;
    Random random = new Random();
    // nextInt(4) yields 0 to 3: 2 picks the blue set, 3 the orange set, and 0 or 1 fall to the red
    // default.
    int next = random.nextInt(4);
    switch (next) {
      case 2:
        colors = color_1;
        break;
      case 3:
        colors = color_2;
        break;
      case 4:
        colors = color_give;
        break;
      default:
        colors = color_3;
        break;
    }
    DAULogger.LogDByDebug(TAG+" d : "+ next);
    // Each colour set runs from light to dark, top to bottom.
    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    contentRly.setBackgroundDrawable(gradientDrawable);
    log(" 跳过按钮 : "+((DAUSplashConfig)adzConfig).skipBtn);
    // Only skipBtn 1 adds the skip control and its countdown; otherwise this class creates no
    // timer and no close control.
    if (((DAUSplashConfig)adzConfig).skipBtn == 1) {
      showSkipButton(contentRly);
    }
    TextView tv_ad_log = new TextView(ctx);
    // A small translucent dark "ad" label at the bottom left of the content area.
    tv_ad_log.setBackgroundColor(Color.argb(180, 30, 30, 30));
    tv_ad_log.setTextColor(Color.WHITE);
    tv_ad_log.setTextSize(9);
    tv_ad_log.setText("广告");
    RelativeLayout.LayoutParams RLP_ad_logo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    RLP_ad_logo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    RLP_ad_logo.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    RLP_ad_logo.setMargins(2, 0, 2, 0);
    contentRly.addView(tv_ad_log, RLP_ad_logo);

    // The show is reported to the base adapter, then the impression to the SDK with the whole
    // content area as the shown view.
    notifyShowAd();
    if (mNativeData != null){
      log("mNativeData 调用曝光");
      mNativeData.onAdShow(contentRly);
    }

//=========app 图标===============
    RelativeLayout footRly = new RelativeLayout(ctx);
    footRly.setBackgroundColor(Color.WHITE);
    RelativeLayout.LayoutParams RLP_footer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // The footer fills whatever height remains under the content area.
    RLP_footer.addRule(RelativeLayout.BELOW, contentRly.getId());
    rootView.addView(footRly, RLP_footer);

    RelativeLayout rowRly = new RelativeLayout(ctx);

    RelativeLayout.LayoutParams RLP_app_icon_container = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    RLP_app_icon_container.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

    footRly.addView(rowRly, RLP_app_icon_container);

    Drawable drawable = getAppIcon(ctx);
    ImageView app_icon_iv = new ImageView(ctx);
    app_icon_iv.setId(666);
    // Without an icon, the name goes at the row's left with no margin instead of RIGHT_OF the
    // icon.
    if (drawable != null) {
      app_icon_iv.setImageDrawable(drawable);
      RelativeLayout.LayoutParams RLP_app_icon = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 50), CommonUtil.dip2px(ctx, 50));
      rowRly.addView(app_icon_iv, RLP_app_icon);
    }
    TextView app_name_tv = new TextView(ctx);
    app_name_tv.setText(getAppName(ctx));
    app_name_tv.setTextSize(24);
    app_name_tv.setTextColor(Color.BLACK);
    app_name_tv.setId(888);
    RelativeLayout.LayoutParams RLP_app_name = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    if (drawable != null) {
      RLP_app_name.addRule(RelativeLayout.RIGHT_OF, app_icon_iv.getId());
      RLP_app_name.setMargins(30, 0, 0, 0);
    } else {
      RLP_app_name.setMargins(0, 0, 0, 0);
    }
    rowRly.addView(app_name_tv, RLP_app_name);
    TextView desc_tv = new TextView(ctx);
    desc_tv.setTextSize(16);
    desc_tv.setText(getAppDesc());
    RelativeLayout.LayoutParams RLP_desc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The description lines up under the app name's left edge.
    RLP_desc.addRule(RelativeLayout.ALIGN_LEFT, app_name_tv.getId());
    RLP_desc.addRule(RelativeLayout.BELOW, app_name_tv.getId());
    rowRly.addView(desc_tv, RLP_desc);

    // In landscape the content fills the screen, so the footer row is hidden.
    if (orientation != Configuration.ORIENTATION_PORTRAIT) {
      rowRly.setVisibility(View.GONE);
    }
  }

  private String getAppDesc(){
    return "游戏创造快乐";
  }
  /**
   * Returns the host app's icon, or null when the package lookup throws.
   */
  public static Drawable getAppIcon(Context context)  {
    try{
      PackageManager pm = context.getPackageManager();
      ApplicationInfo applicationInfo = pm.getApplicationInfo(CommonUtil.getAppPkgName(context),
              0);
      return applicationInfo.loadIcon(pm);
    }catch(Exception e){
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Reads the host app's display label through PackageManager.
   */
  private String getAppName(Context context){
    PackageManager pm = null;
    ApplicationInfo applicationInfo = null;
    try {
      pm = context.getPackageManager();
      applicationInfo = pm.getApplicationInfo(
              CommonUtil.getAppPkgName(context), 0);
    } catch (final PackageManager.NameNotFoundException e) {
    }
    return (String) pm.getApplicationLabel(applicationInfo);
  }

  private void showSkipButton(RelativeLayout contentRly) {

    // The skip background comes from the common library's resources.
    int ic_ad_skip = R.drawable.ic_ad_skip;
    final TextView tv_countDown = new TextView(ctx);
    if (-1 != ic_ad_skip) {
      DisplayMetrics metrics = new DisplayMetrics();
      WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(metrics);
      float rate = metrics.density;

      Drawable image_bg = ctx.getResources().getDrawable(ic_ad_skip);
      RelativeLayout bgRL = new RelativeLayout(ctx);
      bgRL.setBackgroundDrawable(image_bg);
      bgRL.setPadding(0, 0, 0, 0);

      int bg_width = image_bg.getIntrinsicWidth();
      int bg_height = image_bg.getIntrinsicHeight();
      RelativeLayout.LayoutParams RLP_bgRL = new RelativeLayout.LayoutParams(bg_width, bg_height);
      RLP_bgRL.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

      RelativeLayout maxRL = new RelativeLayout(ctx);//整个区域
      maxRL.setOnClickListener(closeClick);
      // The clickable area extends the background by 20 dp in width and 40 dp in height, e.g.
      // density 3 and a 200x80 px image give 260x200 px.
      RelativeLayout.LayoutParams RLP_maxRL = new RelativeLayout.LayoutParams(bg_width + (int) (20 * rate), bg_height + (int) (40 * rate));
      RLP_maxRL.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      RLP_maxRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

      maxRL.addView(bgRL, RLP_bgRL);
      // Placed 10 dp from the top and 20 dp from the right of the content area.
      RLP_maxRL.setMargins(0, (int) (10 * rate), (int) (20 * rate), 0);

      if (contentRly != null) {
        contentRly.addView(maxRL, RLP_maxRL);
      }

      //----------显示时间区域
      RelativeLayout.LayoutParams RLP_tv_countDown = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      RLP_tv_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      RLP_tv_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

      // The count sits inside the background's left edge, inset by 15% of its width, e.g. 30 px
      // for a 200 px image; the skip label mirrors this on the right.
      RLP_tv_countDown.setMargins((int) (bg_width * 0.15f), 0, 0, 0);
      // Shows the full starting count before the first tick.
      tv_countDown.setText(Integer.toString(timeNumber));
      tv_countDown.setTextSize(16);

      bgRL.addView(tv_countDown, RLP_tv_countDown);

      //----------跳过按钮区域
      RelativeLayout.LayoutParams RLP_closeRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      RLP_closeRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      RLP_closeRl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

      RLP_closeRl.setMargins(0, 0, (int) (bg_width * 0.15f), 0);
      timer = new Timer();
      // The first tick comes after one second, then one every second; with timeNumber 5 the fifth
      // tick reaches 0 and closes the ad about 5 s after display.
      timer.schedule(new TimerTask() {
        public void run() {
          // Ticks are posted only while the activity is alive, and the timer stops once it
          // finishes; the decrement and close run on the UI thread.
          if (ctx != null && !((Activity)ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                timeNumber--;
                tv_countDown.setText(String.valueOf(timeNumber));
                if (timeNumber <= 0) {
                  timer.cancel();
                  closeAd();
                }
              }
            });
          } else {
            timer.cancel();
          }
        }
      }, 1000, 1000);

      TextView tv_click = new TextView(ctx);
      tv_click.getPaint().setFakeBoldText(true);
      tv_click.setText("跳过");
      tv_click.setTextSize(16);
      tv_click.setTextColor(Color.WHITE);

      // The label and the whole enlarged area share closeClick, so either one closes the ad.
      bgRL.addView(tv_click, RLP_closeRl);
      tv_click.setOnClickListener(closeClick);
    }
  }

  private View.OnClickListener closeClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      log(" tv_skip onClick");
      closeAd();
    }
  };

  /**
   * Stops the countdown, so the close is reported once. Closing is ignored once the activity is
   * finishing.
   */
  private void closeAd(){
    // timer is null when the skip control was never shown; it is cancelled before the finishing
    // check, so ticks stop even when the activity is finishing.
    if (timer != null) {
      timer.cancel();
    }
    if (ctx == null || ((Activity)ctx).isFinishing()){
      return;
    }
    log(" 关闭广告");
    notifyCloseAd();
  }

  /**
   * Finds a resource id by reflection: it scans the nested classes of <package>.R, named like
   * "pkg.R$drawable", matches the part after '$' against resourceType and reads the static field
   * valueName; returns -1 when the class, type or field is missing.
   */
  public static int getIdByName(Context context, String resourceType,String valueName){
    int id = -1;
    try {
      Class<?>[] classes = Class.forName(context.getPackageName()+ ".R").getClasses();
      Class cl = null;
      for (int i = 0; i < classes.length; i++) {
        if (classes[i].getName().split("\\$")[1].equals(resourceType)) {
          cl = classes[i];
          break;
        }
      }
      if (cl != null) {
        id = cl.getField(valueName).getInt(cl);
      }
    } catch (Exception e) {
      DAULogger.LogDByDebug(valueName +" is not exits");
    }
    return id;
  }
  /**
   * The ad chosen in onAdSuccess; read by initView and both click handlers.
   */
  private INativeAdData mNativeData;

  /**
   * Removes every view from rootView and destroys the SDK ad; both click handlers call it after
   * reporting the click.
   */
  @Override
  public void onFinishClearCache() {
    log(" onFinishClearCache");
    if (rootView != null){
      rootView.removeAllViews();
    }
    if (mNativeAd != null){
      mNativeAd.destroyAd();
    }
  }

  @Override
  public void requestTimeOut() {
    log(" requestTimeOut");
    finish();
  }


  private void log(String msg) {
    // TAG is rebuilt on every call from adPlatConfig.platId, so messages carry the configured id,
    // e.g. 637 gives "637------Oppo Native Splash ".
    TAG = adPlatConfig.platId + "------Oppo Native Splash ";
    DAULogger.LogDByDebug(TAG +msg);
  }


  /**
   * Pixel width and height produced by getPictureParams.
   */
  class Size {
    public int width;
    public int height;
  }

  /**
   * Scales the bitmap so its longer side is 80% of the screen width, keeping its aspect ratio: on
   * a 1080 px screen (864 px target), 1280x720 becomes 864x486 and 600x900 becomes 576x864.
   */
  private Size getPictureParams(Context context, Bitmap icon) {
    float screenwidth = BaseActivityHelper.getScreenWidth(context);
    float w = icon.getWidth();
    float h = icon.getHeight();
    float xRatio = screenwidth * 0.8f;
    float ratio =  xRatio / w;
    if (w < h) {
      ratio =  xRatio / h;
    }

    Size size = new Size();
    size.width = (int) (w * ratio);
    size.height = (int) (h * ratio);
    return size;
  }

}
