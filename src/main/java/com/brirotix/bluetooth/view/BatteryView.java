/*
 * Draws a horizontal battery icon: a stroked body outline, a filled head on the right and an inner
 * fill bar whose width follows the level passed to setData. onLayout derives the usable inner
 * width from the view size. setData turns a level string into a fill width and requests a redraw,
 * and onDraw paints the three parts in that order.
 */
package com.brirotix.bluetooth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.util.CalculationUtil;

public class BatteryView extends View {
    Paint mPaint;
    int mViewWith;
    float batteryWith;
    int mViewHeight;
    int mGapSize;
    private final int mHeadWith;
    float contentwith;
    private final Rect mBatteryVolume;
    int mCount ;
    int innerColor;
    int outColor;

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by raw index (0 count, 1 gap, 2 head width, 3 fill color, 4 outline
        // color), which must match the order declared in R.styleable.BatteryView.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
        mGapSize = a.getDimensionPixelOffset(1, getResources().getDimensionPixelOffset(R.dimen.gap_size));
        mHeadWith = a.getDimensionPixelOffset(2, getResources().getDimensionPixelOffset(R.dimen.head_with));
        mCount = a.getInteger(0, 5);
        innerColor =a.getColor(3,getResources().getColor(R.color.color7));
        outColor =a.getColor(4,getResources().getColor(R.color.white));
        a.recycle();
        mBatteryVolume =new Rect();
        mPaint=new Paint();

    }
    /**
     * s is handed to CalculationUtil.multiplyFloat together with batteryWith, and one gap is added
     * on top. batteryWith is only set in onLayout, so a call before the first layout works from
     * 0.0 rather than the drawn width.
     */
    public void setData(String s){
        contentwith= CalculationUtil.multiplyFloat(""+batteryWith,s)+mGapSize;
        postInvalidate();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mViewWith =getWidth();
        mViewHeight =getHeight();
        // The inner width excludes the outline on both sides and the head: a 100 px wide view with
        // gap 4 and head 8 gives 84.
        batteryWith = (mViewWith-mGapSize*2-mHeadWith);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(outColor);
        mPaint.setStrokeWidth(mGapSize);
        mPaint.setStyle(Paint.Style.STROKE);

        int clipBodyWith=mViewWith-mHeadWith;//电池边框宽度
       // Integer division happens before the float conversion, so an odd gap of 5 gives 2.0, not
       // 2.5.
       float gapSize_2=mGapSize/2;
        Path path =new Path();
        path.moveTo(gapSize_2,gapSize_2);
        path.lineTo(gapSize_2,mViewHeight-gapSize_2);
        path.lineTo(clipBodyWith,mViewHeight-gapSize_2);
        path.lineTo(clipBodyWith,gapSize_2);
        // The last segment runs to x 0 instead of back to the start point, so the top edge of the
        // open path overlaps the left edge at the corner.
        path.lineTo(0,gapSize_2);
        canvas.drawPath(path,mPaint);

        mPaint.setStyle(Paint.Style.FILL);//先绘制电池盖 颜色填充
       // The head covers the middle third of the height, so a 30 px tall view gets a head from y
       // 10 to y 20.
       int topHigh= mViewHeight /3;
        mBatteryVolume.left=clipBodyWith;
        mBatteryVolume.top=topHigh;
        mBatteryVolume.bottom=mViewHeight-topHigh;
        mBatteryVolume.right=mViewWith;
       canvas.drawRect(mBatteryVolume, mPaint);

       //电量宽度大于边框时再绘制电量填充矩形
        mPaint.reset();
        mPaint.setAntiAlias(true);
        if(contentwith>mGapSize){
            mBatteryVolume.left=mGapSize;
            mBatteryVolume.top=mGapSize;
            mBatteryVolume.bottom=mViewHeight-mGapSize;
            // contentwith already includes one gap, so with contentwith 46 and gap 4 the fill
            // spans x 4 to 48.
            mBatteryVolume.right=(int)contentwith+mGapSize/2;
            mPaint.setColor(innerColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(mBatteryVolume, mPaint);
        }



    }
}
