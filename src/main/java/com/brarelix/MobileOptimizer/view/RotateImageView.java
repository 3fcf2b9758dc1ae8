/*
 * Draws one bitmap rotated about a pivot point, with a small red dot marking that point. setDegree
 * stores the angle and invalidates the view, and draw rotates the canvas by that angle before
 * drawing the bitmap. The pivot comes from the four-argument constructor or from setBitmap.
 */
package com.brarelix.MobileOptimizer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    // 角度数
    private float _degree = 0.0f;
    private int xPivot = 0;
    private int xRotatePivot = 0;
    private int yPivot = 0;
    private int yRotatePivot = 0;
    private float _x = 0.0f;
    private float _y = 0.0f;
    private Bitmap _bitmap;

    public RotateImageView(Context context) {
        super(context);

    }

    public RotateImageView(Context context, int x, int y, Bitmap bitmap) {
        super(context);
        _bitmap = bitmap;
        // x is used as the horizontal center: the bitmap's left edge is x minus half its width, so
        // x 140 and width 40 give 120. The rotation point sits 5 px above half of y.
        this.xPivot = x - _bitmap.getWidth() / 2;
        this.xRotatePivot = x;
        this.yRotatePivot = y / 2 - 5;
        this.yPivot = y / 2;
        _degree = 0.0f;
        _x = 0.0f;
        _y = 0.0f;
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBitmap(Bitmap b){
    	_bitmap = b;
    	// Same layout as the four-argument constructor with x 140 and y 280: the left edge is 140
    	// minus half the width, and the rotation point is (140, 135).
    	this.xPivot = 140 - _bitmap.getWidth() / 2;
        this.xRotatePivot = 140;
        this.yRotatePivot = 135;
        this.yPivot = 140;
        _degree = 0.0f;
        _x = 0.0f;
        _y = 0.0f;
    }
    
    // 设置角度 通过该函数
    public void setDegree(float degree) {
        this._degree = degree;
        invalidate();
    }

    // 重载 可以一并设定坐标
    public void setDegree(float degree, float x, float y) {
        this._degree = degree;
        this._x = x;
        this._y = y;
        invalidate();
    }

    // 获得角度
    public float getDegree() {
        return _degree;
    }

    // 获取绘制x坐标
    public float getRotateX() {
        return _x;
    }

    // 获取绘制y坐标
    public float getRotateY() {
        return _y;
    }

    /**
     * The red dot is drawn before the rotate call, so it stays still while the bitmap turns; the
     * bitmap's top edge is always at 0.
     */
    @Override
    public void draw(Canvas canvas) {
        // 开启抗锯齿以及位图过滤
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint p = new Paint();
        p.setColor(Color.RED);
        canvas.drawCircle(xRotatePivot, yRotatePivot, 5, p);
        canvas.rotate(_degree, xRotatePivot, yRotatePivot);

        canvas.drawBitmap(_bitmap, xPivot, 0, new Paint());
    }

    /**
     * Changes the bitmap's left edge used in draw, but not the rotation point.
     */
    public void setPivot(int x, int y) {
        xPivot = x;
        yPivot = y;
    }

}
