/*
 * Binds one row of the world-clock city list: the city name, a live clock in that city's time
 * zone, and a label giving the day (today, tomorrow or yesterday) and the hour offset from the
 * device's zone. The private constructor is reached only through the nested factory. It looks up
 * the row's views and attaches click, long-click and touch callbacks that each receive this
 * holder. bind fills the views from an EditCityItem, and recycle resets the checkbox and alpha
 * values before reuse. Whether the checkbox is clickable and how long presses end depends on the
 * shared AlarmState.editing flag, read at bind time.
 */
package com.android.BBKClock.worldclock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemListener;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.utils.AccessibilityUtils;
import com.android.BBKClock.utils.AlarmState;
import app.util2.FontUtils;
import app.util2.TimeFormatUtils;
import com.android.BBKClock.view.CardShadowFrameLayout;
import com.android.BBKClock.worldclock.data.CityObject;
import com.android.BBKClock.worldclock.view.WorldTimeFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fields without the private modifier are visible to other classes in this package.
 */
public final class EditCityItemViewHolder extends ItemViewHolder<EditCityItem> {
    private CardShadowFrameLayout cardLayout;
    CheckBox checkBox;
    Context context;
    TextView timeDiffView;
    private TextClock clockView;
    private ImageView handleView;
    private LinearLayout contentLayout;
    ItemListener listener;
    TextView titleView;

    public ImageView getHandleView() {
        return handleView;
    }

    public TextClock getClockView() {
        return clockView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private EditCityItemViewHolder(View view, ItemListener listener) {
        super(view);
        this.listener = listener;
        cardLayout = view.findViewById(R.id.card_frame_layout);
        checkBox = view.findViewById(R.id.check_box);
        titleView = view.findViewById(R.id.city_name);
        timeDiffView = view.findViewById(R.id.time_diff);
        handleView = view.findViewById(R.id.handle);
        clockView = view.findViewById(R.id.time_text);
        contentLayout = view.findViewById(R.id.ll_center);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // The custom clock typeface and its weight of 650 are applied only when the device uses
        // the default font; otherwise the clock keeps its inherited font.
        if (FontUtils.isDefaultFontType(view.getContext())) {
            clockView.setTypeface(FontUtils.getTypeface());
            FontUtils.setFontWeight(clockView.getPaint(), 650);
        }

        cardLayout.setOnClickCallback(new CardClickCallback(this));
        cardLayout.setOnLongClickCallback(new CardLongClickCallback(this));
        handleView.setOnTouchListener(new HandleTouchListener(this));

        checkBox.setOnTouchListener(new CheckBoxTouchListener(this));
    }

    @Override
    protected void bind(EditCityItem data) {
        CityObject model = data.city;
        // The context is refreshed on every bind and is used below to load the label strings.
        context = itemView.getContext();
        titleView.setText(model.getCityName());
        // The clock's time zone and formats are set in both modes.
        clockView.setTimeZone(model.getTimeZone());
        clockView.setFormat12Hour(TimeFormatUtils.buildTimeSpan(0.45f, false));
        clockView.setFormat24Hour(TimeFormatUtils.getHmPattern(false));
        // In editing mode the checkbox is clickable, its state comes from WorldTimeFragment's
        // selection, and long presses do not release automatically. Outside editing the checkbox
        // keeps its current state, which recycle resets to unchecked.
        if (AlarmState.editing) {
            checkBox.setClickable(true);
            checkBox.setChecked(WorldTimeFragment.getInstance().isCitySelected(data.checked));
            cardLayout.setLongClickAutoUp(false);
        } else {
            checkBox.setClickable(false);
            cardLayout.setLongClickAutoUp(true);
        }
        // mDateF is now moved by the city offset minus the device offset; with the device at UTC+8
        // and the city at UTC+1 it lies 7 hours before now.
        long mills = Calendar.getInstance().getTimeInMillis();
        Date mDateF = getShiftedDate(TimeZone.getDefault().getOffset(mills),
                TimeZone.getTimeZone(model.getTimeZone()).getOffset(mills));
        Date now = new Date();
        Calendar currentCalendar = Calendar.getInstance(TimeZone.getDefault());
        Calendar cityCalendar = Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). So day is -6 when the city has reached
        // Sunday while the device is still on Saturday, and 6 in the reverse case.
        int currentDay = currentCalendar.get(Calendar.DAY_OF_WEEK);
        int cityDay = cityCalendar.get(Calendar.DAY_OF_WEEK);
        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int cityHour = cityCalendar.get(Calendar.HOUR_OF_DAY);
        /**
         * (mDateF.getTime()-now.getTime())/ (60 * 60 * 1000)用于计算本地时间与对应城市所在时区的时间差
         */
        int day = cityDay - currentDay;
        long hour = currentHour - cityHour;
        // Hour difference as a double. Now is read slightly after the Date inside getShiftedDate,
        // so the raw value is a few milliseconds off, and the three-place rounding below absorbs
        // this: -7.000001 becomes -7.0.
        double temp = ((double) (mDateF.getTime() - now.getTime()) / (60 * 60 * 1000));
        BigDecimal value = new BigDecimal(temp);
        value = value.setScale(3, BigDecimal.ROUND_HALF_UP);
        double number = value.doubleValue();
        if (mDateF.getTime() == now.getTime()) {
            number = 0;
        }
        // dot and count measure the digits after the point in the number's string form: -7.0 gives
        // 1, -2.5 gives 1 and -2.25 gives 2.
        int dot = ("" + number).indexOf(".");
        int count = ("" + number).length() - dot - 1;
        // Whole numbers print with no decimals and others with one or two places, following count,
        // so -7.0 shows as -7, -2.5 as -2.5 and -2.25 as -2.25.
        DecimalFormat decimalFormat = new DecimalFormat((count >= 2) ? ((number % 1) == 0 ? "0" : "0.00") : ((number % 1) == 0 ? "0" : "0.0"));
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String timeSubResult = decimalFormat.format(number);
        StringBuilder builder = new StringBuilder();
        String hUnit = "";
        // Spanish, Italian and Portuguese get a literal hour suffix; every other language uses the
        // hour string resource.
        if ("es".equals(Locale.getDefault().getLanguage())) {
            hUnit = " h";
        } else if ("it".equals(Locale.getDefault().getLanguage())) {
            hUnit = " ore";
        } else if ("pt".equals(Locale.getDefault().getLanguage())) {
            hUnit = "H";
        } else {
            hUnit = context.getResources().getString(R.string.hour);
        }
        // A day above 0 (except 6), or a day of -6, means the city's weekday is ahead, so the
        // label starts with the tomorrow string. A day of 0 uses today, and every other value,
        // including 6, uses yesterday.
        if ((day > 0 && day != 6) || day == -6) {
            builder.append(context.getResources().getString(R.string.city_tomorrow) + context.getResources().getString(R.string.add) + timeSubResult + hUnit);
            timeDiffView.setText(builder.toString());
        } else {
            if (day == 0) {
                // For the same day, the almost-same-time string is inserted when hour is 0 or
                // negative. It is left out only when the device hour is ahead of the city hour.
                if (hour == 0) {
                    builder.append(context.getResources().getString(R.string.city_today) + context.getResources().getString(R.string.add) + context.getResources().getString(R.string.city_almost_same_time) + timeSubResult + hUnit);
                } else if (hour > 0) {
                    builder.append(context.getResources().getString(R.string.city_today) + context.getResources().getString(R.string.add) + timeSubResult + hUnit);
                } else {
                    builder.append(context.getResources().getString(R.string.city_today) + context.getResources().getString(R.string.add) + context.getResources().getString(R.string.city_almost_same_time) + timeSubResult + hUnit);
                }
                timeDiffView.setText(builder.toString());
            } else {
                builder.append(context.getResources().getString(R.string.city_yesterday) + context.getResources().getString(R.string.add) + context.getResources().getString(R.string.city_almost_same_time) + timeSubResult + hUnit);
                timeDiffView.setText(builder.toString());
            }
        }

        // Without accessibility the handle shows the three-dot drawable. With accessibility the
        // handle becomes focusable, shows the move drawable, and the checkbox is made accessible.
        if (!AccessibilityUtils.isAccessibilityEnabled(itemView.getContext())) {
            handleView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.bbk_world_clock_adapter_item_three_dots));
        } else {
            handleView.setFocusable(true);
            handleView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.bbk_world_clock_adapter_item_move));
            AccessibilityUtils.setCheckBoxAccessible(checkBox);
        }
        // A new hover listener and a new checked-change listener are created on every bind,
        // replacing those from the previous bind.
        itemView.setOnHoverListener(new ItemHoverListener(this));
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void recycle() {
        super.recycle();
        // Before reuse the checkbox is cleared, the clock is made fully opaque and the handle
        // fully transparent.
        checkBox.setChecked(false);
        clockView.setAlpha(1f);
        handleView.setAlpha(0f);
    }

    /**
     * Returns now plus (toOffset - fromOffset). For example, fromOffset 28,800,000 ms and toOffset
     * 3,600,000 ms give now minus 25,200,000 ms, which is seven hours earlier.
     */
    private Date getShiftedDate(int fromOffset, int toOffset) {
        Date startDate = new Date();
        long timestamp = startDate.getTime() - ((long) (fromOffset - toOffset));
        return new Date(timestamp);
    }

    /**
     * Creates EditCityItemViewHolder instances.
     */
    public static class ViewHolderFactory implements ItemViewHolder.ViewHolderFactory {
        private ItemListener listener;
        private final LayoutInflater inflater;

        public ViewHolderFactory(LayoutInflater inflater, ItemListener listener) {
            this.inflater = inflater;
            this.listener = listener;
        }

        @Override
        public EditCityItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // viewType is used as the layout resource to inflate; attachToRoot is false because
            // RecyclerView adds the item view itself.
            return new EditCityItemViewHolder(inflater.inflate(viewType, parent, false), listener);
        }
    }
}
