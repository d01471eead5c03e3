/*
 * Draws a black panel with a grey grid that scrolls left and a light line graph that climbs or
 * falls, depending on the mode. startTimer starts a CountDownTimer that ticks every 900 ms. On
 * each tick the vertical grid lines shift, and in modes 1 and 2 the path gets one more segment
 * from a phase state machine and the shared scrollMatrix moves left by the same step. Each tick
 * then rebuilds scrolledPath and calls invalidate so that onDraw paints the new frame. Callers
 * pick the mode with setMode and end the ticks with stopTimer.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.dranonix.art.generator.utils.DisplayUtils;
import com.dranonix.art.generator.utils.RandomUtils;

public class GPUUsageView extends View {
    private CountDownTimer timer;
    private Path wavePath;
    /**
     * This matrix builds up a leftward shift of waveStep per appended point, so the newest point
     * stays at screen x = width. After n steps the path ends at width + n*waveStep, and the shift
     * of -n*waveStep brings it back to width.
     */
    private Matrix scrollMatrix=new Matrix();
    private Path scrolledPath=new Path();

    /**
     * Nothing here resets either phase, so once a phase reaches 2 it stays there for the life of
     * the view, even across mode switches.
     */
    private int upPhase = 0;//0: prepare, 1: ascending, 2: turbulence
    private int downPhase=0; // Separate state for down wave

    private float waveX, waveY;
    private int velocity;
    private int mode;
    private final int backgroundColor = Color.parseColor("#000000");
    private final int gridColor = Color.parseColor("#87878A");
    private final int waveColor = Color.parseColor("#CBE2E4");

    private final int gridSpacing = DisplayUtils.dp2px(30f);
    private final int gridOffsetY = DisplayUtils.dp2px(8f);
    /**
     * This offset cycles so the vertical lines appear to move left. With 30 dp spacing and a 6 dp
     * step it goes 30, 24, 18, 12, 6, and when it reaches 0 it resets to 30.
     */
    private int gridOffsetX = gridSpacing;

    private final int gridLineWidth = DisplayUtils.dp2px(1f);
    private final int waveStrokeWidth = DisplayUtils.dp2px(3f);

    private final int waveStep=DisplayUtils.dp2px(6f);

    private Paint gridPaint=new Paint();
    private Paint wavePaint;

    public GPUUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setStrokeWidth(gridLineWidth);

        wavePaint=new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(waveColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(waveStrokeWidth);
    }


    /**
     * Only the timer is dropped, and the path, phases and matrix are kept. A later startTimer call
     * carries on from the current curve.
     */
    public void stopTimer(){
        if(null != timer) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);

        // Draw horizontal grid lines
        for (int y = gridOffsetY; y < this.getHeight(); y += gridSpacing) {
            canvas.drawLine(0, y, this.getWidth(), y, gridPaint);
        }

        // Draw vertical grid lines with offset
        for (int x = gridOffsetX; x < this.getWidth(); x += gridSpacing) {
            canvas.drawLine(x, 0, x, this.getHeight(), gridPaint);
        }
        // Mode 0 draws the path without the scroll shift, so points added past the right edge fall
        // outside the view. In mode 0 ticks add no new points.
        if(mode == 0 && wavePath !=null){
            canvas.drawPath(wavePath, wavePaint);
        }else if(scrolledPath != null){
            canvas.drawPath(scrolledPath, wavePaint);
        }
    }

    public void setMode(int mode){
        this.mode=mode;
    }

    public void startTimer(){
        if(timer == null) {
            // Because the duration is Long.MAX_VALUE, the timer only stops through stopTimer. The
            // null check keeps a second startTimer call from starting a parallel timer.
            timer = new CountDownTimer(Long.MAX_VALUE, 900) {

                @Override
                public void onTick(long millisUntilFinished) {
                    gridOffsetX = gridOffsetX - DisplayUtils.dp2px(6f);
                    if (gridOffsetX <= 0) {
                        gridOffsetX = gridSpacing;
                    }
                    // The path is created on the first tick rather than in the constructor, using
                    // the current view size as the baseline. For a height of 1000 px it is a flat
                    // line at y = 800 from x = 0 to the width.
                    if(wavePath == null) {
                        wavePath = new Path();
                        waveY = GPUUsageView.this.getHeight() / 10f * 8f;
                        waveX = GPUUsageView.this.getWidth();
                        wavePath.moveTo(0, waveY);
                        wavePath.lineTo(GPUUsageView.this.getWidth(), waveY);
                    }
                    if(mode == 1){

                        if (upPhase == 0) {
                            // Phase 0: Initial climb, velocity = -(80~90)
                            velocity = -RandomUtils.randomInt(80, 90);
                            upPhase = 1;

                        } else if (upPhase == 1) {
                            // Phase 1: When reach 2/10 height, switch to turbulence
                            if (waveY < GPUUsageView.this.getHeight() / 10f * 2f) {
                                upPhase = 2;
                            }

                        } else if (upPhase == 2) {
                            // Phase 2: Turbulence after Up stage
                            if (waveY < GPUUsageView.this.getHeight() / 10f * 2f) {
                                // Above 2/10 the velocity is forced downward and below 3.5/10 it
                                // is forced upward. In the band between, it is redrawn with a
                                // random sign only when randomInt returns 2, otherwise the
                                // previous velocity carries over.
                                velocity = RandomUtils.randomInt(15, 40);
                            } else if (waveY > GPUUsageView.this.getHeight() / 10f * 3.5f) {
                                velocity = -RandomUtils.randomInt(15, 40);
                            } else if (RandomUtils.randomInt(1, 2) == 2) {
                                velocity = RandomUtils.randomInt(15, 40);
                                if (RandomUtils.randomInt(1, 2) == 1) {
                                    velocity = -velocity;
                                }
                            }
                        }

                        // Apply movement
                        waveY += velocity;
                        // This caps the climb at 1/10 of the height, for example y = 100 when the
                        // height is 1000.
                        if (waveY < GPUUsageView.this.getHeight() / 10f * 1f) {
                            waveY = GPUUsageView.this.getHeight() / 10f * 1f;
                        }
                        waveX += waveStep;
                        wavePath.lineTo(waveX, waveY);
                        scrollMatrix.postTranslate(-waveStep, 0);
                    } else if(mode == 2) {
                        if (downPhase == 0) {
                            // Phase 0: 初始冲刺，velocity = 60~70
                            velocity = RandomUtils.randomInt(60, 70);
                            downPhase = 1;
                        } else if (downPhase == 1) {
                            // Phase 1: 当 waveY > height/10 * 6 时进入随机震荡
                            if (waveY > GPUUsageView.this.getHeight() / 10f * 6f) {
                                downPhase = 2;
                            }
                        } else if (downPhase == 2) {
                            // Phase 2: 随机震荡模式，velocity 在 15~40 之间，方向符合规则
                            if (waveY <= GPUUsageView.this.getHeight() / 10f * 4.5f) {
                                // 在 4.5/10 以上只允许向下 velocity 为正
                                velocity = RandomUtils.randomInt(15, 40);
                            } else if (waveY >= GPUUsageView.this.getHeight() / 10f * 7.5f) {
                                // 在 7.5/10 以下只允许向上，velocity 为负
                                velocity = -RandomUtils.randomInt(15, 40);
                            } else if (RandomUtils.randomInt(1, 2) == 2) {
                                velocity = RandomUtils.randomInt(15, 40);
                                if (RandomUtils.randomInt(1, 2) == 1) {
                                    velocity = -velocity;
                                }
                            }
                        }

                        // Apply movement
                        waveY += velocity;

                        // Limit wave position
                        if (waveY > GPUUsageView.this.getHeight() / 10f * 8f) {
                            // The hard clamp keeps the line between 4/10 and 8/10 of the height,
                            // which is wider than the turbulence band. This catches overshoots of
                            // up to 40 px.
                            waveY = GPUUsageView.this.getHeight() / 10f * 8f;
                        } else if (waveY < GPUUsageView.this.getHeight() / 10f * 4f) {
                            waveY = GPUUsageView.this.getHeight() / 10f * 4f;
                        }
                        waveX += waveStep;
                        wavePath.lineTo(waveX, waveY);
                        scrollMatrix.postTranslate(-waveStep, 0);
                    }
                    // scrolledPath is rebuilt from the whole wavePath with the accumulated matrix
                    // on every tick, including mode 0 ticks, where the matrix does not change.
                    scrolledPath.reset();
                    scrolledPath.addPath(wavePath, scrollMatrix);
                    invalidate();
                }

                @Override
                public void onFinish() {
                }
            };
            timer.start();
        }
    }
}
