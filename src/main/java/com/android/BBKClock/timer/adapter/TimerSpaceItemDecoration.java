/*
 * Computes the margins around each row of the timer RecyclerView, choosing them by the row's
 * ViewHolder type. The constructor reads all pixel sizes from dimension resources once.
 * setScreenMode stores the mode and finds the adapter positions of the time picker and the first
 * preset by scanning item ids, and those indices are refreshed only there. getItemOffsets sets the
 * margins for picker, add-button and title rows directly. It hands preset and running rows to
 * applyListOffsets, which alternates start and end margins in large-screen two-column mode and
 * otherwise uses equal side margins.
 */
package com.android.BBKClock.timer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;

import listitem.TimeSetItem;
import items.TitleItem;

import responsive.grid.ResponsiveConfig;

import app.util2.DeviceUtils;
import app.util2.DisplayModeUtils;
import app.util2.LockScreenUtils;

/**
 * 计时器列表中各Item的外边距
 *
 */
public class TimerSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Position just after the title whose id is -102, or -1 until setScreenMode finds it;
     * running-timer rows take their column parity from it.
     */
    private int presetStartIndex = -1;
    /**
     * Position of the TimeSetItem that follows the -103 title, 0 while selection is active, or -1
     * until found; preset rows take their column parity from it.
     */
    private int timePickerIndex = -1;
    private TimerItemAdapter itemAdapter;
    /**
     * Passed to DisplayModeUtils.isTwoColumnMode; the values 1 and 5 also select the landscape
     * picker margins.
     */
    private int screenMode;
    private int pickerLeftMargin, pickerRightMargin, pickerRtlLeftMargin, pickerRtlRightMargin;
    private int pickerTopMargin, addButtonTopMargin, addButtonBottomMargin, sideMargin;
    private int titleTopMargin, itemBottomMargin, itemOppositeSideMargin, titleSideMargin;
    private boolean isRtl, isLargeScreen;
    private int landscapeSideMargin;

    public TimerSpaceItemDecoration(Context context, TimerItemAdapter itemAdapter) {
        this.itemAdapter = itemAdapter;
        // Captured once here; setScreenMode refreshes isLargeScreen but never isRtl.
        isRtl = LockScreenUtils.isRtl();
        isLargeScreen = DeviceUtils.isFoldDeviceLargeScreen();
        Resources resources = context.getResources();
        pickerLeftMargin = resources.getDimensionPixelSize(R.dimen.timer_time_scroller_margin_left);
        pickerRightMargin = resources.getDimensionPixelSize(R.dimen.timer_time_scroller_margin_right);
        pickerRtlLeftMargin = resources.getDimensionPixelSize(R.dimen.timer_time_scroller_rtl_margin_left);
        pickerRtlRightMargin = resources.getDimensionPixelSize(R.dimen.timer_time_scroller_rtl_margin_right);
        pickerTopMargin = resources.getDimensionPixelSize(R.dimen.timer_time_scroller_margin_top);
        addButtonTopMargin = resources.getDimensionPixelSize(R.dimen.timer_add_button_margin_top);
        addButtonBottomMargin = resources.getDimensionPixelSize(R.dimen.timer_add_button_margin_bottom);
        // Reverse layout is checked only at construction, so sideMargin keeps that choice for the
        // life of this decoration.
        sideMargin = ResponsiveConfig.isReverseLayout(context)
                ? resources.getDimensionPixelSize((R.dimen.timer_item_margin_side_reverse))
                : resources.getDimensionPixelSize((R.dimen.timer_item_margin_side));
        titleTopMargin = resources.getDimensionPixelSize(R.dimen.timer_title_margin_top);
        itemBottomMargin = resources.getDimensionPixelSize(R.dimen.timer_item_bottom_margin_side);
        itemOppositeSideMargin = resources.getDimensionPixelSize(R.dimen.timer_item_same_side_margin_side);
        titleSideMargin = resources.getDimensionPixelSize(R.dimen.title_screen_padding_horizontal);
        landscapeSideMargin = resources.getDimensionPixelSize(R.dimen.timer_time_scroller_margin_side);
    }

    /**
     * When selection is active only timePickerIndex changes, and presetStartIndex keeps its
     * earlier value. When no matching title exists, both indices keep their earlier values. If an
     * id repeats, the last match wins.
     */
    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
        isLargeScreen = DeviceUtils.isFoldDeviceLargeScreen();
        if (itemAdapter != null) {
            if (itemAdapter.isSelectionActive()) {
                timePickerIndex = 0;
            } else {
                //根据标题项的id获取预设和时间选择器位置
                for (int i = 0; i < itemAdapter.getItems().size(); i++) {
                    long id = itemAdapter.getItems().get(i).id;
                    if (id == -102L) {
                        presetStartIndex = i + 1;
                    }
                    if (id == -103L) {
                        int nextIndex = i + 1;
                        // The bounds check keeps a -103 title at the very end from reading past
                        // the list, and the picker index is set only if the next item is a
                        // TimeSetItem.
                        if (nextIndex < itemAdapter.getItems().size() &&
                                itemAdapter.getItems().get(nextIndex) instanceof TimeSetItem) {
                            timePickerIndex = nextIndex;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The base implementation zeroes the rect, so any side not assigned below stays 0.
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        if (viewHolder instanceof TimerTimePickerViewHolder) {
            outRect.top = pickerTopMargin;
            // In two-column large-screen mode the picker takes the pickerRtl margins whatever
            // isRtl is.
            if (isLargeScreen && DisplayModeUtils.isTwoColumnMode(screenMode)) {
                outRect.right = pickerRtlRightMargin;
                outRect.left = pickerRtlLeftMargin;
            } else if (isLargeScreen) {
                // In these two modes both sides get the same landscapeSideMargin.
                if (screenMode == 5 || screenMode == 1) {
                    outRect.right = outRect.left = landscapeSideMargin;
                } else {
                    outRect.left = pickerLeftMargin;
                    outRect.right = pickerRightMargin;
                }
            } else {
                outRect.left = pickerLeftMargin;
                outRect.right = pickerRightMargin;
            }
        } else if (viewHolder instanceof TimerAddButtonViewHolder) {
            outRect.top = addButtonTopMargin;
            outRect.bottom = addButtonBottomMargin;
        } else if (viewHolder instanceof TimerPresetViewHolder || viewHolder instanceof TimerRunningViewHolder) {
            applyListOffsets(outRect, viewHolder, pos);
        } else if (viewHolder instanceof TimerTitleViewHolder) {
            // Only the -103 title gets a top gap; every title gets titleSideMargin on both sides.
            if (((TitleItem) (((TimerTitleViewHolder) viewHolder).getItem())).id == -103L) {
                outRect.top = titleTopMargin;
            }
            outRect.right = outRect.left = titleSideMargin;
        }
    }

    /**
     * 应用列表的上下左右边距
     *
     * @param outRect    边距
     * @param viewHolder viewHolder
     * @param pos        当前位置
     */
    private void applyListOffsets(@NonNull Rect outRect, RecyclerView.ViewHolder viewHolder, int pos) {
        // Parity example: with timePickerIndex 3, preset positions 4, 5, 6 give currentIndex 1, 0,
        // 1. A position before the origin yields -1 under Java's remainder and takes the
        // currentIndex-1 branch.
        if (isLargeScreen && DisplayModeUtils.isTwoColumnMode(screenMode)) {
            //大屏双栏展示
            int currentIndex;
            if (viewHolder instanceof TimerPresetViewHolder) {
                currentIndex = (pos - timePickerIndex) % 2;
                // With no adapter, the preset bottom stays at the 0 set by the base call.
                if (itemAdapter != null) {
                    //列表总数可能为单数，左栏最后一个或全部列表最后一个不需要设置底部距离
                    if ((currentIndex == 0 && (itemAdapter.getItemCount() - 1 == pos
                            || itemAdapter.getItemCount() - 2 == pos))
                            || (currentIndex == 1 && itemAdapter.getItemCount() - 1 == pos)) {
                        outRect.bottom = 0;
                    } else {
                        outRect.bottom = itemBottomMargin;
                    }
                }
            } else {
                //运行中的计时
                currentIndex = (pos - presetStartIndex) % 2;
                // Running rows get the bottom gap even when they are last.
                outRect.bottom = itemBottomMargin;
            }

            // currentIndex 0 puts sideMargin on the start edge (left in LTR, right in RTL) and the
            // other puts it on the end edge, with itemOppositeSideMargin on the inner side.
            if (currentIndex == 0) {
                outRect.left = isRtl ? itemOppositeSideMargin : sideMargin;
                outRect.right = isRtl ? sideMargin : itemOppositeSideMargin;
            } else {
                outRect.left = isRtl ? sideMargin : itemOppositeSideMargin;
                outRect.right = isRtl ? itemOppositeSideMargin : sideMargin;
            }
            return;
        }

        // Single-column layout uses equal side margins.
        outRect.right = outRect.left = sideMargin;
        //不是最后一个，才设置底部margin
        if (itemAdapter != null && itemAdapter.getItemCount() - 1 != pos) {
            outRect.bottom = itemBottomMargin;
        }
    }
}
