// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.List;

/** A native ad the app draws itself and binds to a NativeAdvanceContainer (NativeAdvanceAd). */
public interface INativeAdvanceData {
    /** Empty when the ad has no image. */
    List<INativeAdFile> getImgFiles();

    /** Empty when the ad has no icon. */
    List<INativeAdFile> getIconFiles();

    /** Null when the ad has no logo. */
    INativeAdFile getLogoFile();

    String getTitle();

    String getDesc();

    String getClickBnText();

    /** 13 is a video ad. */
    int getCreativeType();

    /** True until release(). */
    boolean isAdValid();

    void setInteractListener(INativeAdvanceInteractListener listener);

    /**
     * Reports onShow once the container is attached to a window and onClick when one of the click
     * views is tapped.
     */
    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);

    /** Plays nothing: shows a label and, once attached, reports start then completion. */
    void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener);

    void release();
}
