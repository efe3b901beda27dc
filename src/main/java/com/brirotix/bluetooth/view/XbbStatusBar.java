/*
 * Status-bar spacer view that keeps the full measured width. From API 19 its height is the
 * inherited mStatusBarHeight, and on older platforms it is zero.
 */
package com.brirotix.bluetooth.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.melmevia.StatusBarView;

public class XbbStatusBar extends StatusBarView {

    public XbbStatusBar(Context context) {
        super(context);
    }

    public XbbStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Below API 19 the view measures zero high, so it takes no space in the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, mStatusBarHeight);
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
        }
    }
}
