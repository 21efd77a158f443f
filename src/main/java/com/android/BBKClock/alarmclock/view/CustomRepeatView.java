/*
 * Shows an alarm's repeat days as a grid of round weekday cells whose on/off state lives in the
 * shared AlarmWeekdayManager singleton. The outer view inflates a layout holding a CustomGridView,
 * then works out column count and spacing from the available width, the cell size and the
 * font-size level: first through a posted call after construction, then after each non-zero size
 * change. DayAdapter binds one cell per day label and colours it from the manager's dayEnabled
 * flags. A click flips that flag, animates the colour change and hands the manager's resulting
 * DaysOfWeek to the listener given to setOnClick. setDaysOfWeek and refreshPreference write new
 * state into the manager and then ask the adapter to rebind.
 */
package com.android.BBKClock.alarmclock.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.view.CustomGridView;
import com.google.android.material.R;

import responsive.GridContainer;
import responsive.grid.GridDelegate;
import responsive.grid.ResponsiveListener;

import java.util.Locale;

import app.util2.AccentColors;
import app.util2.AccessibilityUtils;
import app.util2.DeviceUtils;
import app.util2.DisplayModeUtils;
import app.util2.FontSizeUtils;
import app.util2.FunctionUtils;
import app.util2.GlobalSettingUtil;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OnItemClickListener;
import app.util2.OverseasChecker;

import app.prefs.ClockPrefs;

/**
 * 自定义重复天数选择控件
 * 功能特点：
 * 1. 以网格形式展示星期几
 * 2. 提供星期几的选择功能
 * 3. 支持动画效果和无障碍访问
 * 4. 根据屏幕宽度和字体大小调整列数与间距
 */
public class CustomRepeatView extends FrameLayout implements GridContainer {

    /**
     * Must be an Activity: the constructor and updateLayout cast it to reach the screen type and
     * the window's decor view.
     */
    private final Context context; // 上下文
    private final int screenType;
    private final DayAdapter adapter; // 星期几适配器
    private final View rootView; // 根视图
    private final CustomGridView gridView;
    /**
     * Read once at construction; it picks which margin and cell-size dimensions updateLayout uses
     * and whether the grid indent is also taken off the width.
     */
    private final boolean useIndent;
    private final GridDelegate gridContainer; // 响应式网格代理

    /**
     * Only a starting value; every updateLayout run overwrites it before it is applied to the
     * grid.
     */
    private int numColumns = 7; // 默认显示7列（一周）
    private final static String TAG = "CustomRepeatView";

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public CustomRepeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 默认样式属性
     */
    public CustomRepeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        useIndent = FunctionUtils.isContinueWithUnlockOs();
        // The cast throws ClassCastException if the view is inflated with a context that is not an
        // Activity.
        screenType = DisplayModeUtils.getScreenType((Activity) context);

        // 初始化一周的天数名称
        AlarmWeekdayManager.getInstance().initDayNames();

        // 加载布局
        rootView = LayoutInflater.from(context).inflate(
                2131493181, this, false);
        // The layout is inflated without attaching so it can be added here with explicit
        // match-parent params filling this FrameLayout.
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        gridView = (CustomGridView) rootView.findViewById(2131296662);

        // 使用响应式布局代理
        gridContainer = new GridDelegate(this, context, attrs, defStyleAttr, 0);
        gridContainer.setGridIndent(false);
        gridContainer.setCardStyle(true);

        // 初始化星期几适配器
        adapter = new DayAdapter(context, AlarmWeekdayManager.getInstance().dayNames);
        // The adapter's labels are the manager's dayNames array, which the initDayNames call above
        // fills first; the number of cells equals that array's length.
        gridView.setAdapter(adapter);

        // 延迟更新布局
        post(this::requestUpdateLayout);
        // 清除无障碍代理
        AccessibilityUtils.clearAccessibilityDelegate(gridView);
    }

    /**
     * 更新布局
     * 计算并设置网格的列数和间距
     */
    private void updateLayout() {
        // Stays 0 when no view with the container id is found (or the subtraction below lands
        // exactly on 0), which sends the next block to the display width instead.
        int containerWidth = 0;
        gridView.setVisibility(View.VISIBLE);

        // 获取容器宽度
        View container = ((Activity) context)
                .getWindow()
                .getDecorView()
                .findViewById(R.id.container);
        if (container != null) {
            // Takes a side margin off both edges, e.g. a 1080 px container with a 48 px margin
            // leaves 984 px.
            containerWidth = container.getWidth() - context.getResources().getDimensionPixelSize(useIndent ? 2131167432 : 51118083) * 2;
            if (useIndent) {
                // With indent on, both edges also lose the grid indent: the delegate's value when
                // the system supports indent, otherwise a fixed dimension.
                containerWidth -= (gridContainer.isSystemIndentSupport() ? gridContainer.getGridIndent() : context.getResources().getDimensionPixelSize(2131165412)) * 2;
            }
        }

        // 如果容器宽度为0，使用屏幕宽度
        if (containerWidth == 0) {
            // The fallback always uses the fixed indent dimension and never asks the delegate.
            containerWidth = getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(useIndent ? 2131167432 : 51118083) * 2;
            if (useIndent) {
                containerWidth -= context.getResources().getDimensionPixelSize(2131165412) * 2;
            }
        }

        // 计算每个单元格的大小
        int cellSize;
        // From font level 6 up, one cell dimension is used whatever useIndent is; getView makes
        // the same choice when sizing each cell, so the spacing math matches the real cell width.
        if (FontSizeUtils.getFontSizeLevel(context.getApplicationContext()) >= 6) {
            cellSize = context.getResources().getDimensionPixelSize(2131167429);
        } else {
            cellSize = context.getResources().getDimensionPixelOffset(useIndent ? 2131167434 : 2131167433);
        }

        // 根据字体大小和设备类型确定列数
        if (FontSizeUtils.getFontSizeLevel(context.getApplicationContext()) >= 6 || (FontSizeUtils.getFontSizeLevel(context.getApplicationContext()) == 6 && FontSizeUtils.getDisplayLevel(context.getApplicationContext()) == 4)) {
            // With large fonts only a large fold screen keeps all seven days on one row; other
            // devices wrap to 5 columns, giving rows of 5 and 2.
            if (DeviceUtils.isFoldDeviceLargeScreen()) {
                numColumns = 7;
            } else {
                numColumns = 5;
            }
        } else {
            // Normal font sizes always show the whole week on one row.
            numColumns = 7;
        }

        // 根据屏幕类型进一步调整列数
        if (DisplayModeUtils.isSpecialScreenType(screenType)) {
            // On special screen types, the column count is however many whole cells fit, at least
            // 1 and capped at 7. For example, 984 / 120 = 8 gives 7.
            numColumns = Math.max(1, Math.min(containerWidth / cellSize, 7));
        }

        // 计算间距
        int gap = numColumns > 1 ? (containerWidth - numColumns * cellSize) / (numColumns - 1) : 0;

        // The gap spreads leftover width evenly between columns: 984 px minus 7 cells of 120 px
        // leaves 144 px, and 144 / 6 gives 24 px. With one column the gap is 0. The same value is
        // used vertically so wrapped rows sit as far apart as cells.
        gridView.setHorizontalSpacing(gap);
        gridView.setVerticalSpacing(gap);
        if (adapter != null) {
            // The column count is set before the rebind so cells are laid out in the new grid.
            gridView.setNumColumns(numColumns);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 请求更新布局
     */
    private void requestUpdateLayout() {
        // Reached through the post in the constructor, so the first calculation runs from the
        // message queue rather than during construction.
        updateLayout();
    }

    /**
     * 刷新偏好设置
     */
    public void refreshPreference() {
        if (context == null) {
            return;
        }
        LogUtils.logDebug(TAG, "refreshPreference");
        // Names are reloaded before the flags so labels and states refer to the same week.
        AlarmWeekdayManager.getInstance().initDayNames();
        // 刷新每日的启用状态
        AlarmWeekdayManager.getInstance().dayEnabled = AlarmWeekdayManager.getInstance().alarmDays.getWeekFlags(context);
        if (rootView != null && adapter != null) {
            // Rebinding redraws every cell from the refreshed flags without animation.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置一周的天数
     *
     * @param daysOfWeek 一周的天数
     * @param modeIndex  模式索引
     */
    public void setDaysOfWeek(Alarm.DaysOfWeek daysOfWeek, int modeIndex) {
        // The manager stores the days and the mode; in selectMode 1 or 2 the cells then ignore
        // clicks (see onItemClick).
        AlarmWeekdayManager.getInstance().setAlarmWithMode(daysOfWeek, modeIndex);
        if (rootView != null && adapter != null) {
            adapter.notifyDataSetChanged();
            LogUtils.logDebug(TAG, "setDaysOfWeek");
        }
    }

    /**
     * 获取网格容器
     *
     * @return 响应式网格代理
     */
    @Override
    public ResponsiveListener getGridContainer() {
        return gridContainer;
    }

    /**
     * 配置变更时的回调
     *
     * @param newConfig 新配置
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the delegate is told of the new configuration; the columns are recomputed through
        // onSizeChanged, not here.
        gridContainer.onConfigurationChanged(newConfig);
    }

    /**
     * 尺寸变更时的回调
     *
     * @param w    新宽度
     * @param h    新高度
     * @param oldw 旧宽度
     * @param oldh 旧高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width is skipped; otherwise a one-shot listener waits for the next layout pass so
        // the window container has its new width before updateLayout measures it.
        if (gridView != null && w != 0) {
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateLayout();
                    // Removing itself stops the listener from running again on every later layout
                    // pass, including those caused by its own spacing changes.
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * 设置天数变更监听器
     *
     * @param listener 天数变更监听器
     */
    public void setOnClick(OnDaysChangedListener listener) {
        if (adapter != null) {
            // The adapter calls this listener after each accepted click.
            adapter.setListener(listener);
        }
    }

    /**
     * 天数变更监听器接口
     */
    public interface OnDaysChangedListener {
        /**
         * Receives the whole week's selection, not just the day that was tapped.
         */
        void onDaysChanged(Alarm.DaysOfWeek daysOfWeek);
    }

    /**
     * 星期几适配器
     */
    private static class DayAdapter extends BaseAdapter {
        private final Context context; // 上下文
        private final LayoutInflater inflater; // 布局加载器
        /**
         * Displayed labels; their count sets the number of cells, so dayEnabled and dayNames must
         * have at least as many entries.
         */
        private final String[] items; // 天数项
        /**
         * One easing curve shared by all selection animations.
         */
        private final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f); // 动画插值器

        private final int normalBackgroundColor; // 普通背景颜色
        private final int normalTextColor; // 普通文本颜色
        private final int selectedTextColor; // 选中文本颜色
        private final int selectedBackgroundColor; // 选中背景颜色
        /**
         * A separate array from a string-array resource, used only in accessibility text and
         * indexed by the same position as items.
         */
        private String[] dayNames; // 天数名称数组
        private OnDaysChangedListener listener; // 天数变更监听器

        /**
         * 星期几项的视图容器类
         */
        private static final class ViewHolder {
            TextView label; // 天数标签
        }

        /**
         * 构造函数
         *
         * @param context 上下文
         * @param items   天数项
         */
        DayAdapter(Context context, String[] items) {
            this.items = items;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.normalBackgroundColor = ResourcesCompat.getColor(context.getResources(), 2131100593, null);
            adjustDayNames();
            // Colours are read once into final fields, so they follow the theme only as it was
            // when this adapter was built.
            if (LockScreenUtils.isDarkMode(context)) {
                this.normalTextColor = ResourcesCompat.getColor(context.getResources(), 2131100591, null);
            } else {
                this.normalTextColor = AccentColors.getTextColorPrimary(context);
            }
            this.selectedTextColor = GlobalSettingUtil.getThemeColorForStyle(context, 2131099964, 2131099751, 2131100892);
            this.selectedBackgroundColor = GlobalSettingUtil.getThemeBlendColorForStyle(context, 2131100592, 2131099752, 2131100892);
        }

        /**
         * 调整天数名称
         */
        private void adjustDayNames() {
            dayNames = context.getResources().getStringArray(2130903104);
            // Reordering needs at least 7 entries and an overseas build. Case 1 moves entry 0 to
            // the end, case 2 starts at entry 5, case 3 starts at entry 6 (e.g. 6,0,1,2,3,4,5);
            // any other week-start value keeps resource order.
            if (dayNames.length > 6 && OverseasChecker.getInstance().isOverseas()) {
                switch (ClockPrefs.getWeekStart(context)) {
                    case 1:
                        dayNames = new String[]{dayNames[1], dayNames[2], dayNames[3], dayNames[4], dayNames[5], dayNames[6], dayNames[0]};
                        break;
                    case 2:
                        dayNames = new String[]{dayNames[5], dayNames[6], dayNames[0], dayNames[1], dayNames[2], dayNames[3], dayNames[4]};
                        break;
                    case 3:
                        dayNames = new String[]{dayNames[6], dayNames[0], dayNames[1], dayNames[2], dayNames[3], dayNames[4], dayNames[5]};
                        break;
                }
            }
        }

        private void updateItemState(int position, TextView textView) {
            // Called only from the click handler after the flag has been flipped, so it animates
            // from the opposite colours into the new state, announces the change and swaps the
            // accessibility click label; getView sets the same end colours without animation.
            if (AlarmWeekdayManager.getInstance().dayEnabled[position]) {
                animateToSelected(textView);
                textView.announceForAccessibility(context.getResources().getString(2131690053) + "," + dayNames[position]);
                textView.setContentDescription(context.getResources().getString(2131690053) + "," + dayNames[position]);
                AccessibilityUtils.replaceClickAction(textView, context.getResources().getString(2131689574));
            } else {
                animateToUnselected(textView);
                textView.announceForAccessibility(context.getResources().getString(2131689574) + "," + dayNames[position]);
                textView.setContentDescription(context.getResources().getString(2131690153) + "," + dayNames[position]);
                AccessibilityUtils.replaceClickAction(textView, context.getResources().getString(2131689587));
            }
        }

        /**
         * 执行到选中状态的动画
         */
        private void animateToSelected(TextView textView) {

            // ObjectAnimator drives setTextColor and setBackgroundColor through these property
            // names; ArgbEvaluator blends each colour channel, since interpolating the packed int
            // directly would pass through unrelated colours.
            ValueAnimator colorAnimator = ObjectAnimator.ofInt(textView,
                    "textColor", normalTextColor, selectedTextColor);
            colorAnimator.setDuration(200);
            colorAnimator.setInterpolator(interpolator);
            colorAnimator.setEvaluator(new ArgbEvaluator());

            ValueAnimator backgroundAnimator = ObjectAnimator.ofInt(textView,
                    "backgroundColor",
                    normalBackgroundColor,
                    selectedBackgroundColor);
            backgroundAnimator.setDuration(200);
            backgroundAnimator.setInterpolator(interpolator);
            backgroundAnimator.setEvaluator(new ArgbEvaluator());

            AnimatorSet animatorSet = new AnimatorSet();
            // Text and background run together over the same 200 ms and curve.
            animatorSet.playTogether(colorAnimator, backgroundAnimator);
            animatorSet.start();
        }

        /**
         * 执行到未选中状态的动画
         */
        private void animateToUnselected(TextView textView) {

            // Mirror of animateToSelected, going from the selected colours back to the normal
            // ones.
            ValueAnimator colorAnimator = ObjectAnimator.ofInt(textView,
                    "textColor", selectedTextColor, normalTextColor);
            colorAnimator.setDuration(200);
            colorAnimator.setInterpolator(interpolator);
            colorAnimator.setEvaluator(new ArgbEvaluator());

            ValueAnimator backgroundAnimator = ObjectAnimator.ofInt(textView,
                    "backgroundColor",
                    selectedBackgroundColor,
                    normalBackgroundColor);
            backgroundAnimator.setDuration(200);
            backgroundAnimator.setInterpolator(interpolator);
            backgroundAnimator.setEvaluator(new ArgbEvaluator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(colorAnimator, backgroundAnimator);
            animatorSet.start();
        }

        /**
         * 设置天数变更监听器
         * 用于处理用户选择天数变化的回调
         *
         * @param listener 天数变更监听器实例
         */
        public void setListener(OnDaysChangedListener listener) {
            this.listener = listener;
        }

        /**
         * 获取适配器中的项目数量
         *
         * @return 天数项的总数
         */
        @Override
        public int getCount() {
            return items.length;
        }

        /**
         * 获取指定位置的项目对象
         *
         * @param position 项目在适配器中的位置
         * @return 位置对应的对象
         */
        @Override
        public Object getItem(int position) {
            // The item is just its position; state is looked up by position in the manager.
            return position;
        }

        /**
         * 获取指定位置项目的ID
         *
         * @param position 项目在适配器中的位置
         * @return 项目的ID
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 获取指定位置的视图
         * 负责初始化和更新每个天数项的视图
         *
         * @param position    项目在适配器中的位置
         * @param convertView 可重用的视图（为空时需要创建新视图）
         * @param container   视图的父容器
         * @return 位置对应的视图
         */
        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // A fresh holder is built each call but replaced by the tagged one when a view is
            // reused.
            ViewHolder viewHolder = new ViewHolder();

            // 如果convertView为空，需要创建新的视图
            if (convertView == null) {
                convertView = inflater.inflate(2131492980, container,
                        false);

                // 设置视图holder
                viewHolder.label = (TextView) convertView.findViewById(2131297300);
                // The tag keeps the holder so recycled views skip findViewById.
                convertView.setTag(viewHolder);
            } else {
                // 否则重用已有的视图
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.label.setText(items[position]);
            // The oval outline plus clipping makes the square cell background round.
            viewHolder.label.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // 设置外形为圆形
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            viewHolder.label.setClipToOutline(true);
            // Binding sets the end state directly; only clicks animate.
            if (AlarmWeekdayManager.getInstance().dayEnabled[position]) {
                viewHolder.label.setTextColor(selectedTextColor);
                viewHolder.label.setBackgroundColor(selectedBackgroundColor);
                viewHolder.label.setContentDescription(context.getResources().getString(2131690053) + "," + dayNames[position]);
                AccessibilityUtils.replaceClickAction(viewHolder.label, context.getResources().getString(2131689574));
            } else {
                viewHolder.label.setTextColor(normalTextColor);
                viewHolder.label.setBackgroundColor(normalBackgroundColor);
                viewHolder.label.setContentDescription(context.getResources().getString(2131690153) + "," + dayNames[position]);
                AccessibilityUtils.replaceClickAction(viewHolder.label, context.getResources().getString(2131689587));
            }
            // Chinese uses its own text size, Tibetan and Arabic scale the standard size through
            // FontSizeUtils with level 6, and all other languages use the standard size unchanged.
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(2131167431) * 1f);
            } else if ("bo".equals(Locale.getDefault().getLanguage()) || "ar".equals(Locale.getDefault().getLanguage())) {
                viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(context, context.getResources().getDimensionPixelSize(2131167430), 6));
            } else {
                viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(2131167430));
            }
            int weekdaySize;
            if (FontSizeUtils.getFontSizeLevel(context.getApplicationContext()) >= 6) {
                weekdaySize  = context.getResources().getDimensionPixelSize(2131167429);
            } else {
                weekdaySize = context.getResources().getDimensionPixelOffset(FunctionUtils.isContinueWithUnlockOs()?2131167434:2131167433);
            }

            ViewGroup.LayoutParams params = viewHolder.label.getLayoutParams();
            // Equal width and height make the oval outline a circle.
            params.width = weekdaySize;
            params.height = weekdaySize;
            viewHolder.label.setLayoutParams(params);
            // A final copy so the click listener can capture the holder.
            final ViewHolder holder = viewHolder;
            // 设置点击事件处理
            viewHolder.label.setOnClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    // Selection is locked while the manager is in mode 1 or 2, so clicks then
                    // change nothing and notify no one.
                    if (AlarmWeekdayManager.getInstance().selectMode == 1 || AlarmWeekdayManager.getInstance().selectMode == 2) {
                        return;
                    }
                    // The flag lives in the shared manager, so the new state is what the next
                    // getView and getDaysOfWeek see.
                    AlarmWeekdayManager.getInstance().dayEnabled[position] = !AlarmWeekdayManager.getInstance().dayEnabled[position];
                    updateItemState(position, holder.label);

                    if (listener != null) {
                        listener.onDaysChanged(AlarmWeekdayManager.getInstance().getDaysOfWeek());
                    }
                    LogUtils.logDebug(TAG, "onClick = " + AlarmWeekdayManager.getInstance().getDaysOfWeek().toDisplayString(context, true));
                }
            });

            return convertView;
        }
    }
}
