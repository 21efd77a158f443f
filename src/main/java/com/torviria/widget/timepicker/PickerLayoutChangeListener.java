/*
 * Keeps a picker dialog fitted to its window by reacting to layout changes of the view it is
 * registered on. When the width or right edge changes, it measures how much of the real screen
 * width the app window covers and combines that with the docked side. If the dialog implements
 * DialogChangeCallback, it then passes the docking result and the dialog view's width to it. When
 * the height or top changes, it scrolls the dialog's scroll view so the picker, or the selected
 * calendar day, sits at the vertical centre, then reports whether the picker fits. Non-overseas
 * builds below ROM 14 skip both steps.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.dialog.DialogController;
import com.torviria.widget.dialog.VCustomScrollView;

/**
 * dialog 监听中线对应的scrollview
 */
public class PickerLayoutChangeListener implements View.OnLayoutChangeListener {
    private View pickerView;
    private Context context;
    private DialogController dialog;
    private boolean isDockedOneThird;
    /**
     * Captured once in the constructor. When the device check in getRomVersion fails it is
     * Float.MAX_VALUE, which always passes the version gate in onLayoutChange.
     */
    private float romVersion;
    /**
     * Recomputed from scratch on every width change, together with isDockedOneThird.
     */
    private boolean isOneThirdDisplay;

    public PickerLayoutChangeListener(DialogController dialog, View pickerView) {
        this.dialog = dialog;
        this.pickerView = pickerView;
        // pickerView must be non-null here because its context is read at once.
        this.context = pickerView.getContext();
        romVersion = TimePickerUtils.getRomVersion(context);
    }

    //更新弹框的宽度
    private void updateDialogWidth() {
        if (dialog instanceof TimePickerUtils.DialogChangeCallback) {
            if (dialog.getDialogView() != null) {
                ((TimePickerUtils.DialogChangeCallback) dialog).onDialogWidthChanged(dialog.getDialogView().getWidth());
            }
        }
    }

    /**
     * Works out what percentage of the physical screen width the app's display-metrics width
     * covers; only values above 20 and up to 40 count. For example, 800 of 2400 pixels gives about
     * 33.3 and returns true, while 1080 of 2400 gives 45 and returns false.
     */
    private boolean checkOneThirdDisplay() {
        boolean isOneThirdDisplay;
        Display displays = pickerView.getDisplay();
        Rect outRect = new Rect();
        Point point = new Point();
        displays.getRealSize(point);
        outRect.set(0, 0, point.x, point.y);

        Point point1 = new Point();
        displays.getSize(point1);
        Rect rect = new Rect();
        rect.set(0, 0, point1.x, point1.y);

        float screenScale = (float) outRect.width();
        float windowScale = (float) context.getResources().getDisplayMetrics().widthPixels / screenScale * 100;
        isOneThirdDisplay = windowScale > 20f && windowScale <= 40f;
        return isOneThirdDisplay;
    }

    /**
     * 使选中时间控件的中线放在scrollview的中点
     */
    private void scrollToPickerCenter() {
        // Nothing scrolls when the scroll view is missing or cannot scroll, but the fit report at
        // the end still runs whenever the scroll view exists.
        VCustomScrollView scrollView = dialog.getScrollView();
        if (scrollView != null && scrollView.canScroll()) {
            if (pickerView != null) {
                int[] array = new int[2];
                // On this style, a calendar-style date picker with its day frame shown centres the
                // selected day cell instead of the whole picker. Both returns in this branch skip
                // the fit report, and with no selected cell nothing scrolls.
                if (VRomVersionUtils.isDomesticStyle16(context)) {
                    if (pickerView instanceof VDatePicker) {
                        if (((VDatePicker) pickerView).getCalendarStyle()) {
                            com.torviria.widget.datepicker.VDatePicker calendar = ((VDatePicker) pickerView).getCalendarPicker();
                            if (calendar != null && calendar.isDayFrameVisibility()) {
                                View selectView = calendar.getCalendarCurrentSelectedItem();
                                if (selectView == null) {
                                    return;
                                }
                                selectView.getLocationInWindow(array);
                                // Turns the window y into an offset inside the scroll content by
                                // adding the current scroll, then subtracting the dialog view's
                                // top margin and the scroll view's top padding. The dialog view's
                                // layout params must be MarginLayoutParams.
                                int translationY = array[1] + scrollView.getScrollY() - ((ViewGroup.MarginLayoutParams) dialog.getDialogView().getLayoutParams()).topMargin - scrollView.getPaddingTop();
                                // 这里使用scrollView的scrollTo()主要是为了移动到中心位置
                                scrollView.scrollTo(0, translationY + selectView.getHeight() / 2 - scrollView.getHeight() / 2);
                                return;
                            }
                        }
                    }
                }
                pickerView.getLocationInWindow(array);
                // 这里使用scrollView的scrollTo()主要是为了移动到中心位置
                int aY = array[1] + scrollView.getScrollY() -
                        ((ViewGroup.MarginLayoutParams) dialog.getDialogView().getLayoutParams()).topMargin - scrollView.getPaddingTop();
                // Example: picker top at content offset 500, picker height 300 and viewport height
                // 400 give 500 + 150 - 200 = 450, which puts the picker's middle at 650, the
                // viewport's middle.
                scrollView.scrollTo(0, aY + pickerView.getHeight() / 2 - scrollView.getHeight() / 2);
            }
        }

        // Passes true when the viewport is at least as tall as the picker.
        if (dialog instanceof TimePickerUtils.DialogChangeCallback && scrollView != null) {
            ((TimePickerUtils.DialogChangeCallback) dialog).onPickerFitChanged(scrollView.getHeight() >= pickerView.getHeight());
        }
    }


    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (!VReflectionUtils.isOverSeas()) {
            if (romVersion < 14.0f) {
                return;
            }
        }
        //适配三分屏后设置弹框宽度 不阻塞下面的逻辑；
        if ((right - left != oldRight - oldLeft) || oldRight != right) {
            //三分屏容错处理
            try {
                //是否三分屏（1/3显示）
                isOneThirdDisplay = checkOneThirdDisplay();
                //三分屏模式（左或右）
                int currentDockedSide = VDisplayUtils.getCurrentDockedSide(context);
                // 停靠侧为1或3且处于三分屏时视为三分屏停靠
                isDockedOneThird = (currentDockedSide == 1
                        || currentDockedSide == 3) && isOneThirdDisplay;
                if (dialog instanceof TimePickerUtils.DialogChangeCallback) {
                    ((TimePickerUtils.DialogChangeCallback) dialog).onDockedInThirdChanged(isDockedOneThird);
                }
                updateDialogWidth();
                TimePickerUtils.logDebug("VDialogChangeListener", "currentDockedSide=" + currentDockedSide + " isOneThirdDisplay=" + isOneThirdDisplay);
            } catch (Exception e) {
                // Any failure in the width block, such as a detached view with no display, is only
                // logged, so the height check below still runs.
                TimePickerUtils.logDebug("VDialogChangeListener", "reset pickview size error: " + e.getMessage());
            }
        }

        // Checked after the width block, so a pass that changes both width and height runs both
        // steps in that order.
        if ((bottom - top != oldBottom - oldTop) || oldTop != top) {
            scrollToPickerCenter();
        }
    }

}
