/*
 * Draws a check mark that strokes itself in from start to end. onSizeChanged builds the mark path
 * from the view width and measures it once. The animator drives progress from 0 to 1, and onDraw
 * draws only that fraction of the path's length. playMarkAnimation restarts the stroke after a
 * short delay, and detaching cancels a running animation.
 */
package com.android.BBKClock.flip.alarmcard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.Nullable;

import com.android.BBKClock.R;

public class RightMarkView extends View {

    private Path path;
    private Paint paint;
    private int viewWidth;

    /**
     * Drawn fraction of the mark, from 0 to 1, set by the animator.
     */
    private float progress;
    private float pathLength;
    private PathMeasure pathMeasure;
    private ValueAnimator markAnimator;

    public RightMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initAnimator();
    }

    private void initAnimator() {
        markAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        markAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // 300 ms on an eased curve; each frame stores the value and invalidates.
        markAnimator.setDuration(300L);
        markAnimator.setInterpolator(new PathInterpolator(0.4f,0f,0.2f,1f));
    }

    private void initPaint() {
        float mPaintWidth = getResources().getDimension(R.dimen.card_paint_width);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置样式为空心
        paint.setStyle(Paint.Style.STROKE);
        //设置拐点样式
        paint.setStrokeJoin(Paint.Join.ROUND);
        //设置线段端点形状
        paint.setStrokeCap(Paint.Cap.ROUND);
        //设置笔的宽度
        paint.setStrokeWidth(mPaintWidth);
        paint.setColor(getResources().getColor(R.color.clock_mark_paint_color,null));

        pathMeasure = new PathMeasure();
        path = new Path();
    }

    private void buildMarkPath() {

        Path markPath = new Path();
        // Coordinates are fractions of the width on both axes, so the mark assumes a square area;
        // for width 100 it runs (35,51) to (46,60) to (70,35).
        markPath.moveTo((float) (viewWidth * 0.35),(float) (viewWidth * 0.51));
        markPath.lineTo((float) (viewWidth * 0.46),(float) (viewWidth * 0.6));
        markPath.lineTo((float) (viewWidth * 0.7),(float) (viewWidth * 0.35));

        // onDraw reads segments from pathMeasure; pathLength stays 0 until the first size change,
        // so nothing is drawn before layout.
        pathMeasure.setPath(markPath,false);
        pathLength = pathMeasure.getLength();
    }

    public void playMarkAnimation(){
        // Clears the mark and hides the view, then after 150 ms starts the animator and shows the
        // view.
        progress = 0;
        invalidate();
        setVisibility(View.GONE);
        postDelayed(() -> {
            markAnimator.start();
            setVisibility(View.VISIBLE);
        }, 150);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (markAnimator != null && markAnimator.isRunning()) {
            markAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path == null) {
            return;
        }
        path.reset();
        // Example: progress 0.5 on a 60 px path draws the first 30 px; startWithMoveTo true begins
        // each segment with a move.
        float stop = pathLength * progress;
        pathMeasure.getSegment(0,stop,path,true);
        canvas.drawPath(path,paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        buildMarkPath();
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }
}
