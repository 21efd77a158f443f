/*
 * Drives a world-clock list that slides rows into and out of an edit mode with checkboxes, and
 * tracks which cities are checked. Two animator sets, built once in the constructor, write
 * directly to the views of the currently bound rows, which are kept in four parallel lists.
 * Binding adds a row's views to those lists and applies the current animation progress, so rows
 * that appear mid-animation match the others. Recycling removes the views again. Selection lives
 * in a map keyed by city id, and it outlives row recycling.
 */
package com.android.BBKClock.worldclock.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.worldclock.data.CityObject;
import com.torviria.widget.selection.VCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.FontSizeUtils;
import app.util2.LockScreenUtils;

public class WorldTimeItemAdapter extends ItemAdapter<AdapterItem> {
    /**
     * Views of the row bound most recently; they are only read inside onBindViewHolder, right
     * after being assigned.
     */
    private VCheckBox checkBox;
    private LinearLayout contentLayout;
    private TextClock clockView;
    private ImageView cityImage;
    private boolean editMode;
    /**
     * Parallel lists of the bound rows' views. The update loops index all four by the checkbox
     * list's size, so they must grow and shrink together.
     */
    private final List<View> checkBoxes = new ArrayList<>();
    private final List<View> contentViews = new ArrayList<>();
    private final List<TextClock> clockViews = new ArrayList<>();
    private final List<View> imageViews = new ArrayList<>();
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Current slide progress from 0 to 1 and the matching pixel offset, kept so onBindViewHolder
     * can give new rows the same state.
     */
    private float contentAlpha = 0f;
    private float contentTranslation = 0f;
    private static final PathInterpolator SLIDE_INTERPOLATOR = new PathInterpolator(0.2f, 0.15f, 0f, 1f);
    private static final PathInterpolator FADE_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    /**
     * Set from 44dp just before each animation starts, not here.
     */
    private int slideDistance; // 动画移动距离

    public WorldTimeItemAdapter() {
        initAnimators();
    }

    /**
     * Show runs a 400ms slide and a 317ms fade delayed by 83ms, so both end at 400ms. Hide runs
     * the same pair in reverse from 1 to 0.
     */
    private void initAnimators() {
        // 显示动画
        showAnimator = new AnimatorSet();

        // 移动动画（400ms）
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(0f, 1f);
        slideAnimator.setDuration(400);
        slideAnimator.setInterpolator(SLIDE_INTERPOLATOR);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                contentAlpha = (float) animation.getAnimatedValue();
                // The offset is mirrored in RTL: if dpToPx(44) gave 132, progress 0.5 yields 66px,
                // or -66px in RTL.
                if (rtl) {
                    contentTranslation = -contentAlpha * slideDistance;
                } else {
                    contentTranslation = contentAlpha * slideDistance;
                }
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i) != null) {
                        checkBoxes.get(i).setAlpha(contentAlpha);
                    }
                    if (contentViews.get(i) != null) {
                        contentViews.get(i).setTranslationX(contentTranslation);
                    }
                    if (clockViews.get(i) != null) {
                        // The clock fades out as the checkbox fades in, so at any moment their
                        // alphas add up to 1.
                        clockViews.get(i).setAlpha(1f - contentAlpha);
                    }
                }
            }
        });

        // 透明度动画（317ms + 83ms延迟）
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.setDuration(317);
        alphaAnimator.setInterpolator(FADE_INTERPOLATOR);
        alphaAnimator.setStartDelay(83);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                for (int i = 0; i < imageViews.size(); i++) {
                    if (imageViews.get(i) != null) {
                        imageViews.get(i).setAlpha(alpha);
                    }
                }
            }
        });

        showAnimator.playTogether(slideAnimator, alphaAnimator);

        // 隐藏动画
        hideAnimator = new AnimatorSet();

        // 移动动画（400ms）
        ValueAnimator hideSlideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideSlideAnimator.setDuration(400);
        hideSlideAnimator.setInterpolator(SLIDE_INTERPOLATOR);
        hideSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                contentAlpha = (float) animation.getAnimatedValue();
                if (rtl) {
                    contentTranslation = -contentAlpha * slideDistance;
                } else {
                    contentTranslation = contentAlpha * slideDistance;
                }
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i) != null) {
                        checkBoxes.get(i).setAlpha(contentAlpha);
                    }
                    if (contentViews.get(i) != null) {
                        contentViews.get(i).setTranslationX(contentTranslation);
                    }
                    if (imageViews.get(i) != null) {
                        imageViews.get(i).setAlpha(contentAlpha);
                    }
                }
            }
        });
        // Android also calls onAnimationEnd after a cancel, so the checkboxes are unchecked even
        // when startShowAnimation interrupts the hide.
        hideSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i) != null) {
                        ((VCheckBox) checkBoxes.get(i)).setChecked(false);
                    }
                }

            }
        });

        // 透明度动画（317ms + 83ms延迟）
        ValueAnimator hideAlphaAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAlphaAnimator.setDuration(317);
        hideAlphaAnimator.setInterpolator(FADE_INTERPOLATOR);
        hideAlphaAnimator.setStartDelay(83);
        hideAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // The clock alpha climbs back to 1 as this value falls to 0, mirroring the show
                // slide.
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (clockViews.get(i) != null) {
                        clockViews.get(i).setAlpha(1f - alpha);
                    }
                }
            }
        });
        hideAnimator.playTogether(hideSlideAnimator, hideAlphaAnimator);
    }

    /**
     * A city id maps to its checked state. Ids that are absent count as unchecked, see isSelected.
     */
    private final HashMap<String, Boolean> selectedIds = new HashMap<>();
    private final boolean rtl = LockScreenUtils.isRtl(); // 是否为 RTL 语言环境

    /**
     * Clears the map only; rows that are already bound keep their checkbox until they are bound
     * again.
     */
    public void clearSelection() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    public void startShowAnimation() {
        // Cancelling the opposite set first stops both from writing the same views.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        slideDistance = LockScreenUtils.dpToPx(44); // 移动距离 44dp
        if (showAnimator != null) {
            showAnimator.start();
        }
    }

    public void startHideAnimation() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        // Only handle animation if we have visible items
        if (getItemCount() > 0) {
            slideDistance = LockScreenUtils.dpToPx(44); // 移动距离 44dp
            if (hideAnimator != null) {
                hideAnimator.start();
            }
        } else {
            // If no items, just reset values instantly
            contentAlpha = 0f;
            contentTranslation = 0f;
        }
    }


    public boolean isSelected(String cityId) {
        // The null check avoids unboxing a missing entry, so an unknown id gives false.
        return selectedIds.get(cityId) == null ? false : selectedIds.get(cityId);
    }

    public ArrayList<String> getSelectedIds() {
        ArrayList<String> list = new ArrayList<>();
        if (selectedIds != null) {
            // Only ids mapped to true are returned. Their order follows the HashMap and is not
            // list order.
            for (String k : selectedIds.keySet()) {
                if (selectedIds.get(k)) {
                    list.add(k);
                }
            }
        }
        return list;
    }


    public boolean getEditMode() {
        return editMode;
    }

    public void setAllSelected(boolean selected, boolean notify) {
        final int size = getItemCount();
        for (int i = 0; i < size; i++) {
            // Only CityObject items are marked; other item types are skipped. Map entries for
            // cities no longer listed stay as they were.
            Object obj = getItems().get(i).data;
            if (obj instanceof CityObject) {
                CityObject city = (CityObject) obj;
                selectedIds.put(city.getId(), selected);

            }
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify; rows show the new mode only when they are bound again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelected(String id, boolean selected) {
        selectedIds.put(id, selected);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (holder instanceof AddedCityItemViewHolder) {
            CityObject city = (CityObject) getItems().get(position).data;
            ((AddedCityItemViewHolder) holder).setEditMode(this.editMode);
            ((AddedCityItemViewHolder) holder).setChecked(isSelected(city.getId()));
            super.onBindViewHolder(holder, position);
            checkBox = ((AddedCityItemViewHolder) holder).getCheckBox();
            contentLayout = ((AddedCityItemViewHolder) holder).getActionLayout();
            clockView = ((AddedCityItemViewHolder) holder).getTimeClock();
            cityImage = ((AddedCityItemViewHolder) holder).getDragHandle();
            // 保存视图引用
            if (!checkBoxes.contains(checkBox)) {
                checkBoxes.add(checkBox);
            }
            if (!contentViews.contains(contentLayout)) {
                contentViews.add(contentLayout);
            }
            if (!clockViews.contains(clockView)) {
                clockViews.add(clockView);
            }
            if (!imageViews.contains(cityImage)) {
                imageViews.add(cityImage);
            }
            // Applies the stored animation progress, so a row that scrolls in mid-animation or
            // after it matches the rows already on screen.
            checkBox.setAlpha(contentAlpha);
            contentLayout.setTranslationX(contentTranslation);
            clockView.setAlpha(1f - contentAlpha);
            cityImage.setAlpha(contentAlpha);
            // Ensure scaled text size at runtime for font scaling settings
            Context ctx = clockView.getContext();
            float clockBase = ctx.getResources().getDimension(R.dimen.clock_time_text_size);
            float cityBase = ctx.getResources().getDimension(R.dimen.clock_city_name_text_size);
            float diffBase = ctx.getResources().getDimension(R.dimen.clock_city_time_diff_text_size);
            float density = FontSizeUtils.getDefaultDisplayDensity(ctx);
            if (density > 0) {
                // The dimension in pixels is divided by display density and truncated, e.g. 40.5px
                // at density 3 becomes 13. If density is 0 or less, the raw pixel value is passed
                // on.
                clockBase = (int) (clockBase / density);
                cityBase = (int) (cityBase / density);
                diffBase = (int) (diffBase / density);
            }
            final float clockPx = (int) FontSizeUtils.scaleFontSize(ctx, clockBase, 5);
            final float cityPx = (int) FontSizeUtils.scaleFontSize(ctx, cityBase, 5);
            final float diffPx = (int) FontSizeUtils.scaleFontSize(ctx, diffBase, 5);
            // Text sizes are set only when they differ, since setTextSize requests a new layout on
            // each call.
            if (clockView.getTextSize() != clockPx) {
                clockView.setTextSize(TypedValue.COMPLEX_UNIT_PX, clockPx);
            }
            if (((AddedCityItemViewHolder) holder).getCityNameView().getTextSize() != cityPx) {
                ((AddedCityItemViewHolder) holder).getCityNameView().setTextSize(TypedValue.COMPLEX_UNIT_PX, cityPx);
            }
            if (((AddedCityItemViewHolder) holder).getTimeDiffView().getTextSize() != diffPx) {
                ((AddedCityItemViewHolder) holder).getTimeDiffView().setTextSize(TypedValue.COMPLEX_UNIT_PX, diffPx);
            }
        }
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        // Dropping the views of a recycled holder keeps the animators from touching rows that are
        // no longer bound.
        super.onViewRecycled(holder);
        if (holder instanceof AddedCityItemViewHolder) {
            checkBoxes.remove(((AddedCityItemViewHolder) holder).getCheckBox());
            contentViews.remove(((AddedCityItemViewHolder) holder).getActionLayout());
            clockViews.remove(((AddedCityItemViewHolder) holder).getTimeClock());
            imageViews.remove(((AddedCityItemViewHolder) holder).getDragHandle());
        }
    }
}
