// Stand-in for the OPPO mobile ad SDK (not the SDK itself): a small replacement that lets the project run under Robolectric.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.widget.FrameLayout;

/** Where a video ad plays (see INativeAdvanceData.bindMediaView). */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
