// Stand-in for the phone maker's VScrollNumberPicker: a NumberPicker over a list of item texts (a number range
// or given strings) that keeps the selected item and tells its listeners when the selection changes.
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class VScrollNumberPicker extends NumberPicker {
    /** Told the old and the new item text. */
    public interface OnSelectChangedListener {
        void onSelectChanged(String oldText, String newText);
    }

    /** Told when the selection moves onto or off the boundary index (the 12 of a 1..12 hour wheel: AM/PM turns there). */
    public interface OnIndexBoundaryListener {
        void onIndexBoundary(boolean boundary);
    }

    /** Told the item text now selected and its position. */
    public interface OnItemSelectedListener {
        void onItemSelected(VScrollNumberPicker picker, Object oldValue, int newPosition);
    }

    /** Told the scroll state (0 idle) when it changes. */
    public interface OnWheelChangeListener {
        void onScrollStateChanged(int scrollState);

        void c(int scrollState);

        /** Told when the wheel starts or stops turning by itself (auto time). */
        void a(int autoTime);
    }

    private String[] items = new String[]{"0"};
    private boolean rangeMode;
    private int boundaryIndex = -1;
    /** Unit text the callers set (e.g. "h"); the stand-in does not draw it, subclasses may use it. */
    protected String unitText = "";
    private int itemTextSize;
    private int unitTextColor;
    private OnSelectChangedListener selectChangedListener;
    private OnIndexBoundaryListener boundaryListener;
    private OnItemSelectedListener itemSelectedListener;
    private OnWheelChangeListener wheelChangeListener;

    public VScrollNumberPicker(Context context) {
        this(context, null);
    }

    public VScrollNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VScrollNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A wheel: the arrows above and below the item.
        setOrientation(VERTICAL);
        itemTextSize = (int) (getResources().getDisplayMetrics().scaledDensity * 18);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The stand-in drops the side padding of the number field, so a narrow column (the holiday date
        // dialog's day) shows whole numbers.
        View input = findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        input.setPadding(0, input.getPaddingTop(), 0, input.getPaddingBottom());
        super.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChanged(oldVal, newVal);
            }
        });
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (wheelChangeListener != null) {
                    wheelChangeListener.onScrollStateChanged(scrollState);
                    wheelChangeListener.c(scrollState);
                }
            }
        });
        applyItems(0);
    }

    private void notifyChanged(int oldIndex, int newIndex) {
        String oldText = textAt(oldIndex);
        String newText = textAt(newIndex);
        if (boundaryListener != null && boundaryIndex >= 0
            && ((oldIndex == boundaryIndex - 1 && newIndex == boundaryIndex)
            || (oldIndex == boundaryIndex && newIndex == boundaryIndex - 1))) {
            boundaryListener.onIndexBoundary(true);
        }
        onItemSelected(0, newText, newText);
        if (selectChangedListener != null) {
            selectChangedListener.onSelectChanged(oldText, newText);
        }
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(this, newText, newIndex);
        }
    }

    /** Called with the new item whenever the selection changes. */
    protected void onItemSelected(int scrollState, String selected, String selectedText) {
    }

    private String textAt(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    private void applyItems(int selected) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        setValue(Math.max(0, Math.min(selected, items.length - 1)));
    }

    // Content.

    /** Items start..end as numbers, wrapping around. */
    public void setRange(int start, int end, int visibleCount) {
        setNumbers(start, end);
        rangeMode = true;
        setWrapSelectorWheel(true);
    }

    public void setRange(int start, int end) {
        setRange(start, end, 5);
    }

    /** Items start..end as numbers, wrapping around. */
    public void setNumberRange(int start, int end, int visibleCount) {
        setRange(start, end, visibleCount);
    }

    /** Items start..end as numbers, not wrapping. */
    public void setNumberRangeNoWrap(int start, int end, int visibleCount) {
        setNumbers(start, end);
        rangeMode = true;
        setWrapSelectorWheel(false);
    }

    private void setNumbers(int start, int end) {
        String selected = getSelectItemText();
        String[] values = new String[Math.max(1, end - start + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(start + i);
        }
        setItemsKeepingSelection(values, selected);
    }

    private void setItemsKeepingSelection(String[] values, String selected) {
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(selected)) {
                index = i;
            }
        }
        items = values.length == 0 ? new String[]{""} : values;
        applyItems(index);
    }

    /** The given item texts, wrapping around. */
    public void setItems(String[] values, int visibleCount) {
        setItemsKeepingSelection(values, getSelectItemText());
        rangeMode = false;
        setWrapSelectorWheel(true);
    }

    /** The given item texts, not wrapping. */
    public void setItemsNoWrap(String[] values, int visibleCount) {
        setItemsKeepingSelection(values, getSelectItemText());
        rangeMode = false;
        setWrapSelectorWheel(false);
    }

    /** The given item texts; wrapping unless showBackFeature is 0. */
    public void setPickerItems(String[] values, int showBackFeature) {
        setItemsKeepingSelection(values, getSelectItemText());
        setWrapSelectorWheel(showBackFeature != 0);
    }

    public void setData(List<String> values) {
        setItems(values.toArray(new String[0]), 5);
    }

    public boolean isRangeMode() {
        return rangeMode;
    }

    // Selection.

    public String getSelectItemText() {
        return items == null ? null : textAt(getValue());
    }

    public int getSelectPosition() {
        return getValue();
    }

    public void setScrollItemPositionByRange(String text) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(text)) {
                setValue(i);
                return;
            }
        }
    }

    public void setScrollItemPositionByRange(int value) {
        String text = String.valueOf(value);
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(text) || (items[i].length() > 0 && isNumber(items[i]) && Integer.parseInt(items[i]) == value)) {
                setValue(i);
                return;
            }
        }
    }

    private static boolean isNumber(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void setScrollItemPositionByIndex(int index) {
        if (index >= 0 && index < items.length) {
            setValue(index);
        }
    }

    /**
     * Scrolls the wheel count items down (true) or up, round past its ends (a 12-hour wheel is handed
     * 24-hour differences); as a scroll it lands, telling the listeners, after the caller's code has run.
     */
    public void smoothScroll(boolean down, int count) {
        int old = getValue();
        int target = ((old + (down ? count : -count)) % items.length + items.length) % items.length;
        if (target != old) {
            post(() -> {
                setValue(target);
                notifyChanged(old, target);
            });
        }
    }

    /** Of two items, selects the other one and tells the listeners. */
    public void switchSelection() {
        if (items.length == 2) {
            int old = getValue();
            setValue(1 - old);
            notifyChanged(old, 1 - old);
        }
    }

    public void setBoundaryIndex(int index) {
        boundaryIndex = index;
    }

    // Listeners.

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        selectChangedListener = listener;
    }

    public void setOnIndexBoundaryListener(OnIndexBoundaryListener listener) {
        boundaryListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelChangeListener = listener;
    }

    /** The callers turn spoken scrolled items on or off; the stand-in speaks none and ignores it. */
    public void setScrollCallBack(boolean enabled) {
    }

    public void setVibrateNumber(int number) {
    }

    // Text shown beside the items and looks.

    public void setPickText(String text) {
        unitText = text == null ? "" : text;
    }

    public void setWholeUnitText(boolean whole) {
    }

    public int getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            setTextSize(size);
        }
    }

    public void setStringTextSize(int size) {
        setItemTextSize(size);
    }

    public void setItemTextColor(int color) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
        }
    }

    public void setSelectedItemTextColor(int color) {
        setItemTextColor(color);
    }

    public int getUnitTextColor() {
        return unitTextColor;
    }

    public void setUnitTextSize(int size) {
    }

    public void setUnitTextGap(int gap) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setItemAlign(int align) {
    }

    public void setItemSpace(int space) {
    }

    public void setVisibleItemCount(int count) {
    }

    public void setSlidePosition(boolean slide) {
    }

    public void setCurved(boolean curved) {
    }

    public void setChangeTextSize(boolean change) {
    }
}
