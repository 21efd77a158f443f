/*
 * Binds one preset timer row: it shows the hour, minute and second time, a formatted description
 * and an optional preset label. The row switches between normal mode, where the play icon is
 * active, and edit mode, where a tap toggles a checkbox. onBindItem reads editMode and checked, so
 * setEditMode and setChecked must be called before a bind for it to use them. User actions go out
 * through dispatchBind codes 11 and 12, through dispatchClick with the item id, and through the
 * DragListener when the checkbox is touched down. Text sizes are recomputed on each bind, and
 * onRecycle puts the checkbox, icon and offsets back to their unselected, visible, untranslated
 * state.
 */
package com.android.BBKClock.timer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import listitem.TimeSetItem;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.vclickdrawable.ClickEffectHelper;

import java.util.HashMap;

import app.util2.AccentColors;
import app.util2.AccessibilityUtils;
import app.util2.AlarmUtils;
import app.util2.DeviceUtils;
import app.util2.DisplayModeUtils;
import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import app.util2.TimeFormatUtils;
import app.util2.ViewThemeUtils;

import listener.DragListener;

public class TimerPresetViewHolder extends ItemViewHolder<TimeSetItem> {
    private final Context context;
    private final AnimFrameLayout itemLayout;
    private View contentView;
    private  View actionView;
    private  VCheckBox checkBox;
    private  ScaleAbleTextView timeText;
    private ScaleAbleTextView labelText;
    private  ScaleAbleTextView descriptionText;
    private ImageView actionIcon;
    /**
     * Read at bind time to pick the interactive control, and read at event time by the click,
     * long-click and hover handlers.
     */
    private boolean editMode;
    /**
     * Applied to the checkbox only when the row is bound in edit mode.
     */
    private boolean checked;
    private float baseTextSize = 0;

    public TimerPresetViewHolder(View itemView, DragListener touchListener) {
        super(itemView);
        context = itemView.getContext();
        itemLayout = itemView.findViewById(R.id.item_layout);
        contentView = itemView.findViewById(R.id.content);
        actionView = itemView.findViewById(R.id.action_area);
        timeText = itemView.findViewById(R.id.time);
        descriptionText = itemView.findViewById(R.id.description);
        labelText = itemView.findViewById(R.id.label_text);
        checkBox = itemView.findViewById(R.id.checkbox);
        timeText.setTextColor(AccentColors.getTextColorPrimary(context));
        timeText.setTypeface(FontUtils.getTypeface(context, 650,
                300, Typeface.DEFAULT_BOLD));
        actionIcon = itemView.findViewById(R.id.action_icon);
        labelText.setTypeface(FontUtils.getLocaleTypeface(itemView.getContext(), 700, Typeface.DEFAULT_BOLD));
        baseTextSize = context.getResources().getDimensionPixelSize(R.dimen.rlist_item_desc_font_size);
        ReflectUtils.setNightMode(labelText, 0);
        ViewThemeUtils.applyRoundedCardBackground(contentView);
        // Under a global theme, the play icon is recolored by filling the vector path named
        // path_start with the timer primary color token.
        if(VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            Drawable drawable = VResUtils.getDrawable(context,R.drawable.kg_timer_play);
            HashMap<String,Integer> hashMap = new HashMap<>();
            hashMap.put("path_start",ContextCompat.getColor(context,R.color.timer_primary_color_token));
            actionIcon.setImageDrawable(VSvgColorUtils.getVectorDrawableAfterFillColor(drawable,hashMap));
        }
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A play tap is forwarded as bind code 11 and then announced for accessibility.
                dispatchBind(11);
                actionIcon.announceForAccessibility(context.getString(R.string.timer_started));
            }
        });
        ClickEffectHelper.applyPressEffect(actionIcon);
        itemLayout.setOnClickCallback(new AnimFrameLayout.OnClickCallback() {
            @Override
            public void onClick(View v) {
                // In edit mode the checkbox is toggled first, so it already holds its new state
                // when code 12 is dispatched. Outside edit mode only code 12 is dispatched.
                if (editMode && checkBox != null) {
                    checkBox.toggle();
                    itemLayout.announceForAccessibility(checkBox.isChecked()?
                            context.getResources().getString(R.string.accessibility_checked):
                            context.getResources().getString(R.string.accessibility_unchecked));
                }
                dispatchBind(12);
            }
        });
        itemLayout.setOnLongClickCallback(new AnimFrameLayout.OnLongClickCallback() {
            @Override
            public void onLongClick(View v) {
                // The checkbox is toggled in both modes. Outside edit mode the long press is
                // reported as a click with the item id; in edit mode it is reported as bind code
                // 12, like a tap.
                checkBox.toggle();
                if (!editMode) {
                    dispatchClick((int) getItem().id);
                } else {
                     dispatchBind(12);
                }
            }
        });
        checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch-down is passed to the drag listener. Returning false lets the
                // checkbox still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(touchListener != null){
                        touchListener.onItemTouch((int) getItem().id, v, event);
                    }
                }
                return false;
            }
        });
        itemLayout.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                // The spoken description is rebuilt on every hover event, so it reflects the
                // current text and check state.
                updateContentDescription();
                return false;
            }
        });
    }
    /**
     * Builds the row's accessibility text by splitting the displayed time on ':'. For example,
     * "01:02:05" gives the hour, minute and second phrases for 1, 2 and 5, followed by "," and the
     * description text. Parts equal to 0 are left out. If a part fails to parse, the error is
     * logged and that part and the later ones stay 0.
     */
    private void updateContentDescription(){
        String description = descriptionText.getText().toString();
        int hour = 0;
        int minute = 0;
        int second = 0;
        try {
            String[] timeList = timeText.getText().toString().split(":");
            hour = Integer.parseInt(timeList[0]);
            minute = Integer.parseInt(timeList[1]);
            second = Integer.parseInt(timeList[2]);
        } catch (NumberFormatException e) {
            LogUtils.logErrorTagged("TimerPresetViewHolder", "setItemDescription NumberFormatException");
        }
        String content = "";
        content += hour > 0 ? context.getResources().getQuantityString(R.plurals.timer_hour_format, hour, hour):"";
        content += minute > 0 ? context.getResources().getQuantityString(R.plurals.timer_minute_format, minute, minute):"";
        content += second > 0 ? context.getResources().getQuantityString(R.plurals.timer_second_format, second, second):"";
        content += "," + description;
        // In edit mode the selected or unselected wording is put in front and the row is marked
        // clickable. Otherwise the click action is labelled with the start-timer text.
        if(editMode){
            content = (checkBox.isChecked()? context.getResources().getString(R.string.talkback_selected):
                    context.getResources().getString(R.string.talkback_unselected)) + "," + content;
            AccessibilityUtils.setClickableAccessibility(itemLayout);
        } else {
            AccessibilityUtils.replaceClickAction(itemLayout, context.getString(R.string.timer_start_text));
        }
        itemLayout.setContentDescription(content);
    }
    /**
     * Stores the timer id as a tag on the checkbox, action area, icon and label, so a handler
     * given one of these views can recover the timer. Passing null clears the tags on the
     * checkbox, action area and icon.
     */
    private void bindTags(TimerBean timerInstance) {
        if (timerInstance != null) {
            checkBox.setTag(timerInstance.getId());
            actionView.setTag(timerInstance.getId());
            actionIcon.setTag(timerInstance.getId());
            labelText.setTag(timerInstance.getId());
        } else {
            checkBox.setTag(null);
            actionView.setTag(null);
            actionIcon.setTag(null);
        }
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();

        // A reused holder must not show the previous row's selection, hidden icon or slide offset,
        // so these are reset here.
        checkBox.setChecked(false);
        checkBox.setAlpha(0f);
        actionIcon.setAlpha(1f);
        actionView.setTranslationX(0f);

        bindTags(null);
    }
    public VCheckBox getCheckBox(){
        return checkBox;
    }
    public ImageView getActionIcon(){
        return actionIcon;
    }
    public View getActionView(){
        return actionView;
    }
    public TextView getLabelText(){
        return labelText;
    }

    @Override
    protected void onBindItem(TimeSetItem item) {
        super.onBindItem(item);
        TimerBean presetItem = item.bean;
        // The preset's hours, minutes and seconds are converted to milliseconds and formatted into
        // the time text, which updateContentDescription later splits on ':'.
        long remainTime = TimeFormatUtils.hmsToMillis(presetItem.getHour(),presetItem.getMinute(),presetItem.getSecond());
        timeText.setText(TimeFormatUtils.formatHmsSeconds(remainTime));
        String descriptionText = AlarmUtils.formatHourMinuteSecond(context,presetItem.getHour(),
                presetItem.getMinute(),presetItem.getSecond(),presetItem.getLabel());
        this.descriptionText.setText(descriptionText);
        labelText.setVisibility(presetItem.isPresetTimer() ? View.VISIBLE : View.GONE);
        // In edit mode the checkbox takes clicks, the play icon is INVISIBLE (it keeps its space
        // but cannot be clicked), and long-click auto-up is turned off. Normal mode reverses each
        // of these.
        if (editMode) {
            checkBox.setClickable(true);
            checkBox.setChecked(checked);
            itemLayout.setLongClickAutoUp(false);
            actionIcon.setVisibility(View.INVISIBLE);
            actionIcon.setClickable(false);
        } else {
            checkBox.setClickable(false);
            itemLayout.setLongClickAutoUp(true);
            actionIcon.setVisibility(View.VISIBLE);
            actionIcon.setClickable(true);
        }
        ReflectUtils.setNightMode(actionIcon, 0);
        bindTags(presetItem);
        // Reading the display mode needs an Activity. With any other context, the text sizes from
        // the layout stay as they are.
        if(context instanceof Activity){
            float fontScale = FontSizeUtils.getDisplayMagnification(context);
            int displayMode = DisplayModeUtils.getDisplayMode((Activity) context);
            // The scaling below divides this local copy, so the field keeps its resource value and
            // repeated binds do not shrink the label again and again.
            float baseTextSize = this.baseTextSize;
            float labelMarginStart = context.getResources().getDimensionPixelSize(R.dimen.timer_preset_item_label_margin_start);
            // The label margin is read fresh from resources and divided by the magnification. For
            // example, 12px at fontScale 1.2 becomes 10px.
            if(fontScale>1f){
                ViewGroup.MarginLayoutParams labelLayoutParams = (ViewGroup.MarginLayoutParams) labelText.getLayoutParams();
                labelLayoutParams.setMarginStart((int)(labelMarginStart/fontScale));
                labelText.setLayoutParams(labelLayoutParams);
            }
            float timeTextSize;
            // Display mode 1, or mode 6 on a large-screen fold device, uses the small time size.
            // When magnified, both sizes are divided by fontScale; for example, a 48px time at 1.2
            // becomes 40px. On fold devices the label starts from the base size instead of the
            // small label dimension.
            if(displayMode == 1 || (DeviceUtils.isFoldDeviceLargeScreen()
                    && displayMode == 6)){
                timeTextSize = context.getResources().getDimensionPixelSize(R.dimen.timer_item_time_font_size_small);
                if(fontScale>1f){
                    float labelTextSize = DeviceUtils.isFoldDeviceLargeScreen() ? this.baseTextSize
                            : context.getResources().getDimensionPixelSize(R.dimen.timer_preset_item_label_font_size_small);
                    timeTextSize = timeTextSize/fontScale;
                    baseTextSize = labelTextSize/fontScale;
                }
            }else if(DeviceUtils.isFoldDeviceLargeScreen() && displayMode == 5){
                timeTextSize = context.getResources().getDimensionPixelSize(R.dimen.ratio_3_1_timer_item_time_font_size);
                if(fontScale>1f){
                    float labelTextSize = context.getResources().getDimensionPixelSize(R.dimen.ratio_3_1_timer_preset_item_label_font_size);
                    timeTextSize = timeTextSize/fontScale;
                    baseTextSize = labelTextSize/fontScale;
                }
            }else{
                timeTextSize = context.getResources().getDimensionPixelSize(R.dimen.timer_item_time_font_size);
                // In the default layout, sizes are reduced only when the font size level is 5 or
                // more and the magnification is above 1.
                if(FontSizeUtils.getFontSizeLevel(context)>=5 && fontScale>1f){
                    timeTextSize = timeTextSize/fontScale;
                    baseTextSize = baseTextSize/fontScale;
                }
            }
            // Sizes are applied in raw pixels, because they were already scaled above.
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,timeTextSize);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,baseTextSize);
        }
    }

    /**
     * Takes effect only at the next bind, and only if the row is in edit mode then.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }

    /**
     * Inflates the layout whose resource id arrives as the view type, so the adapter's view type
     * values must be layout ids. Every holder it creates gets the same drag listener.
     */
    public static class PresetViewHolderFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;
        private final DragListener touchListener;

        public PresetViewHolderFactory(LayoutInflater inflater, DragListener touchListener) {
            this.inflater = inflater;
            this.touchListener = touchListener;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(viewType, parent, false);
            return new TimerPresetViewHolder(view, touchListener);
        }
    }

}
