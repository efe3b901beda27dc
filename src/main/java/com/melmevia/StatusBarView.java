/*
 * View whose height is the status bar height from StatusBarTools on API 19 and above, and 0 below
 * that. Its width is the size given in the parent's width spec.
 */
package com.melmevia;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p>
 * 专门为状态栏存在的View
 */

public class StatusBarView extends View {

    /**
     * Stays 0 below API 19, so the view takes no height there.
     */
    protected int mStatusBarHeight;//设置状态栏高度

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT >= 19) {//如果是4.4的 采用沉浸式状态栏 view(就是顶部状态栏所占的空间)
            mStatusBarHeight = StatusBarTools.getStatusBarHeight(context);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The height spec is ignored, so the parent cannot stretch or shrink this view.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mStatusBarHeight);

    }
}
