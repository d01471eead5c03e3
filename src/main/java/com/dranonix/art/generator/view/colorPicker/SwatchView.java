/*
 * Draws one colour swatch as a rounded rectangle in its colour, with a gradient border on top when
 * chosen. The controller reads and writes the colour and the chosen flag and lays swatches out in
 * a row.
 */
package com.dranonix.art.generator.view.colorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.dranonix.art.generator.utils.DisplayUtils;

public class SwatchView extends View {
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint borderPaint = new Paint();
    private RectF bounds = new RectF(0, 0, 0, 0);
    private int cornerRadius = DisplayUtils.dp2px(5);
    private int strokeWidth = DisplayUtils.dp2px(2);

    /**
     * Colour shown until setColor is called.
     */
    private int color = Color.parseColor("#E7A8BF");

    private boolean chosen = false;



    public SwatchView(Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);

        int[] borderColors = {Color.parseColor("#E7FFFD"),Color.parseColor("#BBC7F1")};
        // The gradient spans 28×23 dp, the size the controller gives each swatch, so it runs from
        // corner to corner.
        borderPaint.setShader(new LinearGradient(0,0, DisplayUtils.dp2px(28),DisplayUtils.dp2px(23), borderColors, null, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setAntiAlias(true);
    }

    public int getColor() {
        return color;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();

    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill colour is applied at draw time, so setColor only stores the colour and
        // invalidates.
        fillPaint.setColor(this.color);
        bounds.set(0,0,getWidth(),getHeight());
        canvas.drawRoundRect(bounds,cornerRadius,cornerRadius,fillPaint);
        if (chosen) {
            // The border rectangle is inset by half the stroke width, so the whole stroke, which
            // straddles the path, stays inside the view.
            bounds.set(strokeWidth/2f,strokeWidth/2f,getWidth()-strokeWidth/2f,getHeight()-strokeWidth/2f);
            canvas.drawRoundRect(bounds,cornerRadius,cornerRadius,borderPaint);
        }
    }
}
