/*
 * A number wheel that announces each selected value for accessibility and forwards it to an
 * optional listener through the overridden onItemSelected. It also accepts a truncated copy of a
 * display array, which setDisplayedValues passes to setPickerItems.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;

public class VLunarScrollNumberPicker extends VScrollNumberPicker {
    private OnSelectChangedListener onSelectChangedListener = null;

    public interface OnSelectChangedListener {

        /**
         * 选择改变后的回调方法
         */
        void onSelectChanged(int scrollState, String selected, String selectedText);
    }

    public VLunarScrollNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public VLunarScrollNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onItemSelected(int scrollState, String selected, String selectedText) {
        // The 〇 character is spoken as 0, with unitText appended, before any listener runs; a null
        // listener only skips the callback.
        announceForAccessibility(selected.replace("〇", "0") + unitText);
        if (null != onSelectChangedListener) {
            onSelectChangedListener.onSelectChanged(scrollState, selected, selectedText);
        }
    }

    // 复制前valueCount项后再设置，避免直接引用传入的数组
    public void setDisplayedValues(String[] displayedValues, int showBackFeature, int valueCount) {
        // Null input or a count of zero or less returns with the items unchanged. A valueCount
        // above the array length throws ArrayIndexOutOfBoundsException. Example: 13 values with
        // valueCount 12 pass only the first 12.
        if (displayedValues == null || valueCount <= 0) {
            return;
        }
        String[] outputValues = new String[valueCount];
        for (int i = 0; i < valueCount; i++) {
            outputValues[i] = displayedValues[i];
        }
        setPickerItems(outputValues, showBackFeature);
    }

    /**
     * Passing null removes the listener.
     */
    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.onSelectChangedListener = listener;
    }
}
