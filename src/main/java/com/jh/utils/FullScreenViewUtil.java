package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the full-screen views an ad laid over the activity's content.
 */
public class FullScreenViewUtil {
    private final Context ctx;

    private FullScreenViewUtil(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * A new helper for this context (none is kept, so no Activity is held).
     */
    public static FullScreenViewUtil getInstance(Context ctx) {
        return new FullScreenViewUtil(ctx);
    }

    /**
     * On the UI thread, removes the MATCH_PARENT x MATCH_PARENT children of android.R.id.content
     * that come after the first such child (the app's own content). Nothing when the context is
     * not an Activity.
     */
    public void removeFullScreenView() {
        if (!(ctx instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) ctx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                boolean foundFirst = false;
                for (int i = 0; i < content.getChildCount(); i++) {
                    View child = content.getChildAt(i);
                    if (!isFullScreen(child)) {
                        continue;
                    }
                    if (!foundFirst) {
                        foundFirst = true;
                        continue;
                    }
                    content.removeViewAt(i);
                    i--;
                }
            }
        });
    }

    private static boolean isFullScreen(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp != null && lp.width == ViewGroup.LayoutParams.MATCH_PARENT
                && lp.height == ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
