package com.melmevia;

import android.content.Context;

public class StatusBarTools {

    /**
     * The platform's status bar height in pixels, 0 where it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
