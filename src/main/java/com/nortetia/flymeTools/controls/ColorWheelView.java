/*
 * Draws a hue ring, a center swatch and a brightness bar, and turns touches into colors sent to a
 * ColorChangeListener. The view has a fixed size of 320×440 and its origin is moved to (160,160).
 * The ring's centerline has radius 110, the swatch has radius 30, and the bar spans x -198..198 at
 * y 198..228. Touches at or below y 198 pick from the bar; other touches pick a hue by angle. A
 * press that starts on the swatch never picks a color; releasing it on the swatch asks the
 * listener to close.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView extends View {
    private boolean centerPressed;
    private boolean centerActive;
    /**
     * Seven stops whose first and last are both red, so hue wraps smoothly at angle 0. The ring
     * shader and interpColor both use them.
     */
    private final int[] sweepColors;
    private Paint ringPaint;
    private Paint centerPaint;
    private Paint brightnessPaint;
    private ColorChangeListener listener;
    /**
     * Black, current color, white: the bar's gradient stops, and also the ends that the bar's
     * touch mapping blends between.
     */
    private int[] brightnessColors;
    /**
     * When true, the next onDraw rebuilds the bar gradient from the swatch color. It is cleared
     * during a bar drag so the gradient and brightnessColors[1] stay fixed.
     */
    private boolean dirty;

    ColorWheelView(Context context, ColorChangeListener listener, int startColor) {
        super(context);
        this.listener = listener;
        this.sweepColors = new int[]{0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
        SweepGradient sweepGradient = new SweepGradient(0.0F, 0.0F, this.sweepColors, null);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setShader(sweepGradient);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(100.0F);
        this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.centerPaint.setColor(startColor);
        this.centerPaint.setStrokeWidth(5.0F);
        this.brightnessColors = new int[]{0xFF000000, startColor, 0xFFFFFFFF};
        this.brightnessPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.brightnessPaint.setStrokeWidth(20.0F);
        this.dirty = true;
    }

    /**
     * Linear blend with rounding; e.g. start 0, end 255, t 0.5 gives 0 + round(127.5) = 128.
     */
    private static int interpolate(int start, int end, float t) {
        return start + Math.round(t * (end - start));
    }

    public final int getColor() {
        return this.centerPaint.getColor();
    }

    public final void setColor(int color) {
        this.centerPaint.setColor(color);
        // With dirty false, the next onDraw keeps the current bar gradient and its middle stop.
        this.dirty = false;
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Same formula as in onTouchEvent; the drawing and the hit testing depend on both staying
        // equal.
        float ringRadius = 160 - (this.ringPaint.getStrokeWidth() * 0.5F);
        canvas.translate(160.0F, 160.0F);
        int color = this.centerPaint.getColor();
        if (this.dirty) {
            this.brightnessColors[1] = color;
            // The gradient spans the whole bar, as the touch mapping does.
            Shader brightnessShader = new LinearGradient(-1.8F * ringRadius, 0.0F, 1.8F * ringRadius, 0.0F, this.brightnessColors, null, Shader.TileMode.CLAMP);
            this.brightnessPaint.setShader(brightnessShader);
        }

        canvas.drawOval(new RectF(-ringRadius, -ringRadius, ringRadius, ringRadius), this.ringPaint);
        canvas.drawCircle(0.0F, 0.0F, 30.0F, this.centerPaint);

        float location = 1.8F * ringRadius;
        canvas.drawRect(new RectF(-location, location, location, location + 30.0F), this.brightnessPaint);

        if (this.centerPressed) {
            this.centerPaint.setStyle(Paint.Style.STROKE);

            // Full alpha while the finger stays on the swatch, half alpha once it has slid off.
            if (this.centerActive) {
                this.centerPaint.setAlpha(0xFF);
            } else {
                this.centerPaint.setAlpha(0x80);
            }

            canvas.drawCircle(0.0F, 0.0F, 30.0F + this.centerPaint.getStrokeWidth(), this.centerPaint);
            // setAlpha changed the paint color's alpha, so the fill style and the saved color are
            // restored for the next fill.
            this.centerPaint.setStyle(Paint.Style.FILL);
            this.centerPaint.setColor(color);
        }

        this.dirty = true;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(320, 440);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        float xPoint = motionEvent.getX() - 160.0F;
        float yPoint = motionEvent.getY() - 160.0F;
        // Hit test against the swatch radius of 30, measured from the view center.
        boolean centerPicked = Math.sqrt(xPoint * xPoint + yPoint * yPoint) <= 30.0D;
        float ringHalfRadius = 160 - (ringPaint.getStrokeWidth() * 0.5F);
        float pickerDisplayWidth = ringHalfRadius * 1.8F;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.centerPressed = centerPicked;

                if (centerPicked) {
                    this.centerActive = true;
                    this.invalidate();
                    break;
                }
                // a touch outside the center picks a color right away, like a move
            case MotionEvent.ACTION_MOVE:
                // A swatch press only redraws when the finger crosses the swatch edge.
                if (centerPressed) {
                    if (centerActive != centerPicked) {
                        centerActive = centerPicked;
                        this.invalidate();
                    }
                } else if (yPoint >= pickerDisplayWidth) {
                    int color;
                    int a;
                    float t;

                    // Clamping keeps t within 0..1 for touches past either end of the bar.
                    if (xPoint < -pickerDisplayWidth) {
                        xPoint = -pickerDisplayWidth;
                    }
                    if (xPoint > pickerDisplayWidth) {
                        xPoint = pickerDisplayWidth;
                    }

                    // The left half blends black to the middle stop; the right half blends the
                    // middle stop to white. E.g. x -99 with half-width 198 gives t 0.5, halfway
                    // from black to the current color.
                    if (xPoint < 0.0F) {
                        color = brightnessColors[0];
                        a = brightnessColors[1];
                        t = (xPoint + pickerDisplayWidth) / pickerDisplayWidth;
                    } else {
                        color = brightnessColors[1];
                        a = brightnessColors[2];
                        t = xPoint / pickerDisplayWidth;
                    }

                    int colorA = interpolate(Color.alpha(color), Color.alpha(a), t);
                    int colorR = interpolate(Color.red(color), Color.red(a), t);
                    int colorG = interpolate(Color.green(color), Color.green(a), t);
                    int colorB = interpolate(Color.blue(color), Color.blue(a), t);
                    centerPaint.setColor(Color.argb(colorA, colorR, colorG, colorB));
                    listener.onColorChanged(centerPaint.getColor(), false);
                    // Without this, the next draw would make the picked color the new middle stop,
                    // and the bar would shift under the finger.
                    dirty = false;
                    this.invalidate();
                } else if (yPoint < pickerDisplayWidth) {
                    // With y pointing down, atan2 grows clockwise, matching the sweep gradient.
                    // angle/2π falls in -0.5..0.5, and negative values are wrapped into 0..1.
                    float angle = (float) Math.atan2(yPoint, xPoint);
                    float unit = angle / 6.283185F;

                    if (unit < 0) {
                        unit += 1;
                    }

                    // dirty stays true here, so the next draw centers the bar on the new hue.
                    centerPaint.setColor(this.interpColor(sweepColors, unit));
                    listener.onColorChanged(centerPaint.getColor(), false);
                    this.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // closePicker is sent only when the press both began and ended on the swatch.
                if (this.centerPressed) {
                    if (centerPicked) {
                        listener.onColorChanged(centerPaint.getColor(), true);
                    }

                    centerPressed = false;
                    this.invalidate();
                }
                break;
        }

        // Returning true for every event keeps the following move and up events coming to this
        // view.
        return true;
    }

    /**
     * Spreads unit 0..1 evenly across the stops. E.g. unit 0.25 with 7 stops gives pos 1.5,
     * halfway from 0xFFFF00FF to 0xFF0000FF, i.e. 0xFF8000FF, since red is 255 + round(-127.5) =
     * 128.
     */
    private int interpColor(int colors[], float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        float pos = unit * (colors.length - 1);
        int i = (int) pos;
        float p = pos - i;
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
        int r = interpolate(Color.red(c0), Color.red(c1), p);
        int g = interpolate(Color.green(c0), Color.green(c1), p);
        int b = interpolate(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }
}
