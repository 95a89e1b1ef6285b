/*
 * Keeps one shared instance that starts the ad SDK once per process. While that start is pending,
 * it queues the callbacks of the adapters that asked for it, then runs them all when the SDK
 * reports success, after saving the app id to shared preferences. Adapters call isOppo and
 * hasNecessaryPMSGranted before init to decide whether a request can go ahead. The banner helpers
 * keep one close time, against which canShowBanner measures a fixed gap.
 */
package com.jh.adapters;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.jh.utils.DAULogger;
import com.pdragon.common.UserAppHelper;

import java.util.ArrayList;
import java.util.List;

public class OppoSdkManager {
    private static String TAG = "OppoSdkManager";
    /**
     * Set while an SDK start is in flight or done; onFailed clears it so the next init call starts
     * the SDK again.
     */
    boolean isInit = false;
    /**
     * Set only by the SDK success callback and never cleared, so once it is true every init call
     * runs its callback at once.
     */
    boolean isLoadSuccess = false;
    private long mBannerCloseTime = 0;
    private static long BANNER_UPDATE_TIME = 2 * 60;
    private static OppoSdkManager mSdkManager;
    List<initSdkCallback> mCallbackListener = new ArrayList<>();
    public static OppoSdkManager getInstance() {
        // Created lazily; the check is repeated under the class lock so that two threads racing
        // here build only one instance.
        if (mSdkManager == null) {
            synchronized (OppoSdkManager.class) {
                if (mSdkManager == null) {
                    mSdkManager = new OppoSdkManager();
                }
            }
        }
        return mSdkManager;
    }

    public boolean isInitSuccess() {
        return isLoadSuccess;
    }

    /**
     * A null ctx or empty appid returns without calling back. After a successful init the callback
     * runs at once. Otherwise it is queued, and only the first call starts the SDK; later calls
     * just wait in the list. A failed init is started again by the next call.
     */
    public void init(Context ctx,final String appid,initSdkCallback callback){
        if(ctx ==null || TextUtils.isEmpty(appid)){
            return;
        }
        if(isLoadSuccess){
            if(callback != null){
                callback.onSuccess();
            }
            return;
        }
        if(callback != null){
            mCallbackListener.add(callback);
        }
        if(!isInit){
            isInit = true;
            final long time =  System.currentTimeMillis();
            InitParams params = new InitParams.Builder().build();
            DAULogger.LogDByDebug("init SDK");
            MobAdManager.getInstance().init(ctx, appid,params, new IInitListener() {
                @Override
                public void onSuccess() {
                    // Set before the queued callbacks run, so an init call made from inside one of
                    // them runs its callback directly instead of adding to the list being
                    // iterated.
                    isLoadSuccess = true;
                    SharedPreferences config = ctx.getSharedPreferences("oppoAppid",
                            Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor = config.edit();
                    editor.putString("key_oppo_appid", appid);
                    // commit writes synchronously, so the app id is stored before the callbacks
                    // run.
                    editor.commit();
                    DAULogger.LogDByDebug("onSuccess time : "+(System.currentTimeMillis() - time));
                    for(initSdkCallback listener:mCallbackListener){
                        listener.onSuccess();
                    }
                    mCallbackListener.clear();
                    DAULogger.LogDByDebug("init SDK onSuccess time : "+(System.currentTimeMillis() - time));
                }

                @Override
                public void onFailed(String s) {
                    // The queued callbacks wait for the next call, which starts the SDK again.
                    isInit = false;
                    DAULogger.LogDByDebug("init SDK onFail time : "+(System.currentTimeMillis() - time));
                }
            });
        }
    }

    public boolean canShowBanner(long time){
        DAULogger.LogDByDebug("canShowBanner time : "+time);
        DAULogger.LogDByDebug("canShowBanner mBannerCloseTime : "+mBannerCloseTime);
        // Both times are in whatever unit the caller uses. For example, closed at 1000 and asked
        // at 1121 gives 121 > 120, which is true, while 1120 gives false. With no close recorded
        // the base is 0.
        if(time - mBannerCloseTime > BANNER_UPDATE_TIME){
            return true;
        }
        return false;
    }

    public void setBannerCloseTime(long time){
        mBannerCloseTime = time;
    }


    public boolean isOppo() {
        final String manufacturer = Build.MANUFACTURER;
        DAULogger.LogDByDebug(TAG + " manufacturer : " + manufacturer);
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }

        // Matching is by substring and is case-sensitive, so the manufacturer string must contain
        // one of these names exactly as written.
        return manufacturer.contains("OPPO")
                || manufacturer.contains("realme")
                || manufacturer.contains("OnePlus");
    }
    public boolean hasNecessaryPMSGranted() {
        // From Android 10 (Q) on this is true without a check; below that, the phone-state
        // permission must be granted to the current app.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(UserAppHelper.curApp(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public  interface  initSdkCallback{

        void onSuccess();
    }
}
