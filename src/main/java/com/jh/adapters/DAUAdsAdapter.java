package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.listenser.DAUCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;

/**
 * Base of every ad adapter. For the banner, interstitial, splash and native bases it runs the
 * request: handle() starts it and arms a timeout, only the first result of a request is handled,
 * and each event is reported, counted through NumUtil and passed to the base's core listener
 * through notifyCore. DAUVideoAdapter overrides this flow with its own.
 */
public abstract class DAUAdsAdapter {
    protected static final int STATE_START = 0;
    protected static final int STATE_REQUEST = 1;
    protected static final int STATE_SUCCESS = 2;
    protected static final int STATE_FAIL = 3;

    /** Events passed to notifyCore. */
    protected static final int CORE_RECEIVE_SUCCESS = 0;
    protected static final int CORE_RECEIVE_FAILED = 1;
    protected static final int CORE_SHOW = 2;
    protected static final int CORE_CLICK = 3;
    protected static final int CORE_CLOSE = 4;

    protected Context ctx;
    protected DAUAdzBaseConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;
    protected int mState = STATE_START;
    /** True once the running request has timed out; the adapter then drops late SDK results. */
    protected boolean isTimeOut = false;

    /** Ad-type code: 0 banner, 1 interstitial, 2 splash, 3 native, 4 video. */
    private final int mAdsType;
    /** The banner, interstitial or splash base's core listener; null after finish(). */
    private DAUCoreListener<DAUAdsAdapter> coreListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_REQUEST) {
                return;
            }
            isTimeOut = true;
            mState = STATE_FAIL;
            reportTimeOutFail();
            // The core hears it before requestTimeOut, because the adapters finish() there,
            // which drops the core listener.
            notifyCore(CORE_RECEIVE_FAILED, "time out");
            requestTimeOut();
        }
    };

    /**
     * For DAUVideoAdapter, which sets the fields itself.
     */
    protected DAUAdsAdapter() {
        mAdsType = 4;
    }

    /**
     * listener: the base's core listener, or null for a base (native) that passes events on itself
     * by overriding notifyCore.
     */
    @SuppressWarnings("unchecked")
    protected DAUAdsAdapter(int adsType, Context ctx, DAUAdzBaseConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUCoreListener<? extends DAUAdsAdapter> listener) {
        mAdsType = adsType;
        this.coreListener = (DAUCoreListener<DAUAdsAdapter>) listener;
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    /**
     * Starts loading the ad; true means the request started and its result follows through
     * notifyRequestAdSuccess or notifyRequestAdFail.
     */
    protected abstract boolean startRequestAd();

    /**
     * Releases the adapter's ad objects (on finish()).
     */
    protected abstract void onFinishClearCache();

    /**
     * Called when the request timed out, after the core heard the failure.
     */
    protected abstract void requestTimeOut();

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    /**
     * Sort key: (priority + percent) * 100, with platId / 1e6 as a tie-breaker.
     */
    public double getAdPriorityPercent() {
        return (adPlatConfig.priority + adPlatConfig.percent) * 100.0 + adPlatConfig.platId / 1000000.0;
    }

    /**
     * Shows in this zone divided by the platform's percent.
     */
    public Double getShowNumPercent() {
        return NumUtil.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
    }

    /**
     * Starts a request; false when it did not start (no live Activity, a daily cap reached, or
     * startRequestAd refused).
     */
    public boolean handle(int cacheSize) {
        mState = STATE_START;
        if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()
                || !NumUtil.getInstance().canReqMaxNum(adPlatConfig, mAdsType)) {
            mState = STATE_FAIL;
            return false;
        }
        isTimeOut = false;
        mState = STATE_REQUEST;
        mHandler.postDelayed(mTimeOutRunnable, getReqOutTime());
        if (!startRequestAd()) {
            mHandler.removeCallbacks(mTimeOutRunnable);
            mState = STATE_FAIL;
            return false;
        }
        if (isCacheRequest()) {
            reportRequestAd();
        }
        setNumCount(0);
        return true;
    }

    /**
     * Request timeout in ms: getCostomSkipOutTime() when it gives one, else the zone's skipOutTime.
     */
    public int getReqOutTime() {
        int costomTime = getCostomSkipOutTime();
        return costomTime > 0 ? costomTime : (int) (adzConfig.skipOutTime * 1000);
    }

    /**
     * An adapter's own request timeout in ms; 0 uses the zone's.
     */
    public int getCostomSkipOutTime() {
        return 0;
    }

    /**
     * The show's timeout in ms; 0 when the adapter gives none.
     */
    public int getShowOutTime() {
        return 0;
    }

    /**
     * True: every request fills the core's cache.
     */
    public boolean isCacheRequest() {
        return true;
    }

    /**
     * The adapter is done: its ad objects are released and later callbacks only report.
     */
    public void finish() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        onFinishClearCache();
        coreListener = null;
    }

    /**
     * Stops waiting for the running request: its timeout is cancelled.
     */
    public void stopLoad() {
        mHandler.removeCallbacks(mTimeOutRunnable);
    }

    public void notifyRequestAdSuccess() {
        if (requestAdSuccess()) {
            notifyCore(CORE_RECEIVE_SUCCESS, null);
        }
    }

    /**
     * Ends the running request as loaded (reported and counted); false when it already had its
     * result.
     */
    protected boolean requestAdSuccess() {
        if (!endRequest(STATE_SUCCESS, "notifyRequestAdSuccess")) {
            return false;
        }
        reportRequestAdScucess();
        setNumCount(1);
        return true;
    }

    public void notifyRequestAdFail(String msg) {
        if (endRequest(STATE_FAIL, "notifyRequestAdFail " + msg)) {
            reportRequestAdFail(msg);
            notifyCore(CORE_RECEIVE_FAILED, msg);
        }
    }

    public void notifyShowAd() {
        reportShowAd(null);
        setNumCount(2);
        notifyCore(CORE_SHOW, null);
    }

    public void notifyClickAd() {
        reportClickAd();
        setNumCount(3);
        notifyCore(CORE_CLICK, null);
    }

    public void notifyShowAdError(int code, String errorMsg) {
        reportShowAdError(code, errorMsg);
    }

    /**
     * The ad was closed (banner, interstitial and splash).
     */
    public void notifyCloseAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        notifyCore(CORE_CLOSE, null);
    }

    /**
     * Passes an event to the base's core listener (msg: the failure's message).
     */
    protected void notifyCore(int event, String msg) {
        if (coreListener == null) {
            return;
        }
        switch (event) {
            case CORE_RECEIVE_SUCCESS:
                coreListener.onReceiveAdSuccess(this);
                break;
            case CORE_RECEIVE_FAILED:
                coreListener.onReceiveAdFailed(this, msg);
                break;
            case CORE_SHOW:
                coreListener.onShowAd(this);
                break;
            case CORE_CLICK:
                coreListener.onClickAd(this);
                break;
            case CORE_CLOSE:
                coreListener.onCloseAd(this);
                break;
        }
    }

    public void startShowAd() {
    }

    public boolean isLoaded() {
        return mState == STATE_SUCCESS;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // There is no statistics server: a report is one log line.

    public void reportRequestAd() {
        report("request ad");
    }

    public void reportRequest() {
        report("request");
    }

    public void reportShow() {
        report("show");
    }

    public void reportShowAd(String showInfo) {
        report(showInfo == null ? "show ad" : "show ad " + showInfo);
    }

    public void reportClickAd() {
        report("click ad");
    }

    public void reportVideoCompletedAd() {
        report("video completed");
    }

    public void reportRequestAdFail(String msg) {
        report("request ad fail: " + msg);
    }

    public void reportRequestAdScucess() {
        report("request ad success");
    }

    public void reportTimeOutFail() {
        report("request time out");
    }

    public void reportShowAdError(int code, String msg) {
        report("show ad error " + code + ": " + msg);
    }

    private void report(String event) {
        DAULogger.LogD(getClass().getSimpleName() + " platId " + adPlatConfig.platId + " report " + event);
    }

    /**
     * Ends the running request with the given state; false (and nothing done) when it is no
     * longer running, so only the first result counts.
     */
    private boolean endRequest(int state, String result) {
        if (mState != STATE_REQUEST) {
            DAULogger.LogD(getClass().getSimpleName() + " " + result + ": request already ended, ignored");
            return false;
        }
        mHandler.removeCallbacks(mTimeOutRunnable);
        mState = state;
        return true;
    }

    /**
     * Counts an event (numType 0 request, 1 loaded, 2 shown, 3 click), keyed as DAUVideoAdapter
     * does.
     */
    private void setNumCount(int numType) {
        // Shows are always counted per platform, because getShowNumPercent reads that key.
        if (numType == 2 || (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0"))) {
            NumUtil.getInstance().setNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + numType);
        }
        if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            NumUtil.getInstance().setNumCount(mAdsType + "_" + adzConfig.adzId + "_all_" + numType);
        }
    }
}
