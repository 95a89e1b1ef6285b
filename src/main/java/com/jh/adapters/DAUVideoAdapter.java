/*
 * Runs the load, show and close cycle for rewarded-video ad adapters. startloadVideo checks the
 * failure count, the stop flag, the retry interval and the request quota before it arms a timeout
 * on the handler and calls the subclass's startRequestAd. Subclasses report results through
 * notifyRequestAdSuccess and notifyRequestAdFail. These are replayed on the handler, and only the
 * first of success, failure or timeout that still finds mState at STATE_REQUEST acts. Show, click,
 * completion and close events update NumUtil counters and are passed to coreListener. A close
 * resets the state and starts the next load on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.AdsCloseUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.NumUtil;
import com.pdragon.common.utils.SharedPreferencesUtil;

public abstract class DAUVideoAdapter extends DAUAdsAdapter{
	protected DAUVideoCoreListener		coreListener;
	/**
	 * Consecutive failed loads: setLoadFail adds one and delaySuccess resets it to zero.
	 */
	private int mFailTime = 0;
	/**
	 * Stays effectively unlimited unless the config's maxReqFailTimes is positive.
	 */
	private double mMaxReqFailTimes = 9999999;//最大请求次数

	private Handler mHandler;
	/**
	 * Retry interval in seconds, since startloadVideo multiplies it by 1000; zero turns the
	 * interval check off.
	 */
	protected double mReqInter = 0;
	private boolean mStopLoad = false;
	protected boolean isVideoClose;
	/**
	 * Start time of the latest request in ms; it is the base for the 500 ms deferral and the retry
	 * interval.
	 */
	private long mFirstRequestTime;

	private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_video_time";
	
	public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = listener;
		mHandler = new Handler();
		if (adPlatConfig.maxReqFailTimes > 0){
			mMaxReqFailTimes = adPlatConfig.maxReqFailTimes;
		}

		// A non-zero subclass getDelayReqTime takes precedence over the config's reqInter.
		if(this.getDelayReqTime() != 0) {
			mReqInter = this.getDelayReqTime();
		} else if (adPlatConfig.reqInter > 0) {
			mReqInter = adPlatConfig.reqInter;
		}
		mStopLoad = false;
	}

	public void reSetConfig(DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig) {
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
	}

	/**
	 * Only the first call acts while isVideoClose is true, so repeated close triggers notify
	 * listeners once.
	 */
	public void customCloseAd(){
		if(isVideoClose){
			return;
		}
		isVideoClose = true;
		notifyCloseVideoAd();
		//移除全屏控件
    	FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
	}
	
	@Override  
	public int getAdPlatId() {
		return this.adPlatConfig.platId;
	}
	
	@Override
	public double getAdPriorityPercent() {
		// Example: priority 2, percent 0.3, platId 636 gives 230 + 0.000636; the platId term only
		// separates platforms whose priority and percent are equal.
		return (adPlatConfig.priority + adPlatConfig.percent) * 100.0 + adPlatConfig.platId / 1000000.0;
	}

	@Override
	public boolean handle(int cacheSize) {
		startloadVideo();
		// Always false; the load outcome arrives later through the notify callbacks.
		return false;
	}
	
	public void startloadVideo(){

		mState = STATE_START;

		// ctx must be an Activity, or the cast throws ClassCastException.
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			// Strictly greater: with a limit of 3, loads still start after 3 failures and stop
			// once mFailTime reaches 4.
			if(mFailTime > mMaxReqFailTimes) {
				mState = STATE_FAIL;
				return;
			}

			if(mStopLoad) {
				mState = STATE_FAIL;
				return;
			}

			// Inside the interval the load fails at once; no later retry is scheduled here.
			if(mReqInter > 0 && this.getRequestDelayTime((long)(mReqInter * 1000)) > 0) {
				mState = STATE_FAIL;
				return;
			}

			//判断次数
			if (!canReqVideo()) {
				mState = STATE_FAIL;
				return;
			}
			
			// Set before the request so the result deferral and the next interval check measure
			// from this start.
			mFirstRequestTime = System.currentTimeMillis();

			mState = STATE_REQUEST;
			// The timeout is armed before the request starts and is cancelled below if
			// startRequestAd refuses.
			mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
			boolean isSuccess = startRequestAd();
			if (isSuccess) {
				if (isCacheRequest()) {
					reportRequestAd();
				}
				// Counter types used in this class: 0 request, 1 loaded, 2 shown, 3 clicked, 16
				// completed.
				setNumCount(0);

			}else{
				mHandler.removeCallbacks(TimeDownRunnable);
				mState = STATE_FAIL;
			}

			// In test mode this re-enables the one-shot close handling in notifyCloseVideoAd for
			// the new cycle.
			if(DAULogger.isOpenAdsTest&&DAULogger.needReqInit(ctx)){
				AdsCloseUtil.getInstance().setHasVideoClose(false);
			}
			return;
		}

		mState = STATE_FAIL;
	}

	@Override
	public void notifyShowAdError(int code, String errorMsg){
		reportShowAdError(code, errorMsg);
	}
	
	/**
	 * Returns the ms left before another request is allowed. Example: base 10,000, interval
	 * 30,000, now 25,000 gives 15,000; any time at or after 40,000 gives 0.
	 */
	private long getRequestDelayTime(long reqInterTime){
		long firstReqTime = mFirstRequestTime;
		if(isFailedReload()) {
			firstReqTime = getLastFailedTime();
		}

		long nowTime = System.currentTimeMillis();
		// Zero means no earlier request, or no stored failure, so the caller goes ahead.
		if(firstReqTime == 0) {
			return 0;
		}

		long delayTime = firstReqTime + reqInterTime;
		if(delayTime < nowTime) {
			return 0;
		}

		DAULogger.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
		return delayTime - nowTime;
	}

	public int getDelayBackTime(){
		return 0;
	}

	public long getDelayReqTime() {
		return 0;
	}

	/**
	 * Subclass hook: when true, the interval is measured from the last persisted failure and not
	 * from the last request.
	 */
	public boolean isFailedReload(){
		return false;
	}

	private long getLastFailedTime() {
		// Stored in seconds under one constant key, so every video adapter shares the same value.
		int failedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);	//单位秒
		DAULogger.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
		return failedTime * 1000L;	//单位转化为毫秒
	}

	/**
	 * 能不能请求广告
	 */
	private boolean canReqVideo() {
		return NumUtil.getInstance().canReqMaxNum(adPlatConfig, 4);
	}
	
	
	/**
	 * 次数限制
	 * @param numType 计数类型
	 */
	private void setNumCount(int numType) {
		// The per-platform key looks like "adzId_platId_type". Shows (type 2) are always counted
		// because getShowNumPercent reads that key; other types are counted only when timesLimit
		// is set and differs from "0,0,0,0".
		if (numType == 2 || (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0"))) {
			NumUtil.getInstance().setNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + numType);
		}
		// The zone-wide counter is recorded only when the zone's own timesLimit is set and differs
		// from "0,0,0,0".
		if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
			NumUtil.getInstance().setNumCount("4_" + adzConfig.adzId + "_all_" + numType);
		}
		//平台 521 的展示计数
		if (numType == 2 && adPlatConfig.platId == 521) {
			NumUtil.getInstance().setNumCount("4_521_show");
		}
	}

	/**
	 * 获取展示次数占比
	 */
	@Override
	public Double getShowNumPercent(){
		DAULogger.LogDByDebug("adPlatConfig.percent : "+adPlatConfig.percent);
		// Example: 6 recorded shows with percent 0.3 gives 20.
		return NumUtil.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2")/adPlatConfig.percent;
	}

	//activity 销毁
	@Override
	public void finish(){
		//回调广告时，需要置空和clear
		onFinishClearCache();
		// Later callbacks check coreListener for null, so events after finish are still counted
		// but not forwarded.
		coreListener = null;
	}
	
	
	public void notifyCallbacks(){
		if (mHandler != null) {
			mHandler.removeCallbacks(TimeDownRunnable);
		}		
	}
	

	@Override
	public void notifyRequestAdFail(final String msg) {
		long delayTime = 0;
		// A result that arrives within 500 ms of the request start is delivered a fixed 500 ms
		// later. Example: a callback at 200 ms runs at about 700 ms.
		if (System.currentTimeMillis() - mFirstRequestTime < 500) {
			delayTime = 500;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delayFail(msg);
			}
		}, delayTime);

	}
	
	private void delayFail(String msg) {
		// Drops the result if a timeout or an earlier result has already settled this request.
		if (mState != STATE_REQUEST) {
			DAULogger.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdFail 已触发过回调，不重复接收");
			return;
		}
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestVideoAdFail:" + msg);
		mHandler.removeCallbacks(TimeDownRunnable);
		reportRequestAdFail(msg);
		setLoadFail("fail");
		if(coreListener!=null){
			coreListener.onVideoAdFailedToLoad(this,msg);
		}
	}
	
	
	private void setLoadFail(String msg) {
		DAULogger.LogDByDebug("setLoadFail  adapter: "+this);
		// Seconds since the epoch, so the value fits the int preference.
		long failTime = System.currentTimeMillis() / 1000;	//单位秒
		SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int)failTime);
		mState = STATE_FAIL;
		mFailTime++;
	}

	
	@Override
	public void notifyRequestAdSuccess() {
		long delayTime = 0;
		if (System.currentTimeMillis() - mFirstRequestTime < 500) {
			delayTime = 500;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delaySuccess();
			}
		}, delayTime);
	}
	
	
	private void delaySuccess() {
		if (mState != STATE_REQUEST) {
			DAULogger.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdSuccess 已触发过回调，不重复接收");
			return;
		}
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestVideoAdSuccess");
		// A successful load clears the failure streak that startloadVideo checks.
		mFailTime = 0;
		mState = STATE_SUCCESS;
		mHandler.removeCallbacks(TimeDownRunnable);
		if (isCacheRequest()) {
			reportRequestAdScucess();
		}
		setNumCount(1);
		if(coreListener!=null){
			coreListener.onVideoAdLoaded(this);
		}
	}


	
	public void notifyVideoStarted() {
		notifyVideoStarted(null);
	}

	/**
	 * @param showInfo DAU 内容
	 */
	public void notifyVideoStarted(String showInfo) {
		DAULogger.LogD(getClass().getSimpleName() + " notifyVideoStarted");
		reportShowAd(showInfo);
		setNumCount(2);
		if(coreListener!=null){
			coreListener.onVideoStarted(this);
		}
		//用于测试广告关闭
		if(DAULogger.isOpenAdsTest){
			// In test mode the video is closed automatically through closeAd, which skips the
			// one-shot flag check.
			AdsCloseUtil.getInstance().closeRunVideo(ctx, new AdsCloseUtil.CloseAdsCallback() {
				
				@Override
				public void onAdsClose() {
					closeAd();
				}
			});
		}
	}



	public void notifyVideoCompleted() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
		reportVideoCompletedAd();
		setNumCount(16);
		if(coreListener!=null){
			coreListener.onVideoCompleted(this);
		}
	}

	private void closeAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
		mState = STATE_START;
		if(coreListener!=null){
			coreListener.onVideoAdClosed(this);
		}
		// Closing starts the next load right away so another video is ready.
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startloadVideo();
				}
			});
		}
	}

	public void notifyCloseVideoAd() {
		//用于测试广告关闭
		if(DAULogger.isOpenAdsTest){
			if(AdsCloseUtil.getInstance().isHasVideoClose()){
				return;
			}else{
				AdsCloseUtil.getInstance().setHasVideoClose(true);
			}
		}

		DAULogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
		mState = STATE_START;
		if(coreListener!=null){
			coreListener.onVideoAdClosed(this);
		}
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startloadVideo();
				}
			});
		}
	}

	public void notifyVideoRewarded(String placementId) {
		DAULogger.LogD(getClass().getSimpleName() + " notifyVideoRewarded");
		if(coreListener!=null){
			coreListener.onVideoRewarded(this,placementId);
		}
	}
	
	
	@Override
	public void notifyClickAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		setNumCount(3);
		if(coreListener!=null){
			coreListener.onVideoAdClicked(this);
		}
	}
	
	@Override
	public void stopLoad(){
		mStopLoad = true;
		// Clears every pending runnable, including the timeout and any deferred success or failure
		// result.
		mHandler.removeCallbacksAndMessages(null);
	}

	private Runnable TimeDownRunnable = new Runnable() {
		@Override
		public void run() {
			DAULogger.LogDByDebug("TimeDownRunnable run video : "+adPlatConfig.platId);
			// Exits if a success or failure has already moved the state on; a timeout records the
			// failure and reports it but does not call coreListener.
			if (mState != STATE_REQUEST) {
				DAULogger.LogD(getClass().getSimpleName() + "video time out 已触发过回调，不重复接收");
				return;
			}
			setLoadFail("time out");
			reportTimeOutFail();

		}
	};
	@Override
	public void notifyShowAd() {
		
	}



	@Override
	public abstract void startShowAd();

	@Override
	public abstract boolean isLoaded();

	@Override
	public abstract void onPause();

	@Override
	public abstract void onResume();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Should return true once a request has started; false makes startloadVideo cancel the timeout
	 * and mark the load failed.
	 */
	public abstract boolean startRequestAd();
	public abstract void onFinishClearCache();

}
