package com.mirozo.tlsmart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirozo.tlsmart.Configure;

public class GYGrid extends View{
    private Paint mPaint;
    private int size;
    private Context context;

    public GYGrid(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        size = 60;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        mPaint = new Paint();
        mPaint.setStrokeWidth(3);
        mPaint.setColor(0xff00ad0c);
        mPaint.setStrokeWidth(2);
        int i = 0;
        // i and w advance together, so each line sits at i*size; a width of 130 gives lines at 0,
        // 60 and 120.
        for(int w = 0; w <Configure.realScreenWidth; w = w+size, i++) {
            canvas.drawLine(i * size, 0, i * size, Configure.screenHeight, mPaint);
        }
        i = 0;
        for(int h = 0; h <Configure.screenHeight; h = h+size, i++) {
            canvas.drawLine(0, i * size, Configure.realScreenWidth, i * size, mPaint);
        }
        mPaint.setColor(0xfffff0f0);
        super.onDraw(canvas);
    }




}
