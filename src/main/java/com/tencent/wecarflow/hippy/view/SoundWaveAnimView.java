/*
 * Draws three white stroked curves that fade in and out while drifting right across the view.
 * setRunning(true) reseeds the shared Random and starts each SoundWave. onDraw then requests a new
 * frame every time, but waits 21 blank frames before letting the waves draw. On its first drawn
 * frame a wave places random nodes using the current size and range settings; on later frames it
 * moves them and rebuilds Bezier control points. Its phase, used as the paint alpha, ramps up to
 * maxPhase and back, and the wave that gets back to zero clears running, which ends the loop.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.View;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SoundWaveAnimView extends View implements HippyViewBase {
    /**
     * One curve node: x and y are its current position, restY is the y it was created with, and
     * targetY is the side of the baseline it drifts toward.
     */
    class WavePoint {
        private float x;
        private float y;
        private float targetY; //目标波动值
        private float restY; //静止状态值

        public WavePoint(float x, float y) {
            this.x = x;
            this.y = y;
            this.targetY = y;
            this.restY = y;
        }

        public float getTargetY() {
            return targetY;
        }

        public float getRestY() {
            return restY;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setTargetY(float targetY) {
            this.targetY = targetY;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * 波形对象类
     */
    class SoundWave {
        private int width;
        private int height;
        private float minAmplitude;
        private float maxAmplitude;
        private int durationMs = 2500;//动画时长
        private int fadeMs = 300;
        private float startPhase = 0f;
        private float maxPhase = 100f;
        private float speed = 0.007f;
        private float curveTension = 0.5f; //路径曲线紧张度
        private int frameCount = 0;
        private boolean initialized = false;
        private boolean reachedMax = false;
        private boolean reachedMin = false;
        private boolean started = false;
        private boolean finished = false;
        private final List<WavePoint> points = new ArrayList<>();
        private final List<WavePoint> controlPoints = new ArrayList<>(); //三次贝塞尔曲线控制点
        private final Path path = new Path();
        private final Paint paint = new Paint();

        /**
         * With durationMs 2500, cycleFrames is 2.5 * 60 = 150 and step is 150 * 0.007 * 1.2 =
         * 1.26; neither depends on maxPhase.
         */
        private int cycleFrames = (int) ((durationMs / 1000f) * 60f);
        private float phase = startPhase;
        private float step = cycleFrames * speed * 1.2f;


        // 根据相邻节点的斜率计算各节点两侧的控制点
        private void computeControlPoints() {
            // For n nodes this builds 2n-2 control points: one for each end node and two for each
            // inner node, so the segment from node j to node j+1 uses controls 2j and 2j+1. With
            // fewer than two nodes the list stays empty.
            controlPoints.clear();
            if (points.size() <= 1) {
                return;
            }
            for (int i = 0; i < points.size(); ++i) {
                WavePoint midPoint = points.get(i);
                if(i == 0) {
                    WavePoint leftPoint = points.get(i);
                    WavePoint rightPoint = points.get(i + 1);
                    // End controls keep the node's own y, so the curve leaves the first node and
                    // enters the last node horizontally.
                    float controlX = leftPoint.getX() + (rightPoint.getX() - leftPoint.getX()) * curveTension;
                    float controlY = leftPoint.getY();
                    controlPoints.add(new WavePoint(controlX, controlY));
                } else if(i == points.size() - 1) {
                    WavePoint leftPoint = points.get(i - 1);
                    WavePoint rightPoint = points.get(i);
                    float controlX = rightPoint.getX() - (rightPoint.getX() - leftPoint.getX()) * curveTension;
                    float controlY = rightPoint.getY();
                    controlPoints.add(new WavePoint(controlX, controlY));
                } else {
                    //三次贝塞尔曲线，每段需添加两个控制点
                    WavePoint leftPoint = points.get(i - 1);
                    WavePoint rightPoint = points.get(i + 1);
                    // Both inner controls lie on the line through the node parallel to the chord
                    // between its neighbours, so the curve passes smoothly through the node.
                    float k = (rightPoint.getY() - leftPoint.getY()) / (rightPoint.getX() - leftPoint.getX());
                    float b = midPoint.getY() - k * midPoint.getX();
                    float controllX1 = midPoint.getX() - (midPoint.getX() - leftPoint.getX()) * curveTension;
                    float controllY1 = k * controllX1 + b;
                    controlPoints.add(new WavePoint(controllX1, controllY1));
                    float controllX2 = midPoint.getX() + (rightPoint.getX() - midPoint.getX()) * curveTension;
                    float controllY2 = k * controllX2 + b;
                    controlPoints.add(new WavePoint(controllX2, controllY2));
                }
            }
        }

        private void initPoints() {
            // These are read at a wave's first drawn frame, so the size and rates in effect then
            // hold for the whole run.
            width = getWidth();
            height = getHeight();
            minAmplitude = height * minRangeRate;
            maxAmplitude = height * maxRangeRate;
            points.clear();

            // x runs from -1.26 * width at i = 0 to exactly width at i = wavePointCount (2.26w -
            // 1.26w), so most of the curve starts left of the view.
            final float beginX = -width * step;
            // Example: with height 100 and rates 0.15 and 0.3, the baseline ay lies within 50 ±
            // 3.75, each node starts within ay ± 7.5, and a target lies within ay ± 15.
            final float ay = height / 2f + (random.nextFloat() * 2f - 1f) * minAmplitude / 4f;
            for (int i = 0; i < wavePointCount + 1; i++) {
                final float y = (random.nextFloat() * 2f - 1f) * minAmplitude / 2f;
                final float x = ((width * i * (step + 1f)) / wavePointCount + beginX);

                WavePoint point = new WavePoint(x, y + ay);

                //给节点设置y轴目标偏移值
                if (random.nextFloat() < 0.9f) {
                    float ty = (random.nextFloat() * 2f - 1f) * (maxAmplitude / 2);
                    point.setTargetY(ay + ty);
                }
                points.add(point);
            }
        }

        /**
         * 动画开始
         */
        private void start() {
            // phase is not reset here; after a completed run it already sits at startPhase.
            started = true;
            initialized = false;
            reachedMin = false;
            reachedMax = false;
            finished = false;
        }

        /**
         * 逐帧更新波形阶段
         */
        private void updatePhase() {
            // Phase climbs by maxPhase / 75 per frame to maxPhase, then falls by the same step;
            // for waveHigh that step is about 1.33.
            if (!reachedMax) {
                phase += maxPhase / (cycleFrames / 2f);
            } else if (!reachedMin) {
                phase -= maxPhase / (cycleFrames / 2f);
            }
            if (phase > maxPhase) {
                reachedMax = true;
                phase = maxPhase;
            }
            if (phase < startPhase) {
                reachedMin = true;
                finished = true;
                // This sets the outer view's flag, so the first wave to finish also makes the
                // later waves in the same onDraw skip drawing, and ends the frame loop.
                running = false;
                phase = startPhase;
            }
        }

        /**
         * 逐帧更新绘制波形距离
         */
        private void advance() {
            // Each node shifts right by 0.7% of the width per frame, about 1.05 widths over a
            // 150-frame run.
            float ax = width * speed;
            frameCount++;

            for (int i = 0; i < points.size(); i++) {
                WavePoint p = points.get(i);
                // Only the sign of dy is used: y moves 0.2 px per frame toward targetY's side, or
                // by +0.2 when targetY equals restY, and the move does not stop at targetY.
                float dy = (p.getTargetY() - p.getRestY()) / cycleFrames;
                float ay = dy < 0f ? -0.2f : 0.2f;
                p.setX(p.getX() + ax);
                p.setY(p.getY() + ay);
            }
            computeControlPoints();
        }

        /**
         * 绘制波形
         *
         * @param canvas     画布
         * @param animIsOver 动画是否正在运行
         */
        public void draw(Canvas canvas, boolean animIsOver) {
            if (!started || finished) {
                return;
            }
            if (!animIsOver) {
                return;
            }
            // The first drawn frame only places the nodes; moving starts on the next frame.
            if (!initialized) {
                initPoints();
                computeControlPoints();
                initialized = true;
            } else {
                advance();
            }
            path.reset();
            path.moveTo(points.get(0).getX(), points.get(0).getY());
            // Each pass draws one segment: with the default 16 nodes, i takes 0, 2, ..., 28, which
            // gives 15 segments from 30 controls.
            for (int i = 0; i < points.size() * 2 - 1 && i < controlPoints.size(); i += 2) {
                WavePoint controlPoint1 = controlPoints.get(i);
                WavePoint controlPoint2 = controlPoints.get(i + 1);
                WavePoint nextPoint = points.get(i / 2 + 1);
                path.cubicTo(controlPoint1.getX(), controlPoint1.getY(), controlPoint2.getX(), controlPoint2.getY(), nextPoint.getX(), nextPoint.getY());
            }
            updatePhase();
            // Alpha follows phase, so a wave peaks at maxPhase out of 255.
            paint.setAlpha((int) phase);
            canvas.drawPath(path, paint);
        }

        SoundWave() {
            paint.setColor(Color.parseColor("#FFFFFF"));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
        }

        SoundWave(float maxPhase) {
            this();
            this.maxPhase = maxPhase;
        }
    }

    private boolean running;
    private int randomSeed = 1; //随机因子
    private int wavePointCount = 15;//波形节点个数
    private float minRangeRate = 0.15f;//最小振幅比例
    private float maxRangeRate = 0.3f;//最大振幅比例
    private float animProgress = 0f; //起始空白帧计数

    /**
     * All three waves draw from this one generator, in the order high, mid, low, so their shapes
     * depend on that order as well as on the seed.
     */
    private Random random = new Random(randomSeed);
    private SoundWave waveHigh;
    private SoundWave waveMid;
    private SoundWave waveLow;


    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        // Returns null, and the setter ignores its argument, so the view holds no dispatcher.
        return null;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {

    }


    public void setRunning(boolean isRunning) {
        // Stopping leaves the waves' state as it is; the next start resets their flags.
        if (!isRunning) {
            running = false;
            animProgress = 0f;
        } else {
            random = new Random(randomSeed);
            running = true;
            waveHigh.start();
            waveMid.start();
            waveLow.start();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        // Clipping hides the nodes placed left of the view.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // The counter counts 0 through 20, giving 21 blank frames. Only setRunning(false) resets
        // it, so a start without a stop first skips these frames.
        if (animProgress <= 20) {//先绘制若干帧空白
            animProgress++;
            invalidate();
            return;
        }
        waveHigh.draw(canvas, running);
        waveMid.draw(canvas, running);
        waveLow.draw(canvas, running);
        invalidate();
    }

    public void setMaxRangeRate(float maxRangeRate) {
        // Like the other setters, the new value reaches the waves only when they next place their
        // nodes.
        this.maxRangeRate = maxRangeRate;
        invalidate();
    }

    public void setMinRangeRate(float minRangeRate) {
        this.minRangeRate = minRangeRate;
        invalidate();
    }

    public void setRandomSeed(int randomSeed) {
        // Used when setRunning(true) next builds a new Random.
        this.randomSeed = randomSeed;
        invalidate();
    }

    public void setWavePointCount(int wavePointCount) {
        this.wavePointCount = wavePointCount;
        invalidate();
    }


    public SoundWaveAnimView(Context context) {
        super(context);
        // Peak alphas of 100, 80 and 60 give three strokes of decreasing brightness.
        waveHigh = new SoundWave(100f);
        waveMid = new SoundWave(80f);
        waveLow = new SoundWave(60f);
        Log.d("SoundWaveAnimView", "create SoundWavePath");
    }
}
