/*
 * Binds one alarm row in a list. The constructor looks up the row's views, registers them in a
 * SparseArray under shared role ids, and hands that map to an AlarmItemViewManager, which does the
 * binding, edit-mode and dialog work. Touch, click and long-click on the touch frame become
 * dispatchTouch, dispatchBind and dispatchClick calls keyed by the bound item's alarm id. Each
 * bind recomputes text sizes for the current screen mode and font settings, passes the showTips
 * flag to the manager before binding, and tags the interactive views with the alarm id. Recycling
 * resets translations, alpha and tags.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alarm.ui.AlarmItem;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmItemViewManager;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.android.BBKClock.view.TextTime;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.selection.VCheckBox;

import app.util2.DeviceUtils;
import app.util2.DisplayModeUtils;
import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.ReflectUtils;
import app.util2.ViewThemeUtils;

import listener.DragListener;

public final class AlarmItemViewHolder extends ItemViewHolder<AlarmItem> {

    private final Context context;

    private final DragListener itemTouchListener;

    private final VCheckBox checkBox;
    private final LinearLayout contentLayout;
    private final TextTime timeView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ScaleAbleTextView extraTextView;
    private final TextView infoView;
    private final VMoveBoolButton switchButton;

    private final AlarmItemViewManager controller;
    private final AnimFrameLayout touchFrame;

    /**
     * Read only in onBindItem, so a change takes effect on the next bind.
     */
    private boolean showTips = false;
    /**
     * Pixel size read once in the constructor; updateTextSizes divides a local copy, so repeated
     * binds never shrink the stored value.
     */
    private float baseTextSize = 0;
    /**
     * Set by setCheckable; decides whether a plain click on the touch frame also toggles the check
     * box.
     */
    private boolean checkMode;

    @SuppressLint("ClickableViewAccessibility")
    private AlarmItemViewHolder(View itemView, DragListener listener) {
        super(itemView);

        context = itemView.getContext();
        // The manager receives the views through this map, keyed by role ids that differ from the
        // layout's own ids; a view absent from the layout is stored as null.
        SparseArray<View> viewMap = new SparseArray<>();
        itemTouchListener = listener;
        checkBox = itemView.findViewById(R.id.alarm_edit_check);
        contentLayout = itemView.findViewById(R.id.alarm_content_layout);
        timeView = itemView.findViewById(R.id.original_time);
        titleView = itemView.findViewById(R.id.message);
        subtitleView = itemView.findViewById(R.id.vibrate_settings);
        baseTextSize = context.getResources().getDimensionPixelSize(R.dimen.base_text_size);
        extraTextView = itemView.findViewById(R.id.line2);

        // The extra text line may be missing from the layout, hence the null checks on
        // extraTextView throughout.
        if (extraTextView != null) {
            extraTextView.setTypeface(FontUtils.getLocaleTypeface(itemView.getContext(), 700, Typeface.DEFAULT_BOLD));
            ReflectUtils.setNightMode(extraTextView, 0);
        }

        infoView = itemView.findViewById(R.id.remain_time);
        FrameLayout dateAlarmIdLayout = itemView.findViewById(R.id.date_alarmid_layout);
        switchButton = itemView.findViewById(R.id.SubCheckBox);
        touchFrame = itemView.findViewById(R.id.clock_select_touch_frame);
        View cardBackground = itemView.findViewById(R.id.infocard);

        viewMap.put(R.id.checkbox, checkBox);
        viewMap.put(R.id.alarm_list_item_content, contentLayout);
        viewMap.put(R.id.time_set, timeView);
        viewMap.put(R.id.title, titleView);
        viewMap.put(R.id.subtitle, subtitleView);
        viewMap.put(R.id.tip, infoView);
        viewMap.put(R.id.move_button_container_for_grow_and_shrink, dateAlarmIdLayout);
        viewMap.put(R.id.move_button_grow_and_shrink, switchButton);
        viewMap.put(R.id.animLayout, touchFrame);
        viewMap.put(R.id.layout_container, cardBackground);
        viewMap.put(R.id.text_view_tip, extraTextView);

        // Created only after every view in the map has been looked up.
        controller = new AlarmItemViewManager(context, itemView, viewMap,0, this);

        // Returning false leaves the event unconsumed, so the frame's own onTouchEvent still runs
        // and can raise the click and long-click callbacks.
        touchFrame.setOnTouchListener((v, event) -> {
            // Presses that start in the top padding are not forwarded
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only the down event is filtered; later moves and ups of the same gesture are
                // still dispatched.
                if (event.getY() < touchFrame.getPaddingTop()) {
                    return false;
                }
            }
            dispatchTouch((int) getItem().id, event);
            return false;
        });
        // In check mode a click flips the check box and announces its new state for accessibility;
        // dispatchBind runs in either mode.
        touchFrame.setOnClickCallback(v -> {
            if (checkMode && checkBox != null) {
                checkBox.toggle();
                touchFrame.announceForAccessibility(checkBox.isChecked() ? context.getResources().getString(R.string.accessibility_checked)
                        : context.getResources().getString(R.string.accessibility_not_checked));
            }
            dispatchBind((int) getItem().id);
        });
        // A long click toggles the check box even outside check mode, then reports through
        // dispatchClick.
        touchFrame.setOnLongClickCallback(v -> {
            if (checkBox != null) {
                checkBox.toggle();
            }
            dispatchClick((int) getItem().id);
        });

        // Only ACTION_DOWN on the check box reaches the drag listener, together with the bound
        // alarm id; returning false keeps the box's own toggling.
        checkBox.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (itemTouchListener != null) {
                    itemTouchListener.onItemTouch((int) getItem().id, v, event);
                }
            }
            return false;
        });

        // Flip-device small screens use the dialog theme radius for the card corners; all other
        // devices get the default rounded card.
        if (DeviceUtils.isFlipDeviceSmallScreen(context)) {
            ViewThemeUtils.applyRoundedBackgroundWithRadius(cardBackground, context.getResources().getDimensionPixelOffset(R.dimen.theme_dialog_radius));
        } else {
            ViewThemeUtils.applyRoundedCardBackground(cardBackground);
        }
    }

    /**
     * Tags each interactive view with the alarm id, so a handler that only has the view can find
     * its alarm; null clears every tag, as onRecycle does.
     */
    private void applyAlarmTags(Alarm alarm) {
        if (alarm == null) {
            checkBox.setTag(null);
            if (extraTextView != null) {
                extraTextView.setTag(null);
            }
            contentLayout.setTag(null);
            switchButton.setTag(null);
            infoView.setTag(null);
        } else {
            checkBox.setTag(alarm.id);
            if (extraTextView != null) {
                extraTextView.setTag(alarm.id);
            }
            contentLayout.setTag(alarm.id);
            switchButton.setTag(alarm.id);
            infoView.setTag(alarm.id);
        }
    }

    /**
     * Picks the clock size from a dimen chosen by screen mode and device, scales it, and on
     * displays with density above 1 divides both it and the base size by density. In the default
     * branch that division happens only at font size level 5 or higher. Title, subtitle and info
     * share one size.
     */
    private void updateTextSizes() {
        // The context must be an Activity; the cast throws otherwise.
        int screenMode = DisplayModeUtils.getScreenMode((Activity) context);
        float density = FontSizeUtils.getDefaultDisplayDensity(context);
        float baseTextSizePx = baseTextSize;
        float clockTextSize;
        if (screenMode == 1 || (DeviceUtils.isFoldDeviceLargeScreen() && screenMode == 6)) {
            clockTextSize = FontSizeUtils.scaleFontSize(context, context.getResources().getDimensionPixelSize(R.dimen.clock_text_size_level6), 5);
            if (density > 1) {
                clockTextSize /= density;
                baseTextSizePx /= density;
            }
        } else if (DeviceUtils.isFoldDeviceLargeScreen() && screenMode == 5) {
            clockTextSize = FontSizeUtils.scaleFontSize(context, context.getResources().getDimensionPixelSize(R.dimen.clock_text_size_level21), 5);
            if (density > 1) {
                clockTextSize /= density;
                baseTextSizePx /= density;
            }
        } else {
            if (DeviceUtils.isFlipDeviceSmallScreen(context)) {
                clockTextSize = FontSizeUtils.scaleFontSize(context, context.getResources().getDimension(R.dimen.alarmlist_textview_size_small), 5);
            } else {
                clockTextSize = FontSizeUtils.scaleFontSize(context, context.getResources().getDimension(R.dimen.alarm_item_clock_text_size), 5);
            }
            if (FontSizeUtils.getFontSizeLevel(context) >= 5 && density > 1) {
                clockTextSize /= density;
                baseTextSizePx /= density;
            }
        }
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, clockTextSize);

        if (extraTextView != null) {
            extraTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSizePx);
        }

        int textSize;
        if (screenMode == 1) {
            textSize = (int) FontSizeUtils.scaleFontSize(context, context.getResources().getDimensionPixelSize(R.dimen.base_text_size_level6), 4);
            if (density > 0) {
                // Compound division on an int truncates: 45 px at density 2.0 gives 22.
                textSize /= density;
            }
        } else {
            textSize = (int) FontSizeUtils.scaleFontSize(context, context.getResources().getDimensionPixelSize(R.dimen.base_text_size_level6), 5);
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);

    }

    public void setPressable(boolean pressable) {
        controller.setCheckBoxChecked(pressable);
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setItemListener(AlarmItemAdapter.ItemActionListener listener) {
        controller.setClickListener(listener);
    }

    public void setPosition(int position) {
        controller.setRepeatType(position);
    }

    public void setIndex(int index) {
        controller.setStatusMode(index);
    }

    @Override
    protected void onRecycle() {
        // Returns the row to its resting state: check box unchecked and invisible, switch fully
        // visible, sliding views back at x 0 and tags cleared. A reused holder then shows none of
        // the previous alarm's edit-mode state.
        super.onRecycle();
        checkBox.setChecked(false);
        checkBox.setAlpha(0);
        switchButton.setAlpha(1);
        if (extraTextView != null) {
            extraTextView.setTranslationX(0);
        }
        infoView.setTranslationX(0);
        contentLayout.setTranslationX(0);
        applyAlarmTags(null);
    }

    public void release() {
        // Lets the manager dismiss its dialog when the holder is no longer used.
        controller.dismissDialog();
    }

    public VCheckBox getCheckBox() {
        return checkBox;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public VMoveBoolButton getSwitchButton() {
        return switchButton;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onBindItem(AlarmItem item) {
        // Sizes are recomputed on every bind, so a screen-mode or font-level change shows up the
        // next time the row is bound.
        updateTextSizes();
        Alarm alarm = item.data;
        // The tips flag has to reach the manager before bind so that bind uses it.
        controller.setForceSpace(showTips);
        controller.bind(alarm);
        // Tags are applied after bind, from the same alarm object.
        applyAlarmTags(alarm);
    }

    public void setChecked(boolean checked) {
        controller.performClick(checked);
    }

    public void setCheckable(boolean checkable) {
        // The click callback reads this flag, and the manager switches its own edit mode.
        checkMode = checkable;
        controller.setEditMode(checkable);
    }

    public static class Factory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;
        private final DragListener touchListener;

        public Factory(LayoutInflater inflater, DragListener itemTouchListener) {
            this.inflater = inflater;
            touchListener = itemTouchListener;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            // viewType is used directly as the layout resource to inflate; the row is not attached
            // to parent here.
            return new AlarmItemViewHolder(inflater.inflate(viewType, parent, false), touchListener);
        }
    }
}
