/*
 * Draws a continuously moving filled water wave. A worker HandlerThread rebuilds a cosine-edged
 * path about every 16 ms and posts an invalidate, and onDraw fills that path with a vertical
 * gradient. Path rebuilding, drawing and the setters all synchronize on the view, so the worker
 * and the UI thread never touch wavePath or the wave parameters at the same time. The tick loop
 * starts on a size change, or on reattach once the view has a size, and stops on detach or
 * release.
 */
package com.bridazo.test.main2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.R;

public class WaterWaveView extends View
{
    private HandlerThread workThread;
    private Handler handler;
    private int startColor;
    private int endColor;
    private Paint wavePaint;
    private Path wavePath;

    private int viewWidth;
    private int viewHeight;
    /**
     * Y of the wave's center line in px; lower values put the water higher.
     */
    private int waveLevel;
    private int waveLength;
    private int amplitude;

    private float speedRatio = 1.0f;
    private int speed = DimenUtils.dpToPx(3);
    /**
     * Horizontal offset into one wave period, advanced each tick and wrapped at waveLength.
     */
    private int wavePhase;

    public WaterWaveView(Context context)
    {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private synchronized void drawWave(Canvas canvas)
    {
        canvas.drawPath(wavePath, wavePaint);
    }

    private synchronized void updateWave()
    {
        // The compound assignment truncates to int, so speed 9 with ratio 0.5 advances 4 px per
        // tick, and any product below 1 does not move the wave. The phase resets to 0 once it
        // reaches one period, dropping any overshoot.
        wavePhase += speed * speedRatio;
        if (wavePhase >= waveLength)
        {
            wavePhase = 0;
        }
        wavePath.reset();
        wavePath.moveTo(0, waveLevel);
        // One period spans waveLength, which equals the view width, with one point per pixel. At
        // phase 0 and x = 0 the cosine is 1, so the edge sits at waveLevel + amplitude, its lowest
        // point on screen.
        for (int xx = 0; xx < waveLength; xx++)
        {
            wavePath.lineTo(xx, (float) (waveLevel + amplitude * Math.cos((float) (wavePhase + xx) / waveLength * Math.PI * 2)));
        }
        // Closing through the bottom corners makes the fill cover everything below the wave edge.
        wavePath.lineTo(viewWidth, viewHeight);
        wavePath.lineTo(0, viewHeight);
        wavePath.close();
    }

    private void init()
    {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wavePath = new Path();
        wavePaint = new Paint();
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setStrokeWidth(2);
        wavePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setAntiAlias(true);
        startColor = DimenUtils.getColor2(R.color.hp);
        endColor = DimenUtils.getColor2(R.color.ho);
        waveLevel = DimenUtils.dpToPx(25);
        amplitude = DimenUtils.dpToPx(14);

        workThread = new HandlerThread("wave_view_work_thread");
        workThread.start();
        handler = new Handler(workThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 100:
                    updateWave();
                    postInvalidate();
                    // Message 100 reschedules itself, so one loop chain continues until its
                    // messages are removed.
                    handler.sendEmptyMessageDelayed(100, 16);
                    break;

                default:
                    break;
                }
            }
        };
    }

    public void release()
    {
        handler.removeCallbacksAndMessages(null);
        workThread.quit();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The loop only restarts once the view has a size. Pending messages are cleared first so
        // that only one chain runs.
        if (viewWidth > 0 && viewHeight > 0)
        {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawWave(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        viewWidth = w;
        viewHeight = h;
        waveLength = viewWidth;
        // The gradient starts at the highest crest, waveLevel − amplitude, and ends at the bottom
        // of the view.
        Shader shader = new LinearGradient(0, waveLevel - amplitude, 0, viewHeight, startColor, endColor, Shader.TileMode.CLAMP);
        wavePaint.setShader(shader);
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(100);
    }

    public synchronized void setSpeed(int speed)
    {
        this.speed = speed;
    }

    public synchronized void setSpeedRatio(float speedRatio)
    {
        this.speedRatio = speedRatio;
    }

    /**
     * The shader is rebuilt because the gradient's top depends on amplitude; before layout
     * viewHeight is still 0.
     */
    public synchronized void setWaveAmplitude(int newAmplitude)
    {
        amplitude = newAmplitude;
        Shader shader = new LinearGradient(0, waveLevel - amplitude, 0, viewHeight, startColor, endColor, Shader.TileMode.CLAMP);
        wavePaint.setShader(shader);
    }

    public synchronized void setWaveLevel(int newLevel)
    {
        waveLevel = newLevel;
        // Rebuilt for the same reason: the gradient's top follows the new level.
        Shader shader = new LinearGradient(0, waveLevel - amplitude, 0, viewHeight, startColor, endColor, Shader.TileMode.CLAMP);
        wavePaint.setShader(shader);
    }
}
