/*
 * Draws an animated sine waveform of four stacked layers across the view and keeps redrawing,
 * because each onDraw advances the phase and calls invalidate. setAmplitude scales every layer
 * with a floor of 0.0575, and applyWaveColor loads the skin color into both paints. The first
 * layer uses the thicker, opaque mainPaint, and the other layers use overlayPaint with an alpha
 * that falls from layer to layer.
 */
package com.tencent.wecarbase.taifeedback.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wecarbase.taifeedback.skin.SkinResources;
import com.tencent.wecarbase.utils.ResourceUtils;

public class WaveformView extends View {
    private Path path;
    private float lastX;
    private float lastY;
    private float mainStrokeWidth = 4f;
    private float overlayStrokeWidth = 2f;

    private Paint mainPaint; // 不带透明度
    private Paint overlayPaint; // 带透明度

    private float amplitude = 0.0575f; // 振幅
    private int waveColor = Color.WHITE;

    /**
     * Horizontal distance in pixels between the sampled points of each path.
     */
    private int step = 2;

    private int waveCount = 4; // 公式中的n

    private float frequency = 0.1875f;

    /**
     * Phase in radians added inside the sine.
     */
    private float phase = -0.1875f; // current phase

    private float phaseStep = -0.1875f; // per frame phase increment

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(attrs);
    }

    private void initPaints(AttributeSet attrs) {
        mainPaint = new Paint();
        mainPaint.setStrokeWidth(mainStrokeWidth);
        mainPaint.setAntiAlias(true); // 抗锯齿
        mainPaint.setStyle(Paint.Style.STROKE);

        overlayPaint = new Paint();
        overlayPaint.setStrokeWidth(overlayStrokeWidth);
        overlayPaint.setAntiAlias(true); // 抗锯齿
        overlayPaint.setStyle(Paint.Style.STROKE);

        path = new Path();
        // 初始化color
        applyWaveColor();
    }

    public void applyWaveColor() {
        waveColor = SkinResources.getColor(getContext(),
                ResourceUtils.getIdentifier("feedback_wave_color", "color"));
        mainPaint.setColor(waveColor);
        overlayPaint.setColor(waveColor);
        invalidate();
    }


    public void setAmplitude(float amplitude) {
        // Inputs below the floor, including negative ones, are raised to it, so a small input
        // never flattens the wave.
        this.amplitude = Math.max(amplitude, 0.0575f); // 下限 0.0575
    }

    @Override
    protected void onDraw(Canvas canvas) {


        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;

        int w = width;
        int h = height;
        float mid = h / 2f;

        for (int n = 0; n < waveCount; n++) {
            // Layer weights for n = 0..3 are 1, 0.75, 0.5 and 0.25.
            float layerAmplitude = 1f * ((waveCount - n) / (waveCount * 1f));
            // The factors are 1.0, 0.625, 0.25 and -0.125 times amplitude, so the last layer is
            // mirrored vertically.
            float adaptiveAmplitude = (1.5f * layerAmplitude - 0.5f) * amplitude;
            // Alphas come out as 1.0, about 0.83, about 0.67 and 0.5.
            float alpha = (float) Math.min(1.0, layerAmplitude / 3f * 2f + 0.33333334f);


            // Layer 0 keeps mainPaint's full opacity.
            if (n != 0) overlayPaint.setAlpha((int) (alpha * 255));

            path.reset();
            // The bound w + step lets the last point reach the right edge: with w = 100 and step
            // 2, x runs 0..100.
            for (int x = 0; x < step + w; x += step) {
                // A quarter of the height minus 4 px, for example 46 when h is 200.
                float maxAmplitude = mid / 2f - 4f;
                // The envelope 1 - ((x - cx) / cx)^2 is 1 at the center and 0 at both edges, so
                // every layer tapers to the midline at the ends.
                float finalAmplitude = (1f - (float) Math.pow(1f / (centerX) * (x - centerX), 2))
                        * maxAmplitude * adaptiveAmplitude;
                // At x = w the angle is 180 * 0.1875 / PI, about 10.74 rad, which is about 1.7
                // cycles across the view whatever its width.
                float y = finalAmplitude * (float) Math.sin(x * 180 * frequency / (w * Math.PI) + phase) + mid;
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }

            if (n == 0) {
                // main paint
                canvas.drawPath(path, mainPaint);
            } else {
                // overlay paint
                canvas.drawPath(path, overlayPaint);
            }
        }

        // Each frame shifts the wave by 0.1875 rad, and invalidate schedules the next frame, so
        // the animation runs for as long as the view is drawn.
        phase += phaseStep; // 推进相位
        invalidate();

    } // onDraw
}
