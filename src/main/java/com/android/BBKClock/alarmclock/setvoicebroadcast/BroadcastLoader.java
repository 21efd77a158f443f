/*
 * Builds the row list for the broadcast settings screen on a background thread, from the selected
 * and unselected voice label lists. With type 1 the rows are an enabled header, the add row, one
 * content row per selected voice, the more row, then one row per unselected voice. Any other type
 * yields only a disabled header. Each start forces a fresh load.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class BroadcastLoader extends AsyncTaskLoader<List<com.android.BBKClock.base.AdapterItem<String>>> {
    private ItemTouchHelper itemTouchHelper;
    private ArrayList<String> unselectedVoices;
    private ArrayList<String> selectedVoices;
    private int type;

    BroadcastLoader(Context ctx, ItemTouchHelper helper, int type,
                    ArrayList<String> selected, ArrayList<String> unselected) {
        super(ctx);
        itemTouchHelper = helper;
        this.type = type;
        selectedVoices = selected;
        unselectedVoices = unselected;
    }

    @Override
    public List<com.android.BBKClock.base.AdapterItem<String>> loadInBackground() {
        List<com.android.BBKClock.base.AdapterItem<String>> list1;
        if (type == 1) {
            // Capacity 7 is only an initial size; the list grows when there are more voices.
            list1 = new ArrayList(7);
            list1.add(new BroadcastHeaderItem(true));
            list1.add(new BroadcastAddItem());

            int size1 = selectedVoices.size();
            int size2 = unselectedVoices.size();

            for (int i = 0; i < size1; i++) {
                BroadcastContentItem item = new BroadcastContentItem(this.getContext(),
                        selectedVoices.get(i),
                        true,
                        itemTouchHelper);
                // Each group gets its own corner sequence: 1 for a lone entry, otherwise 2 for the
                // first, 3 for the last and 4 between. For example, three voices give 2, 4, 3.
                if (i == 0) {
                    item.setCornerType(size1 == 1 ? 1 : 2);
                } else if (i == size1 - 1) {
                    item.setCornerType(3);
                } else {
                    item.setCornerType(4);
                }
                list1.add(item);
            }

            // The more row separates the two groups, so selected voices occupy rows 2 to size1 +
            // 1, the range within which BroadcastItemTouchHelpCallback lets rows be dragged.
            list1.add(new BroadcastMoreItem());
            for (int i = 0; i < size2; i++) {
                BroadcastContentItem item = new BroadcastContentItem(this.getContext(),
                        unselectedVoices.get(i),
                        false,
                        itemTouchHelper);
                if (i == 0) {
                    item.setCornerType(size2 == 1 ? 1 : 2);
                } else if (i == size2 - 1) {
                    item.setCornerType(3);
                } else {
                    item.setCornerType(4);
                }
                list1.add(item);
            }
        } else {
            list1 = new ArrayList(1);
            list1.add(new BroadcastHeaderItem(false));
        }
        return list1;
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Starting always forces a new load, since there is no cached result to deliver instead.
        forceLoad();
    }
}
