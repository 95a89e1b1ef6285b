package com.jh.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.pdragon.common.R;
import com.pdragon.common.utils.CommonUtil;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base of the banner adapters: the ad is shown in rootView, the container the core gives.
 */
public abstract class DAUBannerAdapter extends DAUAdsAdapter {
    /** Per activity, the containers banner ads were shown in; weak both ways, so nothing leaks. */
    private static final WeakHashMap<Context, Set<ViewGroup>> sShownContainers = new WeakHashMap<>();

    protected ViewGroup rootView;
    private boolean mHideCloseBtn;

    public DAUBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUBannerCoreListener listener) {
        super(0, ctx, adzConfig, adPlatConfig, listener);
        this.rootView = rootView;
    }

    /**
     * Hides (View.GONE) the containers that banner ads of this activity were shown in; the next
     * ad shown makes its container visible again. Call it on the UI thread.
     */
    public static void hideBanner(Context ctx) {
        Set<ViewGroup> containers = sShownContainers.get(ctx);
        if (containers == null) {
            return;
        }
        for (ViewGroup container : containers) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handle(int cacheSize) {
        mHideCloseBtn = false;
        return super.handle(cacheSize);
    }

    /**
     * Puts the ad view in rootView in place of what was there, with a close button at the top right
     * unless hideCloseBtn() was called for this request, and reports the show.
     */
    public void addAdView(View adView) {
        rootView.removeAllViews();
        if (mHideCloseBtn) {
            rootView.addView(adView);
        } else {
            FrameLayout frame = new FrameLayout(ctx);
            frame.addView(adView);
            ImageView closeBtn = new ImageView(ctx);
            closeBtn.setImageResource(R.drawable.ic_ad_close);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyCloseAd();
                }
            });
            int size = CommonUtil.dip2px(ctx, 20);
            frame.addView(closeBtn, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
            rootView.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        notifyShowAd();
    }

    /**
     * The adapter draws its own close control: addAdView adds none for this request.
     */
    protected void hideCloseBtn() {
        mHideCloseBtn = true;
    }

    /**
     * Shows the container: for addAdView and for adapters that put their view in rootView themselves.
     */
    @Override
    public void notifyShowAd() {
        showContainer();
        super.notifyShowAd();
    }

    /**
     * Makes rootView visible and remembers it for hideBanner.
     */
    private void showContainer() {
        Set<ViewGroup> containers = sShownContainers.get(ctx);
        if (containers == null) {
            containers = Collections.newSetFromMap(new WeakHashMap<ViewGroup, Boolean>());
            sShownContainers.put(ctx, containers);
        }
        containers.add(rootView);
        rootView.setVisibility(View.VISIBLE);
    }
}
