/*
 * Draws a countdown ring: a background circle and an arc whose sweep is remaining time over total
 * duration. Time is tracked with SystemClock.elapsedRealtime, and mLastRefreshTime marks when
 * mRemainingTime was last reduced. doFrame, pause, getTime and setRefreshTimeView each subtract
 * the span since that mark and then move or clear it. While started and refreshing, Choreographer
 * callbacks run on every frame, but the view commits progress and redraws only at the coarse
 * interval chosen by setTime. Callers use setTime, optionally setCurrentTime, and then start; when
 * time runs out the view resets, cancels announcements and calls TimeUpListener.
 */
package com.android.BBKClock.view.timeview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import java.lang.reflect.Method;

import com.android.BBKClock.R;

import accessibility.AnnounceTarget;
import accessibility.AutoAnnounceDelegate;
import app.util2.GlobalSettingUtil;
import app.util2.LogUtils;

public class CountdownCircleView extends View implements Choreographer.FrameCallback {
    private Choreographer mChoreographer;
    private Paint mCirclePaint;     //背景圆画笔
    private Paint mArcPaint;        //进度条画笔
    private long mRemainingTime;        //总时长-经过的时间
    private long mTotalDuration;        //设置的时长
    private boolean mIsStarted = false;
    /**
     * Elapsed-realtime mark from which the next delta is measured; 0 means no running segment, so
     * pause and getTime skip the subtraction.
     */
    private long mLastRefreshTime;  //上次刷新时间
    /**
     * Set by setTime and snapped by computeRefreshInterval; doFrame divides by it, so setTime must
     * come before start.
     */
    private long mRefreshInterval;  //刷新间隔
    /**
     * Sub-second remainder captured at start and used once, so the first redraw lands on a whole
     * second.
     */
    private long mFirstFrameInterval; //第一帧的时候到整秒的间隔
    private int mCircleRadius;// 背景小圆圈半径
    private int mArcRadius;
    private TimeUpListener mTimeUpListener;

    private final int mArcColor;
    private final int mCircleColor;
    private RectF mArcBounds;

    private Method mUpdatePaintMethod;
    private float mStrokeWidth;

    private boolean mIsRefreshTime = true;//为false时不刷新view的内容
    private final AutoAnnounceDelegate accessibilityHelper;
    private int centerX, centerY;
    private Context mContext;


    public CountdownCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public CountdownCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mArcColor = GlobalSettingUtil.getThemeColorForStyle(context, R.color.circle_bg_color_light, R.color.circle_bg_color_dark, R.color.timing_color_about);
        mCircleColor = GlobalSettingUtil.getThemeColorForStyle(context, R.color.int_countdown_time_boolcolorlight, R.color.int_count_down_time_boolcolorlight, R.color.int_count_down_time_boolcolorlight);
        initPaints();
        // Auto announcements are enabled only while the countdown is running, and they read the
        // text built by getAnnounceContent.
        accessibilityHelper = new AutoAnnounceDelegate(new AnnounceTarget() {
            @Override
            public String getAnnounceText() {
                return getAnnounceContent();
            }

            @Override
            public boolean isAutoAnnounceEnabled() {
                return mIsStarted;
            }

            @Override
            public View getView() {
                return CountdownCircleView.this;
            }
        });
        setAccessibilityDelegate(accessibilityHelper);
    }

    private void ensureChoreographer() {
        if (mChoreographer == null) {
            mChoreographer = Choreographer.getInstance();
        }
    }

    private void drawProgressArc(Canvas canvas) {
        // The sweep starts at 12 o'clock and is proportional to remaining over total time: 30000
        // of 60000 ms draws 180 degrees, shrinking as time runs out.
        canvas.drawArc(mArcBounds, -90f, mRemainingTime / (float) mTotalDuration * 360f, false, mArcPaint);
    }

    private void drawBackgroundCircle(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, mCircleRadius, mCirclePaint);
    }

    private void initPaints() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(mCircleColor);
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(mArcColor);
        mStrokeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.countdown_view_arc_stroke_width);
    }

    private void scheduleFrame() {
        ensureChoreographer();
        // A callback is posted only while started and refreshing, so pause, reset or
        // setRefreshTimeView(false) end the frame loop.
        if (mIsStarted && mIsRefreshTime) {
            mChoreographer.postFrameCallback(this);
        }
    }

    @Override   //按刷新间隔降低精度刷新
    public void doFrame(long frameTimeNanos) {
        long currentTime = SystemClock.elapsedRealtime();
        long elapsedRealtimeDiff = currentTime - mLastRefreshTime;//经过的时间
        // The countdown ends when the time left after this delta is not positive. Otherwise the
        // next frame is posted first, so the loop keeps running even on frames that do not redraw.
        if (mRemainingTime - elapsedRealtimeDiff > 0) {
            scheduleFrame();
            long interVal;
            //根据情况计算刷新间隔
            if (0 < mFirstFrameInterval && mFirstFrameInterval < mRefreshInterval) {
                interVal = mFirstFrameInterval;
            } else {
                interVal = mRefreshInterval;
                mFirstFrameInterval = 0;
            }
            // Integer division, so this is true once at least one interval has passed. The whole
            // delta, not a multiple of the interval, is then subtracted and the mark moves to now.
            if (elapsedRealtimeDiff / interVal >= 1) {
                mFirstFrameInterval = 0;
                mRemainingTime -= elapsedRealtimeDiff;
                mLastRefreshTime = currentTime;
                invalidate();
            }
        } else {
            reset();
            accessibilityHelper.cancel();
            if (mTimeUpListener != null) {
                mTimeUpListener.onTimeUp();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Paint's hidden updatePaint is looked up once by reflection, cached, and applied to both
        // paints. Any failure is only logged, and the configuration change continues.
        try {//通过反射调用Paint的updatePaint刷新画笔
            if (mUpdatePaintMethod == null) {
                mUpdatePaintMethod = Paint.class.getDeclaredMethod("updatePaint");
            }
            mUpdatePaintMethod.setAccessible(true);
            mUpdatePaintMethod.invoke(mCirclePaint);
            mUpdatePaintMethod.invoke(mArcPaint);
        } catch (Exception e) {
            LogUtils.logErrorTagged("CountdownCircleView", e.toString());
        }
    }

   //降低刷新率
    public long computeRefreshInterval(long interval) {
        long currentInterval;
        // Snaps an interval down to the ladder 1500, 1000, 800, 500, 250, 100, 50, 25, 20 ms, and
        // keeps values below 20 unchanged: 333 becomes 250, 700 becomes 500 and 2000 becomes 1500.
        if (interval < 1500) {
            currentInterval = 1000;
            if (interval < 1000) {
                currentInterval = 800;
                if (interval < 800) {
                    currentInterval = 500;
                    if (interval < 500) {
                        currentInterval = 250;
                        if (interval < 250) {
                            currentInterval = 100;
                            if (interval < 100) {
                                currentInterval = 50;
                                if (interval < 50) {
                                    currentInterval = 25;
                                    if (interval < 25) {
                                        currentInterval = 20;
                                        if (interval < 20) {
                                            currentInterval = interval;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            currentInterval = 1500;
        }
        return currentInterval;
    }

    public void pause() {
        LogUtils.logDebug("CountdownCircleView", "pause mLastRefreshTime:" + mLastRefreshTime + " currentTime:" + SystemClock.elapsedRealtime() + " mRemainingTime:" + mRemainingTime);
        mIsStarted = false;
        cancelFrame();
        // Elapsed time is folded in only for a running segment. Clearing the mark afterwards keeps
        // getTime or a second pause from subtracting the same span again.
        if (mLastRefreshTime != 0) {
            long currentTime = SystemClock.elapsedRealtime();
            long elapsedRealtime = currentTime - mLastRefreshTime;
            mRemainingTime -= elapsedRealtime;
            if (mRemainingTime > 0) {
                mLastRefreshTime = 0;
                invalidate();
            } else {
                reset();
                accessibilityHelper.cancel();
                if (mTimeUpListener != null) {
                    mTimeUpListener.onTimeUp();
                }
            }
        }
    }

    public interface TimeUpListener {
        void onTimeUp();
    }

    public String getAnnounceContent() {
        // Rounded up to whole seconds, so 61200 ms is read as 1 minute 2 seconds; parts that are
        // zero are left out.
        long remainingTime = (long) Math.ceil(mRemainingTime / 1000f) * 1000;
        if (remainingTime < 0) {
            remainingTime = 0;
        }
        int hour = (int) (remainingTime / (3600 * 1000));
        int minute = (int) (remainingTime % (3600 * 1000) / (long) (60 * 1000));
        int sec = (int) (remainingTime % (60 * 1000) / (long) 1000);
        // Joins the hour, minute and second plural strings; when every part is zero, the template
        // receives an empty string.
        String str = (hour == 0 ? "" : mContext.getResources().getQuantityString(R.plurals.accessibility_context_soon_countdown_hours_num, hour, hour))
                + (minute == 0 ? "" : mContext.getResources().getQuantityString(R.plurals.accessibility_context_soon_countdown_minutes_num, minute, minute))
                + (sec == 0 ? "" : mContext.getResources().getQuantityString(R.plurals.accessibility_context_soon_countdown_seconds_num, sec, sec));
        String description = mContext.getResources().getString(R.string.log_countdown_announce, str);
        return description;
    }


    //获取当前剩余时长数据
    public long getTime() {
        LogUtils.logDebug("CountdownCircleView", "getTime mRemainingTime:" + mRemainingTime + " mIsStarted:" + mIsStarted + " mLastRefreshTime:" + mLastRefreshTime + " currentTime:" + SystemClock.elapsedRealtime());
        // While running, the time since the mark is committed and the mark moves to now, so the
        // next frame or pause measures only what follows this call. A negative result is clamped
        // to 0.
        if (mIsStarted && mLastRefreshTime != 0) {//还在倒计时中
            long currentTime = SystemClock.elapsedRealtime();//自开机以来的时间（包括休眠时间）
            long elapsedRealtime = currentTime - mLastRefreshTime;
            mRemainingTime -= elapsedRealtime;//获取当前剩余数值
            mLastRefreshTime = currentTime;//设置了此次剩余时间，即为下次前一次时间
        }
        if (mRemainingTime < 0) {
            LogUtils.logDebug("CountdownCircleView", "getTime new mRemainingTime:" + mRemainingTime);
            mRemainingTime = 0;
        }
        return mRemainingTime;
    }

    public void cancelFrame() {
        ensureChoreographer();
        mChoreographer.removeFrameCallback(this);
    }

    public void reset() {
        mIsStarted = false;
        cancelFrame();

        // Clearing the mark as well as the time makes a later pause or getTime skip the
        // elapsed-time subtraction.
        mLastRefreshTime = 0;
        mRemainingTime = 0;
        invalidate();
    }

    public void start() {
        // The remaining time is not reloaded here, so setTime or setCurrentTime must come first.
        // After reset it starts from 0, and the first frame ends the countdown at once.
        if (mTotalDuration < 0) return;
        mIsStarted = true;
        mLastRefreshTime = SystemClock.elapsedRealtime();
        mFirstFrameInterval = mRemainingTime % 1000;//不够整秒的剩余毫秒（如10325取325）
        LogUtils.logDebug("CountdownCircleView", "start mLastRefreshTime:" + mLastRefreshTime + "mFirstFrameInterval:" + mFirstFrameInterval + " mRemainingTime:" + mRemainingTime);
        scheduleFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景圆
        drawBackgroundCircle(canvas);

        // 绘制进度条
        drawProgressArc(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 更新中心点坐标
        centerX = w / 2;
        centerY = h / 2;

        // 更新半径
        mCircleRadius = (int) (Math.min(w, h) * 0.460714f);//根据长宽最小值获取
        mArcRadius = mCircleRadius;//进度条半径
        mCirclePaint.setStrokeWidth(mStrokeWidth);
        mArcPaint.setStrokeWidth(mStrokeWidth);
        // 计算绘制进度条的区域
        mArcBounds = new RectF(centerX - mArcRadius, centerY - mArcRadius, centerX + mArcRadius, centerY + mArcRadius);
    }

    //添加设置当前时长功能
    public void setCurrentTime(final long currentTime) {
        LogUtils.logDebug("CountdownCircleView", "setCurrentTime:" + currentTime);
        // Only the remaining time changes, and mTotalDuration keeps its old value, so the arc
        // shows this time as a fraction of the last setTime duration. The countdown is stopped and
        // the mark cleared, so start must be called to resume.
        mRemainingTime = currentTime;
        mLastRefreshTime = 0;
        mIsStarted = false;
        cancelFrame();
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * 设置是否刷新视图；恢复刷新时补算剩余时间
     */
    public void setRefreshTimeView(boolean refreshTimeView) {
        mIsRefreshTime = refreshTimeView;
        if (refreshTimeView) {
            // Resuming while started commits the whole time the view was not refreshing, because
            // the mark was not moved meanwhile. It then restarts the frame loop or ends the
            // countdown.
            if (mIsStarted){
                long currentTime = SystemClock.elapsedRealtime();
                long elapsedRealtime = currentTime - mLastRefreshTime;
                mRemainingTime -= elapsedRealtime;
                if (mRemainingTime > 0) {
                    scheduleFrame();
                    mLastRefreshTime = currentTime;
                    invalidate();
                } else {
                    reset();
                    accessibilityHelper.cancel();
                    if (mTimeUpListener != null) {
                        mTimeUpListener.onTimeUp();
                    }
                }
            }
        }else {
            // Only frames stop; mIsStarted and the mark stay, so the countdown keeps running in
            // time and getTime still reports it correctly.
            cancelFrame();
        }
    }


    public void setStrokeWidth(int dimension) {
        mStrokeWidth = dimension;
        if (mCirclePaint != null && mArcPaint != null) {
            mCirclePaint.setStrokeWidth(mStrokeWidth);
            mArcPaint.setStrokeWidth(mStrokeWidth);
            invalidate();
        }
    }

    /**
     * 设置计时时长
     * 最小刷新间隔15ms
     * 最大刷新间隔1500ms
     */
    public void setTime(long time) {
        mTotalDuration = time;
        mRemainingTime = time;
        int maxRefreshRate = 720;//刷新次数上限
        int minRefreshRate = 180;//每分钟增加的刷新次数
        int rateByMin=1;
        // The redraw count is (1 + minutes) times 180, capped at 720. The interval is the duration
        // divided by that count, kept between 15 and 1500 ms, and then snapped. A 60000 ms timer
        // gives 60000 / 360 = 166, snapped to 100 ms; a 600000 ms timer uses 720 redraws, giving
        // 833 ms, snapped to 800 ms.
        mRefreshInterval = (int) Math.max(time / (int) Math.min((rateByMin + time / (60f * 1000)) * minRefreshRate, maxRefreshRate),15L);//总时长/刷新次数获得刷新间隔，但是最小不能小于15ms
        mRefreshInterval = Math.min(mRefreshInterval,1500L);//间隔不能大于1.5秒
        mRefreshInterval = computeRefreshInterval(mRefreshInterval);//维持间隔像250，500，1000等
        LogUtils.logDebug("CountdownCircleView", "time:" + time + " mRefreshInterval: " + mRefreshInterval + " refreshRate:" + 1000f / mRefreshInterval);
    }

    public void setTimeUpListener(TimeUpListener timeUpListener) {
        this.mTimeUpListener = timeUpListener;
    }
}
