/*
 * A list row that shows one city's date, digital time, AM/PM and analog clock at the instant
 * selected in WorldTimeConverterActivity. bind stores the name and zone, then setTime reads the
 * activity's static selected instant and zone and shifts the instant by the difference of the two
 * zones' offsets. The result is formatted in the device zone. The getters hand the name, shifted
 * instant and zone back to the activity's onItemClick so that it can re-centre the picker on this
 * city.
 */
package com.android.BBKClock.WorldTime;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;
import com.android.BBKClock.utils.ViewUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import vivo.util.VivoThemeUtil;

public class WorldTimeConverterListItem extends LinearLayout {

	private TextView dateView;
	private TextView cityName;
	private TextView hour;
	private TextView dot;
	private TextView minute;
	private TextView amPmView;
	private MyAnalogClock analogClock;
	private TextView amPmChinaView;
	/**
	 * mhour and mminute hold the displayed hour and minute; mworldTime holds the shifted instant
	 * that getWorldCityTime returns.
	 */
	private boolean initialized = false;
	private String timeFormat;

	private String amText;
	private String pmText;
	private Context context;
	private Calendar calendar;
	private Date localDate = null;
	private String mcityName;
	private int mhour;
	private int mminute;
	private String mtimeZone;
	private long mworldTime;

	public WorldTimeConverterListItem(Context context) {
		this(context, null);
		this.context = context;
	}

	public WorldTimeConverterListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.cityName = (TextView) findViewById(R.id.city_name);
		this.dateView = (TextView) findViewById(R.id.date);
		this.amPmChinaView = (TextView) findViewById(R.id.am_pm_for_china);
		this.amPmView = (TextView) findViewById(R.id.am_pm);
		this.hour = (TextView) findViewById(R.id.hour);
		this.dot = (TextView) findViewById(R.id.dot);
		this.minute = (TextView) findViewById(R.id.minute);
		analogClock = (MyAnalogClock) this.findViewById(R.id.world_time_city_analog_clock);

		// Either custom-layout flag moves the AM/PM views and digits through applyCustomLayout
		// before the visibility choices below.
		if (FeatureFlags.CUSTOM_TIME_LAYOUT || FeatureFlags.CUSTOM_TIME_LAYOUT_ALT) {
			applyCustomLayout();
		}

		// Chinese, Korean and Japanese use amPmChinaView and the other languages use amPmView.
		// setTime changes these visibilities again on every bind, depending on the 12- or 24-hour
		// setting.
		if (Locale.getDefault().getLanguage().equals("zh") || Locale.getDefault().getLanguage().equals("ko") || Locale.getDefault().getLanguage().equals("ja")) {
			amPmView.setVisibility(View.GONE);
			amPmChinaView.setVisibility(View.VISIBLE);
		} else {
			amPmView.setVisibility(View.VISIBLE);
			amPmChinaView.setVisibility(View.GONE);

		}

		DateFormatSymbols symbols = new DateFormatSymbols();
		// Index 0 is the AM string and index 1 the PM string of the default locale.
		final String[] amPm = symbols.getAmPmStrings();
		amText = amPm[0];
		pmText = amPm[1];
		// The clock typeface is applied to the digits in every language except Arabic, Bengali,
		// Nepali, Assamese and Marathi.
		if (!("ar".equals(Locale.getDefault().getLanguage()) 
				|| "bn".equals(Locale.getDefault().getLanguage()) 
				|| "ne".equals(Locale.getDefault().getLanguage()) 
				|| "as".equals(Locale.getDefault().getLanguage()) 
				|| "mr"
				.equals(Locale.getDefault().getLanguage()))) {
			hour.setTypeface(SettingsHelper.getInstance(context).getClockTypeface());
			minute.setTypeface(SettingsHelper.getInstance(context).getClockTypeface());
			dot.setTypeface(SettingsHelper.getInstance(context).getClockTypeface());
		}
		
		dateView.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorSecondary));
		
		analogClock = (MyAnalogClock) this.findViewById(R.id.world_time_city_analog_clock);
		if (FeatureFlags.CUSTOM_ANALOG_CLOCK) {
			ViewUtils.applyStyle(analogClock, 0);
		}
	}

	/**
	 * Only nameText and timeZone are used. A null name leaves the time, date and clock as they
	 * were from the previous bind.
	 */
	public void bind(String nameText, String timeZone, String dateStr,
			int dayOfWeek, int isGMT) {
		mcityName = nameText;
		mtimeZone = timeZone;
		setName(nameText);
		if (nameText != null) {
			setTime(timeZone);
			analogClock.setTime(timeZone);
			// setTime has just set localDate, so the hands show the converted time and not the
			// device's current time.
			if (localDate != null) {
				analogClock.updateHandsFor(localDate);
			} else {
				analogClock.getTime();
			}
		}
	}

	private void setName(String cityName) {
		if (cityName != null) {
			String split[] = cityName.split(",");
			if (split != null && split.length <= 1) {
				split = cityName.split("，");
			}
			if (split != null) {
				this.cityName.setText(split[0]);
			}
		}
	}

	void setIsMorning(boolean isMorning) {

		if (Locale.getDefault().getLanguage().equals("zh") || Locale.getDefault().getLanguage().equals("ko") || Locale.getDefault().getLanguage().equals("ja")) {
			amPmChinaView.setText(isMorning ? amText : pmText);
		} else
			amPmView.setText(isMorning ? amText : pmText);

	}

	private void setTime(String timeZoneId) {

		// The 12- or 24-hour setting is read on each bind, so a change takes effect on the next
		// rebind.
		if (DateFormat.is24HourFormat(context)) {
			timeFormat = "HH:mm";
			amPmView.setVisibility(View.GONE);
			amPmChinaView.setVisibility(View.GONE);
		} else {
			timeFormat = "h:mm";
			if (Locale.getDefault().getLanguage().equals("zh") || Locale.getDefault().getLanguage().equals("ko") || Locale.getDefault().getLanguage().equals("ja")) {
				amPmChinaView.setVisibility(View.VISIBLE);
			} else {
				amPmView.setVisibility(View.VISIBLE);
			}
		}

		long time = WorldTimeConverterActivity.getCurrentWorldCityTime();
		Logger.d("WorldTimeConverterListItem", "setTime = time:" + time);
		// The first offset belongs to the selected city and the second to this row's city; both
		// are taken at the selected instant, not at the current time.
		Date date = computeLocalDate(TimeZone.getTimeZone(
				WorldTimeConverterActivity.getCurrentTimezoneId()).getOffset(
				WorldTimeConverterActivity.getCurrentWorldCityTime()),
				TimeZone.getTimeZone(timeZoneId).getOffset(
						WorldTimeConverterActivity.getCurrentWorldCityTime()));
		localDate = date;
		calendar = Calendar.getInstance();
		// The calendar is in the device zone, which matches the shift computeLocalDate applies, so
		// AM_PM and the formatted strings give this city's wall clock.
		calendar.setTime(date);
		mworldTime = calendar.getTimeInMillis();
		setIsMorning(calendar.get(Calendar.AM_PM) == Calendar.AM);
		Logger.d("WorldTimeConverterListItem", "setTime = getDefault"
				+ TimeZone.getDefault().getOffset(
						WorldTimeConverterActivity.getCurrentWorldCityTime())
				+ ",getTimeZone:"
				+ TimeZone.getTimeZone(timeZoneId).getOffset(
						WorldTimeConverterActivity.getCurrentWorldCityTime())
				+ ",localDate:" + date);
		// set date
		StringBuilder dateBuilder = new StringBuilder();
		final String dateStr = DateUtils.formatDateTime(context, mworldTime,
				DateUtils.FORMAT_SHOW_YEAR);
		final String dayStr = DateUtils.formatDateTime(context, mworldTime,
				DateUtils.FORMAT_SHOW_WEEKDAY);

		dateBuilder.append(dateStr).append("   ").append(dayStr);

		if (dateView != null) {
			dateView.setText(dateBuilder);
		}

		CharSequence newTime = DateFormat.format(timeFormat, date);
		// The pattern always has exactly one colon, so the split gives hour and minute. For
		// example, 18:05 in 12-hour mode formats as "6:05", so mhour is 6 and mminute is 5.
		String[] split = newTime.toString().split(":");
		String h = split[0];
		String m = split[1];
		this.hour.setText(h);
		this.minute.setText(m);
		mhour = Integer.valueOf(h);
		mminute = Integer.valueOf(m);

	}

	/**
	 * Returns the selected instant minus (localOffset − remoteOffset). Example: device UTC+8,
	 * selected city UTC+1 with the picker at 10:00, this row UTC+9. The instant is 10:00 device
	 * time and diff is 1h − 9h = −8h, so the result is 18:00 device time, which is 10:00 at UTC+1
	 * shown as UTC+9 time.
	 */
	private Date computeLocalDate(int localOffset, int remoteOffset) {
		Date localTime = new Date(WorldTimeConverterActivity.getCurrentWorldCityTime());
		long diff = localOffset - remoteOffset;
		localTime = new Date(localTime.getTime() - diff);
		return localTime;
	}

	public String getWorldCityName() {
		return mcityName;

	}

	public long getWorldCityTime() {
		return mworldTime;

	}

	public String getWorldCityTimezoneId() {
		return mtimeZone;

	}

	/**
	 * Converts 6 dp and 10 dp to pixels. Both AM/PM views are bottom-aligned with a 6 dp bottom
	 * margin, and 10 dp of top padding goes on the hour, dot and minute.
	 */
	public void applyCustomLayout() {
		float tv_size = 6;
		// Built from the view's current params; all four margins are set explicitly below.
		LinearLayout.LayoutParams zhamPmParam = new LinearLayout.LayoutParams(
				amPmView.getLayoutParams());
		float margin_bottom = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, tv_size, getResources()
						.getDisplayMetrics());
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		zhamPmParam.setMargins(0, 0, 0, (int) margin_bottom);
		zhamPmParam.gravity = Gravity.BOTTOM;
		amPmView.setLayoutParams(zhamPmParam);

		LinearLayout.LayoutParams zhChinaAmPmParam = new LinearLayout.LayoutParams(
				amPmChinaView.getLayoutParams());
		zhChinaAmPmParam.setMargins(0, 0, 0, (int) margin_bottom);
		zhChinaAmPmParam.gravity = Gravity.BOTTOM;
		amPmChinaView.setLayoutParams(zhChinaAmPmParam);

		hour.setPadding(0, padding, 0, 0);
		minute.setPadding(0, padding, 0, 0);
		dot.setPadding(0, padding, 0, 0);
	}

}
