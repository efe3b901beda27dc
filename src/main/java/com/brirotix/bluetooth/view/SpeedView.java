/*
 * Draws a speedometer: a background ring, a progress arc whose sweep follows setSpeed, tick gaps
 * cut into the ring, and two short decorative arcs with small tick lines outside it. onMeasure
 * sizes the view from the screen width and orientation, which fixes redius and the decoration
 * margin. onLayout then builds the ring's rectangle from those values, and onDraw uses both, so
 * the radius read from XML is replaced at measure time.
 */
package com.brirotix.bluetooth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.util.BleUtil;
import com.brirotix.bluetooth.util.CalculationUtil;

public class SpeedView extends View {
    //圆弧半径
    int redius;
    //圆弧宽度
    int ringWith;
    //圆弧背景颜色
    int ringColor;
    //默认颜色
    private int peedCircleColor;

    //圆弧绘制颜色数组
    private int[] color = new int[3];
    Paint mPaint;
    private int decorateWith;
    private RectF mRectF;
    int centerX;
    int centerY;
    float maxSpeed=40;
    float defaultDegree=150;//开始绘制的角度
    float maxDegree=240;//最大绘制多少度
    float scaleDegree;//每个刻度的度数
    float currentDegree=100;//默认的角度
    int scale=16;//刻度
    private int decorateRedius;
    int bottomHeight;
    private int decorateDegree=70;//外层花边绘制多少度
    private float screenBiLi=0.42f;//view的宽度占屏幕宽度的比例

    public SpeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by raw index (0 radius, 2 ring color, 3 ring width), matching the
        // order in R.styleable.SpeedView.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpeedView);
        redius =a.getDimensionPixelOffset(0, 0);
        ringWith = a.getDimensionPixelOffset(3, getResources().getDimensionPixelOffset(R.dimen.ring_with));
        ringColor =a.getColor(2,getResources().getColor(R.color.gray_text));
        peedCircleColor =getResources().getColor(R.color.speed_circle_blue);
        a.recycle();
        mPaint=new Paint();
        color[0]= Color.parseColor("#8EE484");
        color[1]=Color.parseColor("#97C0EF");
        color[2]=Color.parseColor("#8EE484");

        // This is the angle between tick marks: maxDegree 240 spread over scale 16 ticks through
        // CalculationUtil.divideFloat.
        scaleDegree =CalculationUtil.divideFloat(""+maxDegree,""+scale,2);


    }

    private boolean drawScale;

    public void setDrawScale(boolean drawScale) {
        this.drawScale = drawScale;
    }

    /**
     * The decoration margin is 20 dp and is computed only once; with density 3 it is 60 px.
     */
    private void initDecorateWith() {
        if(decorateWith>0)return;
       decorateWith= (int) (20*getResources().getDisplayMetrics().density);

    }

    @Override
    protected void  onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWithDime runs before getHeightDime because Java evaluates arguments left to right,
        // and the height step needs the redius and decorateWith that the width step sets. Neither
        // step reads the measure specs.
        setMeasuredDimension(getWithDime(widthMeasureSpec),getHeightDime(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerX =getWidth()/2;
        centerY = redius;
        // The rectangle is inset by half the stroke plus 2 px so the stroke stays inside the view,
        // and shifted right by decorateWith to leave room for the decoration. With decorateWith
        // 60, ringWith 20 and redius 410, it spans x 72..868 and y 12..808.
        mRectF=new RectF(2+ringWith/2+decorateWith,2+ringWith/2,decorateWith+redius*2-2-ringWith/2,
                redius*2-2-ringWith/2);
    }
    public void setSpeed(float speed){

        // Speeds above the maximum for the current unit are pinned to it before the fraction is
        // computed.
        if(speed>getMaxSpeed()){
            speed=getMaxSpeed();
        }
        String data= CalculationUtil.divide(""+speed,""+getMaxSpeed(),3);
        currentDegree=CalculationUtil.multiplyFloat(""+maxDegree,data);
        postInvalidate();

    }

    public float getMaxSpeed() {
        // The maximum depends on BleUtil.unitKm at call time: 40 when it is set, otherwise 24.9.
        if(BleUtil.unitKm){
            return maxSpeed;
        }
        return 24.9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWith);
        mPaint.setColor(ringColor);
        // Canvas angles run clockwise from 3 o'clock, so the ring starts at 150° (lower left) and
        // sweeps 240° over the top to 30° (lower right). The progress arc starts at the same
        // point.
        canvas.drawArc(mRectF, defaultDegree, maxDegree,false, mPaint);
        if(currentDegree >0){
            mPaint.setColor(peedCircleColor);
            canvas.drawArc(mRectF, defaultDegree, currentDegree,false, mPaint);
        }

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWith+2);//刻度线
        mPaint.setColor(getResources().getColor(R.color.bg));
        // Each tick is a 2° slice centred on 150° plus i steps, painted in the background color
        // with a stroke 2 px wider so it cuts a clean gap through both arcs.
        for (int i = 0; i <scale ; i++) {
            canvas.drawArc(mRectF, defaultDegree + (scaleDegree *i) - 1, 2, false, mPaint);
        }
        int scaleCount=scale/2;
        // With integer division, (70 - 8) / 8 is 7, so the ticks on each decoration arc are 7°
        // apart.
        float  you_zuo_degree=(decorateDegree-8)/scaleCount;

        //绘制花边弧形
        int width=getWidth();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWith/8);
        mPaint.setColor(getResources().getColor(R.color.speed_circle_out_blue));
        int arcHeight=decorateWith/5;
        int top=-(arcHeight*4-ringWith/8/2);
        // Insetting by arcHeight horizontally and extending about 4 * arcHeight above and below
        // makes a circle on the ring's centre whose radius is about decorateRedius.
        RectF rectF=new RectF(arcHeight,top,width-arcHeight,redius*2+ -top);
        canvas.drawArc(rectF, defaultDegree, decorateDegree,false, mPaint);
        // The second arc starts at 320° and also sweeps 70°, ending at 30° as a mirror of the left
        // arc, which runs from 150° to 220°.
        canvas.drawArc(rectF, 320, decorateDegree,false, mPaint);
        //绘制外层花边中的刻度线
        int lineH;
        lineH= (int) (getResources().getDisplayMetrics().density*5);
        int toDegree;
        for (int i = 1; i <scaleCount+1 ; i++) {
            // For i 1..8 the angles are 150° plus 11, 18 and so on up to 60. Each point is
            // (centerX, redius) plus decorateRedius times the cosine and sine rounded to two
            // decimals, and the line runs lineH to the right, towards the centre.
            toDegree= (int) (you_zuo_degree*i+4);
            double x_=(toDegree+defaultDegree)*Math.PI/180;
            double sin=Math.round(Math.sin(x_)*100)/100d;
            double cos=Math.round(Math.cos(x_)*100)/100d;
            int y=redius+(int)(decorateRedius*sin);
            int startx=centerX +(int)(decorateRedius*cos);
            canvas.drawLine(startx,y,startx+lineH,y,mPaint);
        }
        for (int i = 1; i <scaleCount+1 ; i++) {
            toDegree= (int) (you_zuo_degree*i+320+4);

            double x_=(toDegree)*Math.PI/180;
            double sin=Math.round(Math.sin(x_)*100)/100d;
            double cos=Math.round(Math.cos(x_)*100)/100d;
            int y=redius+(int)(decorateRedius*sin);
            int startx=centerX +(int)(decorateRedius*cos);
            // Right-side ticks sit at 324° + 7i and draw leftwards, again towards the centre.
            canvas.drawLine(startx-lineH,y,startx,y,mPaint);
        }

    }

    private int getHeightDime(int heightMeasureSpec) {
        // decorateRedius is set here during measure and is read later by onDraw. For example,
        // redius 410 and decorateWith 60 give 410 + 48 = 458, sin 150° is 0.5, so the height is
        // 410 + 229 = 639.
        decorateRedius=redius+(decorateWith/5)*4;
        double x_=defaultDegree*Math.PI/180;
        double sin= Math.round((Math.sin(x_)*100))/100d;
        bottomHeight= (int) (decorateRedius*sin);
        return redius +bottomHeight;
    }

    private int getWithDime(int widthMeasureSpec) {
        initDecorateWith();
        if(BleUtil.isScreenChange(getContext())){//横屏占屏幕的大小
            screenBiLi=0.42f;

        }else{//竖屏占屏幕的大小
            screenBiLi=0.76f;
        }
        // On a 1080 px wide screen in portrait, ratio 0.76 and margin 60 give width (int)(820.8 +
        // 120) = 940 and redius 410.
        int with=(int) ((getResources().getDisplayMetrics().widthPixels*screenBiLi)+decorateWith*2);
        redius= (int) ((getResources().getDisplayMetrics().widthPixels*screenBiLi)/2);
        Log.i("SpeedView", "getWithDime= "+with);

        return with;
    }
}
