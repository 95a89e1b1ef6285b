/*
 * Connects an interstitial video ad SDK to the DAU interstitial adapter base class. startRequestAd
 * reads an app id and a placement id from the config and initializes the SDK through
 * OppoSdkManager; once that succeeds, it builds a new InterstitialVideoAd and loads it. The
 * listener field turns SDK callbacks into the base class's notify calls. The isRquestSuccess flag
 * is state shared by these paths: onAdReady sets it, onAdFailed and onAdClose clear it, and
 * isLoaded reports it so that startShowAd is used only after a load.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dbtsdk.ad.DbtBannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

/**
 *
 * description : oppo
 *
 */

public class OppoVideoIntersAdapter extends DAUInterstitialAdapter {

	public final static int ADPLAT_ID = 694;

	private static String TAG = ADPLAT_ID + "------Oppo Video Inters ";
	private InterstitialVideoAd mInterstitialAd;
	private boolean isRquestSuccess = false;
	private String mPid = null;

	private int mCloseNum = -1;

	// 记录是否展示过广告页面
	private boolean isShowAd = false;

	public OppoVideoIntersAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatDistribConfig,
			DAUInterstitialCoreListener adListener) {
		super(ctx, adzConfig, adPlatDistribConfig, adListener);
	}

	@Override
	public boolean startRequestAd() {

		log( "广告开始");
		if (!OppoSdkManager.getInstance().isOppo()) {
			//不是OPPO 渠道包，不做处理
			return false;
		}

		isShowAd = false;
		isRquestSuccess = false;
		// adIdVals holds comma-separated values, so "a1,p2" gives appid "a1" and pid "p2". Because
		// split drops trailing empty strings, "a1," gives one entry and the request fails.
		final String[] idVals = adPlatConfig.adIdVals.split(",");
		if (idVals.length < 2) {
			return false;
		}

		final String appid = idVals[0];
		final String pid = idVals[1];

		log("appid : " + appid);
		log("pid : " + pid);

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		// ctx is cast to Activity here and in later SDK and UI calls.
		if (null == ctx || ((Activity) ctx).isFinishing()) {
			return false;
		}

		if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
			log("no read phone state permission");
			notifyRequestAdFail( "no read phone state permission");
			return false;
		}

		// Returning true only means the request has started. The result arrives later through
		// onAdReady or onAdFailed.
		OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
			@Override
			public void onSuccess() {
				// 每次请求都创建新的广告对象，并记录当前广告位
				if (!TextUtils.equals(mPid, pid)) {
					mInterstitialAd = new InterstitialVideoAd((Activity) ctx, pid, mIInterstitialVideoAdListener);
					mPid = pid;
				} else {
					mInterstitialAd = new InterstitialVideoAd((Activity) ctx, pid, mIInterstitialVideoAdListener);
				}

				mInterstitialAd.loadAd();
			}
		});


		return true;

	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
	}

	@Override
	public int getShowOutTime() {
		return 4000;
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}


		// The banner is hidden before the interstitial is shown.
		new DbtBannerAd().hideBanner(ctx);

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The null check covers a show call that comes before any load has built the ad.
				if (mInterstitialAd != null) {
					mInterstitialAd.showAd();
					notifyShowAd();
				}
			}
		});
	}

	@Override
	public boolean isLoaded() {
		log( " isLoaded isRquestSuccess ： " + isRquestSuccess);
		return isRquestSuccess;
	}

	private void log(String msg){
		// TAG is rebuilt on every log call from the config's platId, not from ADPLAT_ID.
		TAG = adPlatConfig.platId + "------Oppo Video Inters ";
		DAULogger.LogDByDebug( TAG +  msg);
	}

	IInterstitialVideoAdListener mIInterstitialVideoAdListener = new IInterstitialVideoAdListener() {
		@Override
		public void onAdShow() {
			if (null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 展示广告  ");
			mCloseNum = 0;
			isShowAd = true;
		}

		@Override
		public void onAdFailed(String msg) {
			log(" 老接口");
		}

		@Override
		public void onAdFailed(int code, String msg) {
			String failMsg = "code ： " + code + " paramString : " + msg;
			// A failure after a successful load counts as a show failure and is reported as a
			// close. Before a load it counts as a request failure. In both cases the flag is
			// cleared, so isLoaded returns false.
			if (isRquestSuccess) {
				log(" 展示失败 msg : " + failMsg);
				notifyCloseAd();
			} else {
				log( " 请求失败 msg : " + failMsg);
				notifyRequestAdFail(failMsg);
			}
			isRquestSuccess = false;
		}

		@Override
		public void onAdClick() {
			log( " onAdClick  ");
			notifyClickAd();
		}

		@Override
		public void onVideoPlayComplete() {
			log( " onVideoPlayComplete  ");
		}

		@Override
		public void onAdReady() {
			if (null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			log( " 请求成功  ");
			isRquestSuccess = true;
			notifyRequestAdSuccess();
		}

		@Override
		public void onAdClose() {
			if (null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			// The flag is cleared so the ad that has been shown is not reported as loaded again.
			isRquestSuccess = false;
			log( " 关闭广告 mCloseNum : " + mCloseNum);
			notifyCloseAd();
		}
	};


}
