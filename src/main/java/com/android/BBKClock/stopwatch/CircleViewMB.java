/*
 * Draws a seconds ring: a full white circle under a colored arc that sweeps clockwise from the top
 * once every 60 seconds. A linear ValueAnimator that repeats forever drives the sweep. A progress
 * offset stored in the "miaobiao" preferences is added to its fraction on every frame. start()
 * saves the offset, starts the animator and queues a message that ends and restarts the animation
 * after 180 seconds. Detaching from the window cancels both the message and the animator.
 */
package com.android.BBKClock.Stopwatch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.SettingsHelper;

public class CircleViewMB extends FrameLayout {
    private float progress;
    private float density;
    private float diamondHalfSize;
    /**
     * These static sizes are replaced from dimension resources in init, so every instance shares
     * the last values loaded.
     */
    private static float markerSize = 2.0f;
    private static float circleSize = 2.0f;
    private static float diamondSize = 12.0f;
    private int originColor;
    private int whiteColor;
    private final Paint strokePaint;
    private final Paint fillPaint;
    private long duration;
    private long elapsedTime;
    private boolean running;

    private final RectF arcBounds;
    private long secondsLeft;
    private long baseTime;
    private boolean finished;
    private ValueAnimator animator;

    private float maxMarkerSize;
    private final int tickMessage;
    private final int tickDelay;
    private Handler handler;
    private Resources resources;
    private Context context;

    public CircleViewMB(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.diamondHalfSize = 6.0f;

        this.strokePaint = new Paint();

        this.fillPaint = new Paint();
        this.duration = 60000L;
        this.elapsedTime = 0L;
        this.running = false;

        this.arcBounds = new RectF();
        this.secondsLeft = 0L;
        this.baseTime = 0L;
        this.finished = false;
        this.tickMessage = 1001;
        this.tickDelay = 60 * 3 * 1000;
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1001) {
                    animator.end();
                    start();
                }
            }
        };
        this.context = context;
        // When the "mb_time" system setting is absent, the stored progress is reset to 0 and the
        // flag to false.
        long flag = Settings.System.getLong(this.context.getContentResolver(), "mb_time", -1L);
        if (flag == -1) {
            saveProgress(0f, false);
        }
        init(context);
        this.invalidate();
    }

    public void start() {
        // elapsedTime is only ever set to 0 in this class, so this saves a progress of 0.
        float p = (float) elapsedTime / duration;
        running = true;
        saveProgress(p, getAnimationFlag());
        this.animator.start();
        this.invalidate();
        // 180秒后重新开始
        handler.sendEmptyMessageDelayed(tickMessage, tickDelay);
    }

    private void init(Context context) {
        resources = context.getResources();
        circleSize = resources.getDimension(R.dimen.circletimer_circle_size);
        diamondSize = resources.getDimension(R.dimen.circletimer_diamond_size);
        markerSize = resources.getDimension(R.dimen.circletimer_marker_size);
        // The largest marker size is subtracted from the radius so the stroke fits inside the
        // view.
        maxMarkerSize = maxOfThree(circleSize, diamondSize, markerSize);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        originColor = resources.getColor(R.color.clock_origin);
        whiteColor = resources.getColor(R.color.clock_white);
        density = resources.getDisplayMetrics().density;
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(originColor);
        diamondHalfSize = diamondSize / 2;
        // 60秒一圈，无限重复
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(60 * 1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 400×400 view with a max marker size of 6 gives a center at (201, 200) and
        // a radius of 194.
        int width = getWidth() / 2 + 1;
        int height = getHeight() / 2;
        strokePaint.setStrokeWidth(circleSize);

        // The stored offset is added to the animator's fraction and wrapped into 0–1, so 0.7 + 0.5
        // draws as 0.2.
        progress = (animator.getAnimatedFraction() + getAnimationPo()) % 1.0f;

        float radius = (float) Math.min(width, height) - maxMarkerSize;
        arcBounds.top = (float) height - radius;
        arcBounds.bottom = (float) height + radius;
        arcBounds.left = (float) width - radius;
        arcBounds.right = (float) width + radius;

        strokePaint.setStrokeWidth(circleSize);
        strokePaint.setColor(whiteColor);
        canvas.drawArc(arcBounds, 270.0F, 360.0F, false, strokePaint);
        // setColor also resets the alpha from the color, so the fade below applies only to the
        // current frame.
        strokePaint.setColor(originColor);
        // secondsLeft stays 0 in the code shown, so the arc fades only past 0.9. For example, at
        // 0.95 the alpha is 0.05/0.1111*255, which is 114.
        if (secondsLeft >= 55 || (secondsLeft == 0 && progress > 0.9)) {
            strokePaint.setAlpha((int) ((1.0f - progress) / 0.1111 * 255));
        }
        canvas.drawArc(arcBounds, 270.0F, 360.0F * progress, false, strokePaint);
        // While running, each frame asks for the next, so the arc redraws continuously.
        if (running) {
            invalidate();
        }
    }

    private float maxOfThree(float a, float b, float c) {
        return Math.max(a, Math.max(b, c));
    }

    private long getTimeNow() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(tickMessage);
        animator.cancel();
    }

    /**
     * apply() writes asynchronously, so a read right after may still return the old value.
     */
    private void saveProgress(float p, boolean f) {
        SettingsHelper instance = SettingsHelper.getInstance(context);
        SharedPreferences preferences = instance.getSharedPreferences("miaobiao", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("progress", p);//保留当前进度。
        editor.putBoolean("flag", f);
        editor.apply();
    }

    // 获取秒表进度
    private float getAnimationPo() {
        // This is read on every onDraw, so a new stored value shifts the arc on the next frame.
        SettingsHelper instance = SettingsHelper.getInstance(context);
        SharedPreferences preferences = instance.getSharedPreferences("miaobiao", 0);
        return preferences.getFloat("progress", 0.0f);
    }

    // 获取动画标志
    private boolean getAnimationFlag() {
        SettingsHelper instance = SettingsHelper.getInstance(context);
        SharedPreferences preferences = instance.getSharedPreferences("miaobiao", 0);
        return preferences.getBoolean("flag", false);
    }

}
