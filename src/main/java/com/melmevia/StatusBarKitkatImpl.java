/*
 * Colors the status bar on API 19 by making it translucent and drawing a colored StatusBarView at
 * the top of the decor view. The view is found by its tag, so repeated calls reuse the same view
 * and only change its color. Then StatusBarCompat.internalSetFitsSystemWindows is called with true
 * for the window.
 */
package com.melmevia;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

class StatusBarKitkatImpl implements IStatusBar {

    private static final String STATUS_BAR_VIEW_TAG = "ghStatusBarView";

    @TargetApi(19)
    @Override
    public void setStatusBarColor(Window window,int color) {
        //沉浸式状态栏--透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // A lookup by tag stops a second status bar view from being added on later calls.
        View statusBarView = decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);
        if (statusBarView == null) {
            statusBarView = new StatusBarView(window.getContext());
            statusBarView.setTag(STATUS_BAR_VIEW_TAG);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // WRAP_CONTENT height lets StatusBarView set its own height from the status bar size.
            lp.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(lp);
            decorView.addView(statusBarView);
        }
        statusBarView.setBackgroundColor(color);
        StatusBarCompat.internalSetFitsSystemWindows(window, true);
    }

}
