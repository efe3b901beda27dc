package com.melmevia;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class StatusBarCompat {

    /**
     * Makes the status bar transparent over the window; the content stays below it.
     */
    public static void fullScreen(Activity activity) {
        new StatusBarKitkatImpl().setStatusBarColor(activity.getWindow(), Color.TRANSPARENT);
    }

    /**
     * Sets fitsSystemWindows on the first child of the window's content view, if there is one.
     */
    static void internalSetFitsSystemWindows(Window window, boolean fitSystemWindows) {
        ViewGroup contentView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        View child = contentView.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fitSystemWindows);
        }
    }
}
