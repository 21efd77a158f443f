/*
 * A three-wheel hours, minutes and seconds input for a timer, built as a LinearLayout that
 * inflates its own layout and fills the wheels with locale-formatted, zero-padded labels: 00–99
 * for hours and 00–59 for minutes and seconds. bindData gives the wheels these labels, and both
 * initPickers and setTextSizeByMode call it before they style the wheels and register selection
 * handlers. Each selection change is parsed back to ints and sent to the NumberChangedListener
 * with column 1, 2 or 3, and the combined reading is announced for accessibility. Touches on the
 * unit labels or on the area around the wheels are forwarded by x position to the matching wheel,
 * and an ACTION_DOWN on a wheel turns the wheels' scroll callbacks on.
 */
package com.android.BBKClock.timer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.android.BBKClock.view.headerlayout.ScrollUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util2.AccessibilityUtils;
import app.util2.DeviceUtils;
import app.util2.DisplayModeUtils;
import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.LogUtils;

public class TimerScrollPicker extends LinearLayout {
  private final Context context;
  private final View rootView;
  /**
   * Hour labels, 100 entries; minuteItems holds 60 and is shared by the minute and second wheels.
   */
  private final List<String> hourItems = new ArrayList<>();
  private final List<String> minuteItems = new ArrayList<>();
  /**
   * Read once at construction; decides whether the unit labels use the wheel's themed unit color
   * or the fixed light color.
   */
  private final boolean globalThemeApplied;
  private VScrollNumberPicker hourPicker;
  private VScrollNumberPicker minutePicker;
  private VScrollNumberPicker secondPicker;
  private ScaleAbleTextView hourUnitView;
  private ScaleAbleTextView minuteUnitView;
  private ScaleAbleTextView secondUnitView;
  /**
   * Captured once in initItems; when true, setScrollCallBackEnable still records the flag but
   * never passes it on to the wheels.
   */
  private boolean accessibilityEnabled;
  private NumberChangedListener numberChangedListener;
  /**
   * Starts false and is switched on by an ACTION_DOWN on any wheel; setScrollCallBackEnable
   * ignores calls that repeat the current value.
   */
  private boolean scrollCallBackEnabled;
  /**
   * Set in initItems during construction, so labels and parsing follow the locale that was current
   * when the view was built.
   */
  private NumberFormat numberFormat;

  public TimerScrollPicker(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TimerScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
    // The layout must be inflated before initViews looks up its children; because this view is
    // passed as the parent, the children attach directly to it and rootView is this view.
    rootView = LayoutInflater.from(context).inflate(R.layout.timer_layout_picker, this);
    initItems();
    initViews();
  }

  /** 数字转化成string */
  private String formatNumber(long number) {
    return numberFormat.format(number);
  }

  /** 把数字string转换成数字 */
  private int parseNumber(String raw) {
    int value;
    try {
      // NumberFormat.parse reads the leading number, so a padded label such as "07" yields 7; any
      // failure, including null or unparseable text, is logged and becomes 0, so callers always
      // get a value.
      value = numberFormat.parse(raw).intValue();
    } catch (Exception e) {
      LogUtils.logErrorTagged("TimerScrollerPicker", "changeStringToNumber:" + e);
      value = 0;
    }
    return value;
  }

  private void initItems() {
    numberFormat = NumberFormat.getInstance(Locale.getDefault());
    String zero = formatNumber(0);
    for (int i = 0; i < 100; i++) {
      String item = formatNumber(i);
      // Values below 10 get the locale's formatted zero in front, e.g. with Western digits 7
      // becomes "0" + "7" = "07", so every label has two digits; setTime and hasNonZeroValue build
      // the same padded form to match these labels.
      hourItems.add(i < 10 ? zero + item : item);
    }
    for (int j = 0; j < 60; j++) {
      String item = formatNumber(j);
      minuteItems.add(j < 10 ? zero + item : item);
    }
    accessibilityEnabled = AccessibilityUtils.isAccessibilityEnabled(context);
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initViews() {
    LinearLayout pickerContainer = rootView.findViewById(R.id.number_picker_layout);
    // Forcing left-to-right keeps the order hours, minutes, seconds in right-to-left locales,
    // which onPickerAreaTouch depends on when it splits touches by x from left to right.
    pickerContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    pickerContainer.setGravity(Gravity.CENTER_VERTICAL);
    hourPicker = rootView.findViewById(R.id.hour_picker);
    minutePicker = rootView.findViewById(R.id.minute_picker);
    secondPicker = rootView.findViewById(R.id.second_picker);
    hourUnitView = rootView.findViewById(R.id.hour_unit);
    minuteUnitView = rootView.findViewById(R.id.minute_unit);
    secondUnitView = rootView.findViewById(R.id.second_unit);
    int unitColor =
        globalThemeApplied ? hourPicker.getUnitTextColor() : context.getColor(R.color.timepicker_number_text_color_light);
    hourUnitView.setTextColor(unitColor);
    minuteUnitView.setTextColor(unitColor);
    secondUnitView.setTextColor(unitColor);
    hourUnitView.setTypeface(FontUtils.getLocaleTypeface(context, 500, Typeface.DEFAULT));
    minuteUnitView.setTypeface(FontUtils.getLocaleTypeface(context, 500, Typeface.DEFAULT));
    secondUnitView.setTypeface(FontUtils.getLocaleTypeface(context, 500, Typeface.DEFAULT));
    hourPicker.setVibrateNumber(104);
    minutePicker.setVibrateNumber(105);
    secondPicker.setVibrateNumber(106);
    hourPicker.setOnTouchListener(this::onHourTouched);
    minutePicker.setOnTouchListener(this::onMinuteTouched);
    secondPicker.setOnTouchListener(this::onSecondTouched);
    // Unit labels forward their touches to the wheel beside them, and touches on this view's own
    // area are split by position.
    hourUnitView.setOnTouchListener(this::dispatchHourTouch);
    minuteUnitView.setOnTouchListener(this::dispatchMinuteTouch);
    secondUnitView.setOnTouchListener(this::dispatchSecondTouch);
    this.setOnTouchListener(this::onPickerAreaTouch);
  }

  /** 获得滚轮中时分秒选中的时间，并回调 @Param:时分 */
  private void onHourSelected(String oldValue, String newValue) {
    try {
      // Registered by initPickers; uses Integer.parseInt, so if either label is not a number the
      // exception is logged at debug level and the listener is skipped, but the announcement below
      // still runs.
      int oldNumber = Integer.parseInt(oldValue);
      int newNumber = Integer.parseInt(newValue);
      if (null != numberChangedListener) {
        numberChangedListener.onNumberChanged(1, oldNumber, newNumber);
      }
    } catch (NumberFormatException e) {
      LogUtils.logDebug("TimerScrollerPicker", e.toString());
    }
    hourPicker.announceForAccessibility(getTimePickerContent());
  }

  /** 获得滚轮中时分秒选中的时间，并回调 @Param:时分 */
  private void onMinuteSelected(String oldValue, String newValue) {
    // Same as onHourSelected, reported as column 2.
    try {
      int oldNumber = Integer.parseInt(oldValue);
      int newNumber = Integer.parseInt(newValue);
      if (null != numberChangedListener) {
        numberChangedListener.onNumberChanged(2, oldNumber, newNumber);
      }
    } catch (NumberFormatException e) {
      LogUtils.logDebug("TimerScrollerPicker", e.toString());
    }
    minutePicker.announceForAccessibility(getTimePickerContent());
  }

  /** 获得滚轮中时分秒选中的时间，并回调 @Param:时分 */
  private void onSecondSelected(String oldValue, String newValue) {
    // Same as onHourSelected, reported as column 3.
    try {
      int oldNumber = Integer.parseInt(oldValue);
      int newNumber = Integer.parseInt(newValue);
      if (null != numberChangedListener) {
        numberChangedListener.onNumberChanged(3, oldNumber, newNumber);
      }
    } catch (NumberFormatException e) {
      LogUtils.logDebug("TimerScrollerPicker", e.toString());
    }
    secondPicker.announceForAccessibility(getTimePickerContent());
  }

  /**
   * Registered by setTextSizeByMode; parses with numberFormat, so a bad label is reported as 0
   * instead of dropping the callback.
   */
  private void onHourScrolled(String oldValue, String newValue) {
    int oldNumber = parseNumber(oldValue);
    int newNumber = parseNumber(newValue);
    if (null != numberChangedListener) {
      numberChangedListener.onNumberChanged(1, oldNumber, newNumber);
    }
    hourPicker.announceForAccessibility(getTimePickerContent());
  }

  /**
   * Same as onHourScrolled, reported as column 2.
   */
  private void onMinuteScrolled(String oldValue, String newValue) {
    int oldNumber = parseNumber(oldValue);
    int newNumber = parseNumber(newValue);
    if (null != numberChangedListener) {
      numberChangedListener.onNumberChanged(2, oldNumber, newNumber);
    }
    minutePicker.announceForAccessibility(getTimePickerContent());
  }

  /**
   * Same as onHourScrolled, reported as column 3.
   */
  private void onSecondScrolled(String oldValue, String newValue) {
    int oldNumber = parseNumber(oldValue);
    int newNumber = parseNumber(newValue);
    if (null != numberChangedListener) {
      numberChangedListener.onNumberChanged(3, oldNumber, newNumber);
    }
    secondPicker.announceForAccessibility(getTimePickerContent());
  }

  // 设置选定时分秒的值
  public void setTime(int hour, int minute, int second) {
    String zero = formatNumber(0);
    // Pads values below 10 like initItems does, e.g. setTime(1, 30, 5) looks up "01", "30" and
    // "05"; each wheel is positioned by that text, so the labels must already be bound.
    String hourText = hour < 10 ? zero + formatNumber(hour) : formatNumber(hour);
    String minuteText = minute < 10 ? zero + formatNumber(minute) : formatNumber(minute);
    String secondText = second < 10 ? zero + formatNumber(second) : formatNumber(second);
    getHourPicker().setScrollItemPositionByRange(hourText);
    getMinutePicker().setScrollItemPositionByRange(minuteText);
    getSecondPicker().setScrollItemPositionByRange(secondText);
    // The returned string is discarded; the call serves only to refresh each wheel's content
    // description to the new selection.
    getTimePickerContent();
  }

  public void bindData() {
    hourPicker.setData(hourItems);
    minutePicker.setData(minuteItems);
    // The second wheel takes the same minuteItems list as the minute wheel, so both range over
    // 00–59.
    secondPicker.setData(minuteItems);
  }

  public VScrollNumberPicker getHourPicker() {
    return hourPicker;
  }

  public VScrollNumberPicker getMinutePicker() {
    return minutePicker;
  }

  public VScrollNumberPicker getSecondPicker() {
    return secondPicker;
  }

  public int getTextSize() {
    // Returns 0 before the hour wheel is found; setPickerNumberTextSize gives all three wheels one
    // size, so the hour wheel's size stands for all.
    return hourPicker != null ? hourPicker.getItemTextSize() : 0;
  }

  /** 更新无障碍播报的内容 */
  private String getTimePickerContent() {
    // Builds the spoken reading as the hours label, then each wheel's selected text followed by
    // its unit, e.g. label, "05", hour unit, "30", minute unit, "00", second unit.
    StringBuilder accessibilityBuilder = new StringBuilder();
    // 拼接“小时”部分
    accessibilityBuilder
        .append(context.getResources().getString(R.string.time_hours))
        .append(getHourPicker().getSelectItemText())
        .append(context.getResources().getString(R.string.timer_hour_unit));
    // 拼接“分钟”部分
    accessibilityBuilder
        .append(getMinutePicker().getSelectItemText())
        .append(context.getResources().getString(R.string.timer_minute_unit));
    // 拼接“秒”部分
    accessibilityBuilder
        .append(getSecondPicker().getSelectItemText())
        .append(context.getResources().getString(R.string.timer_second_unit));
    // 生成最终字符串
    String accessibilityStr = accessibilityBuilder.toString();
    // As a side effect, each wheel also gets its own text plus unit as content description, so
    // focusing one wheel reads just that part.
    getHourPicker().setContentDescription(getHourPicker().getSelectItemText() + context.getResources().getString(R.string.timer_hour_unit));
    getMinutePicker().setContentDescription(getMinutePicker().getSelectItemText() + context.getResources().getString(R.string.timer_minute_unit));
    getSecondPicker().setContentDescription(getSecondPicker().getSelectItemText() + context.getResources().getString(R.string.timer_second_unit));
    return accessibilityStr;
  }

  // 调整滚轮左右的边距
  public void adjustMargins(int mode) {
    int horizontalMargin;
    // 针对不同尺寸的边距调整
    if (DeviceUtils.isFoldDeviceLargeScreen()) {
      if (mode == 4 || mode == 8) {
        horizontalMargin = R.dimen.timer_margins_land_24_large;
      } else if (mode == 3 || mode == 2 || mode == 6 || mode == 7 || mode == 9) {
        horizontalMargin = R.dimen.timer_margins_land_168;
      } else {
        horizontalMargin = R.dimen.timer_margins_land_24;
      }
    } else if (mode == 8 || mode == 6 || mode == 7 || mode == 3 || mode == 9) {
      horizontalMargin = R.dimen.timer_margins_land_168;
    } else {
      horizontalMargin = R.dimen.timer_margins_land_24;
    }
    // Holds whichever dimension was chosen above, not only the 24 one.
    int margin24 = context.getResources().getDimensionPixelSize(horizontalMargin);
    // Needs this view to already sit in a parent that gave it MarginLayoutParams; width becomes
    // MATCH_PARENT so the equal start and end margins inset it evenly.
    MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.setMarginStart(margin24);
    params.setMarginEnd(margin24);
    setLayoutParams(params);
  }

  /**
   * The space above the wheels and before the first one, already scaled for the font size by the
   * caller.
   */
  public void setItemSize(int marginTop, int paddingStart) {
    MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
    params.topMargin = marginTop;
    setLayoutParams(params);
    // Only the start padding changes; the current top, end and bottom padding are passed back
    // unchanged.
    setPaddingRelative(paddingStart, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
  }

  // 初始化滚轮样式
  public void initPickers() {
    // All three wheels get the same unit size, item count, alignment, color and scaled text size,
    // and the labels are bound before they are styled.
    hourPicker.setUnitTextSize(context.getResources().getDimensionPixelSize(R.dimen.timer_picker_unit_text_size));
    minutePicker.setUnitTextSize(context.getResources().getDimensionPixelSize(R.dimen.timer_picker_unit_text_size));
    secondPicker.setUnitTextSize(context.getResources().getDimensionPixelSize(R.dimen.timer_picker_unit_text_size));
    bindData();
    hourPicker.setVisibleItemCount(3);
    minutePicker.setVisibleItemCount(3);
    secondPicker.setVisibleItemCount(3);
    hourPicker.setItemAlign(3);
    minutePicker.setItemAlign(3);
    secondPicker.setItemAlign(3);
    hourPicker.setItemTextColor(ContextCompat.getColor(context, R.color.timer_scroll_text_color));
    minutePicker.setItemTextColor(ContextCompat.getColor(context, R.color.timer_scroll_text_color));
    secondPicker.setItemTextColor(ContextCompat.getColor(context, R.color.timer_scroll_text_color));
    int pickerTextSize = context.getResources().getDimensionPixelSize(R.dimen.timer_picker_text_size);
    setPickerNumberTextSize((int) FontSizeUtils.scaleFontSize(context, pickerTextSize, 4));
    hourPicker.setChangeTextSize(true);
    minutePicker.setChangeTextSize(true);
    secondPicker.setChangeTextSize(true);

    // Selection changes go to the Integer.parseInt handlers; setTextSizeByMode registers the
    // numberFormat-based onXScrolled handlers on the same wheels.
    hourPicker.setOnSelectChangedListener(this::onHourSelected);
    minutePicker.setOnSelectChangedListener(this::onMinuteSelected);
    secondPicker.setOnSelectChangedListener(this::onSecondSelected);

    LinearLayout.LayoutParams hourParams = (LinearLayout.LayoutParams) hourPicker.getLayoutParams();
    // Each wheel and the hour and minute unit labels get weight 23.
    hourParams.weight = 23.0f;
    hourPicker.setLayoutParams(hourParams);

    LinearLayout.LayoutParams minuteParams = (LinearLayout.LayoutParams) minutePicker.getLayoutParams();
    minuteParams.weight = 23.0f;
    minutePicker.setLayoutParams(minuteParams);

    LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) secondPicker.getLayoutParams();
    secondParams.weight = 23.0f;
    secondPicker.setLayoutParams(secondParams);

    LinearLayout.LayoutParams hourUnitParams = (LinearLayout.LayoutParams) hourUnitView.getLayoutParams();
    hourUnitParams.weight = 23.0f;
    hourUnitView.setLayoutParams(hourUnitParams);

    LinearLayout.LayoutParams minuteUnitParams = (LinearLayout.LayoutParams) minuteUnitView.getLayoutParams();
    minuteUnitParams.weight = 23.0f;
    minuteUnitView.setLayoutParams(minuteUnitParams);

    LinearLayout.LayoutParams secondUnitParams = (LinearLayout.LayoutParams) secondUnitView.getLayoutParams();
    // The seconds unit label alone gets weight 10 and width 0, giving the trailing label a smaller
    // share than the labels between wheels.
    secondUnitParams.weight = 10.0f;
    secondUnitView.setWidth(0);
    secondUnitView.setLayoutParams(secondUnitParams);
  }

  // 设置时分秒字体大小
  public void setTextSizeByMode(int mode) {
    int textSize = context.getResources().getDimensionPixelSize(R.dimen.timer_picker_text_size_origin);
    int textUnitSize = context.getResources().getDimensionPixelSize(R.dimen.timer_picker_unit_text_size_origin);
    int screenWidth = ScrollUtils.getScreenWidth(context);
    // 部分显示模式下，内容宽度超出可用宽度时按比例缩小字号
    if (DisplayModeUtils.isLandscapeMode(mode) || (DeviceUtils.isFoldDeviceLargeScreen() && (mode == 5 || mode == 6))) {
      int contentWidth = context.getResources().getDimensionPixelSize(R.dimen.timer_picker_content_width);
      int margin24 = context.getResources().getDimensionPixelSize(R.dimen.timer_margins_land_24);
      // 屏幕宽度-左右间距
      int contentWidthWithMargin = screenWidth - margin24 * 2;
      // 需要根据大于时间选择容器的宽度时做相应的缩小
      if (contentWidth > contentWidthWithMargin) {
        float scaleFactor = (float) contentWidthWithMargin / contentWidth;
        textSize = (int) (textSize * scaleFactor);
        textUnitSize = (int) (textUnitSize * scaleFactor);
      }
    }
    // 缩放比例大于1.0时，按比例还原字号
    float fontScale = FontSizeUtils.getDisplayMagnification(context);
    // Divides by a magnification above 1.0, e.g. 51 at 1.25 becomes 40 after truncation; at 1.0 or
    // below the sizes stay as they are.
    if (fontScale > 1.0f) {
      int originTextSize = textSize;
      int originUnitSize = textUnitSize;
      textSize = (int) (originTextSize / fontScale);
      textUnitSize = (int) (originUnitSize / fontScale);
    }
    // 获取滚轮样式字体大小
    int pickerTextSize = (int) FontSizeUtils.scaleFontSize(context, textSize, 5);
    // Unit labels take the unscaled unit size, while the wheels take the size passed through
    // FontSizeUtils.
    hourUnitView.setTextSize(textUnitSize);
    minuteUnitView.setTextSize(textUnitSize);
    secondUnitView.setTextSize(textUnitSize);
    // 根据显示模式给滚轮设置不同的字体大小
    setPickerNumberTextSize(pickerTextSize);
    bindData();
    hourPicker.setItemAlign(3);
    minutePicker.setItemAlign(3);
    secondPicker.setItemAlign(3);
    hourPicker.setChangeTextSize(true);
    minutePicker.setChangeTextSize(true);
    secondPicker.setChangeTextSize(true);
    // Built after setPickerNumberTextSize, so getItemTextSize returns the new size for the
    // variable typeface.
    hourPicker.setTypeface(FontUtils.getVariableTypeface(context, 650, 300, hourPicker.getItemTextSize(), Typeface.DEFAULT_BOLD));
    minutePicker.setTypeface(FontUtils.getVariableTypeface(context, 650, 300, minutePicker.getItemTextSize(), Typeface.DEFAULT_BOLD));
    secondPicker.setTypeface(FontUtils.getVariableTypeface(context, 650, 300, secondPicker.getItemTextSize(), Typeface.DEFAULT_BOLD));
    // From here selection changes use the numberFormat-based handlers, which report a bad label as
    // 0.
    hourPicker.setOnSelectChangedListener(this::onHourScrolled);
    minutePicker.setOnSelectChangedListener(this::onMinuteScrolled);
    secondPicker.setOnSelectChangedListener(this::onSecondScrolled);
  }

  public void setNumberChangedListener(NumberChangedListener numberChangedListener) {
    this.numberChangedListener = numberChangedListener;
  }

  // 设置滚轮样式字体大小
  public void setPickerNumberTextSize(int textSize) {
    hourPicker.setItemTextSize(textSize);
    minutePicker.setItemTextSize(textSize);
    secondPicker.setItemTextSize(textSize);
  }

  public void setScrollCallBackEnable(boolean enable) {
    // Repeating the current value returns early, so the log and the wheel calls run only on a real
    // change.
    if (scrollCallBackEnabled == enable) {
      return;
    }
    LogUtils.logDebug("TimerScrollerPicker", "setScrollCallBackEnable enable:" + enable);
    scrollCallBackEnabled = enable;
    // 设置滚轮是否回调
    if (!accessibilityEnabled) {
      hourPicker.setScrollCallBack(enable);
      minutePicker.setScrollCallBack(enable);
      secondPicker.setScrollCallBack(enable);
    }
  }

  public void setScrollPickerFocusable(boolean focusable) {
    hourPicker.setFocusable(focusable);
    minutePicker.setFocusable(focusable);
    secondPicker.setFocusable(focusable);
  }

  public boolean hasNonZeroValue() {
    // True unless all three selected texts are exactly the zero-padded locale zero, e.g. "00".
    String zeroText = formatNumber(0) + formatNumber(0);
    // Returns false only when all three wheels show that text; any other selection, including a
    // wheel whose selected text is null, counts as non-zero.
    return !zeroText.equals(hourPicker.getSelectItemText())
        || !zeroText.equals(minutePicker.getSelectItemText())
        || !zeroText.equals(secondPicker.getSelectItemText());
  }

  private boolean onHourTouched(View view, MotionEvent event) {
    // Returning false lets the wheel's own touch handling run after the callbacks are switched on.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      setScrollCallBackEnable(true);
    }
    return false;
  }

  private boolean onMinuteTouched(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      setScrollCallBackEnable(true);
    }
    return false;
  }

  private boolean onSecondTouched(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      setScrollCallBackEnable(true);
    }
    return false;
  }

  private boolean dispatchHourTouch(View view, MotionEvent motionEvent) {
    // A drag that starts on the hours unit label scrolls the hour wheel; the wheel's result
    // decides whether the label consumes the event.
    return hourPicker.onTouchEvent(motionEvent);
  }

  private boolean dispatchMinuteTouch(View view, MotionEvent motionEvent) {
    return minutePicker.onTouchEvent(motionEvent);
  }

  private boolean dispatchSecondTouch(View view, MotionEvent motionEvent) {
    return secondPicker.onTouchEvent(motionEvent);
  }

  private boolean onPickerAreaTouch(View view, MotionEvent motionEvent) {
    // Splits by x into bands that end at each unit label's right edge (getX plus width): left of
    // the hours label's edge goes to hours, then minutes, then seconds.
    float x = motionEvent.getX();
    float hourBoundary = hourUnitView.getX() + hourUnitView.getWidth();
    float minuteBoundary = minuteUnitView.getX() + minuteUnitView.getWidth();
    float secondBoundary = secondUnitView.getX() + secondUnitView.getWidth();
    if (x < hourBoundary) {
      return hourPicker.onTouchEvent(motionEvent);
    }
    if (x >= hourBoundary && x < minuteBoundary) {
      return minutePicker.onTouchEvent(motionEvent);
    }
    if (x >= minuteBoundary && x < secondBoundary) {
      return secondPicker.onTouchEvent(motionEvent);
    }
    // Touches right of the seconds label are not handled here, so onTouchEvent below receives
    // them.
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Stops the parent from intercepting later events of this gesture and consumes every event
    // that reaches this method, so touches that fall between the bands are not passed up.
    getParent().requestDisallowInterceptTouchEvent(true);
    return true;
  }

  /**
   * Receives each change as column 1 for hours, 2 for minutes or 3 for seconds, with the old and
   * new numbers.
   */
  public interface NumberChangedListener {
    void onNumberChanged(int columnIndex, int oldNumber, int newNumber);
  }
}
