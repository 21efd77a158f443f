/*
 * Adapts the timer list, whose rows come as preset, running, title, empty and other holder types,
 * and keeps shared state about them. Bound preset rows register their checkbox, body and badge
 * views so that expand and collapse can animate selection mode across every visible row. Newly
 * bound rows are given the current animation progress and offset. Checked states are kept by item
 * id in a sparse array that bind reads and the selection methods write. Running rows register
 * their countdown circle and timer text so the release methods can stop their frame callbacks.
 */
package com.android.BBKClock.timer.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import listitem.TimeSetItem;

import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.view.timeview.CountdownCircleView;
import com.android.BBKClock.view.timeview.TimerTextView;
import com.torviria.widget.selection.VCheckBox;

import java.util.ArrayList;
import java.util.List;

import app.util2.LockScreenUtils;

/**
 * 计时器适配器
 * 管理计时器列表的数据展示、选择状态和动画效果
 * 继承自泛化的ItemAdapter，用于处理AdapterItem类型的数据
 */
public class TimerItemAdapter extends ItemAdapter<AdapterItem> {

    // 滑动动画插值器，用于控制动画速度曲线
    private static final PathInterpolator SWIPE_INTERPOLATOR =
            new PathInterpolator(0.2f, 0.15f, 0.0f, 1.0f);

    // 存储所有复选框视图的集合
    private final List<View> checkBoxViews = new ArrayList<>();
    // 存储所有内容区域视图的集合
    private final List<View> bodyViews = new ArrayList<>();
    // 存储所有徽章图标视图的集合
    private final List<View> badgeViews = new ArrayList<>();

    // 存储倒计时圆形视图的集合
    private final List<CountdownCircleView> circleViews = new ArrayList<>();
    // 存储剩余时间超过5秒的计时器文本视图
    private final List<TimerTextView> longTimerTexts = new ArrayList<>();
    // 存储剩余时间不超过5秒的计时器文本视图
    private final List<TimerTextView> shortTimerTexts = new ArrayList<>();

    // 是否处于选择模式
    private boolean selectionActive = false;
    // 标题项的视图引用
    private View titleItemView;
    // 预设项的内容区域视图
    private View presetBody;
    // 预设项的复选框视图
    private VCheckBox presetCheckBox;
    // 预设项的徽章图标视图
    private View presetBadge;
    private View presetExtra;

    // 展开动画
    private final ValueAnimator expandAnimator = ValueAnimator.ofFloat(0f, 1f);
    // 收起动画
    private final ValueAnimator collapseAnimator = ValueAnimator.ofFloat(1f, 0f);
    // 标题淡出/淡入动画
    private ValueAnimator hideAnimator;
    /**
     * hideAnimator fades the title from 1 to 0 and showAnimator from 0 to 1, each over 150 ms.
     * Each frame is applied only while editMode is true and a title view is bound; otherwise the
     * animation runs with no visible effect.
     */
    private ValueAnimator showAnimator;

    // 当前动画进度
    private float animProgress = 0f;
    // 当前平移偏移量
    private float translationOffset = 0f;

    // 存储选中状态的数据结构，键为ID，值为是否选中
    private final LongSparseArray<Boolean> checkedStates = new LongSparseArray<>();

    // 总计时器数量
    private int totalCount;
    // 是否处于编辑模式
    private boolean editMode;
    /**
     * Copied from the argument of expand or collapse. When false, the animation that reaches
     * progress 1 does not call notifyDataSetChanged.
     */
    private boolean notifyOnFinish = true;

    // 插值器，用于控制动画速度曲线
    private final PathInterpolator defaultInterpolator =
            new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    // 是否为从右到左布局
    private final boolean isRtl = LockScreenUtils.isRtl();
    // 是否需要动画效果
    private boolean animateEmpty;

    /**
     * 构造函数
     * 初始化标题淡出和淡入动画
     */
    public TimerItemAdapter() {
        super();
        // The title fade animators are built here once and then reused; expand and collapse only
        // cancel and restart them.
        initAnimators();
    }

    /**
     * 初始化动画
     * 设置标题淡出和淡入动画的参数和更新监听器
     */
    private void initAnimators() {
        hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.setDuration(150);
        hideAnimator.setInterpolator(defaultInterpolator);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                if (titleItemView != null && editMode){
                    titleItemView.setAlpha(progress);
                }
            }
        });

        showAnimator = ValueAnimator.ofFloat(0f, 1f);

        showAnimator.setDuration(150);
        showAnimator.setInterpolator(defaultInterpolator);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                if (titleItemView != null && editMode) {
                    titleItemView.setAlpha(progress);
                }
            }
        });
    }

    /**
     * 检查列表中是否包含指定视图的标签
     *
     * @param list 标签列表
     * @param view 要检查的视图
     * @return 如果包含返回true，否则返回false
     */
    private boolean containsTag(ArrayList<Long> list, View view) {
        // Returns true only when the view's tag is an Integer equal to one of the ids, so a Long
        // tag or a missing tag never matches. Each Long is unboxed and compared with the int
        // widened to long, so id 7L matches tag 7.
        if (list == null || list.size() == 0 || view == null) return false;
        Object object = view.getTag();
        if (object instanceof Integer) {
            int identifier = (int) object;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == identifier) return true;
            }
        }
        return false;
    }

    /**
     * 清除所有选中状态
     */
    public void clearCheckedStates() {
        if (checkedStates != null) {
            checkedStates.clear();
        }
    }

    /**
     * 展开计时器项
     * 显示复选框和隐藏徽章图标
     *
     * @param shouldUpdate 是否在动画完成时更新数据集
     */
    public void expand(boolean shouldUpdate) {
        // Moves every registered preset row into selection mode over 400 ms: checkboxes fade in,
        // bodies slide 44 dp (negative in right-to-left layouts), and badges fade out. Any running
        // collapse is cancelled, and the old listeners are removed so earlier callbacks do not
        // fire twice.
        notifyOnFinish = shouldUpdate;
        final int offset = LockScreenUtils.dpToPx(44);
        collapseAnimator.cancel();
        expandAnimator.removeAllUpdateListeners();
        expandAnimator.removeAllListeners();
        expandAnimator.setDuration(400);
        expandAnimator.setInterpolator(SWIPE_INTERPOLATOR);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (float) animation.getAnimatedValue();
                translationOffset = isRtl ? -animProgress * offset : animProgress * offset;
                // The loop indexes bodyViews and badgeViews with the checkbox index, so the three
                // lists must stay the same length and order. Bind and recycle add and remove a
                // preset row's three views together.
                for (int i = 0; i < checkBoxViews.size(); i++) {
                    checkBoxViews.get(i).setAlpha(animProgress);
                    bodyViews.get(i).setTranslationX(translationOffset);
                    badgeViews.get(i).setAlpha(1f - animProgress);
                    // At full progress the badge has alpha 0, and its parent is hidden from
                    // accessibility.
                    if (animProgress == 1f) {
                        ((ViewGroup) badgeViews.get(i).getParent())
                                .setImportantForAccessibility(
                                        View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }
                    // 动画结束时更新数据集
                    if (animProgress == 1f && i == checkBoxViews.size() - 1) {
                        // The data set is refreshed once, on the last row at full progress. With
                        // no registered rows, no refresh happens.
                        if (notifyOnFinish) {
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        expandAnimator.start();
        // The title fades out alongside the row animation.
        hideAnimator.cancel();
        hideAnimator.start();
    }

    /**
     * 收起计时器项
     * 隐藏复选框并恢复显示徽章图标
     *
     * @param shouldUpdate 是否在动画完成时更新数据集
     */
    public void collapse(boolean shouldUpdate) {
        // Returns the rows to normal mode. The checked ids are captured before animating, so rows
        // whose views carry a checked id in their tag are left untouched while the others move
        // back. The animator runs from 1 to 0, and when it ends every checkbox is unchecked.
        notifyOnFinish = shouldUpdate;
        final ArrayList<Long> ids = getCheckedIds();
        final int offset = LockScreenUtils.dpToPx(44);
        expandAnimator.cancel();
        collapseAnimator.removeAllUpdateListeners();
        collapseAnimator.removeAllListeners();
        collapseAnimator.setDuration(400);
        collapseAnimator.setInterpolator(SWIPE_INTERPOLATOR);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (float) animation.getAnimatedValue();
                translationOffset = isRtl ? -animProgress * offset : animProgress * offset;
                for (int i = 0; i < checkBoxViews.size(); i++) {
                    View checkBoxView = checkBoxViews.get(i);
                    if (!containsTag(ids, checkBoxView)) {
                        checkBoxView.setAlpha(animProgress);
                    }
                    View body = bodyViews.get(i);
                    if (!containsTag(ids, body)) {
                        body.setTranslationX(translationOffset);
                    }
                    View badgeView = badgeViews.get(i);
                    if (!containsTag(ids, badgeView)) {
                        badgeView.setAlpha(1f - animProgress);
                    }
                    // Accessibility for each badge parent is restored to automatic at progress 1,
                    // whether or not that row was skipped above.
                    if (animProgress == 1f) {
                        ((ViewGroup) badgeViews.get(i).getParent())
                                .setImportantForAccessibility(
                                        View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                    }
                    if (animProgress == 1f && i == checkBoxViews.size() - 1) {
                        if (notifyOnFinish) {
                            notifyDataSetChanged();
                        }
                    }
                }

            }
        });
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Every entry of checkBoxViews comes from a preset holder's VCheckBox, so the cast
                // holds. This listener also runs when a later expand cancels the collapse, because
                // a cancelled animator still reports its end.
                for (int i = 0; i < checkBoxViews.size(); i++) {
                    ((VCheckBox) checkBoxViews.get(i)).setChecked(false);
                }
            }
        });
        collapseAnimator.start();
        // The title fades back in alongside the rows.
        showAnimator.cancel();
        showAnimator.start();
    }

    /**
     * 获取选中状态映射表
     * @return 存储选中状态的LongSparseArray
     */
    public LongSparseArray<Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * 检查指定ID的项是否被选中
     *
     * @param id 项ID
     * @return 如果选中返回true，否则返回false
     */
    public boolean isChecked(long id) {
        // An id with no entry reads as unchecked, and entries stored as false also read as
        // unchecked.
        if (checkedStates.get(id) == null) {
            return false;
        }
        return checkedStates.get(id);
    }

    /**
     * 获取所有选中的ID列表
     * @return 包含所有选中ID的列表
     */
    public ArrayList<Long> getCheckedIds() {
        // Collects the keys whose value is true, in the sparse array's ascending key order. Ids
        // set to false stay in the map but are left out.
        ArrayList<Long> result = new ArrayList<>();
        int size = 0;
        if (checkedStates != null) {
            size = checkedStates.size();
            for (int i = 0; i < size; i++) {
                long key = checkedStates.keyAt(i);
                boolean bChecked = checkedStates.valueAt(i);
                if (bChecked) {
                    result.add(key);
                }
            }
        }
        return result;
    }

    /**
     * 获取选中项的数量
     * @return 选中项的数量
     */
    public int getCheckedCount() {
        // Counts the true entries the same way getCheckedIds selects them, so the count equals the
        // size of that list.
        int checkedCount = 0;
        int size = 0;
        if (checkedStates != null) {
            size = checkedStates.size();
            for (int i = 0; i < size; i++) {
                boolean bChecked = checkedStates.valueAt(i);
                if (bChecked) {
                    checkedCount += 1;
                }
            }
        }
        return checkedCount;
    }

    /**
     * 获取总计时器数量
     * @return 总计时器数量
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 检查是否处于选择模式
     * @return 如果处于选择模式返回true，否则返回false
     */
    public boolean isSelectionActive() {
        return selectionActive;
    }

    /**
     * 释放短时间运行的计时器视图资源
     * 停止画面回调并清除监听器
     */
    public void releaseShortTimerViews() {
        // Each short timer text loses its time-up listener and frame callback, and then the list
        // is emptied.
        for (int i = 0; i < shortTimerTexts.size(); i++) {
            shortTimerTexts.get(i).setTimeUpListener(null);
            shortTimerTexts.get(i).stopFrameCallback();
        }
        shortTimerTexts.clear();
    }

    /**
     * 释放所有计时器视图资源
     * 取消圆形视图动画并停止长时间计时器的画面回调
     */
    public void releaseTimerViews() {
        // Stops the circle frames and the long timer text callbacks, then empties both lists.
        // Short timer texts are left for releaseShortTimerViews.
        for (int i = 0; i < circleViews.size(); i++) {
            circleViews.get(i).cancelFrame();
        }
        circleViews.clear();
        for (int i = 0; i < longTimerTexts.size(); i++) {
            longTimerTexts.get(i).stopFrameCallback();
        }
        longTimerTexts.clear();
    }

    /**
     * 设置所有项的选中状态
     *
     * @param checked 是否选中
     * @param notify  是否立即通知数据集变化
     */
    public void setAllChecked(boolean checked, boolean notify) {
        // Only TimeSetItem entries receive a state; other items keep whatever entry they had. Pass
        // notify as false when the caller refreshes the list itself.
        for (int itemIndex = 0; itemIndex < getItems().size(); itemIndex++) {
            AdapterItem adapterItem = getItems().get(itemIndex);
            if (adapterItem instanceof TimeSetItem) {
                checkedStates.put(adapterItem.id, checked);
            }
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置空白项是否需要动画效果
     * @param animate 是否需要动画
     */
    public void setAnimateEmpty(boolean animate) {
        animateEmpty = animate;
    }

    /**
     * 设置选择模式是否激活
     * @param selectionActive 是否激活选择模式
     */
    public void setSelectionActive(boolean selectionActive) {
        this.selectionActive = selectionActive;
    }

    /**
     * 设置编辑模式状态
     * @param editMode 是否处于编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * 设置指定ID项的选中状态
     *
     * @param id      项ID
     * @param checked 是否选中
     */
    public void setChecked(long id, boolean checked) {
        // Overwrites any earlier state. The list is not refreshed here, so visible checkboxes
        // change only on the next bind.
        checkedStates.put(id, checked);
    }

    /**
     * 设置总计时器数量
     * @param total 总计时器数量
     */
    public void setTotalCount(int total) {
        totalCount = total;
    }

    /**
     * 绑定视图到数据项
     * 根据不同的ViewHolder类型进行特殊处理
     *
     * @param holder 视图持有者
     * @param position 数据项位置
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // 1. 处理 TimerPresetViewHolder
        if (holder instanceof TimerPresetViewHolder) {
            // 先设置状态，再调用super绑定
            TimerPresetViewHolder holderPreset = (TimerPresetViewHolder) holder;
            // The holder's selection flags come from the adapter: selectionActive, and the checked
            // entry for the holder's item id.
            holderPreset.setEditMode(selectionActive);
            holderPreset.setChecked(isChecked(holder.getItemId()));

            super.onBindViewHolder(holder, position);

            TimerPresetViewHolder presetHolder = (TimerPresetViewHolder) holder;

            // 获取视图组件
            presetBody = presetHolder.getActionView();
            // Each view is registered once even when the holder is rebound, because contains is
            // checked before each add.
            presetCheckBox = presetHolder.getCheckBox();
            presetBadge = presetHolder.getActionIcon();
            presetExtra = presetHolder.getLabelText();

            // 将预设项的视图添加到集合中
            if (!checkBoxViews.contains(presetCheckBox)) checkBoxViews.add(presetCheckBox);
            if (!bodyViews.contains(presetBody)) bodyViews.add(presetBody);
            if (!badgeViews.contains(presetBadge)) badgeViews.add(presetBadge);

            // 应用当前动画状态
            presetCheckBox.setAlpha(animProgress);
            // A row bound during or after expand takes the adapter's current progress and offset,
            // so it matches the rows already on screen.
            presetBody.setTranslationX(translationOffset);

            // 2. 处理 TimerRunningViewHolder
        } else if (holder instanceof TimerRunningViewHolder) {
            // 处理运行中的计时器视图
            super.onBindViewHolder(holder, position);
            TimerRunningViewHolder runningHolder = (TimerRunningViewHolder) holder;
            CountdownCircleView circleView = runningHolder.getCountdownView();
            TimerTextView timerText = runningHolder.getTimerText();

            // 将计时器视图添加到集合中
            if (!circleViews.contains(circleView)) {
                circleViews.add(circleView);
            }
            if (!longTimerTexts.contains(timerText)) {
                // Example: a remaining time of 7000 puts the text in longTimerTexts, 3000 puts it
                // in shortTimerTexts, and 0 or less registers it in neither list.
                TimerInstance timerInstance = (TimerInstance) holder.getItem().data;
                long rt = timerInstance.computeRemainTime(false);
                if (rt > 5000) {
                    longTimerTexts.add(timerText);
                } else if (rt > 0) {
                    shortTimerTexts.add(timerText);
                }
            }

            // 3. 处理 TimerTitleViewHolder
        } else if (holder instanceof TimerTitleViewHolder) {
            super.onBindViewHolder(holder, position);
            // Only the title item with id -103 is tracked for the fade. It is made transparent
            // only when both editMode and selectionActive are true.
            if (holder.getItem().id == -103L) {
                titleItemView = holder.itemView;
                // 处理编辑/选择模式可见性
                if (editMode) {
                    if (selectionActive) {
                        titleItemView.setAlpha(0f);
                    } else {
                        titleItemView.setAlpha(1f);
                    }
                } else {
                    titleItemView.setAlpha(1f);
                }
            }

            // 4. 处理其他ViewHolder类型（如Empty）
        } else {
            // The empty row's animation flag is set before super binds it, because that row reads
            // the flag when its posted layout step runs.
            if (holder instanceof TimerEmptyItemViewHolder) {
                ((TimerEmptyItemViewHolder) holder).setAnimateLayout(animateEmpty);
            }
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        // Recycling removes the holder's views from the lists that are animated and released
        // elsewhere.
        super.onViewRecycled(holder);
        // 在视图回收时清理引用
        if (holder instanceof TimerPresetViewHolder) {
            TimerPresetViewHolder presetHolder = (TimerPresetViewHolder) holder;
            checkBoxViews.remove(presetHolder.getCheckBox());
            bodyViews.remove(presetHolder.getActionView());
            badgeViews.remove(presetHolder.getActionIcon());
        } else if (holder instanceof TimerRunningViewHolder) {
            TimerRunningViewHolder runningHolder = (TimerRunningViewHolder) holder;
            circleViews.remove(runningHolder.getCountdownView());
            longTimerTexts.remove(runningHolder.getTimerText());
        } else if (holder instanceof TimerTitleViewHolder) {
            titleItemView = null;  // 清理引用
        }
    }
}
