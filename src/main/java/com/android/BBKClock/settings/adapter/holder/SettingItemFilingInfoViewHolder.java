/*
 * Settings row showing one clickable text that opens a fixed web address through UrlUtils. The
 * constructor gives the text its own click background and side margins that depend on the
 * unlock-OS flag. It also borrows two things from a temporary VListContent: the arrow drawable,
 * shown at the end of the text, and the summary text color. Binding sets the text from a
 * SingleTextItem.
 */
package com.android.BBKClock.settings.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.vclickdrawable.ClickBackgroundDrawable;

import app.calendar.SingleTextItem;
import app.util2.FunctionUtils;
import app.util2.UrlUtils;

public class SettingItemFilingInfoViewHolder extends ItemViewHolder{
    private final Context context;
    private boolean compactLayout;
    private final TextView filingView;

    public SettingItemFilingInfoViewHolder(@NonNull View itemView) {
        super(itemView);

        context = itemView.getContext();

        filingView = itemView.findViewById(R.id.tv_filing);
        // The text view gets its own click background because it, not the row, carries the click
        // listener.
        ClickBackgroundDrawable drawable = new ClickBackgroundDrawable(context);
        filingView.setBackground(drawable);

        // Read once here: 14dp margins on each side when true, 24dp otherwise.
        compactLayout = FunctionUtils.isContinueWithUnlockOs();

        int leftRightMargin;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) filingView.getLayoutParams();
        if (compactLayout){
            leftRightMargin = VPixelUtils.dp2Px(14);
            marginLayoutParams.setMarginStart(leftRightMargin);
            marginLayoutParams.setMarginEnd(leftRightMargin);
            filingView.setLayoutParams(marginLayoutParams);
        }else {
            leftRightMargin = VPixelUtils.dp2Px(24);
            marginLayoutParams.setMarginStart(leftRightMargin);
            marginLayoutParams.setMarginEnd(leftRightMargin);
            filingView.setLayoutParams(marginLayoutParams);
        }

        // 借用 VListContent 的箭头图标和摘要文字颜色
        VListContent tempListContent = new VListContent(context);
        tempListContent.setWidgetType(2);
        tempListContent.setSummary("");
        ImageView arrowView = tempListContent.getArrowView();
        // Each borrowed piece is applied only when present; with no arrow or drawable, the text
        // shows no end icon.
        if (arrowView != null){
            Drawable arrowViewDrawable = arrowView.getDrawable();
            if (arrowViewDrawable != null){
                // The arrow is placed at the relative end, so it follows the text in both
                // left-to-right and right-to-left layouts, at its intrinsic size.
                filingView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,arrowViewDrawable,null);
            }
        }

        TextView summaryView = tempListContent.getSummaryView();
        if (summaryView != null){
            filingView.setTextColor(summaryView.getCurrentTextColor());
        }

        // Only the text view is given a click listener here; the root row gets none.
        filingView.setOnClickListener(this::openFilingPage);
    }

    private void openFilingPage(View view){
        // The address is fixed, so the bound text does not change where a click goes.
        UrlUtils.openUrl(context, "https://beian.miit.gov.cn/");
    }

    @Override
    protected void onBindItem(AdapterItem item) {
        super.onBindItem(item);
        // Throws ClassCastException if the item's data is not a SingleTextItem.
        SingleTextItem textItem = (SingleTextItem) item.data;
        filingView.setText(textItem.getText());
    }

    public static class FilingInfoViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public FilingInfoViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutRes) {
            // Inflates the layout id it receives.
            return new SettingItemFilingInfoViewHolder(inflater.inflate(layoutRes, parent, false));
        }
    }
}
