/*
 * Adapter for the alarm list that tracks edit, sort and view modes plus a checked state per item
 * id, and pushes them into each holder as it is bound. Binding alarm and sleep rows also records
 * each row's check box, content layout and a third view into three lists. onViewRecycled removes
 * those views again. showItems and hideItems run a 400 ms animation over these lists: the check
 * boxes fade by progress, the content is shifted by progress times 44 dp (mirrored in RTL), and
 * the third view fades the opposite way. The current progress and offset are reapplied at bind
 * time, so rows that scroll in mid-animation or later match the rest.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.selection.VCheckBox;

import java.util.ArrayList;
import java.util.List;

import app.util2.LockScreenUtils;

public class AlarmItemAdapter extends ItemAdapter<AdapterItem> {

    /**
     * Passed to alarm rows as checkable, to sleep rows as selection mode, and to sleep titles as
     * hidden.
     */
    private boolean editMode = false;
    /**
     * Passed to each alarm row through setIndex when it is bound.
     */
    private int sortMode = 0;
    /**
     * Passed to each alarm row through setPosition when it is bound.
     */
    private int viewMode = 0;
    private ItemActionListener listener;
    // Maps alarm id to its checked state
    private LongSparseArray<Boolean> checkedStates = new LongSparseArray<>();
    // Views animated when showing and hiding check boxes
    private List<View> checkBoxViews = new ArrayList<>();
    /**
     * Filled and emptied together with checkBoxViews and alphaViews. The animators read all three
     * lists at the same index i, so each must be at least as long as checkBoxViews.
     */
    private List<View> contentViews = new ArrayList<>();
    private List<View> alphaViews = new ArrayList<>();
    // Animators for showing and hiding check boxes
    private ValueAnimator showAnimator = ValueAnimator.ofFloat(0f, 1f);
    private ValueAnimator hideAnimator = ValueAnimator.ofFloat(1f, 0f);

    /**
     * Last animated value, from 0 (check boxes hidden) to 1 (shown); newly bound rows are set to
     * it.
     */
    private float animProgress = 0;
    /**
     * Equal to animProgress times 44 dp, negated in RTL; for example, 0.5 in LTR gives +22 dp.
     */
    private float slideOffset = 0;
    private static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.2f, 0.15f, 0f, 1f);
    /**
     * The next three fields hold only the views of the most recently bound row and are overwritten
     * on every bind.
     */
    private VCheckBox checkBox;
    private View alphaView;
    private LinearLayout contentLayout;
    /**
     * Only get/setSlideDistance use this field; the animators compute their own local 44 dp width.
     */
    private int viewportWidth;
    /**
     * Action layout of the last bound sleep title; showItems hides it as soon as the animation
     * starts.
     */
    private LinearLayout sleepTitleLayout;
    /**
     * Passed to each alarm row through setShowTips.
     */
    private boolean selectable = false;

    /**
     * True only when the view's tag is an Integer equal to one of the keys. For example, tag 5
     * with keys [3, 5] returns true. Null or empty keys, a null view, or a non-Integer tag all
     * give false.
     */
    private boolean isInList(ArrayList<Long> keys, View view) {
        if (keys == null || keys.size() == 0 || view == null) {
            return false;
        }
        Object tag = view.getTag();
        if (!(tag instanceof Integer)) {
            return false;
        }
        int alarmId = (int) tag;
        for (int i = 0; i < keys.size(); i++) {
            long key = keys.get(i);
            if (key == alarmId) {
                return true;
            }
        }
        return false;
    }

    public int getSlideDistance() {
        return viewportWidth;
    }

    public void setSlideDistance(int distance) {
        viewportWidth = distance;
    }

    /**
     * Drops all checked states without notifying; callers must rebind the rows themselves.
     */
    public void clearSelection() {
        if (checkedStates != null) {
            checkedStates.clear();
        }
    }

    /**
     * Animates the check boxes in from progress 0 to 1. It cancels a running hide first so the two
     * animators do not write the same views at once.
     */
    public void showItems() {
        int viewportWidth = LockScreenUtils.dpToPx(44);
        hideAnimator.cancel();
        // Removing the old listeners prevents repeated calls from stacking update callbacks on the
        // shared animator.
        showAnimator.removeAllUpdateListeners();
        showAnimator.removeAllListeners();
        showAnimator.setDuration(400);
        showAnimator.setInterpolator(INTERPOLATOR);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (float) animation.getAnimatedValue();
                // Calculate slide offset for float animation
                if (LockScreenUtils.isRtl()) {
                    slideOffset = -animProgress * viewportWidth;
                } else {
                    slideOffset = animProgress * viewportWidth;
                }
                for (int i = 0; i < checkBoxViews.size(); i++) {
                    View view = checkBoxViews.get(i);
                    view.setAlpha(animProgress);
                    View contentV = contentViews.get(i);
                    contentV.setTranslationX(slideOffset);
                    View alphaV = alphaViews.get(i);
                    alphaV.setAlpha(1 - animProgress);
                    // On the final frame the value is exactly 1f. Each row's parent is then taken
                    // out of accessibility so the row is not announced as a whole while check
                    // boxes show.
                    if (animProgress == 1) {
                        ViewGroup parent = (ViewGroup) alphaV.getParent();
                        parent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }
                    // Placed inside the loop but guarded to the last index, so the data set is
                    // refreshed once per finished animation. With no tracked rows it never runs.
                    if (animProgress == 1 && i == checkBoxViews.size() - 1) {
                        AlarmItemAdapter.this.notifyDataSetChanged();
                    }
                }

            }
        });
        showAnimator.start();
        // The sleep title is hidden at the start of the animation, not at its end.
        if (sleepTitleLayout != null) {
            sleepTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Animates the check boxes back out, from 1 to 0. The ids checked when the call starts are
     * captured once. Views whose tag matches one of them are not faded or shifted.
     */
    public void hideItems() {
        ArrayList<Long> list = getCheckedIds();
        //隐藏时 已选择的元素不需要附加更改属性值
        int viewportWidth = LockScreenUtils.dpToPx(44);
        showAnimator.cancel();
        hideAnimator.removeAllUpdateListeners();
        hideAnimator.removeAllListeners();
        hideAnimator.setDuration(400);
        hideAnimator.setInterpolator(INTERPOLATOR);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (float) animation.getAnimatedValue();
                // Calculate slide offset for float animation
                if (LockScreenUtils.isRtl()) {
                    slideOffset = -animProgress * viewportWidth;
                } else {
                    slideOffset = animProgress * viewportWidth;
                }
                for (int i = 0; i < checkBoxViews.size(); i++) {
                    View view = checkBoxViews.get(i);
                    if (!isInList(list, view)) {
                        view.setAlpha(animProgress);
                    }

                    View contentV = contentViews.get(i);
                    if (!isInList(list, contentV)) {
                        contentV.setTranslationX(slideOffset);
                    }
                    View alphaV = alphaViews.get(i);
                    if (!isInList(list, alphaV)) {
                        alphaV.setAlpha(1 - animProgress);
                    }
                    if (animProgress == 1) {
                        ViewGroup parent = (ViewGroup) alphaV.getParent();
                        parent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                    }
                    if (animProgress == 1 && i == checkBoxViews.size() - 1) {
                        AlarmItemAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        });
        // When the hide ends, every tracked check box is unchecked; checkedStates itself is left
        // as it is. Each entry is cast to VCheckBox.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (int i = 0; i < checkBoxViews.size(); i++) {
                    VCheckBox checkBox = (VCheckBox) checkBoxViews.get(i);
                    checkBox.setChecked(false);
                }
            }
        });
        hideAnimator.start();
    }

    public LongSparseArray<Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * An id with no entry counts as unchecked.
     */
    public boolean isChecked(long id) {
        if (checkedStates.get(id) == null) {
            return false;
        }
        return checkedStates.get(id);
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Returns only ids whose state is true, in the key order of the LongSparseArray, which is
     * ascending.
     */
    public ArrayList<Long> getCheckedIds() {
        ArrayList<Long> list = new ArrayList<>();
        if (checkedStates != null) {
            int size = checkedStates.size();
            for (int i = 0; i < size; i++) {
                long key = checkedStates.keyAt(i);
                boolean check = checkedStates.valueAt(i);
                if (check) {
                    list.add(key);
                }
            }
        }
        return list;
    }

    /**
     * Counts true entries; ids stored as false, such as reserved ids, are not counted.
     */
    public int getCheckedCount() {
        int count = 0;
        if (checkedStates != null) {
            int size = checkedStates.size();
            for (int i = 0; i < size; i++) {
                boolean check = checkedStates.valueAt(i);
                if (check) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getSortMode() {
        return sortMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * These four ids can never be checked; setAllChecked and setChecked2 store false for them.
     */
    public boolean isSelectable(long id) {
        return id != -99L && id != -101L
                && id != -102L && id != -200L;
    }

    public void clearListener() {
        listener = null;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    /**
     * Writes an entry for the id at each adapter position. For example, with check true and ids
     * [1, -99], this stores {1: true, -99: false}. It redraws only when notify is true.
     */
    public void setAllChecked(boolean check, boolean notify) {
        final int itemCount = getItemCount();
        for (int position = 0; position < itemCount; ++position) {
            final long id = getItemId(position);
            checkedStates.put(id, (check & isSelectable(id)));
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Updates only the map; the row's view changes on its next bind.
     */
    public void setChecked2(long id, boolean check) {
        checkedStates.put(id, (check & isSelectable(id)));
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * For alarm and sleep rows, mode and checked state are set before super.onBindViewHolder runs.
     * Afterwards the row's views are registered for the animators and moved to the current
     * progress and offset.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (holder instanceof AlarmItemViewHolder) {
            AlarmItemViewHolder vh = (AlarmItemViewHolder) holder;
            vh.setShowTips(selectable);
            vh.setPressable(isChecked(vh.getItemId()));
            vh.setCheckable(editMode);
            vh.setIndex(sortMode);
            vh.setPosition(viewMode);
            vh.setItemListener(listener);
            super.onBindViewHolder(holder, position);
            checkBox = vh.getCheckBox();
            alphaView = vh.getSwitchButton();
            contentLayout = vh.getContentLayout();
            // The contains checks stop a rebound holder from adding its views twice.
            if (!checkBoxViews.contains(checkBox)) {
                checkBoxViews.add(checkBox);
            }
            if (!contentViews.contains(contentLayout)) {
                contentViews.add(contentLayout);
            }
            if (!alphaViews.contains(alphaView)) {
                alphaViews.add(alphaView);
            }
            // A row bound during or after an animation starts at the same alpha and offset as the
            // rows already on screen.
            checkBox.setAlpha(animProgress);
            contentLayout.setTranslationX(slideOffset);
        } else if (holder instanceof AlarmSleepItemViewHolder) {
            AlarmSleepItemViewHolder vh = (AlarmSleepItemViewHolder) holder;
            vh.setCheckedState(isChecked(vh.getItemId()));
            vh.setSelectionMode(editMode);
            super.onBindViewHolder(holder, position);
            checkBox = vh.getCheckBox();
            alphaView = vh.getActionButton();
            contentLayout = vh.getContentLayout();
            if (!checkBoxViews.contains(checkBox)) {
                checkBoxViews.add(checkBox);
            }
            if (!contentViews.contains(contentLayout)) {
                contentViews.add(contentLayout);
            }
            if (!alphaViews.contains(alphaView)) {
                alphaViews.add(alphaView);
            }
            checkBox.setAlpha(animProgress);
            contentLayout.setTranslationX(slideOffset);
        } else if (holder instanceof AlarmSleepTitleViewHolder) {
            AlarmSleepTitleViewHolder vh = (AlarmSleepTitleViewHolder) holder;
            vh.setHidden(editMode);
            super.onBindViewHolder(holder, position);
            // Only the last bound title's layout is kept for showItems to hide.
            sleepTitleLayout = vh.getActionLayout();
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Removes a recycled row's views from the three lists so the animators stop touching views no
     * longer on screen. The views are removed from each list by its own lookup.
     */
    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof AlarmItemViewHolder) {
            AlarmItemViewHolder vh = (AlarmItemViewHolder) holder;
            checkBoxViews.remove(vh.getCheckBox());
            contentViews.remove(vh.getContentLayout());
            alphaViews.remove(vh.getSwitchButton());
        } else if (holder instanceof AlarmSleepItemViewHolder) {
            AlarmSleepItemViewHolder vh = (AlarmSleepItemViewHolder) holder;
            checkBoxViews.remove(vh.getCheckBox());
            contentViews.remove(vh.getContentLayout());
            alphaViews.remove(vh.getActionButton());
        }
    }

    /**
     * Given to every alarm row at bind time, and to none once clearListener sets it to null.
     */
    public interface ItemActionListener {

        boolean onAction(AlarmItemViewHolder vh, Alarm alarm);

    }

}
