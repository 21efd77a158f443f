/*
 * Lets the user pick a date and time for a chosen city and shows what time it is at that moment in
 * every listed city. The picker's wall-clock fields, read in the device zone, are stored in the
 * static mCurrentWorldCityTime, and the chosen city's zone in mCurrentTimezoneId. Each
 * WorldTimeConverterListItem reads both through static getters when the list adapter rebinds it. A
 * tap on a list row or a popup row moves the picker to that city's time and makes its zone the
 * selected one. The picker's day labels are built in three widening ranges: 100 days at once, then
 * 800 days and the full 1970–2037 range on background threads, delivered through handler.
 */
package com.android.BBKClock.WorldTime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.view.CalendarDatePicker;
import com.android.BBKClock.view.CalendarDatePicker.OnTimeChangedListener;
import com.android.BBKClock.adapter.CityCursorAdapter;
import com.android.BBKClock.adapter.CityPopupAdapter;
import com.android.BBKClock.data.TimeProviderHelp;
import com.android.BBKClock.skin.SkinLayoutFactory;
import com.android.BBKClock.utils.Logger;
import com.vivo.common.BbkTitleView;
import com.vivo.common.widget.VivoListView;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WorldTimeConverterActivity extends Activity implements
		OnClickListener, OnItemClickListener {

	private BbkTitleView mTitleView;
	private CalendarDatePicker datePicker;
	private TimeTickReceiver timeTickReceiver;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mhourOfDay;
	private int mMinute;
	private TextView mCurVclock;
	private ImageView arrow;
	private View view;
	private PopupWindow popupWindow;
	private CityPopupAdapter listAdapter;
	private TimeProviderHelp mTimeProviderHelp;
	private VivoListView mCityListView;
	private CityCursorAdapter worldTimeAdapter;
	private Cursor mCityCursor;
	private RelativeLayout mCurrentCityLayout;
	private TextView mCurrentCityView;
	private VivoListView mCityListViewPopup;
	private Context c;
	private boolean is24HourFormat;
	private String mTodayText;
	private String todayDateStr;
	private String pickerWeekStr;
	/**
	 * When true, the "today" label joins the today text and the weekday with no space between
	 * them.
	 */
	private boolean mIsCN = false;
	private String mPickerDay;
	/**
	 * mDatas2 is shown first, then mDatas, then mDatasAll, each a day-label array that handler
	 * passes to the picker.
	 */
	private String[] mDatasAll;
	private String[] mDatas;
	private String[] mDatas2;
	private boolean mIsShowAll = false;
	/**
	 * Set from the cursor in onResume; at 10 or more rows the popup list's height is capped before
	 * it is shown.
	 */
	private int mCount = 0;// 城市列表数量

	/**
	 * Created on the main thread, so the background threads' messages run on the UI thread where
	 * the picker may be touched. Message 0 means mDatasAll is complete and message 1 means mDatas
	 * is complete.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Once the full range is applied, a later message 1 must not shrink the picker
				// back to 800 days.
				mIsShowAll = true;
				setPickerValues(mDatasAll);
				break;
			case 1:
				if (!mIsShowAll) {
					setPickerValues(mDatas);
				} else {
					setPickerValues(mDatasAll);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The factory has to be installed before super.onCreate and setContentView inflate any
		// view, so that every view in the layout goes through it.
		getLayoutInflater().setFactory(new SkinLayoutFactory());
		super.onCreate(savedInstanceState);
		c = this.getApplicationContext();
		setTheme(R.style.multi_display_clock_bbkstyle);
		setContentView(R.layout.worldtime_converter);
		mTitleView = (BbkTitleView) findViewById(R.id.converter_title);
		mTitleView.showLeftButton();
		mTitleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
		mTitleView.setCenterText(getString(R.string.world_time_converter));

		mTitleView.getLeftButton().setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mCurrentCityView = (TextView) findViewById(R.id.current_city);
		arrow = (ImageView) findViewById(R.id.arrow_current_city);
		mCurrentCityLayout = (RelativeLayout) findViewById(R.id.layout_current_city);
		arrow.setRotation(180);
		mCurVclock = (TextView) findViewById(R.id.current_time);

		mCurVclock.setOnClickListener(mCurrentTimeViewClickListener);
		// The picker starts at the current time, so "back to now" begins dimmed and disabled.
		mCurVclock.setEnabled(false);
		mCurVclock.setAlpha(0.6f);
		datePicker = (CalendarDatePicker) findViewById(R.id.date_pick);

		is24HourFormat = DateFormat.is24HourFormat(getApplicationContext());
		final Time t = new Time();
		t.setToNow();
		// 68 years of 365 days plus 17 leap days (1972 through 2036) gives 24837 entries, one per
		// day.
		mDatasAll = new String[24837];// 1970-01-01~2037-12-31
		mDatas2 = new String[100];// 当前时间前后50天
		mDatas = new String[800];
		mIsCN = Locale.getDefault().toString().startsWith("zh_");
		Logger.d("WorldTimeConverterActivity", "onCreate = mIsCN:" + mIsCN);
		mTodayText = this.getResources().getString(R.string.today);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		mPickerDay = getResources().getString(R.string.picker_string);
		// Today's entry is found in the label arrays by comparing formatted strings with this
		// value.
		todayDateStr = (String) DateFormat.format(mPickerDay, cal);

		pickerWeekStr = (String) DateFormat.format(
				getResources().getString(R.string.picker_week_string), cal);

		// Formatting about 25 000 labels is slow, so it runs off the UI thread and reports through
		// message 0.
		new Thread() {
			@Override
			public void run() {
				try {
					setDisplayDateStr();

				} catch (Exception e) {
					Logger.e("WorldTimeConverterActivity", "setAllDisplayDateStr:" + e);
				}
			}
		}.start();

		final long time = t.toMillis(true);
		// The 100-day labels are built synchronously so that the picker has values before init
		// runs.
		setDisplayDateStr2(time);
		setPickerValues(mDatas2);
		new Thread() {
			@Override
			public void run() {
				try {
					setDisplayDateStr3(time);

				} catch (Exception e) {
					Logger.e("WorldTimeConverterActivity", "setSecondDisplayDateStr:" + e);
				}
			}
		}.start();

		datePicker.setIs24HourView(is24HourFormat);
		datePicker.init(t.year, t.month, t.monthDay, t.hour, t.minute,
				dateChangeListener);
		// Before any change, the selected instant is now and the zone is the device zone, so each
		// row shows its city's present time.
		mCurrentWorldCityTime = System.currentTimeMillis();
		mCurrentTimezoneId = TimeZone.getDefault().getID();

		mTimeProviderHelp = TimeProviderHelp.getInstance(this);
		mCityListView = (VivoListView) findViewById(R.id.list);
		mCityListView.setOnItemClickListener(this);
		worldTimeAdapter = new CityCursorAdapter(this, null,
				R.layout.world_time_converter_list_item);
		mCityListView.setAdapter(worldTimeAdapter);

		// true means the city popup is closed; onClick and the dismiss paths flip it and pick the
		// arrow animation from it.
		isDismissed = true;
		// The popup content is inflated once, and each new PopupWindow created in onClick reuses
		// it.
		view = LayoutInflater.from(c).inflate(R.layout.world_city_popupwindow,
				null);
		mCurrentCityLayout.setOnClickListener(this);
		mCityListViewPopup = (VivoListView) view
				.findViewById(R.id.list_world_city);
		listAdapter = new CityPopupAdapter(this, null, R.layout.popmenu_item);
		mCityListViewPopup.setAdapter(listAdapter);
		// Both lists report to this activity; onItemClick tells them apart by the row view's
		// class.
		mCityListViewPopup.setOnItemClickListener(this);

		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(Intent.ACTION_TIME_TICK);

		timeTickReceiver = new TimeTickReceiver();
		this.registerReceiver(timeTickReceiver, actionFilter);
	}

	/**
	 * Walks day by day from 1 January 1970. The Calendar keeps the current time of day, so each
	 * step adds exactly one calendar day.
	 */
	public void setDisplayDateStr() {
		Calendar c = Calendar.getInstance();
		c.set(1970, 0, 1);
		for (int index = 0; index < mDatasAll.length; index++) {
			// Days outside 1970–2037 get an empty label, which keeps the array length fixed.
			if (c.get(Calendar.YEAR) >= 1970 && c.get(Calendar.YEAR) <= 2037) {
				mDatasAll[index] = (String) DateFormat.format(mPickerDay, c);
				// The entry for today is replaced by the today text plus the weekday, for example
				// "Today" + " " + pickerWeekStr outside Chinese locales.
				if (mDatasAll[index].equals(todayDateStr)) {
					if (mIsCN) {
						mDatasAll[index] = mTodayText + pickerWeekStr;
					} else {
						mDatasAll[index] = mTodayText + " " + pickerWeekStr;
					}
				}

			} else {
				mDatasAll[index] = "";
			}
			c.add(Calendar.DATE, 1);
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * Fills 100 labels starting 50 days before time, so index 50 is today. For example, if time
	 * falls on 10 March, index 0 is 19 January in a non-leap year.
	 */
	public void setDisplayDateStr2(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DATE, -mDatas2.length / 2);
		for (int index = 0; index < mDatas2.length; index++) {
			if (c.get(Calendar.YEAR) >= 1970 && c.get(Calendar.YEAR) <= 2037) {
				mDatas2[index] = (String) DateFormat.format(mPickerDay, c);
				if (mDatas2[index].equals(todayDateStr)) {
					if (mIsCN) {
						mDatas2[index] = mTodayText + pickerWeekStr;
					} else {
						mDatas2[index] = mTodayText + " " + pickerWeekStr;
					}
				}

			} else {
				mDatas2[index] = "";
			}
			c.add(Calendar.DATE, 1);
		}
	}

	/**
	 * Same scheme with 800 entries, starting 400 days back; it finishes with message 1, which the
	 * handler ignores once the full range is applied.
	 */
	public void setDisplayDateStr3(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DATE, -mDatas.length / 2);
		for (int index = 0; index < mDatas.length; index++) {
			if (c.get(Calendar.YEAR) >= 1970 && c.get(Calendar.YEAR) <= 2037) {
				mDatas[index] = (String) DateFormat.format(mPickerDay, c);
				if (mDatas[index].equals(todayDateStr)) {
					if (mIsCN) {
						mDatas[index] = mTodayText + pickerWeekStr;
					} else {
						mDatas[index] = mTodayText + " " + pickerWeekStr;
					}
				}
			} else {
				mDatas[index] = "";
			}
			c.add(Calendar.DATE, 1);
		}
		handler.sendEmptyMessage(1);
	}

	public void setPickerValues(String[] strings) {
		datePicker.setDateDisplayedValues(strings);
	}

	/**
	 * The callback used to indicate the user is changing the date.
	 */
	private OnTimeChangedListener dateChangeListener = new OnTimeChangedListener() {
		@Override
		public void onTimeChanged(CalendarDatePicker view, int year,
				int monthofYear, int dayofMonth, int hourofday, int minute) {
			Calendar newTempCal = Calendar.getInstance();
			// set() leaves the seconds and milliseconds at their values from getInstance(), so the
			// stored instant carries the current seconds.
			newTempCal.set(year, monthofYear, dayofMonth, hourofday, minute);
			mYear = year;
			mMonth = monthofYear;
			mDay = dayofMonth;
			mhourOfDay = hourofday;
			mMinute = minute;
			Logger.d("WorldTimeConverterActivity",
					"onTimeChanged changedTime = year:" + year + ",month:" + monthofYear
							+ ",day:" + dayofMonth + ",hourOfDay:" + hourofday
							+ ",minute:" + minute);
			Calendar currentCal = Calendar.getInstance();
			currentCal.setTimeZone(TimeZone.getTimeZone(mCurrentTimezoneId));
			// The picker fields are compared with now in the selected city's zone, to the minute;
			// if they match, "back to now" is dimmed and disabled.
			if (year == currentCal.get(Calendar.YEAR)
					&& monthofYear == currentCal.get(Calendar.MONTH)
					&& dayofMonth == currentCal.get(Calendar.DAY_OF_MONTH)
					&& hourofday == currentCal.get(Calendar.HOUR_OF_DAY)
					&& minute == currentCal.get(Calendar.MINUTE)) {
				mCurVclock.setEnabled(false);
				mCurVclock.setAlpha(0.6f);
			} else {
				mCurVclock.setEnabled(true);
				mCurVclock.setAlpha(1.0f);
			}

			Logger.d("WorldTimeConverterActivity",
					"onTimeChanged currentTime = year:" + currentCal.get(Calendar.YEAR) + ",month:" + currentCal.get(Calendar.MONTH)
							+ ",day:" + currentCal.get(Calendar.DAY_OF_MONTH) + ",hourOfDay:" + currentCal.get(Calendar.HOUR_OF_DAY)
							+ ",minute:" + currentCal.get(Calendar.MINUTE));
			// These fields are read in the device zone, so the instant is the picked wall clock as
			// if the device were in that city; the rows undo this using offset differences.
			mCurrentWorldCityTime = newTempCal.getTimeInMillis();
			Logger.d("WorldTimeConverterActivity",
					"onTimeChanged = mCurrentWorldCityTime:" + mCurrentWorldCityTime);
			// Rebinding makes each row call setTime again with the new instant.
			worldTimeAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Runs every minute, because the current time can reach or pass the picked time without the
	 * picker moving. It compares the picker fields last reported by dateChangeListener.
	 */
	class TimeTickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_TIME_TICK.equals(action)) {

				Calendar currentCal = Calendar.getInstance();
				currentCal.setTimeZone(TimeZone.getTimeZone(mCurrentTimezoneId));

				if (mYear == currentCal.get(Calendar.YEAR)
						&& mMonth == currentCal.get(Calendar.MONTH)
						&& mDay == currentCal.get(Calendar.DAY_OF_MONTH)
						&& mhourOfDay == currentCal.get(Calendar.HOUR_OF_DAY)
						&& mMinute == currentCal.get(Calendar.MINUTE)) {
					mCurVclock.setEnabled(false);
					mCurVclock.setAlpha(0.6f);
				} else {
					mCurVclock.setEnabled(true);
					mCurVclock.setAlpha(1.0f);
				}
			}

		}
	}

	/**
	 * Resets the picker to the current time in the selected city and disables itself again.
	 */
	private OnClickListener mCurrentTimeViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Logger.d("WorldTimeConverterActivity", "mCurrentTimeViewClickListener = onClick");
			// A tap during a fling is ignored, so that the picker is not re-initialised while it
			// is still scrolling.
			if (datePicker.isFlinging()) {
				Logger.d("WorldTimeConverterActivity", "Scrolling");
				return;
			}
			Time time = new Time();
			// Time.set interprets millis in the default zone, so now is shifted by (selected
			// offset − default offset). Example: device UTC+8, city UTC+1 gives a shift of −7h.
			// Both offsets are taken at now, not at the picked instant.
			long now = System.currentTimeMillis();
			time.set(now
					- TimeZone.getDefault().getOffset(now)
					+ TimeZone.getTimeZone(
							WorldTimeConverterActivity.this
									.getCurrentTimezoneId()).getOffset(now));

			Logger.d("WorldTimeConverterActivity",
					"onClick = time.year:" + time.year + "time.month:" + time.month + time.monthDay);
			datePicker.init(time.year, time.month, time.monthDay, time.hour,
					time.minute, dateChangeListener);

			mCurVclock.setEnabled(false);
			mCurVclock.setAlpha(0.6f);
		}
	};

	/**
	 * Closes the window if needed, plays the arrow animation that matches the state before
	 * closing, and marks the popup as closed.
	 */
	public OnDismissListener popupDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			animateArrow(isDismissed, arrow);
			isDismissed = true;
		}
	};
	private boolean isDismissed;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_current_city:
			if (isDismissed) {

				// Ten or more cities would make the list too tall, so its height is capped first.
				if (mCount >= 10) {
					setListHeight(mCityListViewPopup);
				}
				WindowManager wm = (WindowManager) c
						.getSystemService(Context.WINDOW_SERVICE);

				// The popup is 2/5 of the display width, and its height wraps the list.
				int width = wm.getDefaultDisplay().getWidth() * 2 / 5;
				int height = wm.getDefaultDisplay().getHeight() / 3;
				popupWindow = new PopupWindow(view, width,
						WindowManager.LayoutParams.WRAP_CONTENT);
				popupWindow.showAsDropDown(mCurrentCityView, -44, -8);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);

				// 设置popupWindow动画效果
				popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
				// The focus, outside-touch and animation settings are changed after
				// showAsDropDown, so update() is needed to apply them to the window that is
				// already showing.
				popupWindow.update();
				popupWindow.setOnDismissListener(popupDismissListener);
				animateArrow(isDismissed, arrow);
				isDismissed = false;

			} else {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				animateArrow(isDismissed, arrow);
				isDismissed = true;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Both the main list and the popup list end here. The row's mworldTime is that city's wall
	 * clock expressed in the device zone, so Time.set in the default zone yields the fields the
	 * picker needs, after which the row's zone becomes the selected zone.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view instanceof WorldTimeConverterListItem) {
			WorldTimeConverterListItem worldTimeConverterListItem = (WorldTimeConverterListItem) view;
			String mWorldCityName = worldTimeConverterListItem
					.getWorldCityName();
			long mWorldCityTime = worldTimeConverterListItem.getWorldCityTime();
			final Time time = new Time();
			time.set(mWorldCityTime);
			setCurrentCityName(mWorldCityName);
			mCurrentTimezoneId = worldTimeConverterListItem
					.getWorldCityTimezoneId();

			datePicker.init(time.year, time.month, time.monthDay, time.hour,
					time.minute, dateChangeListener);
		}
		if (view instanceof PopwindowListItem) {
			PopwindowListItem popwindowListItem = (PopwindowListItem) view;
			String mWorldCityName = popwindowListItem.getWorldCityName();
			long mWorldCityTime = popwindowListItem.getWorldCityTime();
			final Time time = new Time();
			time.set(mWorldCityTime);
			setCurrentCityName(mWorldCityName);
			mCurrentTimezoneId = popwindowListItem.getWorldCityTimezoneId();

			datePicker.init(time.year, time.month, time.monthDay, time.hour,
					time.minute, dateChangeListener);

			// The window is dropped so that the next tap on the city label builds a fresh one.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			animateArrow(isDismissed, arrow);
			isDismissed = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cities are queried again on each resume, and the same cursor feeds both the main
		// list and the popup list.
		mCityCursor = mTimeProviderHelp.queryShownCities();
		if (mCityCursor != null) {
			worldTimeAdapter.changeCursor(mCityCursor);
			listAdapter.changeCursor(mCityCursor);
			mCount = mCityCursor.getCount();
		}
		// The label is reset to the first shown city's name. mCurrentTimezoneId is not changed
		// here.
		setCurrentCityName(getFirstCityName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(timeTickReceiver);
	}

	/**
	 * Half the screen height minus a fixed pixel amount.
	 */
	private void setListHeight(ListView list) {
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = getResources().getDisplayMetrics().heightPixels / 2
				- (26 + 286);
		list.setLayoutParams(params);

	}

	/**
	 * Uses its own query, closed in finally. It returns "" when there are no rows or the query
	 * throws, and column 4 is read as the city name.
	 */
	private String getFirstCityName() {
		Cursor cursor = null;
		String city = "";
		try {
			cursor = mTimeProviderHelp.queryShownCities();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				city = cursor.getString(4);
			}
		} catch (Exception e) {
			Logger.e("WorldTimeConverterActivity", "getFirstCityName = " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return city;
	}

	/**
	 * Shows the text before the first comma. If there is no ASCII comma, it tries the full-width
	 * "，", so "Paris, France" becomes "Paris".
	 */
	private void setCurrentCityName(String name) {
		if (name != null) {
			String[] split = name.split(",");
			if (split != null && split.length <= 1) {
				split = name.split("，");
			}
			if (split != null) {
				mCurrentCityView.setText(split[0]);
			}
		}
	}

	/**
	 * Static so that the list rows can read them through the getters below without a reference to
	 * this activity.
	 */
	private static long mCurrentWorldCityTime;
	private static String mCurrentTimezoneId;

	public static long getCurrentWorldCityTime() {
		return mCurrentWorldCityTime;
	}

	public static String getCurrentTimezoneId() {
		return mCurrentTimezoneId;
	}

	/**
	 * A closed popup (true) plays arrow_rotate_hide and an open one plays arrow_rotate_show;
	 * callers pass the state from before the change.
	 */
	public void animateArrow(boolean isDismissed, ImageView arrow) {
		if (isDismissed) {
			arrow.startAnimation(AnimationUtils.loadAnimation(c,
					R.anim.arrow_rotate_hide));
		} else {
			arrow.startAnimation(AnimationUtils.loadAnimation(c,
					R.anim.arrow_rotate_show));
		}
	}

}
