/*
 * Shows one city search result as a list row, with the city name as the title and the city's
 * current GMT offset as the subtitle, and reports a tap on the row with the item's id. Each bind
 * stores the id for the click listener that the constructor sets up once, and the nested factory
 * creates a holder for each inflated row.
 */
package com.android.BBKClock.worldclock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.worldclock.data.CityObject;
import com.torviria.widget.listitem.VListContent;

import citylist.CityItem;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SearchCithItemViewHolder extends ItemViewHolder<CityItem> {

    private final VListContent content;
    /**
     * Overwritten on every bind, so the single listener made in the constructor always reports the
     * item the row shows now.
     */
    private long cityId;

    public SearchCithItemViewHolder(View itemView) {
        super(itemView);
        content = (VListContent) itemView;
        content.H();
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick((int) cityId);
            }
        });
        // The cast needs margin-capable params, which the row gets from the factory's inflate call
        // with a parent and attachToRoot false.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        Context context = content.getContext();
        Resources resources = context.getResources();
        // end margin of the list item
        int endMargin = resources.getDimensionPixelSize(2131166718);
        // The params are written back only when the end margin differs, so a row that already has
        // this margin skips an extra layout request.
        if(layoutParams.getMarginEnd()!=endMargin){
            layoutParams.setMarginEnd(endMargin);
            content.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onBindItem(CityItem cityItem) {
        super.onBindItem(cityItem);
        cityId = cityItem.id;
        CityObject cityObject = cityItem.city;
        content.setTitle(cityObject.getCityName());
        String subtitle = formatGmtOffset(cityObject.getTimeZone());
        content.setSubtitle(subtitle);
    }

    /**
     * Takes the zone's offset relative to Asia/Shanghai at this instant, including daylight time,
     * and adds that zone's fixed 8 hours. For example, Asia/Kolkata gives 8 - 2.5 = 5.5 hours,
     * which prints "GMT+5:30". TimeZone treats an unknown id as GMT, so it yields "GMT+0:00"; a
     * null id yields "".
     */
    private String formatGmtOffset(String timezoneName) {
        if (timezoneName == null) {
            return "";
        }
        long l = Calendar.getInstance().getTimeInMillis();
        TimeZone t1 = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone t2 = TimeZone.getTimeZone(timezoneName);
        long offsetSh = t1.getOffset(l);
        long offsetInput = t2.getOffset(l);
        float jh = 8;
        float diff = offsetSh - offsetInput;
        float offsetJh = jh - diff / (1000 * 60 * 60f);

        int offsetJhInt = (int) offsetJh;
        // The fraction times 60 gives the minutes, which can be negative. The absolute value is
        // padded to two digits: -3.5 hours gives an hour part of -3 and -30 minutes, so
        // "GMT-3:30". Hours are not padded.
        float offsetJhFloat = ((offsetJh - offsetJhInt)) * 60;
        int offsetJhFloatInt = (int) Math.abs(offsetJhFloat);
        String M = String.format(Locale.getDefault(), "%02d", offsetJhFloatInt);
        // The sign comes from the full float rather than the truncated hour, so -0.5 hours still
        // prints "GMT-0:30" even though the hour part is 0.
        String GMT = offsetJh >= 0 ? "GMT+" : "GMT-";
        long offsetJhIntUnsign = Math.abs(offsetJhInt);
        return GMT + offsetJhIntUnsign + ":" + M;
    }

    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup viewGroup, int viewType) {
            // viewType is used as the layout resource to inflate, so each view type maps directly
            // to one row layout.
            View view = inflater.inflate(viewType, viewGroup, false);
            return new SearchCithItemViewHolder(view);
        }
    }
}
