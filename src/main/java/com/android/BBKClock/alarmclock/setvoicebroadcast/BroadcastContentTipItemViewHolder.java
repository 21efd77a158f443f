/*
 * Shows the section heading above the broadcast content list; it has no per-item binding. On the
 * newer layout the divider is hidden and the heading gets its own margins and minimum height. Its
 * content description appends a secondary-heading phrase to the title text read at construction.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListHeading;

import app.util2.FunctionUtils;

public final class BroadcastContentTipItemViewHolder extends ItemViewHolder<BroadcastAddItem> {

    private VDivider divider;
    private VListHeading heading;

    private BroadcastContentTipItemViewHolder(@NonNull View itemView) {
        super(itemView);
        divider = (VDivider) itemView.findViewById(R.id.divider);
        heading = (VListHeading) itemView.findViewById(R.id.heading);
        if(FunctionUtils.isContinueWithUnlockOs()) {
            divider.setVisibility(View.GONE);
            heading.setMarginStartAndEnd(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.clock_ui_25));
            heading.setMinHeight(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.clock_ui_40));
        }
        // Built once from the title text present at construction, so later title changes do not
        // update it.
        heading.setContentDescription(heading.getTitleView().getText() + "," + itemView.getContext().getString(R.string.listhead_secondary_description));
    }

    /**
     * Factory used to (re)create new ViewHolders when RecyclerView needs them.
     */
    public static class Factory implements ItemViewHolder.ViewHolderFactory {

        private final LayoutInflater inflater;

        /**
         * Holds only the inflater; each new holder inflates the layout whose id is passed as
         * viewType.
         */
        Factory(@NonNull LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @NonNull
        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = inflater.inflate(viewType, parent, false /* attachToRoot */);
            return new BroadcastContentTipItemViewHolder(view);
        }
    }
}
