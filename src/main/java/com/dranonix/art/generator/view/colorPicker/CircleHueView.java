/*
 * Draws a circular hue/saturation wheel and lets the user drag a thumb over it to pick a hue and a
 * saturation. onSizeChanged fixes the centre and radius and drops the cached gradients, and onDraw
 * rebuilds them lazily. It paints a white disc, then a hue sweep masked by a radial alpha ramp so
 * colour fades to white toward the centre, then an adjustable black shade, then the thumb bitmap.
 * A touch clamps the thumb inside the wheel, turns its polar position into hue degrees and a
 * saturation from 0 to 1, and writes both straight into the controller reached through the
 * listener. setHueSaturation runs the same mapping backwards to place the thumb.
 */
package com.dranonix.art.generator.view.colorPicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.image.ImageUtils;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.utils.DisplayUtils;

public class CircleHueView extends View {
    /**
     * This colour has alpha 0 and edgeColor has full alpha; under DST_IN only their alpha counts,
     * so the hue is invisible at the centre and fully shown at the rim.
     */
    public int centerColor = 0x00FFFFFF;
    public int edgeColor = 0xFFFFFFFF;
    private Paint huePaint, compositePaint, shadowPaint;
    private RadialGradient brightnessGradient;
    private SweepGradient hueGradient;
    private ComposeShader compositeShader;
    private float centerX, centerY, radius;
    private float thumbX, thumbY;
    /**
     * The thumb bitmap is drawn as a square of this edge, and onSizeChanged keeps half of it free
     * around the wheel so a thumb on the rim stays inside the view.
     */
    private int thumbSize = DisplayUtils.dp2px(30f);
    private float thumbHalfSize = thumbSize / 2f;
    private HueChangeListener listener;
    private Bitmap scopeBitmap;
    private Rect srcRect;
    private RectF dstRect;

    public CircleHueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setColor(Color.WHITE);
        compositePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(0);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        srcRect = new Rect();
        dstRect = new RectF();
    }

    /**
     * Measured from the positive x axis and shifted into 0 up to 360; screen y grows downward, so
     * angles run clockwise, which is the direction the SweepGradient lays out hues. For a thumb 10
     * px straight above the centre, atan2(-10, 0) is -90°, which becomes 270.
     */
    private float calculateAngle() {
        PointF dxy = new PointF(thumbX - centerX, thumbY - centerY);
        double angle = Math.atan2(dxy.y, dxy.x) * 180 / Math.PI;
        return (float) (angle < 0 ? angle + 360 : angle);
    }

    private void clampThumbToRadius() {
        float distance = ImageUtils.distance(centerX, centerY, thumbX, thumbY);
        // 限制拖动条 在设定的 radius 以内
        if (distance > radius) {
            float ratio = radius / distance;
            thumbX = centerX + (thumbX - centerX) * ratio;
            thumbY = centerY + (thumbY - centerY) * ratio;
        }
    }

    /**
     * hsv[0] is the hue in degrees and hsv[1] the saturation, scaled to a distance from the
     * centre. With hue 90, saturation 0.5 and radius 100, the thumb goes to (cx, cy+50), straight
     * below the centre. It needs the centre and radius from onSizeChanged, which also resets the
     * thumb to the centre, so a call made before the first layout is overwritten.
     */
    public void setHueSaturation(float[] hsv) {
        float distance = hsv[1] * radius;
        thumbX = (float) (centerX + distance * Math.cos(hsv[0] * Math.PI / 180));
        thumbY = (float) (centerY + distance * Math.sin(hsv[0] * Math.PI / 180));
        invalidate();
    }

    public void setListener(HueChangeListener l) {
        this.listener = l;
    }

    /**
     * percent runs from 0 to 1 and becomes the alpha of the black disc drawn over the wheel; 0.5
     * gives alpha 127.
     */
    public void setShadowAlpha(float percent) {
        shadowPaint.setAlpha(((int) (percent * 255)));
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onDraw decodes the bitmap again if the view is drawn after being reattached.
        if (scopeBitmap != null && !scopeBitmap.isRecycled()) {
            scopeBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set whenever either gradient is rebuilt, so compositeShader is recombined from the
        // current pair instead of the ones it captured earlier.
        boolean isHueGradientDirty = false;
        if (hueGradient == null) {
            isHueGradientDirty = true;
            // One stop per whole degree: hue i sits at position i/360, for example 180 at 0.5, so
            // the colour at an angle matches the hue calculateAngle returns there.
            int[] hueColors = new int[360];
            float[] huePositions = new float[360];
            // 按顺序填充颜色数组，从 0 到 359 代表 360 种不同颜色
            for (int i = 0; i <= 359; i++) {
                float p = i * 1f;
                hueColors[i] = Color.HSVToColor(new float[]{p, 1f, 1f});
                huePositions[i] = p * (1f / 360f);
            }
            hueGradient = new SweepGradient(centerX, centerY, hueColors, huePositions);
        }
        if (brightnessGradient == null) {
            isHueGradientDirty = true;
            brightnessGradient = new RadialGradient(centerX, centerY, radius, centerColor, edgeColor, Shader.TileMode.CLAMP);
        }
        if (compositeShader == null || isHueGradientDirty) {
            // alpha
            compositeShader = new ComposeShader(hueGradient, brightnessGradient, PorterDuff.Mode.DST_IN);
        }
        compositePaint.setShader(compositeShader);
        // Layer order: an opaque white disc, then the masked hue with white showing through its
        // transparent centre, then the shade disc one pixel wider than the wheel.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, huePaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, compositePaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius + 1f, shadowPaint);
        // Decoded on first draw, and again after onDetachedFromWindow has recycled it.
        if (scopeBitmap == null || scopeBitmap.isRecycled()) {
            scopeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_color_icon_scope);
        }
        srcRect.set(0, 0, scopeBitmap.getWidth(), scopeBitmap.getHeight());
        // The bitmap is scaled into a thumbSize square centred on the thumb.
        dstRect.set(thumbX - thumbSize / 2f, thumbY - thumbSize / 2f, thumbX + thumbSize / 2f, thumbY + thumbSize / 2f);
        canvas.drawBitmap(scopeBitmap, srcRect, dstRect, compositePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Leaves half a thumb of margin: a 300×400 px view with a 90 px thumb gives 150 − 45 =
        // 105.
        radius = Math.min(w, h) / 2f - thumbHalfSize;
        // Both gradients are cleared, which forces the composite shader to be rebuilt on the next
        // draw.
        hueGradient = null;
        brightnessGradient = null;
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        // The thumb returns to the centre, which maps to saturation 0.
        thumbX = centerX;
        thumbY = centerY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE update the colour live and refresh the controller's hue tint. UP applies
        // the final value and then passes the current swatch colours to the controller's listener.
        // Other actions, such as CANCEL, only redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                thumbX = event.getX();
                thumbY = event.getY();
                clampThumbToRadius();
                // Any non-null listener must be the controller's HueChangeListener, or the cast
                // below throws.
                if (listener != null) {
                    float hue = calculateAngle();
                    // The clamped distance over the radius: 0 at the centre, up to 1 on the rim.
                    float saturation = ImageUtils.distance(centerX, centerY, thumbX, thumbY) / radius;
                    // 直接更新所属取色器的 HSV 状态
                    com.dranonix.art.generator.view.colorPicker.HueChangeListener hueListener = (com.dranonix.art.generator.view.colorPicker.HueChangeListener) listener;
                    hueListener.controller.hsv[0] = hue;
                    hueListener.controller.hsv[1] = saturation;
                    ColorPickerController.applyColorAndNotify(hueListener.controller);
                    hueListener.controller.refreshHueTint();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                thumbX = event.getX();
                thumbY = event.getY();
                clampThumbToRadius();
                if (listener != null) {
                    float hue = calculateAngle();
                    float saturation = ImageUtils.distance(centerX, centerY, thumbX, thumbY) / radius;
                    com.dranonix.art.generator.view.colorPicker.HueChangeListener hueListener = (com.dranonix.art.generator.view.colorPicker.HueChangeListener) listener;
                    hueListener.controller.hsv[0] = hue;
                    hueListener.controller.hsv[1] = saturation;
                    ColorPickerController.applyColorAndNotify(hueListener.controller);
                    if (hueListener.controller.listener != null) {
                        hueListener.controller.listener.onSwatchesChanged(hueListener.controller.getSwatchColors());
                    }
                }
                invalidate();
                break;
            default:
                invalidate();
                break;
        }
        // Returning true for every action keeps the gesture here, so MOVE and UP events follow the
        // DOWN.
        return true;
    }

    /**
     * This interface declares no methods; a listener set here is used only after the touch handler
     * casts it.
     */
    public interface HueChangeListener {
    }
}
