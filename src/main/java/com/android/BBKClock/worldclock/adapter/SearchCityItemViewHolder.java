/*
 * Binds one row of a city search list. The title is the city name and the subtitle is its GMT
 * offset, such as GMT+5:30. A TextClock running in the city's zone sits in the row as its custom
 * widget. buildGmtLabel also stores a spoken offset label in gmtText, which the content
 * description uses, so it must run before buildDescription. Tapping a row sends the bound city id
 * to dispatchBind.
 */
package com.android.BBKClock.worldclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;
import android.util.TypedValue;

import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.worldclock.data.CityObject;
import com.torviria.widget.listitem.VListContent;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.util2.AlarmUtils;
import app.util2.FontSizeUtils;
import app.util2.TimeFormatUtils;

import app.clock.list.CitySelectableItem;

public class SearchCityItemViewHolder extends ItemViewHolder<CitySelectableItem> {
    /**
     * This field is set on each bind, so the click listener created once in the constructor
     * reports the currently bound city.
     */
    private long cityId;
    private final Context context;
    private final VListContent listItem;
    private TextClock clockView;
    private String gmtText;

    private String buildDescription(String cityName, String gmtText, String timeText) {
        StringBuilder builder = new StringBuilder();
        builder.append(cityName);
        builder.append(",");
        builder.append("GMT");
        builder.append(",");
        builder.append(gmtText);
        builder.append(",");
        builder.append(timeText);
        return builder.toString();
    }

    /**
     * Picks a resource string by the sign and shape of the hour offset. Non-negative whole values,
     * including 0, use the integer form, and fractional ones use decimal text, so 5.5 gives "5.5".
     * For negatives, abs is the truncated magnitude. The sum test detects whole values: (int)-3 +
     * 3 = 0, but (int)-3.5 + 3.5 = 0.5.
     */
    private String buildOffsetLabel(float localCityData) {
        if (localCityData >= 0.0f) {
            if (localCityData == 1.0) {
                return this.context.getResources().getString(2131689666);
            }

            if (localCityData - (int)localCityData == 0.0f) {
                return this.context.getResources().getString(2131689667, AlarmUtils.formatNumber((long)localCityData));
            }

            return this.context.getResources().getString(2131689667, String.valueOf(localCityData));
        }

        int abs = (int)Math.abs(localCityData);
        if (abs == 1) {
            return this.context.getResources().getString(2131689787);
        }

        if ((int)localCityData + Math.abs(localCityData) == 0.0f) {
            return this.context.getResources().getString(2131689788, AlarmUtils.formatNumber(abs));
        }

        return this.context.getResources().getString(2131689788, String.valueOf(Math.abs(localCityData)));
    }

    private String buildGmtLabel(String timeZoneName) {
        // A null zone name gives an empty subtitle and leaves gmtText as set by any previous bind.
        if (timeZoneName == null) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        TimeZone localZone = TimeZone.getTimeZone("Asia/Shanghai");
        long timestamp = calendar.getTimeInMillis();
        // Offset from GMT in hours, based on the fixed GMT+8 offset of Asia/Shanghai
        float localCityData = 8.0f - (localZone.getOffset(timestamp) - TimeZone.getTimeZone(timeZoneName).getOffset(timestamp)) / 3600000.0f;

        // Minutes come from the fractional hour. 5.5 gives 0.5 * 60 = 30, and -3.5 gives |(-3.5 -
        // -3) * 60| = 30. Whole-hour zones print 00.
        String minuteText = String.format(
                Locale.getDefault(),
                "%02d",
                (int)Math.abs((localCityData - (int)localCityData) * 60.0f)
        );

        this.gmtText = buildOffsetLabel(localCityData);

        // Only non-negative offsets get an explicit plus here. The hour part is truncated by the
        // long cast, so -3.5 becomes -3.
        String sign = (localCityData >= 0.0f) ? "GMT+" : "GMT";
        return sign + AlarmUtils.formatNumber((long)localCityData) + ":" + minuteText;
    }

    @Override
    protected void onBindItem(CitySelectableItem item) {
        super.onBindItem(item);

        cityId = item.id;
        CityObject city = item.data;
        listItem.setTitle(city.getCityName());
        listItem.setSubtitle(buildGmtLabel(city.getTimeZone()));

        // The clock follows the city's zone. TextClock chooses between the 12-hour and 24-hour
        // pattern according to the system time setting.
        clockView.setTimeZone(city.getTimeZone());
        clockView.setFormat12Hour(TimeFormatUtils.buildTimeSpan(1.0F, false));
        clockView.setFormat24Hour(TimeFormatUtils.getHmPattern(false));

        if (!item.isSelected()) {
            listItem.a(true, true);
        } else {
            listItem.a(false, false);
        }

        // The clock text is read at bind time, so the spoken time is a snapshot and does not
        // follow later ticks.
        listItem.setContentDescription(
                buildDescription(city.getCityName(), gmtText, clockView.getText().toString())
        );
    }

    public SearchCityItemViewHolder(View itemView) {
        super(itemView);

        this.context = itemView.getContext();
        this.listItem = (VListContent)itemView;

        this.clockView = new TextClock(context);
        this.listItem.setCustomWidgetView(this.clockView);
        VListContent listContent = this.listItem;
        // The title, subtitle and clock sizes are each rescaled from their current pixel size
        // through FontSizeUtils with the same argument 5, then set back in pixels.
        listContent.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(context, listContent.getTitleView().getTextSize(), 5));
        listContent = this.listItem;
        listContent.getSubtitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(context, listContent.getSubtitleView().getTextSize(), 5));
        TextClock textClock = this.clockView;
        textClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(context, textClock.getTextSize(), 5));

        listItem.useCompactStyle();
        // cityId is read when tapped, not when the listener is created, so the id stays correct
        // after recycling.
        this.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchBind((int) cityId);
            }
        });
    }

    public static class Factory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int resource) {
            return new SearchCityItemViewHolder(inflater.inflate(resource, parent, false));
        }
    }
}
