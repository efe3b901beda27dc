/*
 * Strategy that colors a window's status bar with a given color.
 */
package com.melmevia;

import android.view.Window;

interface IStatusBar {
    void setStatusBarColor(Window window, int color);
}
