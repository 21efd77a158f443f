/*
 * Configures the alarm RecyclerView for grid or list display. applyItemSpacing removes
 * SpaceItemDecoration entries and adds a fresh one only in grid mode. createSpanSizeLookup makes
 * the leading non-alarm positions span 2 and the rest span 1 in grid mode. Both consult
 * DisplayModeUtils.isGridMode, so they should receive matching mode, orientation and item-count
 * arguments.
 */
package app.alarmui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.adapter.SpaceItemDecoration;

import app.util2.DisplayModeUtils;

public class GridSpacingHelper {

    public void applyItemSpacing(Context context, RecyclerView rcv, boolean isLandscape,
            int gridSizeDp, int displayMode, int numberOfNonAlarmItems) {
        int decorationCount = rcv.getItemDecorationCount();
        // Strips SpaceItemDecoration instances before a new one may be added below; other
        // decoration types are kept.
        for (int i = 0; i < decorationCount; i++) {
            RecyclerView.ItemDecoration itemDecoration = rcv.getItemDecorationAt(i);
            if (itemDecoration instanceof SpaceItemDecoration) {
                rcv.removeItemDecoration(itemDecoration);
            }
        }
        // In list mode no spacing decoration is added.
        if (DisplayModeUtils.isGridMode(displayMode, isLandscape)) {
            int space = context.getResources().getDimensionPixelSize(R.dimen.alarm_list_item_spacing);
            rcv.addItemDecoration(new SpaceItemDecoration(space, 0, gridSizeDp,
                    numberOfNonAlarmItems));
        }
    }

    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup(int displayMode,
            boolean isLandscape, int numberOfNonAlarmItems) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //网格模式下，前面的项跨2列，其余项跨1列
                if (DisplayModeUtils.isGridMode(displayMode, isLandscape)
                        && position >= numberOfNonAlarmItems) {
                    return 1;
                } else {
                    return 2;
                }
            }
        };
    }
}
