/*
 * Sets up the view of the more row. It looks up the divider and heading, restyles them when
 * FunctionUtils.isContinueWithUnlockOs() is true, and gives the heading an accessibility
 * description. The constructor is private, so the nested factory is the only way to create this
 * holder; the factory inflates the layout it is given and wraps it.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListHeading;

import app.util2.FunctionUtils;

public final class BroadcastMoreItemViewHolder extends ItemViewHolder<BroadcastMoreItem> {
    private VDivider divider;
    private VListHeading heading;

    private BroadcastMoreItemViewHolder(View view) {
        super(view);
        final Context context = view.getContext();
        divider = view.findViewById(R.id.divider);
        heading = view.findViewById(R.id.heading);
        // In this mode the divider is hidden, and the heading takes list-item margins and a
        // minimum height from dimension resources.
        if (FunctionUtils.isContinueWithUnlockOs()) {
            divider.setVisibility(View.GONE);
            heading.setMarginStartAndEnd(view.getContext().getResources().getDimensionPixelSize(R.dimen.listitem_margin_start_end_v3));
            heading.setMinHeight(view.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.settings_category_content_offset));
        }
        // The description joins the heading's visible title and the drop-down menu string with a
        // comma. It is read once at construction, so later title changes are not reflected.
        heading.setContentDescription(heading.getTitleView().getText() + "," + context.getString(R.string.bbk_action_bar_drop_down_menu));
    }


    public static class BroadcastMoreItemFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        BroadcastMoreItemFactory(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup viewGroup, @LayoutRes int layout) {
            // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
            return new BroadcastMoreItemViewHolder(inflater.inflate(layout, viewGroup, false));
        }
    }
}
