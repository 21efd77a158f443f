/*
 * Sizes the three text views of each city-conversion row on every bind. It scales base dimensions
 * by the display magnification and the font scale, then sets the results in pixels.
 */
package com.android.BBKClock.worldclock.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.TextTime;

import app.clock.list.CityCheckableItem;
import app.util2.FontSizeUtils;

public class CityConvertAdapter extends ItemAdapter<CityCheckableItem> {

    public int textSizeMode;
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if(holder instanceof CityConvertItemViewHolder) {
            CityConvertItemViewHolder cityHolder = (CityConvertItemViewHolder) holder;
            TextView mCityName = cityHolder.getTitleView();
            TextTime mDigitalTime = cityHolder.getTimeView();
            TextView mCityTime = cityHolder.getDateView();
            Context context = mCityTime.getContext();
            // Base sizes come from dimension resources in pixels, read again on each bind.
            float mCityNameSize = context.getResources().getDimension(2131168035);
            float mDigitalTimeSize = context.getResources().getDimension(2131168036);
            float mCityTimeSize = context.getResources().getDimension(2131168033);
            float displayMagnification = FontSizeUtils.getDisplayMagnification(context);
            // A positive magnification divides it back out and truncates. Example: 48px at 1.2
            // gives 40. A magnification of zero or less leaves the sizes as read.
            if(displayMagnification > 0){
                mDigitalTimeSize = (int) (mDigitalTimeSize / displayMagnification);
                mCityNameSize = (int) (mCityNameSize / displayMagnification);
                mCityTimeSize = (int) (mCityTimeSize / displayMagnification);
            }
            // Each size is scaled by FontSizeUtils at level 5, then truncated to whole pixels.
            int timeFontSize = (int) FontSizeUtils.scaleFontSize(context, mDigitalTimeSize, 5);

            int nameFontSize = (int) FontSizeUtils.scaleFontSize(context,mCityNameSize,5);
            int dateFontSize = (int) FontSizeUtils.scaleFontSize(context,mCityTimeSize,5);
            // The size is set only when it differs from the current pixel size, so rebinding with
            // an unchanged size does not reset the text.
            if(mDigitalTime.getTextSize() != timeFontSize)
                mDigitalTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeFontSize);
            if(mCityName.getTextSize() != nameFontSize)
                mCityName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameFontSize);
            if(mCityTime.getTextSize() != dateFontSize)
                mCityTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateFontSize);
        }
    }

    public void setTextSizeMode(int mode){
        this.textSizeMode = mode;
    }
}
