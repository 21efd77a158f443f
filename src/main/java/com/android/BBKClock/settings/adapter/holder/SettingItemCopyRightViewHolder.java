/*
 * Non-interactive settings row showing a single text. Its side margins depend on the unlock-OS
 * flag, and its text takes the summary color of a list item. That color is read from a temporary
 * VListContent built in the constructor, so it follows that widget's styling rather than a fixed
 * color. Binding expects the item's data to be a TextItem.
 */
package com.android.BBKClock.settings.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.listitem.VListContent;

import app.calendar.TextItem;
import app.util2.AccessibilityUtils;
import app.util2.FunctionUtils;

public class SettingItemCopyRightViewHolder extends ItemViewHolder {
    private Context context;
    private final TextView copyRightView;
    private boolean compactLayout;

    public SettingItemCopyRightViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();

        copyRightView = itemView.findViewById(R.id.tv_content);

        // The row is disabled, not clickable and stripped of click accessibility, so it behaves as
        // static text.
        itemView.setEnabled(false);
        itemView.setClickable(false);
        AccessibilityUtils.clearClickAccessibility(itemView);
        AccessibilityUtils.clearAccessibilityDelegate(itemView);

        // Read once at construction, so a holder keeps its margins even if the flag later changes.
        compactLayout = FunctionUtils.isContinueWithUnlockOs();

        int leftRightMargin;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) copyRightView.getLayoutParams();
        // 14dp on each side when the flag is on, 24dp otherwise.
        if (compactLayout){
            leftRightMargin = VPixelUtils.dp2Px(14);
            marginLayoutParams.setMarginStart(leftRightMargin);
            marginLayoutParams.setMarginEnd(leftRightMargin);
            copyRightView.setLayoutParams(marginLayoutParams);
        }else {
            leftRightMargin = VPixelUtils.dp2Px(24);
            marginLayoutParams.setMarginStart(leftRightMargin);
            marginLayoutParams.setMarginEnd(leftRightMargin);
            copyRightView.setLayoutParams(marginLayoutParams);
        }

        // 借用 VListContent 的摘要文字颜色
        VListContent tempListContent = new VListContent(context);
        // The temporary view gets widget type 2 and an empty summary before its summary view is
        // read. If that view is null, the text keeps the color from its layout.
        tempListContent.setWidgetType(2);
        tempListContent.setSummary("");
        TextView summaryView = tempListContent.getSummaryView();
        if (summaryView != null){
            // getCurrentTextColor gives one color for the temporary view's current state, not a
            // full state list.
            copyRightView.setTextColor(summaryView.getCurrentTextColor());
        }
    }

    @Override
    protected void onBindItem(AdapterItem item) {
        super.onBindItem(item);
        // The cast throws if the data is not a TextItem, so this holder must only be bound to such
        // items.
        TextItem textItem = (TextItem) item.data;
        copyRightView.setText(textItem.getText());
    }


    public static class CopyRightViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public CopyRightViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutRes) {
            // Unlike the festival factories, this one inflates the layout id it is passed.
            return new SettingItemCopyRightViewHolder(inflater.inflate(layoutRes, parent, false));
        }
    }
}
