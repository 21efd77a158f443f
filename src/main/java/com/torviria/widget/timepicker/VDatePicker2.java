/*
 * A date picker that inflates its own layout, binds the year, month and day wheels with their
 * parent containers, and can hide one of the three wheels. The static hideWhichPicker value sets
 * the format pattern chosen in the constructor. It also sets the visibility and padding that
 * updatePickerVisibility applies: bindPickers runs it once the views are found, and
 * setHideWhichPicker runs it again. Outside Chinese locales, bindPickers rebinds the fields to
 * other views, so every later step acts on the rebound fields.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class VDatePicker2 extends VDatePicker {
    private LinearLayout yearParentLayout;
    private LinearLayout monthParentLayout;
    private LinearLayout dayParentLayout;

    /**
     * Static, so every instance shares one value: a change made through any picker alters the
     * pattern of pickers constructed later. Values other than 0, 1 and 2 fall to the show-all
     * branches.
     */
    private static int hideWhichPicker = 3; //0为不显示日，1不显示月，2不显示年，3显示全部

    public VDatePicker2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VDatePicker2(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);

    }

    public VDatePicker2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The pattern is read from the shared static at construction time; neither
        // setHideWhichPicker nor updatePickerVisibility assigns it afterwards.
        dateFormatPattern = getDatePattern(hideWhichPicker);
    }

    /**
     * 更新日期控件格式可见标志
     */
    private void updatePickerVisibility() {
        // Double the dimension pads the outer sides of the two wheels left visible. For example, a
        // 12 px dimension gives 24 px at the start of the first wheel and at the end of the
        // second, while the inner sides take this view's own end padding. The show-all branch
        // leaves padding untouched.
        int tagDateItemPaddingStart = getContext().getResources().getDimensionPixelSize(R.dimen.time_picker_padding_start) * 2;
        // The parent layouts are dereferenced here, so bindPickers must have run first or this
        // throws NullPointerException.
        switch (hideWhichPicker) {
            // 隐藏日控件
            case 0:
                dayParentLayout.setVisibility(View.GONE);
                dayPicker.setVisibility(View.GONE);
                monthParentLayout.setVisibility(View.VISIBLE);
                monthPicker.setVisibility(View.VISIBLE);
                yearParentLayout.setVisibility(View.VISIBLE);
                yearPicker.setVisibility(View.VISIBLE);
                // Only this branch skips the padding when compactLayout is set; cases 1 and 2
                // always apply it.
                if (!compactLayout) {
                    yearPicker.setPaddingRelative(tagDateItemPaddingStart, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
                    monthPicker.setPaddingRelative(getPaddingEnd(), getPaddingTop(), tagDateItemPaddingStart, getPaddingBottom());
                }
                yearPicker.setItemAlign(3);
                monthPicker.setItemAlign(3);
                break;
            // 隐藏月份控件
            case 1:
                dayParentLayout.setVisibility(View.VISIBLE);
                dayPicker.setVisibility(View.VISIBLE);
                monthParentLayout.setVisibility(View.GONE);
                monthPicker.setVisibility(View.GONE);
                yearParentLayout.setVisibility(View.VISIBLE);
                yearPicker.setVisibility(View.VISIBLE);
                yearPicker.setPaddingRelative(tagDateItemPaddingStart, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
                dayPicker.setPaddingRelative(getPaddingEnd(), getPaddingTop(), tagDateItemPaddingStart, getPaddingBottom());
                yearPicker.setItemAlign(3);
                dayPicker.setItemAlign(3);
                break;
            // 隐藏年份控件
            case 2:
                dayParentLayout.setVisibility(View.VISIBLE);
                dayPicker.setVisibility(View.VISIBLE);
                monthParentLayout.setVisibility(View.VISIBLE);
                monthPicker.setVisibility(View.VISIBLE);
                yearParentLayout.setVisibility(View.GONE);
                yearPicker.setVisibility(View.GONE);
                monthPicker.setPaddingRelative(tagDateItemPaddingStart, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
                dayPicker.setPaddingRelative(getPaddingEnd(), getPaddingTop(), tagDateItemPaddingStart, getPaddingBottom());
                monthPicker.setItemAlign(3);
                dayPicker.setItemAlign(3);
                break;
            // 显示全部控件
            default:
                dayParentLayout.setVisibility(View.VISIBLE);
                dayPicker.setVisibility(View.VISIBLE);
                monthParentLayout.setVisibility(View.VISIBLE);
                monthPicker.setVisibility(View.VISIBLE);
                yearParentLayout.setVisibility(View.VISIBLE);
                yearPicker.setVisibility(View.VISIBLE);
                yearPicker.setItemAlign(3);
                monthPicker.setItemAlign(3);
                dayPicker.setItemAlign(3);
                break;
        }
    }


    /**
     * 根据语言与布局获取日期内容格式
     *
     * @param hideWhichPicker hideWhichPicker
     * @return 日期内容格式
     */
    public static String getDatePattern(int hideWhichPicker) {
        String ret;
        // 获取当前化本地语言
        String defaultLanguage = Locale.getDefault().getLanguage();
        // This tests the process default locale, not the locale field that bindPickers consults.
        if ("zh".equals(defaultLanguage)) {
            // 对于隐藏项情况处理
            if (hideWhichPicker == 0) {
                ret = "yyyy年M月";
            } else if (hideWhichPicker == 1) {
                ret = "yyyy年d日";
            } else if (hideWhichPicker == 2) {
                ret = "M月d日";
            } else {
                // 不隐藏的情况
                ret = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern();
            }
        } else {
            // 对于隐藏项情况处理
            if (hideWhichPicker == 0) {
                ret = "M, yyyy";
            } else if (hideWhichPicker == 1) {
                ret = "d, yyyy";
            } else if (hideWhichPicker == 2) {
                // For example, 5 March formats as "5, 3" with this pattern.
                ret = "d, M";
            } else {
                // 不隐藏的情况
                ret = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern();
            }
        }
        return ret;
    }

    @Override
    protected void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.torviria_timepicker_date_picker2_rom13_5, this, true);
    }

    @Override
    protected void bindPickers() {
        dayPicker = findViewById(R.id.bbk_day);
        monthPicker = findViewById(R.id.bbk_month);
        yearPicker = findViewById(R.id.bbk_year);

        dayParentLayout = findViewById(R.id.day_parent);
        monthParentLayout = findViewById(R.id.month_parent);
        yearParentLayout = findViewById(R.id.year_parent);

        // These are set before any rebinding, so the numbers stay with the views (101 year, 102
        // month, 103 day) whichever field later holds them.
        yearPicker.setVibrateNumber(101);
        monthPicker.setVibrateNumber(102);
        dayPicker.setVibrateNumber(103);

        // 非中文环境下调整控件顺序：月、年、日
        if (!locale.getLanguage().equals("zh")) {
            // From here the day fields hold the month views, the month fields hold the year views
            // and the year fields hold the day views.
            dayParentLayout = findViewById(R.id.month_parent);
            monthParentLayout = findViewById(R.id.year_parent);
            yearParentLayout = findViewById(R.id.day_parent);

            dayPicker = findViewById(R.id.bbk_month);
            monthPicker = findViewById(R.id.bbk_year);
            yearPicker = findViewById(R.id.bbk_day);

            // Swaps the widths of the year view (now monthPicker) and the day view (now
            // yearPicker); the params are edited in place and set back so the new widths apply.
            ViewGroup.LayoutParams monthParams = monthPicker.getLayoutParams();
            ViewGroup.LayoutParams dayParams = yearPicker.getLayoutParams();
            int tempWidth = monthParams.width;
            monthParams.width = dayParams.width;
            dayParams.width = tempWidth;
            monthPicker.setLayoutParams(monthParams);
            yearPicker.setLayoutParams(dayParams);
        }

        updatePickerVisibility();
    }

    /**
     * @param hideWhichPicker 0为不显示日， 1不显示月， 2不显示年， 3显示全部
     */
    public void setHideWhichPicker(int hideWhichPicker) {
        // Ignored in calendar style; otherwise this picker's visibility is always refreshed.
        if (!calendarStyle) {
            // In calendar style nothing is stored, so the shared value keeps its previous setting
            // for all instances.
            VDatePicker2.hideWhichPicker = hideWhichPicker;
            updatePickerVisibility();
        }
    }
}
