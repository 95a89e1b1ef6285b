/*
 * Loads and shows a rewarded video through the SDK started by OppoSdkManager. startRequestAd
 * checks the device, the ids and the permission. In the manager's success callback it then creates
 * or reuses a RewardVideoAd and loads it. mRewardVideoAdListener turns SDK events into the base
 * adapter's notifications. isLoaded needs both isloaded, set on load success, and the ad's own
 * readiness, and mCloseNum makes each play report its close only once.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

/**
 * Oppo 视频
 */
public class OppoVideoAdapter extends DAUVideoAdapter {

	public final static int ADPLAT_ID = 636;
	private static String TAG = "636------Oppo Video ";
	private RewardVideoAd mRewardVideoAd;
	/**
	 * True after a load succeeds; cleared on each new request and by onFinishClearCache.
	 */
	private boolean isloaded = false;

	/**
	 * Pid of the current mRewardVideoAd; null means no ad is held.
	 */
	private String mPid = null;

	/**
	 * 0 until a close is reported for the current play, then 1.
	 */
	private int mCloseNum = 0;

	public OppoVideoAdapter(Context ctx, DAUVideoConfig adzConfig,
			DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
		super(ctx, adzConfig, adPlatConfig, listener);
	}



	@Override
	public boolean startRequestAd() {
		log("广告开始");

		if(!OppoSdkManager.getInstance().isOppo()){
			return false;
		}
		isloaded = false;

		String adIdValsStr = adPlatConfig.adIdVals;
		// Expects appid,pid separated by a comma; any further parts are ignored.
		String[] adVal = adIdValsStr.split(",");
		if (adVal.length < 2) {
			return false;
		}
		final String appid = adVal[0];
		final String pid = adVal[1];
		log("appid : "+appid);
		log("pid : "+pid);

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
			String msg = "no read phone state permission";
			log(msg);

			// Unlike the splash adapter, this one also reports the permission failure to the
			// listener.
			notifyRequestAdFail(msg);
			return false;
		}

		// Reset so that the first close after this request is reported.
		mCloseNum = 0;

		OppoSdkManager.getInstance().init(ctx, appid, new OppoSdkManager.initSdkCallback() {
			@Override
			public void onSuccess() {
				// The existing RewardVideoAd is reused while the pid is unchanged; a new pid, or a
				// request after onFinishClearCache, creates a new ad.
				if (!TextUtils.equals(mPid, pid)) {
					mRewardVideoAd = new RewardVideoAd(ctx, pid, mRewardVideoAdListener);
					mPid = pid;
				}
				RewardVideoAdParams videoAdParams = new RewardVideoAdParams.Builder()
						.setFetchTimeout(30000L)
						.build();
				// Each request loads again, even into a reused ad, with a 30-second fetch timeout.
				mRewardVideoAd.loadAd(videoAdParams);
			}
		});


		return true;
	}

	@Override
	public void startShowAd() {
		// ctx must be an Activity; showing runs on its UI thread and is skipped if no ad is held.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (null != mRewardVideoAd) { // 始终校验Ad不为null
					log(" showAd");
					mRewardVideoAd.showAd();
				}
			}

		});
	}


	IRewardVideoAdListener mRewardVideoAdListener = new IRewardVideoAdListener() {
		@Override
		public void onAdSuccess() {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log(" 请求成功");
			isloaded = true;
			//请求成功
			notifyRequestAdSuccess();
		}

		@Override
		public void onAdFailed(String msg) {
			//请求失败【老接口】
			log("onAdFailed 老接口");
		}

		@Override
		public void onAdFailed(int code, String msg) {
			// Only a timeout suppresses a failure report here.
			if (isTimeOut) {
				return;
			}

			String failMsg = "code ： "+code +" paramString : "+msg;
			log(" 请求失败 msg : " + failMsg);

			notifyRequestAdFail(failMsg);
		}

		@Override
		public void onAdClick(long progress) {
			log(" 视频广告被点击");
			//点击广告
			notifyClickAd();
		}

		@Override
		public void onLandingPageClose() {
			log(" 视频广告落地页关闭");
			//落地页关闭

			if (ctx != null && !((Activity) ctx).isFinishing()) {
				Handler handler = new Handler();
				// This and onVideoPlayClose both post a delayed close. For example, if the video
				// closes and then the landing page closes, the first runnable to run sets
				// mCloseNum to 1 and reports, and the second sees 1 and does nothing.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mCloseNum == 0) {
							mCloseNum = 1;
							notifyCloseVideoAd();
						}
					}
				}, 1000);
			}

		}

		@Override
		public void onLandingPageOpen() {
			log(" 视频广告落地页打开");
			//落地页打开
		}

		@Override
		public void onVideoPlayClose(long progress) {
			log(" 视频广告被关闭，当前播放进度 = " + progress + " 秒");
			//激励视频播放关闭
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mCloseNum == 0) {
						mCloseNum = 1;
						notifyCloseVideoAd();
					}
				}
			}, 1000);
		}

		@Override
		public void onVideoPlayComplete() {
			log(" 播放完成");
			//激励视频播放完成
			notifyVideoCompleted();
		}

		@Override
		public void onVideoPlayError(String msg) {
			log(" 播放错误");
			//激励视频播放出错 msg : 视频播放出错原因描述。
			notifyVideoStarted();
			notifyShowAdError(0, msg);
			notifyCloseVideoAd();
		}

		@Override
		public void onVideoPlayStart() {
			log(" 播放开始");
			//激励视频开始播放
			notifyVideoStarted();
			// Reset at each play start so that this play's close is reported once.
			mCloseNum = 0;
		}

		@Override
		public void onReward(Object... args) {
			log(" 获得奖励");
			//激励视频达成激励条件
			notifyVideoRewarded("");
		}

	};

	@Override
	public boolean isLoaded() {
		if (mRewardVideoAd != null) {
			log("mRewardVideoAd isReady: " + mRewardVideoAd.isReady());
		}
		// Both the flag and the SDK's own readiness are required, so a loaded ad that reports not
		// ready counts as not loaded.
		if (isloaded && mRewardVideoAd != null && mRewardVideoAd.isReady()) {

			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onFinishClearCache() {
		isloaded = false;
		if (mRewardVideoAd != null) {
			mRewardVideoAd.destroyAd();
			mRewardVideoAd = null;
			// Clearing mPid makes the next request build a new RewardVideoAd instead of reusing
			// the destroyed one.
			mPid = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");

		// Unlike the splash adapter, a timeout here always finishes the adapter, even after a
		// load.
		finish();
	}
 
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
		log(" onResume");
	}
	
	@Override
	public int getShowOutTime() {
		return 4000;
	}

	private void log(String msg) {
		TAG = adPlatConfig.platId + "------Oppo Video ";
		DAULogger.LogDByDebug(TAG + msg);
	}

}
