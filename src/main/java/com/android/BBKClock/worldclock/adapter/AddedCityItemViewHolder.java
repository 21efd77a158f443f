/*
 * Binds one added world-clock city to a list row: the city name, a live TextClock in the city's
 * zone, and a line telling how far the city's day and hours are from the device's zone. The owner
 * sets editMode and checked through the setters, and binding then reads them to decide whether the
 * check box is clickable and checked. The tap, long-press and touch listeners read editMode when
 * each event arrives rather than at bind time. In edit mode, a down touch on the drag handle
 * starts an ItemTouchHelper drag, and down touches on the check box are forwarded to the
 * DragListener. buildTimeDiffText also fills timeDiffText, which feeds the row's content
 * description and its spoken text.
 */
package com.android.BBKClock.worldclock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.worldclock.data.CityObject;
import com.torviria.widget.selection.VCheckBox;

import app.clock.list.CityItem;
import app.util2.AccentColors;
import app.util2.AccessibilityUtils;
import app.util2.FontUtils;
import app.util2.LockScreenUtils;
import app.util2.TimeFormatUtils;
import app.util2.TimerState;
import app.util2.ViewThemeUtils;
import accessibility.DescriptionProvider;
import listener.DragListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class AddedCityItemViewHolder extends ItemViewHolder<CityItem> {

    /**
     * 自定义content_description，
     * 已添加列表
     * 非编辑态:城市名+时差+时间
     * 编辑态:城市名+时差
     */
    public String getAccessibilityText() {
        // Name, then time difference, joined by commas, with the clock's current text appended
        // only outside edit mode. timeDiffText is written by buildTimeDiffText during onBindItem,
        // so this reflects the most recent bind.
        String id = cityNameView.getText().toString()
                + "," + timeDiffText;
        if(!editMode){
            id += "," + timeClock.getText().toString();
        }
        return id;
    }

    public ImageView getDragHandle() {
        return dragHandle;
    }


    /**
     * The viewType passed to createViewHolder is used directly as the layout resource to inflate,
     * so each view type must be a layout id.
     */
    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;
        private final DragListener dragListener;
        public Factory(LayoutInflater inflater,DragListener dragListener) {
            this.inflater = inflater;
            this.dragListener = dragListener;
        }
        @Override
        public AddedCityItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the same
            // dragListener is shared by every holder this factory creates.
            return new AddedCityItemViewHolder(inflater.inflate(viewType, parent, false),dragListener);
        }
    }

    private final ImageView dragHandle;
    private final TextView cityNameView;
    private final TextView timeDiffView;
    private final TextClock timeClock;
    private final VCheckBox checkBox;
    private final AnimFrameLayout animLayout;
    private final LinearLayout actionLayout;
    private final Context context;
    private final DragListener dragListener;
    private final View contentView;

    @SuppressLint("ClickableViewAccessibility")
    private AddedCityItemViewHolder(View itemView,DragListener dragListener) {
        super(itemView);
        context = itemView.getContext();
        this.dragListener = dragListener;
        animLayout = itemView.findViewById(R.id.anim_layout);
        checkBox = itemView.findViewById(R.id.check_box);
        cityNameView = itemView.findViewById(R.id.city_name);
        timeDiffView = itemView.findViewById(R.id.time_diff);
        dragHandle = itemView.findViewById(R.id.drag_handle);
        timeClock = itemView.findViewById(R.id.digital_clock);
        actionLayout = itemView.findViewById(R.id.action_layout);
        contentView = itemView.findViewById(androidx.transition.R.id.content);
        cityNameView.setTypeface(FontUtils.getTypeface(context, 650, 300, Typeface.DEFAULT_BOLD));
        timeClock.setTypeface(FontUtils.getTypeface(context, 650, 300, Typeface.DEFAULT_BOLD));
        cityNameView.setTextColor(AccentColors.getTextColorPrimary(context));
        timeClock.setTextColor(AccentColors.getTextColorPrimary(context));
        animLayout.setOnClickCallback(new AnimFrameLayout.OnClickCallback() {
            @Override
            public void onClick(View target) {
                // A tap does something only in edit mode: it flips the row's check box and passes
                // the item id, cast to int, to dispatchBind.
                if (editMode) {
                    VCheckBox vCheckBox = target.findViewById(R.id.check_box);
                    vCheckBox.toggle();
                    dispatchBind((int) getItem().id);
                    // Speaks the new state after the toggle, so the checked string is chosen when
                    // the box is now checked and the other string when it is not.
                    animLayout.announceForAccessibility(vCheckBox.isChecked() ? context.getResources().getString(R.string.a11y_bt_ban_checked_content) : context.getResources().getString(R.string.city_tts_switch_off));
                }
            }
        });
        animLayout.setOnLongClickCallback(new AnimFrameLayout.OnLongClickCallback() {
            @Override
            public void onLongClick(View target) {
                // A long press always flips the check box, but outside edit mode the id goes to
                // dispatchClick, while inside edit mode it goes to dispatchBind, the same path a
                // tap takes.
                if(!editMode){
                    VCheckBox vCheckBox = target.findViewById(R.id.check_box);
                    vCheckBox.toggle();
                    dispatchClick((int) getItem().id);
                }else{
                    VCheckBox vCheckBox = target.findViewById(R.id.check_box);
                    vCheckBox.toggle();
                    dispatchBind((int) getItem().id);
                }
            }
        });
        dragHandle.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Outside edit mode the handle returns false, so it neither starts a drag
                        // nor consumes the touch.
                        if (!editMode) {
                            return false;
                        }
                        ItemTouchHelper touchHelper = getItem().touchHelper;
                        if (event.getAction() == MotionEvent.ACTION_DOWN && touchHelper != null) {
                            v.announceForAccessibility(context.getString(R.string.drag_city));
                            // Drags must be started here by hand, because
                            // AddedCityTouchHelperCallback turns long-press drag off; returning
                            // true consumes the down event so the row's own click handling does
                            // not also fire. If the item has no touchHelper, nothing starts.
                            touchHelper.startDrag(AddedCityItemViewHolder.this);
                            return true;
                        }
                        return false;
                    }
                });
        checkBox.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN is forwarded, with the item id cast to int; returning
                        // false lets the check box still handle the touch as usual.
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            if(AddedCityItemViewHolder.this.dragListener!=null){
                                AddedCityItemViewHolder.this.dragListener.onItemTouch(
                                        (int) getItem().id, v, event);
                            }
                        }

                        return false;
                    }
                });
        ViewThemeUtils.applyRoundedCardBackground(contentView);
        // With accessibility on, the handle is clickable and is announced as a Button that offers
        // only a labeled long-click action. The plain click action is removed so that a screen
        // reader does not offer a tap that does nothing.
        if(AccessibilityUtils.isAccessibilityEnabled(itemView.getContext())) {
            dragHandle.setClickable(true);
            ViewCompat.setAccessibilityDelegate(dragHandle, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                            context.getResources().getString(R.string.a11y_drag_button)));
                    info.setClassName(Button.class.getName());
                }
            });
            dragHandle.setBackground(ContextCompat.getDrawable(context, R.drawable.a11y_bg));
        }
        else {
            // Without accessibility, the handle is not clickable and gets a background that
            // LockScreenUtils builds from a TimerState.
            dragHandle.setClickable(false);

            TimerState timerState = new TimerState(1061014,
                    context.getResources().getDimensionPixelSize(2131167524),
                    400, 2131231333, true);
            timerState.setPosition(2131099696);
            dragHandle.setBackground(LockScreenUtils.buildDrawable(context,timerState));
        }
    }

    /**
     * Read by onBindItem and by every listener above; setting it does not rebind the row by
     * itself.
     */
    private boolean editMode;

    /**
     * Applied to the check box only when a bind happens in edit mode.
     */
    private boolean checked;

    /**
     * Side output of buildTimeDiffText: the spoken form of the difference, built by
     * buildOffsetText.
     */
    private String timeDiffText;

    public VCheckBox getCheckBox() {
        return checkBox;
    }

    public LinearLayout getActionLayout() {
        return actionLayout;
    }

    public TextView getTimeDiffView() {
        return timeDiffView;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    protected void onBindItem(CityItem item) {
        CityObject city = item.data;
        cityNameView.setText(city.getCityName());
        // The zone and formats are set in both modes.
        timeClock.setTimeZone(city.getTimeZone());
        timeClock.setFormat12Hour(TimeFormatUtils.buildTimeSpan(0.45F, false));
        timeClock.setFormat24Hour(TimeFormatUtils.getHmPattern(false));
        if (editMode) {
            checkBox.setClickable(true);
            checkBox.setChecked(checked);
            animLayout.setLongClickAutoUp(false);
        } else {
            checkBox.setClickable(false);
            animLayout.setLongClickAutoUp(true);
        }

        AccessibilityUtils.setNotImportantForAccessibility(checkBox);
        // buildTimeDiffText must run before the next line, because it sets the timeDiffText that
        // becomes the content description.
        timeDiffView.setText(buildTimeDiffText(city));
        timeDiffView.setContentDescription(timeDiffText);
        AccessibilityUtils.setCheckBoxAccessibility(context, contentView, editMode, checkBox, false, new DescriptionProvider() {
            @Override
            public String getDescription() {
                return getAccessibilityText();
            }
        });
    }

    /**
     * Builds the spoken difference: the day word, the hours prefix, then a go-back phrase for a
     * negative offset or an add phrase otherwise. A formatted text of exactly "1" picks the
     * singular string; any other text is passed as the format argument. For example, -3 becomes
     * temp "3" and uses go_back_one_hours with "3".
     */
    private String buildOffsetText(double hoursOffsetNumber, String mHoursOffsetText, String baseTimeZoneDiff){
        String offsetText = "";
        if(hoursOffsetNumber < 0){
            // Drop the leading minus sign
            String temp = mHoursOffsetText.substring(1);
            if("1".equals(temp)){
                offsetText = baseTimeZoneDiff + context.getResources().getString(R.string.hours_front_text) + context.getResources().getString(R.string.go_back_one_hour);
            }else{
                offsetText = baseTimeZoneDiff + context.getResources().getString(R.string.hours_front_text) + context.getResources().getString(R.string.go_back_one_hours, temp);
            }
        }else {
            // Zero takes this branch too, so a city in the same zone is phrased with the add
            // strings and "0".
            if("1".equals(mHoursOffsetText)){
                offsetText = baseTimeZoneDiff + context.getResources().getString(R.string.hours_front_text) + context.getResources().getString(R.string.add_one_hour);
            }else{
                offsetText = baseTimeZoneDiff + context.getResources().getString(R.string.hours_front_text) + context.getResources().getString(R.string.add_one_hours, mHoursOffsetText);
            }
        }
        return offsetText;
    }

    /**
     * Computes the city-minus-local difference from both zones' offsets at the current instant, so
     * daylight saving on either side is counted. The displayed string is the day word, the hours
     * prefix, an optional hour string, and then the plural hours text.
     */
    public String buildTimeDiffText(CityObject city) {
        StringBuilder stringBuilder = new StringBuilder();
        long now = Calendar.getInstance().getTimeInMillis();
        long relativeDiff = TimeZone.getTimeZone(city.getTimeZone()).getOffset(now) - TimeZone.getDefault().getOffset(now);
        Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
        Calendar cityCalendar = Calendar.getInstance(TimeZone.getTimeZone(city.getTimeZone()));
        int localDay = localCalendar.get(Calendar.DAY_OF_WEEK);
        int cityDay = cityCalendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so wrapping across a week shows up as
        // 6 or -6.
        int day = localDay - cityDay;
        int localHour = localCalendar.get(Calendar.HOUR_OF_DAY);
        int cityHour = cityCalendar.get(Calendar.HOUR_OF_DAY);
        long hour = (long) (localHour - cityHour);
        // Milliseconds are turned into hours and kept to three decimals; BigDecimal rounding mode
        // 4 is ROUND_HALF_UP. Example: a +5:45 city against a UTC device gives 20700000 / 3600000
        // = 5.75.
        double hoursOffsetNumber = new BigDecimal(((double) relativeDiff) / (1000 * 60 * 60)).setScale(3, 4).doubleValue();
        if(relativeDiff == 0) {
            hoursOffsetNumber = 0.0;
        }
        String hoursOffsetText = String.valueOf(hoursOffsetNumber);
        // Counts the digits after the point in the double's text. For 5.75 there are 2, so
        // whole-free values get "0.00"; 5.5 has 1 and gets "0.0"; -3.0 is whole and stays "0",
        // giving "-3".
        int prec = hoursOffsetText.length() - 1 - hoursOffsetText.indexOf(".");
        String formatRules = "0";
        if (prec >= 2) {
            if (hoursOffsetNumber % 1.0 != 0) {
                formatRules = "0.00";
            }
        } else {
            if (hoursOffsetNumber % 1.0 != 0) {
                formatRules = "0.0";
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(formatRules);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String mHoursOffsetText = decimalFormat.format(hoursOffsetNumber);
        // City one day behind. Local Monday (2) against city Sunday (1) gives 1. Local Sunday (1)
        // against city Saturday (7) gives -6. Local Saturday (7) against city Sunday (1) gives 6,
        // which is excluded here and falls to the tomorrow branch.
        if (day > 0 && day != 6 || day == -6) {
            stringBuilder.append(context.getResources().getString(R.string.yesterday_AT));
            stringBuilder.append(context.getResources().getString(R.string.hours_front_text));
            timeDiffText = buildOffsetText(hoursOffsetNumber,mHoursOffsetText,context.getResources().getString(R.string.yesterday_AT));
        } else if (day == 0) {
            stringBuilder.append(context.getResources().getString(R.string.today_AT));
            stringBuilder.append(context.getResources().getString(R.string.hours_front_text));
            // On the same day, the hour string (a plus sign) is added only when the city's hour is
            // after the local hour, or the same hour with an offset that is not negative.
            if (hour < 0 || hour == 0 && hoursOffsetNumber >= 0) {
                stringBuilder.append(context.getResources().getString(R.string.hour));
            }
            timeDiffText = buildOffsetText(hoursOffsetNumber,mHoursOffsetText,context.getResources().getString(R.string.today_AT));
        } else {
            stringBuilder.append(context.getResources().getString(R.string.tomorrow_AT));
            stringBuilder.append(context.getResources().getString(R.string.hours_front_text));
            stringBuilder.append(context.getResources().getString(R.string.hour));
            timeDiffText = buildOffsetText(hoursOffsetNumber,mHoursOffsetText,context.getResources().getString(R.string.tomorrow_AT));
        }
        // Quantity is fixed at 0, so the same plural form is chosen for every offset; the
        // formatted offset is the format argument.
        stringBuilder.append(context.getResources().getQuantityString(R.plurals.hours, 0, mHoursOffsetText));
        return stringBuilder.toString();
    }



    @Override
    protected void onRecycle() {
        super.onRecycle();
        checkBox.setChecked(false);
        timeClock.setAlpha(1f);
        dragHandle.setAlpha(0f);
    }


    public TextView getCityNameView() {
        return cityNameView;
    }


    public TextClock getTimeClock() {
        return timeClock;
    }
}
