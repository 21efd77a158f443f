/*
 * Binds the sleep-alarm card in the alarm list. The card has a header with a sleep icon and a
 * count of further enabled sleep alarms, then either a recommended time with detail text or a
 * setup subtitle, and an action button. Card and button clicks lead to the health app through
 * openHealthSchedule, which may instead prompt an install or show a one-time guide dialog. Long
 * clicks and checkbox touches go to the base class and the DragListener. The list owner sets
 * selection mode and checked state before each bind, because onBindItem reads them; onRecycle
 * resets per-bind alpha, translation and tags.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import accessibility.DescriptionProvider;

import alarm.list.AlarmEmptyItem;

import app.alarm2.AlarmKey;
import app.analytics.EventTracker;
import config.PackageConfig;
import dialog.AlertDialogBuilder;
import listener.DragListener;
import app.prefs.ActionGuidePrefs;
import app.prefs.ClockPrefs;
import app.util2.AccentColors;
import app.util2.AccessibilityUtils;
import app.util2.AlarmUtils;
import app.util2.AppIdUtils;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;
import app.util2.DisplayModeUtils;
import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import app.util2.ScheduleNavigator;
import app.util2.ViewThemeUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.alarmclock.view.SleepAlarmTitleView;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.r.alarm.SleepAlarmCardClickBean;
import com.android.BBKClock.r.alarm.SleepAlarmGuideWindowClickBean;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.android.BBKClock.view.TextTime;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.selection.VCheckBox;

import vivo.util.VivoThemeUtil;

/**
 * Bound to an AlarmEmptyItem whose data is an AlarmKey; the key's kind decides between the
 * recommended-time layout and the setup layout.
 */
public class AlarmSleepItemViewHolder extends ItemViewHolder<AlarmEmptyItem> {
    private final Context context;
    private final AnimFrameLayout clickFrame;
    private final VCheckBox checkBox;
    private final LinearLayout contentLayout;
    private final ScaleAbleTextView subtitleView;
    private final TextView detailView;
    private final TextTime timeView;
    private final VButton actionButton;
    private final View divider;

    private SleepAlarmTitleView sleepTitleView;
    private TextView titleText;
    private LinearLayout actionLayout;

    /**
     * Both are refreshed on every bind from item.data. A null alarm sends openHealthSchedule to
     * the schedule-setting screen instead of the editor, and makes the accessibility text use the
     * subtitle instead of the time.
     */
    private AlarmKey itemInfo;
    private Alarm alarm;

    /**
     * Written by the list owner through setSelectionMode and setCheckedState, and only applied at
     * the next onBindItem.
     */
    private boolean selectionMode;
    private boolean checkedState;
    /**
     * Read once at construction; when true, the button and subtitle take theme text colours
     * instead of the layout defaults.
     */
    private boolean globalTheme;

    /**
     * Null when the holder is built by the one-argument Factory constructor; onItemTouch checks
     * for that.
     */
    private final DragListener touchHandler;

    @SuppressLint("ClickableViewAccessibility")
    public AlarmSleepItemViewHolder(View itemView, DragListener touchHandler) {
        super(itemView);
        context = itemView.getContext();
        globalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);

        // initTitle runs before the body views are looked up and fills the header fields, leaving
        // them null when the layout has no sleep title view.
        initTitle(itemView);

        checkBox = itemView.findViewById(R.id.cb_vbtn);
        contentLayout = itemView.findViewById(R.id.ll_clock_item);
        timeView = itemView.findViewById(R.id.tt_time_sleep_clock_item);
        actionButton = itemView.findViewById(R.id.btn_vbtn);
        clickFrame = itemView.findViewById(R.id.lyt_anim);
        subtitleView = itemView.findViewById(R.id.tv_recommended_time_sub_sleep_clock_item);
        detailView = itemView.findViewById(R.id.tv_recommended_time_detail_sleep_clock_item);
        divider = itemView.findViewById(R.id.clock_alarm_list_item_divider);

        // Button colouring is fixed here rather than following the theme: follow-colour is off,
        // the fill is the sleep button colour, and the text is bold without forced capitals.
        ReflectUtils.setNightMode(actionButton, 0);
        actionButton.setFollowColor(false);
        if (globalTheme) {
            actionButton.setTextColor(AccentColors.getTextColorPrimary(context));
        }
        actionButton.setFillColor(context.getResources().getColor(R.color.sleep_alarm_button_color, null));
        TextView text = actionButton.getButtonTextView();
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setAllCaps(false);
        this.touchHandler = touchHandler;

        // Listeners are attached once and read getItem() and itemInfo when the event fires, so
        // they act on whichever item is bound at that moment.
        clickFrame.setOnClickCallback(this::onItemClick);
        clickFrame.setOnLongClickCallback(this::onItemLongClick);

        checkBox.setOnTouchListener(this::onItemTouch);
        actionButton.setOnClickListener(this::onActionClick);

        // On a flip device's small screen the divider gets a radius from resources; elsewhere it
        // gets the standard rounded card background.
        if (DeviceUtils.isFlipDeviceSmallScreen(context)) {
            ViewThemeUtils.applyRoundedBackgroundWithRadius(divider,
                    context.getResources().getDimensionPixelOffset(R.dimen.sleep_alarm_item_divider_radius));
        } else {
            ViewThemeUtils.applyRoundedCardBackground(divider);
        }
        if (globalTheme) {
            subtitleView.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorSecondary));
        }
    }

    /**
     * In selection mode a click toggles the checkbox and announces the new state. Otherwise it
     * opens the health schedule, except on a flip device's small screen, where only the action
     * button navigates. In every case the item id then goes to dispatchBind.
     */
    private void onItemClick(View view) {
        if (selectionMode) {
            if (checkBox != null) {
                checkBox.toggle();
                clickFrame.announceForAccessibility(checkBox.isChecked() ? context.getResources().getString(R.string.item_selected) : context.getResources().getString(R.string.item_deselcted));
            }
        } else {
            if (!DeviceUtils.isFlipDeviceSmallScreen(context)) {
                openHealthSchedule();
            }
        }
        dispatchBind((int) getItem().id);
    }

    /**
     * A long click toggles the checkbox and hands the item id to the base class through
     * dispatchClick.
     */
    private void onItemLongClick(View view) {
        if (checkBox != null) {
            checkBox.toggle();
        }
        dispatchClick((int) getItem().id);
    }

    /**
     * Only ACTION_DOWN is forwarded to the drag listener. Returning false leaves the checkbox to
     * receive and handle the whole gesture as usual.
     */
    private boolean onItemTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchHandler != null) {
            touchHandler.onItemTouch((int) getItem().id, view, event);
        }
        return false;
    }

    /**
     * On a flip device's small screen the button goes straight to the schedule with the bound
     * alarm and label. That path skips the install check and the guide dialog that
     * openHealthSchedule applies.
     */
    private void onActionClick(View view) {
        if (DeviceUtils.isFlipDeviceSmallScreen(context)) {
            ScheduleNavigator.startHealthSchedule(context, itemInfo.alarm, itemInfo.label);
        } else {
            openHealthSchedule();
        }
    }

    /**
     * Guide dialog confirm opens schedule settings and reports choice 1; the cancel handler below
     * dismisses the dialog and reports choice 2 under the same event id.
     */
    private void onGuideConfirm(DialogInterface dialog, int which) {
        ScheduleNavigator.startHealthScheduleSetting(context, false);
        EventTracker.reportEvent("100|40|1|10", new SleepAlarmGuideWindowClickBean(1));
    }

    private static void onGuideCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        EventTracker.reportEvent("100|40|1|10", new SleepAlarmGuideWindowClickBean(2));
    }

    /**
     * Finds the header parts through findCachedView, then sizes and styles them from dimension
     * resources. titleText and actionLayout stay null when the layout lacks the sleep title view,
     * which updateTitleCount checks.
     */
    private void initTitle(View view) {
        sleepTitleView = view.findViewById(R.id.sleep_alarm_title_view);
        if (sleepTitleView != null) {
            titleText = (TextView) sleepTitleView.findCachedView(R.id.subtitle);
            ImageView sleepIcon = (ImageView) sleepTitleView.findCachedView(R.id.icon);
            actionLayout = (LinearLayout) sleepTitleView.findCachedView(R.id.subtitle_action);

            sleepIcon.setImageResource(R.drawable.bbk_ic_sleep_logo);
            sleepTitleView.setViewSize(sleepTitleView.findCachedView(R.id.title_layout),
                    context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_title_height),
                    context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_title_height));
            sleepTitleView.setViewSize(sleepIcon,
                    context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_title_icon_size),
                    context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_title_icon_height));

            TextView partTitle = (TextView) sleepTitleView.findCachedView(R.id.title);
            sleepTitleView.styleText(partTitle,
                    context.getResources().getDimension(R.dimen.sleep_alarm_title_large_text),
                    context.getColor(R.color.title_text_color),
                    context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_title_offset_x), 0);
            sleepTitleView.styleText(titleText,
                    context.getResources().getDimension(R.dimen.sleep_alarm_subtitle_text),
                    context.getColor(R.color.title_text_color),
                    context.getResources().getDimensionPixelSize(R.dimen.cooling_additional_subtitle_start_padding),
                    context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_subtitle_offset_y));
        }
    }

    /**
     * Has three outcomes. A missing health app prompts an install. A first use, with the guide
     * flag unset and no enabled sleep alarm, shows the guide dialog. Otherwise an intent is sent
     * to the health app and the card click is reported.
     */
    private void openHealthSchedule() {
        String healthPackageName = PackageConfig.HEALTH_PACKAGE;
        if (!AppIdUtils.isAppInstalled(context, healthPackageName)) {
            AppIdUtils.promptInstall(context, "/system/custom/app/ihealth/ihealth.apk",
                    context.getString(R.string.alarm_health_toast));
        } else if (!ActionGuidePrefs.isActionGuideSet(context, 16)
                && SleepAlarmManager.getInstance().getEnabledAlarmCount() == 0) {
            // First use with no sleep alarm enabled: show the guide dialog once
            Dialog dialog = new AlertDialogBuilder(context, -2)
                    .setTitle(R.string.sleep_alarm_dialog_title)
                    .setMessage(R.string.sleep_alarm_dialog_content)
                    .setPositiveButton(R.string.sleep_alarm_dialog_confirm, this::onGuideConfirm)
                    .setNegativeButton(R.string.alert_dialog_cancel, AlarmSleepItemViewHolder::onGuideCancel)
                    .build();
            dialog.create();
            dialog.show();
            DialogUtils.applyPositiveButtonColor(context, dialog);
            DialogUtils.setCancelableCompat(dialog, false);
            // Setting the guide flag here makes later clicks skip this branch, so the dialog
            // appears at most once.
            ActionGuidePrefs.setActionGuideFlag(context, 16);
            EventTracker.reportName("100|40|1|7");
        } else {
            // The flag is also set on this path, so a user who reaches the health app directly
            // never sees the guide afterwards.
            ActionGuidePrefs.setActionGuideFlag(context, 16);
            Intent intent = new Intent();
            int sourceTargetType = 0;
            int carryDataType = 0;
            // With no bound alarm, the schedule-setting screen opens with data code 2 when any
            // sleep alarm exists and 1 when none does. With an alarm, the editor opens with its
            // rule id and code 4 if a skip-once is pending and unexpired, else 3.
            if (alarm == null) {
                intent.setAction("com.vivo.health.sleep.scheduleSetting");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sourceTargetType = 1;
                carryDataType = SleepAlarmManager.getInstance().getAlarmCount() > 0 ? 2 : 1;
            } else {
                intent.setAction("com.vivo.health.sleep.eidtSchedule");
                intent.putExtra("MODE", 1);
                intent.putExtra("ZEN_RULE_ID", itemInfo.label);
                intent.putExtra("skip_once_switch", ClockPrefs.isRepeatAlarmSingleCloseSwitch(context));
                sourceTargetType = 2;
                if (alarm.hasSkipOnce() && !alarm.isSkipExpired()) {
                    carryDataType = 4;
                } else {
                    carryDataType = 3;
                }
            }
            // The intent is pinned to the health package. A failed start is only logged, and the
            // click event below is still reported with the codes chosen above.
            intent.putExtra("FROM", context.getPackageName());
            intent.setPackage(healthPackageName);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtils.logErrorTagged("AlarmSleepItemViewHolder", "start health schedule exception " + e);
            }
            int finalSourceTargetType = sourceTargetType;
            int finalCarryDataType = carryDataType;
            EventTracker.reportEvent("100|4|13|10", new SleepAlarmCardClickBean(finalSourceTargetType, finalCarryDataType));
        }
    }

    /**
     * The header counts enabled sleep alarms other than the next one. With 3 enabled and a next
     * alarm, 3 - 1 = 2 goes into the plural string. With 1 enabled and a next alarm the result is
     * 0 and the text is cleared.
     */
    private void updateTitleCount() {
        if (sleepTitleView != null && actionLayout != null) {
            Alarm alarm = SleepAlarmManager.getInstance().getNextAlarm();
            int nextAlarmCount = alarm == null ? 0 : 1;
            int titleCountNumber = SleepAlarmManager.getInstance().getEnabledAlarmCount() - nextAlarmCount;
            if (titleCountNumber > 0) {
                sleepTitleView.setViewContent(context.getResources().getQuantityString(
                        R.plurals.sleep_alarm_title_set, titleCountNumber, titleCountNumber));
            } else {
                sleepTitleView.setViewContent("");
            }
            // The listener is replaced on every bind; it opens schedule settings with true, unlike
            // the guide dialog's false.
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScheduleNavigator.startHealthScheduleSetting(context, true);
                }
            });
        }
    }

    /**
     * Called on demand by the description provider, so it reads the texts left by the latest bind.
     * It joins with commas: the header title, the subtitle when there is no alarm or the time when
     * there is, the detail only if visible, the button text and the checkbox label.
     */
    private String buildAccessibilityText() {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.sleep_alarm_title_sub));
        builder.append(",");

        if (alarm == null) {
            builder.append(subtitleView.getText());
        } else {
            builder.append(timeView.getText());
        }

        if (detailView.getVisibility() == View.VISIBLE) {
            builder.append(",");
            builder.append(detailView.getText());
        }

        builder.append(",");
        builder.append(actionButton.getButtonTextView().getText());

        builder.append(",");
        builder.append(context.getString(R.string.VAlerter_checkbox));

        return builder.toString();
    }

    @Override
    protected void onBindItem(AlarmEmptyItem item) {
        super.onBindItem(item);

        itemInfo = item.data;
        alarm = itemInfo.alarm;

        // Selection mode makes the checkbox clickable with the stored state and hides the button
        // as INVISIBLE, which keeps its space in the layout. Normal mode shows the button again.
        // Long-click auto-up is turned off only in selection mode.
        if (selectionMode) {
            checkBox.setClickable(true);
            checkBox.setChecked(checkedState);
            actionButton.setVisibility(View.INVISIBLE);
            clickFrame.setLongClickAutoUp(false);
        } else {
            checkBox.setClickable(false);
            actionButton.setVisibility(View.VISIBLE);
            clickFrame.setLongClickAutoUp(true);
        }

        // Only MODE_THIRD shows a recommended time, and that branch reads alarm.hour and
        // alarm.minutes, so items of that kind are expected to carry an alarm. Other kinds show a
        // subtitle chosen by MODE_SECOND versus the rest.
        boolean isRecommended = itemInfo.kind == AlarmKey.MODE_THIRD;
        if (isRecommended) {
            detailView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);

            actionButton.setText(context.getString(R.string.sleep_alarm_action_cancel));
            actionButton.setContentDescription(context.getString(R.string.sleep_alarm_action_cancel));
            timeView.setAmPmRatio(0.45f);
            timeView.setTime(alarm.hour, alarm.minutes);
            detailView.setTextColor(ContextCompat.getColor(context, R.color.down_text_color));
            timeView.setTextColor(AccentColors.getTextColorPrimary(context));
            detailView.setText(AlarmUtils.getAlarmDisplayTime(context, alarm));
            timeView.setTypeface(FontUtils.getTypeface(context, 650, 300, Typeface.DEFAULT_BOLD));
        } else {
            detailView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(context.getString(itemInfo.kind == AlarmKey.MODE_SECOND ?
                    R.string.sleep_alarm_sub_second_title : R.string.sleep_alarm_item));

            actionButton.setText(context.getString(R.string.sleep_alarm_action));
            actionButton.setContentDescription(context.getString(R.string.sleep_alarm_action));
            // On a flip device's small screen, vertical centring is dropped and top and bottom
            // padding are added. Elsewhere the padding is reset to zero, which matters because
            // holders are reused across binds.
            if (DeviceUtils.isFlipDeviceSmallScreen(context)) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                contentLayout.setLayoutParams(layoutParams);
                int containerMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_top_ad);
                contentLayout.setPadding(0, containerMargin, 0, containerMargin);
            } else {
                contentLayout.setPadding(0, 0, 0, 0);
            }
        }

        // The header count is refreshed on every bind, so it follows sleep alarm changes made
        // since the last bind.
        updateTitleCount();

        // The font level is 4 in display mode 1 and 5 otherwise. In mode 1 the detail and button
        // sizes are scaled and then divided by the default density; in other modes they are scaled
        // but not divided.
        int level = 4;
        int detailDescriptionSize = 0;
        int actionViewTextSize = 0;
        float displayDensity = FontSizeUtils.getDefaultDisplayDensity(context);
        if (DisplayModeUtils.getDisplayMode((Activity) context) == 1) {
            detailDescriptionSize = (int) FontSizeUtils.scaleFontSize(context,
                    context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_details_text_size), level);
            actionViewTextSize = (int) FontSizeUtils.scaleFontSize(context,
                    context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_action_view_text_size), level);
            if (displayDensity > 0) {
                detailDescriptionSize = (int) (detailDescriptionSize / displayDensity);
                actionViewTextSize = (int) (actionViewTextSize / displayDensity);
            }
        } else {
            level = 5;
            detailDescriptionSize = (int) FontSizeUtils.scaleFontSize(context,
                    context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_details_text_size), level);
            actionViewTextSize = (int) FontSizeUtils.scaleFontSize(context,
                    context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_action_view_text_size), level);
        }

        // Time and subtitle sizes are picked per screen type in pixels, divided by the default
        // density when it is positive, then scaled at the chosen level. A 42 px subtitle size at
        // density 3.0 becomes 14 before scaling. The subtitle value is truncated to a whole
        // number, but the time size is not.
        float timeViewTextSize = 0f;
        if (DeviceUtils.isFlipDeviceSmallScreen(context)) {
            timeViewTextSize = context.getResources().getDimension(R.dimen.sleep_alarm_additional_time_text_size);
        } else {
            timeViewTextSize = context.getResources().getDimension(R.dimen.sleep_alarm_time_text_size);
        }

        float contentDescriptionSize = 0f;
        if (DeviceUtils.isFlipDeviceSmallScreen(context)) {
            contentDescriptionSize = context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_additional_subtitle_text_size);
        } else {
            contentDescriptionSize = context.getResources().getDimensionPixelSize(R.dimen.sleep_alarm_additional_describe_text_size);
        }
        if (displayDensity > 0) {
            timeViewTextSize = timeViewTextSize / displayDensity;
            contentDescriptionSize = (int) (contentDescriptionSize / displayDensity);
        }

        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontSizeUtils.scaleFontSize(context, contentDescriptionSize, level));
        timeViewTextSize = FontSizeUtils.scaleFontSize(context, timeViewTextSize, level);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeViewTextSize);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailDescriptionSize);
        actionButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, actionViewTextSize);

        // The same marker tag goes on the checkbox, content and button at each bind, and onRecycle
        // clears it.
        checkBox.setTag(-100);
        contentLayout.setTag(-100);
        actionButton.setTag(-100);
        // The description comes lazily through DescriptionProvider, so it reflects the view texts
        // at the moment it is requested.
        AccessibilityUtils.setCheckBoxAccessibility(context, divider, selectionMode, checkBox, true,
                new DescriptionProvider() {
                    @Override
                    public String getDescription() {
                        return AlarmSleepItemViewHolder.this.buildAccessibilityText();
                    }
                });
    }

    /**
     * Both setters only store state; the adapter must bind this holder afterwards for the change
     * to show.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setCheckedState(boolean checked) {
        this.checkedState = checked;
    }

    /**
     * Restores the properties other code changes during use: checkbox unchecked and fully
     * transparent, button opaque, content not shifted, tags cleared.
     */
    @Override
    protected void onRecycle() {
        super.onRecycle();
        checkBox.setChecked(false);
        checkBox.setAlpha(0f);
        actionButton.setAlpha(1f);
        contentLayout.setTranslationX(0f);
        checkBox.setTag(null);
        contentLayout.setTag(null);
        actionButton.setTag(null);
    }

    /**
     * These accessors expose the checkbox, content and button, the same views whose alpha,
     * translation and tags onRecycle resets.
     */
    public VCheckBox getCheckBox() {
        return checkBox;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public View getActionButton() {
        return actionButton;
    }

    /**
     * Inflates the layout whose resource id arrives as viewTypeId. The one-argument constructor
     * leaves the touch handler null, so checkbox touches are not forwarded.
     */
    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;
        private final DragListener touchHandler;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
            this.touchHandler = null;
        }

        public Factory(LayoutInflater inflater, DragListener touchHandler) {
            this.inflater = inflater;
            this.touchHandler = touchHandler;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewTypeId) {
            View itemView = inflater.inflate(viewTypeId, parent, false);
            return new AlarmSleepItemViewHolder(itemView, touchHandler);
        }
    }
}
