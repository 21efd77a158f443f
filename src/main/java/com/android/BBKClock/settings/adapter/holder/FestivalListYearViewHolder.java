/*
 * Year header in the festival list: a theme-colored year label plus an arrow icon that opens a
 * tips popup naming the year. The constructor styles both views once and sets margins that depend
 * on the unlock-OS flag. Each bind stores the year, picks a top margin from the item's enabled
 * state, and shows the arrow only for checked items. The popup is kept in a field so that
 * dismissTipsPopup and repositionTipsPopup, called from outside, act on the one last shown.
 */
package com.android.BBKClock.settings.adapter.holder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tips.TipsContentLayout;
import tips.TipsPopupWindow;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VTextWeightUtils;

import app.calendar.CalendarCell;
import app.calendar.CalendarCellItem;
import app.util2.FontSizeUtils;
import app.util2.FunctionUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.TimeFormatUtils;
import app.util2.TimerState;

public class FestivalListYearViewHolder extends ItemViewHolder<CalendarCellItem> {
    private Context context;
    private TextView yearView;
    private ImageView arrowView;
    /**
     * Whether a global theme is applied; this decides which color id is resolved for the text.
     */
    private boolean globalTheme;
    /**
     * Year from the last bind, read when the popup text is built, so the popup names the year
     * bound at tap time.
     */
    private int year;
    /**
     * Most recent popup. It is null until the first tap, and each tap replaces it with a new
     * instance.
     */
    private TipsPopupWindow tipsPopup;

    public FestivalListYearViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();

        globalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);

        yearView = itemView.findViewById(R.id.tv_year);
        yearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The color id depends on the global-theme flag. The same id is also stored as the
        // position of the arrow's drawable state below.
        int colorId = VGlobalThemeUtils.getGlobalIdentifier(context, R.color.vigour_text_color_primary_light, globalTheme, "vigour_text_color_primary_light", "color", "vivo");
        int color = VResUtils.getColor(context, colorId);
        yearView.setTextColor(color);
        VTextWeightUtils.setTextWeight65(yearView);

        arrowView = itemView.findViewById(R.id.iv_arrow);
        // SRC_IN tints the arrow with the year text's color and keeps only the icon's shape.
        arrowView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        // The arrow drawable is built from this state object, whose position is set to the
        // resolved color id before building.
        TimerState breatheState = new TimerState(1061044, context.getResources().
                getDimensionPixelSize(R.dimen.van_skin_color_item_height), 400, R.drawable.vigour_selected, true);
        breatheState.setPosition(colorId);
        arrowView.setImageDrawable(LockScreenUtils.buildDrawable(context, breatheState));

        int leftRightMargin;
        // With the flag on, only the year's start margin is set, to 4dp. Otherwise the year's
        // start margin and the arrow's end margin both become 24dp.
        if (FunctionUtils.isContinueWithUnlockOs()){
            leftRightMargin = VPixelUtils.dp2Px(4);

            ViewGroup.MarginLayoutParams yearViewLayoutParams = (ViewGroup.MarginLayoutParams) yearView.getLayoutParams();
            yearViewLayoutParams.setMarginStart(leftRightMargin);
        }else{
            leftRightMargin = VPixelUtils.dp2Px(24);

            ViewGroup.MarginLayoutParams yearViewLayoutParams = (ViewGroup.MarginLayoutParams) yearView.getLayoutParams();
            yearViewLayoutParams.setMarginStart(leftRightMargin);
            yearView.setLayoutParams(yearViewLayoutParams);

            ViewGroup.MarginLayoutParams arrowViewLayoutParams = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
            arrowViewLayoutParams.setMarginEnd(leftRightMargin);
            arrowView.setLayoutParams(arrowViewLayoutParams);
        }

        // Only the arrow opens the popup; taps elsewhere on the row are not handled here.
        arrowView.setOnClickListener(this::showTipsPopup);
    }

    /**
     * Measures from the anchor's top, in window coordinates, to the bottom of the visible display
     * frame, and returns true when that distance is under 430 pixels. Example: frame bottom 2000
     * and anchor top 1700 give 300, so it returns true.
     */
    private boolean hasSpaceBelow(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        Rect displayFrame = new Rect();
        anchorView.getRootView().getWindowVisibleDisplayFrame(displayFrame);

        int screenHeight = displayFrame.bottom;

        // 计算下方剩余空间
        int spaceBelow = screenHeight - location[1];

        return spaceBelow < 430;
    }

    private void showTipsPopup(View view) {
        tipsPopup = new TipsPopupWindow(context);
        tipsPopup.setShowArrow(true);

        // A true result puts the popup arrow at the start-bottom edge; otherwise it goes at the
        // start-top edge.
        if (hasSpaceBelow(arrowView)) {
            tipsPopup.setArrowGravity(Gravity.START | Gravity.BOTTOM);
        } else {
            tipsPopup.setArrowGravity(Gravity.START | Gravity.TOP);
        }
        // The year inserted into the string is the one stored by the last bind.
        String tipText = context.getString(R.string.is_leap_year_tips, year);
        TipsContentLayout popupContentView = tipsPopup.setTipsText(tipText);
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.tips_popup_text_size);
        // The pixel size passes through the font scaling helper, with 5 as its extra argument,
        // before it is applied in pixel units.
        popupContentView.getTipsTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(context, textSize, 5));
        int yOffset = context.getResources().getDimensionPixelOffset(R.dimen.popup_pos_y_offset);
        // Uses a horizontal offset of 0 and the dimen as the vertical offset; repositionTipsPopup
        // reuses the same offsets.
        tipsPopup.showPointTo(arrowView, 0, yOffset);
    }

    /**
     * Does nothing when no popup exists or it is already hidden. The reference is kept after
     * dismissing.
     */
    public void dismissTipsPopup() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            LogUtils.logDebug("FestivalListYearViewHolder","dismissTipsPopupWindow");
            tipsPopup.dismissTips();
        }
    }

    @Override
    protected void onBindItem(CalendarCellItem item) {
        super.onBindItem(item);
        CalendarCell data = item.data;
        // The year is taken from the cell's size field.
        year = data.getSize();
        yearView.setText(TimeFormatUtils.formatYear(year));
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) yearView.getLayoutParams();
        int topMarginId;
        // Three possible top margins: disabled cells use one dimen, and enabled cells use one of
        // two depending on the unlock-OS flag.
        if (data.isEnabled()) {
            if (FunctionUtils.isContinueWithUnlockOs()){
                topMarginId = R.dimen.layout_setting_festival_list_year_with_eyes_protection;
            }else{
                topMarginId = R.dimen.layout_setting_festival_list_year_default;
            }
        } else {
            topMarginId = R.dimen.layout_setting_festival_list_year;
        }
        // Set on every bind because a holder is reused for cells with different enabled states.
        marginLayoutParams.topMargin = context.getResources().getDimensionPixelOffset(topMarginId);
        yearView.setLayoutParams(marginLayoutParams);
        // GONE rather than INVISIBLE, so a hidden arrow takes no space in the row.
        arrowView.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns at once without a visible popup. Otherwise it waits 200 ms on the arrow's message
     * queue, then points the popup at the arrow's new position with the same offsets used when it
     * was shown.
     */
    public void repositionTipsPopup() {
        if (tipsPopup == null || !tipsPopup.isShowing()) {
            return;
        }

        arrowView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int yOffset = context.getResources().getDimensionPixelOffset(R.dimen.popup_pos_y_offset);
                tipsPopup.updatePointTo(arrowView, 0, yOffset);
            }
        }, 200L);
    }

    public static class YearViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public YearViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutRes) {
            // Fixed layout; layoutRes is ignored.
            return new FestivalListYearViewHolder(inflater.inflate(R.layout.setting_festival_list_year_layout, parent, false));
        }
    }
}
