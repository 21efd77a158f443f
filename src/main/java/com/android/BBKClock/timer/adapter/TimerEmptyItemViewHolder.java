/*
 * Shows the empty-list blank view and places it vertically between its own row position and an
 * anchor. After each bind, once layout has run, it computes a top margin that centres the row in
 * the space above the anchor, or falls back to a minimum margin. It then applies that margin
 * directly or through a 350 ms animator. startMargin and targetMargin are shared: the bind
 * runnable sets them, and the animator's update listener reads them on every frame.
 */
package com.android.BBKClock.timer.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import listitem.AlarmDbHelper;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.headerlayout.ScrollUtils;
import com.torviria.widget.blank.VBlankView;

import app.util2.RomVersion;
import app.util2.ReflectUtils;

/**
 * 空白计时器项视图持有者
 * 用于显示计时器列表为空时的空白提示页面
 */
public class TimerEmptyItemViewHolder extends ItemViewHolder<AlarmDbHelper> {
    private Context context;
    // 空白视图，显示"暂无计时器"提示
    private final VBlankView blankView;
    // 根视图
    private View rootView;
    // 最小顶部边距
    private int minTopMargin;
    // 起始边距
    private int startMargin;
    // 目标边距
    private int targetMargin;
    // 边距动画器
    private final ValueAnimator marginAnimator;
    // 锚点视图
    private final View anchorView;
    // 路径插值器，用于动画效果
    private PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    // 是否启用布局动画
    private boolean animateLayout;

    /**
     * 构造函数
     * @param itemView 列表项视图
     * @param anchorView 锚点视图，用于定位空白视图
     */
    public TimerEmptyItemViewHolder(View itemView, View anchorView) {
        super(itemView);
        context = itemView.getContext();
        this.anchorView = anchorView;
        this.rootView = itemView;

        // 初始化空白视图
        blankView = itemView.findViewById(R.id.alarm_blank_view);
        // The blank view is told not to follow the system background colour only on ROM versions
        // reported as at least 14.
        if (RomVersion.getInstance().isAtLeast14()) {
            blankView.setBackgroundFollowSystemColor(false);
        }
        // 设置夜间模式
        ReflectUtils.setNightMode(blankView, 0);
        // 显示空白视图
        showBlankView();

        // 获取布局参数
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();

        // 计算最小顶部边距
        minTopMargin = context.getResources().getDimensionPixelSize(
                R.dimen.fo_dialog_margin_top);

        // 初始化边距动画
        marginAnimator = ValueAnimator.ofFloat(0f, 1f);
        marginAnimator.setDuration(350);
        marginAnimator.setInterpolator(interpolator);
        // The listener writes into the layout params captured at construction. Each frame sets
        // topMargin to startMargin plus the animated fraction of the distance; for example, start
        // 100, target 400 and fraction 0.5 give 250.
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // 动态计算当前边距
                layoutParams.topMargin = startMargin
                        + (int) (value * (targetMargin - startMargin));
                rootView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 显示空白视图
     * 延迟350毫秒后显示
     */
    private void showBlankView() {
        // The blank view is revealed with its animation 350 ms after construction, posted on the
        // root view's queue.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (blankView != null){
                    // 显示空白视图并设置可见性
                    blankView.setVisibility(View.VISIBLE);
                    blankView.showAnimated();
                }
            }
        }, 350);
    }

    /**
     * 绑定数据到视图
     * 计算空白视图的最佳位置并设置边距
     *
     * @param item 列表项数据
     */
    @Override
    protected void onBindItem(AlarmDbHelper item) {
        super.onBindItem(item);
        // 在视图布局完成后执行后续操作
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // 获取布局参数
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                // This runs inside the posted runnable, so getTop and getMeasuredHeight read the
                // row's values from the completed layout pass.
                int startTop = rootView.getTop();
                // 确定锚点位置，如果没有指定锚点则使用屏幕高度减去一定距离
                int anchorTop = (anchorView == null ) ?
                        ScrollUtils.getScreenHeight(context)
                                - context.getResources().getDimensionPixelSize(
                                        51118082)
                        : anchorView.getTop();
                // 获取根视图高度
                int rootHeight = rootView.getMeasuredHeight();
                // 记录起始边距
                startMargin = layoutParams.topMargin;
                // 计算可用间距
                int availableSpace = anchorTop - startTop + startMargin;
                // availableSpace is the distance from where the row's top would sit with no margin
                // to the anchor's top. Example: anchor 1500, top 300 and margin 100 give 1300.
                // With height 500 the target is (1300 - 500) / 2 = 400, which centres the row.
                // With height 1280 and minTopMargin 40, 1300 is below 1320, so the minimum margin
                // is used.
                if (availableSpace < minTopMargin + rootHeight) {
                    // 如果可用空间不足，使用最小边距
                    targetMargin = minTopMargin;
                } else {
                    // 计算最佳边距，使视图垂直居中
                    targetMargin = (availableSpace - rootHeight) / 2;
                }

                // When the margin already equals the target nothing is written, so repeated binds
                // at a stable position cause no animation and no relayout.
                if (startMargin != targetMargin) {
                    // 需要调整边距
                    if (animateLayout) {
                        // 如果启用动画，启动边距动画
                        marginAnimator.start();
                    } else {
                        // 否则直接设置最终边距
                        layoutParams.topMargin = targetMargin;
                        rootView.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }

    /**
     * 设置是否启用布局动画
     * @param animateLayout true表示启用动画，false表示禁用
     */
    public void setAnimateLayout(boolean animateLayout) {
        // The adapter sets this before each bind to choose between animating the margin change and
        // applying it at once.
        this.animateLayout = animateLayout;
    }

    /**
     * 计时器空白项视图持有者工厂类
     * 用于创建TimerEmptyItemViewHolder实例
     */
    public static class TimerEmptyItemViewHolderFactory implements ViewHolderFactory {

        private final LayoutInflater inflater;
        private final View anchorView;

        public TimerEmptyItemViewHolderFactory(LayoutInflater inflater, View anchorView) {
            this.inflater = inflater;
            this.anchorView = anchorView;
        }
        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            // Every holder from this factory shares the same anchor view. A null anchor makes
            // binds measure against the screen height instead.
            return new TimerEmptyItemViewHolder(
                    inflater.inflate(viewType, parent, false), anchorView);
        }
    }
}
