/*
 * Shows a tips card row whose button label and body text come from the bound section item. The
 * main button reports dispatchClick(1) and the close button dispatchClick(0), so the receiver
 * tells the two actions apart by that number. The nested Factory inflates the layout given as view
 * type.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.tipscard.TipsCard;

import alarm.list.AlarmSectionItem;

public class AlarmSleepGuideViewHolder extends ItemViewHolder<AlarmSectionItem> {
    private Context context;
    private final TipsCard tipsCard;
    /**
     * Both listeners are created once per holder and reused on every bind.
     */
    private final View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dispatchClick(1);
        }
    };
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dispatchClick(0);
        }
    };

    public AlarmSleepGuideViewHolder(@NonNull View itemView) {
        super(itemView);

        context = itemView.getContext();
        tipsCard = itemView.findViewById(R.id.alarm_tips_item);
    }

    @Override
    protected void onBindItem(AlarmSectionItem item) {
        // The title labels the bottom button and the summary fills the card body, so item.data
        // must be non-null.
        tipsCard.addBottomButton(item.data.getTitle(), mainClickListener);
        tipsCard.setMainButton(ContextCompat.getColor(context, R.color.tips_card_btn_color));
        tipsCard.setCloseButtonClick(closeClickListener);
        tipsCard.setContentText(item.data.getSummary());
    }

    public static class Factory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(@NonNull LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @NonNull
        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is the layout resource to inflate, not attached to parent.
            return new AlarmSleepGuideViewHolder(inflater.inflate(viewType, parent, false));
        }
    }
}
